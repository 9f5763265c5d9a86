/*
 * Screen for choosing the category of one friend, named by the "moloid" extra. Each resume copies
 * the friend's class id into classId and lastClassId, registers with both services and requests
 * the category list and status. onListLoaded gives the list to AssignCategoryAdapter and shows
 * either the list or the empty panel. The finish and add buttons hand off to AssignSaveListener
 * and AssignCreateCategoryListener. Leaving by back press or finishWithResult returns result 3.
 */
package molo.friendcategory;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import gs.molo.moloapp.controller.FriendController;
import gs.molo.moloapp.notifier.FriendCategoryService;
import gs.molo.moloapp.notifier.FriendInfoHandler;
import gs.molo.moloapp.listener2.NoticeListener;
import gs.molo.moloapp.data.CategoryItems;
import molo.appr.OfflineService;
import molo.appr.R;
import molo.appr.moloProcActivity;
import molo.ser.model.MoloUser;

import java.util.List;

public class FriendCategoryAssignActivity extends moloProcActivity implements
		NoticeListener {
	FriendCategoryAssignActivity activity;
	LinearLayout rootView;
	TextView titleView;
	Button processButton;
	ImageView processIcon;

	Button addButton;

	ListView listView;
	AssignCategoryAdapter assignAdapter;
	/**
	 * Both are reset from the friend on every resume, so any change to classId made before a pause
	 * is replaced by the stored value.
	 */
	int classId = 0;
	int lastClassId = 0;
	FrameLayout emptyPanel;
	String title = "";
	String subtitle = "";
	long moloId;
	/**
	 * Looked up in onCreate from the "moloid" extra; onResume reads its class id, so the screen
	 * needs that extra to start.
	 */
	MoloUser friendCategory;
	FriendInfoHandler memberService;
	FriendCategoryService friendCategoryService;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		
		Bundle bundle = getIntent().getExtras();
		if(bundle!=null){
			moloId = bundle.getLong("moloid");
			friendCategory=OfflineService.getModel().friendManager.getPlayerByMoloId(moloId);
		}

		rootView = (LinearLayout) activity.getLayoutInflater().inflate(
				R.layout.friendcategory_mainpanel, null);

		titleView = (TextView) rootView.findViewById(R.id.tv_title);
		titleView.setText(getString(R.string.friend_Category));

		processIcon = (ImageView) rootView.findViewById(R.id.iv_process);
		// The icon is hidden, and the button shows the finish text instead.
		processIcon.setVisibility(View.GONE);

		processButton = (Button) rootView.findViewById(R.id.btn_process);
		processButton.setText(getString(R.string.string_btn_Finish));
		processButton.setOnClickListener(processListener);

		addButton = (Button) rootView.findViewById(R.id.btn_addfriendCategory);
		addButton.setOnClickListener(addListener);

		listView = (ListView) rootView.findViewById(R.id.lv_FriendClassfy);
		assignAdapter = new AssignCategoryAdapter(activity);
		listView.setAdapter(assignAdapter);

		emptyPanel = (FrameLayout) rootView
				.findViewById(R.id.no_friendlist_lock_panel);
		// Hidden until onListLoaded chooses between this panel and the list.
		emptyPanel.setVisibility(View.GONE);
		
		memberService=(FriendInfoHandler) ((FriendController) OfflineService.injector.getController(FriendController.class)).getFriendController(FriendInfoHandler.class);
		friendCategoryService=(FriendCategoryService) ((FriendController) OfflineService.injector.getController(FriendController.class)).getFriendController(FriendCategoryService.class);
		setView(rootView);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// Listeners are removed before super.onPause, the reverse of onResume, which adds them
		// after super.onResume.
		memberService.removeListener(this);
		friendCategoryService.removeListener(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		classId=friendCategory.getClassID();
		lastClassId=friendCategory.getClassID();
		memberService.addListener(this);
		friendCategoryService.addListener(this);
		// Both requests are static calls, and onListLoaded is the only callback here that acts on
		// the data.
		FriendInfoHandler.sendRequestsLoad();
		FriendCategoryService.sendLoginStatus();
	}

	View.OnClickListener processListener = new AssignSaveListener(this);

	
	View.OnClickListener addListener=new AssignCreateCategoryListener(this);

	@Override
	public void onListAdded(List items) {

	}

	@Override
	public void onListChanged(List items) {

	}

	@Override
	public void onListCleared(List items) {

	}

	public final void refreshList() {
		// Redraws rows from the adapter's current categories without requesting them again.
		assignAdapter.notifyDataSetChanged();
		
	}

	@Override
	public void onListLoaded(List items) {
		assignAdapter.categories = items;
		assignAdapter.notifyDataSetChanged();
		// The count is checked after the new list is assigned; an empty list shows the no-list
		// panel and hides the list.
		if (assignAdapter.getCount() == 0) {
			emptyPanel.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		} else {
			emptyPanel.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onListRemoved(List items) {
	}

	@Override
	public void onDataLoaded(CategoryItems category) {
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		switch (requestCode) {
		case 1:
			// Result 99 from request 1 finishes without setResult, unlike back press, which sets
			// 3.
			if(resultCode==99){
				finish();
			}
			break;
		}
		
	}
	
	@Override
	public void onBackPressed() {
		// Result 3 is the same code finishWithResult returns.
		activity.setResult(3);
		activity.finish();
	}

	public final void finishWithResult() {
		// Loading is cleared before the screen closes with result 3.
		dismissLoading();
		activity.setResult(3);
		activity.finish();
	}

	@Override
	public void onTitle(String title) {
	}

	@Override
	public void onClose() {
		dismissLoading();
		finish();
	}
	

}
