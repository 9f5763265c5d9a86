/*
 * Lists pending membership applications so the user can select applicants and agree or disagree
 * with them in bulk. ApplyMemberAdapter supplies the rows and its members list, and
 * selectedMembers holds the current choice, which select-all caps at maxSelectable. refreshView
 * recomputes the select-all tick, the title count and the agree and disagree labels from that
 * state. Loads and appends go through ApplyMemberController: the activity shows the loading
 * indicator and subscribes, and each completion or failure unsubscribes, stops loading and resets
 * the list, which reloads the adapter and clears the selection.
 */
package molo.membershipcard.mymembershipcard;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import gs.molo.moloapp.controller.vipcard.ApplyMemberController;
import gs.molo.moloapp.controller.vipcard.callback.ApplyMemberCallback;
import gs.molo.moloapp.database.BaseVipCardMember;

import java.util.ArrayList;
import java.util.List;

import molo.appr.OfflineService;
import molo.appr.R;
import molo.appr.moloProcActivity;
import molo.common.image.ImageUtils;
import molo.gui.loader.AsyncLoader;
import molo.gui.utils.ConfirmPanel;
import molo.resources.StringResources;

public class ApplyMemberListActivity extends moloProcActivity implements ApplyMemberCallback {
	ApplyMemberListActivity self;
	LinearLayout rootLayout;
	TextView titleView;
	FrameLayout selectAllLayout;
	ImageView selectAllImage;
	Button selectAllButton;
	Button disagreeButton;
	Button agreeButton;
	ListView applyMemberList;
	ConfirmPanel confirmPanel;
	Dialog dialog;

	ApplyMemberAdapter adapter;
	public AsyncLoader asyncLoader;
	/**
	 * Raw list of BaseVipCardMember checked with contains, so a member counts as already chosen by
	 * the member type's own equality.
	 */
	List selectedMembers;

	/**
	 * updateSelectAllState compares the selection size with this value, and 0 means select-all
	 * never counts as complete.
	 */
	int maxSelectCount;
	boolean allSelected;

	private ApplyMemberController applyController;
	/**
	 * Upper bound for select-all and the denominator shown on both action buttons.
	 */
	public final int maxSelectable = 100;

	/**
	 * Created during construction, so it posts to the thread that builds the activity, and it is
	 * handed to AsyncLoader in onCreate.
	 */
	Handler  handler = new Handler();

	View.OnClickListener clickListener = new ApplyMemberClickListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		self = this;
		selectedMembers = new ArrayList();
		rootLayout = (LinearLayout) self.getLayoutInflater().inflate(R.layout.applymemberlist_activity, null);
		((TextView)rootLayout.findViewById(R.id.tv_title)).setText(StringResources.getString(R.string.title_ApplyMemberList));
		titleView = (TextView) self.rootLayout.findViewById(R.id.tv_Title);
		selectAllLayout = (FrameLayout) self.rootLayout.findViewById(R.id.fl_selectall);
		selectAllImage = (ImageView) self.rootLayout.findViewById(R.id.img_selectall);
		selectAllButton = (Button) self.rootLayout.findViewById(R.id.btn_selectall);
		selectAllButton.setOnClickListener(clickListener);
		disagreeButton = (Button) self.rootLayout.findViewById(R.id.btn_notAgree);
		disagreeButton.setOnClickListener(this.clickListener);
		agreeButton = (Button) self.rootLayout.findViewById(R.id.btn_Agree);
		agreeButton.setOnClickListener(this.clickListener);
		applyMemberList = (ListView) self.rootLayout.findViewById(R.id.lv_applyMember);
		this.asyncLoader = new AsyncLoader(this.handler);
		this.adapter = new ApplyMemberAdapter(self);
		// reloadData runs before setAdapter and before the title reads the adapter's count.
		this.adapter.reloadData();
		this.applyMemberList.setAdapter(this.adapter);
		this.dialog = new Dialog(self, R.style.dialog);
		this.allSelected = false;
		this.applyController = OfflineService.controllerManager.getVipCardControllers().getApplyMemberController();

		updateSelectAllState();
		this.titleView.setText(String.format("%s(%d)", new Object[] {
				StringResources.getString(R.string.title_ApplyMemberList),
				Integer.valueOf(this.adapter.getCount()) }));
		refreshView();
		setView(rootLayout);
	}

	// selects listed members up to the limit, or clears the selection when everything is selected
	static void toggleSelectAll(ApplyMemberListActivity activity) {
		// Members already chosen are skipped, and the loop stops once the total reaches
		// maxSelectable. For example, 150 listed with 20 chosen adds 80 more and ends at 100.
		if (!activity.allSelected) {
			for (BaseVipCardMember member : (List<BaseVipCardMember>) activity.adapter.members) {
				if (!activity.selectedMembers.contains(member)) {
					activity.selectedMembers.add(member);
					if (activity.selectedMembers.size() >= activity.self.maxSelectable) {
						break;
					}
				}
			}
		} else {
			activity.selectedMembers.clear();
		}
		activity.adapter.notifyDataSetChanged();
		// refreshView recomputes allSelected, so the next toggle can clear the selection instead
		// of adding to it.
		activity.refreshView();
	}

	private void updateSelectAllState() {
		// Example: with maxSelectCount 5 and 5 chosen, the tick is set. With 4 chosen, or with
		// maxSelectCount 0, it is cleared.
		if ((this.selectedMembers.size() >= this.maxSelectCount)
				&& (this.maxSelectCount != 0)) {
			this.allSelected = true;
			ImageUtils.setChecked(this.selectAllImage, true);
		} else {
			this.allSelected = false;
			ImageUtils.setChecked(this.selectAllImage, false);
		}
	}



	private void resetList() {
		this.adapter.reloadData();
		// Clearing the selection on each reload brings both buttons back to a count of 0, which
		// refreshView disables.
		this.selectedMembers.clear();
		refreshView();
	}

	public final void loadMembers(List memberIDList) {
		// loadMembers starts the request before subscribing, while appendMembers shows the loading
		// indicator first. Both depend on one of the callbacks below to unsubscribe.
		this.applyController.loadMembers(memberIDList);

		self.startLoading();
		this.applyController.addCallback(this);
	}

	public final void appendMembers(List memberIDList) {
		self.startLoading();
		this.applyController.appendMembers(memberIDList);
		this.applyController.addCallback(this);
	}

	public final void refreshView() {
		updateSelectAllState();
		this.titleView.setText(String.format("%s(%d)", new Object[] {
				StringResources.getString(R.string.title_ApplyMemberList),
				Integer.valueOf(this.adapter.getCount()) }));
		// Labels read as "name(3/100)", the selected count over maxSelectable.
		this.disagreeButton.setText(String.format(
				"%s(%d/%d)",
				new Object[] { StringResources.getString(R.string.disagree2),
						Integer.valueOf(this.selectedMembers.size()),
						Integer.valueOf(self.maxSelectable) }));
		this.agreeButton.setText(String.format(
				"%s(%d/%d)",
				new Object[] { StringResources.getString(R.string.agree2),
						Integer.valueOf(this.selectedMembers.size()),
						Integer.valueOf(self.maxSelectable) }));
		// With nothing selected, both actions are disabled.
		if (this.selectedMembers.size() == 0) {
			this.disagreeButton.setEnabled(false);
			this.agreeButton.setEnabled(false);
		} else {
			this.disagreeButton.setEnabled(true);
			this.agreeButton.setEnabled(true);
		}
	}

	@Override
	public final void onLoadCompleted() {
		self.stopLoading();
		// Each outcome unsubscribes, so a later load must subscribe again, and each ends in
		// resetList.
		this.applyController.removeCallback(this);

		resetList();
	}

	@Override
	public final void onLoadFailed() {
		self.stopLoading();
		this.applyController.removeCallback(this);

		resetList();
	}

	@Override
	public final void onRefreshFailed() {
		this.applyController.removeCallback(this);

		self.stopLoading();

		resetList();
	}

	@Override
	public void onBackPressed() {
		// A new ConfirmPanel is built on every back press.
		self.confirmPanel = new ConfirmPanel(
			self,
			getString(R.string.cancel), new ApplyMemberCancelListener(this),
			getString(R.string.OK), new ApplyMemberConfirmListener(this));
		 // While applications are pending, the user must answer the non-cancelable dialog through
		 // its buttons. Otherwise back just closes the screen.
		 if (this.applyController.getApplyCount() > 0) {
			this.confirmPanel.setMessage(StringResources.getString(R.string.hint_ApplyStayTwoDays));
			this.dialog.setContentView(this.confirmPanel.getView());
			this.dialog.setCancelable(false);
			this.dialog.show();
		 }
		 else {
			finish();
		 }
	}
}
