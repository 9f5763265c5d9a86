/*
 * Screen for editing an existing category, named by the "cateID" extra, which is parsed to an
 * integer. The first resume posts message 10043 with that id, and onDataLoaded fills the member
 * list and name field and keeps the loaded name as the baseline. Later resumes, after the
 * add-friend chooser, call sendRequestsClear, and onListAdded marks the returned friends as
 * selected. Registration with FriendCategoryService and FriendInfoHandler spans onResume to
 * onPause. Back press finishes at once only when the name, the adapter and the chooser state are
 * all unchanged; otherwise it asks for confirmation.
 */
package molo.friendcategory;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import gs.molo.moloapp.controller.FriendController;
import gs.molo.moloapp.notifier.FriendCategoryService;
import gs.molo.moloapp.notifier.FriendInfoHandler;
import gs.molo.moloapp.listener2.NoticeListener;
import gs.molo.moloapp.data.CategoryItems;
import gs.molo.moloapp.util.MessageFactory;
import molo.appr.OfflineService;
import molo.appr.R;
import molo.appr.moloProcActivity;
import molo.gui.image.AvatarImageLoader;
import molo.gui.utils.AlertDialogPanel;
import molo.gui.utils.ConfirmPopup;
import molo.gui.utils.callback.DismissListener;

import java.util.List;

public class EditFriendCategoryActivity extends moloProcActivity implements
		NoticeListener,DismissListener {
	EditFriendCategoryActivity activity;
	LinearLayout rootView;
	EditText nameInput;
	TextView nameLengthView;
	Button addButton;
	Button completeButton;
	ListView friendListView;
	EditFriendListAdapter memberAdapter;
	/**
	 * Parsed from the "cateID" string extra; parseInt throws if that string is not a decimal
	 * integer.
	 */
	public Integer categoryId;
	public AvatarImageLoader loadingView;
	Dialog dialog;
	ConfirmPopup confirmDialog;
	AlertDialogPanel errorView;
	public CategoryItems category;
	public FriendCategoryService friendCategoryService;
	public FriendInfoHandler memberService;
	private boolean firstResume = true;
	/**
	 * Baseline for spotting a rename on back press, taken from the field after loading so it
	 * matches what the field shows.
	 */
	private String originalName = "";
	/**
	 * Set when the chooser, request 1, returns 99, so additions count as unsaved changes.
	 */
	private boolean modified = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		activity = this;
		dialog = new Dialog(activity, R.style.dialog);
		loadingView = new AvatarImageLoader(activity);

		rootView = (LinearLayout) activity.getLayoutInflater().inflate(
				R.layout.editfriendcategory_activity, null);
		
		TextView title=(TextView) rootView.findViewById(R.id.tv_title);
		title.setText(OfflineService.instance.getString(R.string.title_EditFriendCategory));
		
		friendListView = (ListView) rootView
				.findViewById(R.id.lv_FriendClassfy);

		addButton = (Button) rootView.findViewById(R.id.btn_addfriendCategory);
		addButton.setOnClickListener(addListener);

		completeButton = (Button) rootView.findViewById(R.id.btn_Complete);
		completeButton.setOnClickListener(completeListener);

		nameInput = (EditText) rootView.findViewById(R.id.et_Name_Input);
		nameLengthView = (TextView) rootView.findViewById(R.id.tv_NameLength);
		nameLengthView.setText(nameInput.getText().length() + "/20");
		// Empty placeholder until onDataLoaded replaces it with the loaded category.
		category=new CategoryItems();
		
		friendCategoryService = (FriendCategoryService) ((FriendController) OfflineService.injector.getController(FriendController.class)).getFriendController(FriendCategoryService.class);
		memberService = (FriendInfoHandler) ((FriendController) OfflineService.injector.getController(FriendController.class)).getFriendController(FriendInfoHandler.class);
		nameInput.addTextChangedListener(new EditCategoryNameWatcher(this));

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			categoryId = Integer.parseInt(bundle.getString("cateID"));
		}
		memberAdapter = new EditFriendListAdapter(activity);
		friendListView.setAdapter(memberAdapter);
		
		setView(rootView);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		friendCategoryService.removeListener(EditFriendCategoryActivity.this);
		memberService.removeListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		friendCategoryService.addListener(EditFriendCategoryActivity.this);
		memberService.addListener(this);
		// Loading is shown on every resume and is cleared by onDataLoaded, onListAdded, onTitle,
		// onClose or finishActivity.
		showLoading();
		if (firstResume) {
			Message message = MessageFactory
					.createMessage(10043, categoryId.longValue());
			OfflineService.model.postMessage(message);
			firstResume = false;
		} else {
			FriendInfoHandler.sendRequestsClear();
		}
	}

	View.OnClickListener completeListener = new EditCategorySaveListener(this);

	View.OnClickListener addListener = new EditCategoryAddFriendsListener(this);

	@Override
	public void onDataLoaded(CategoryItems loadedCategory) {
		dismissLoading();
		category=loadedCategory;
		memberAdapter.setItems(category.items);
		nameInput.setText(category.getName());
		originalName = nameInput.getText().toString();
	}

	@Override
	public void onListLoaded(List items) {
	}

	@Override
	public void onListRemoved(List items) {
	}

	@Override
	public void onListAdded(List items) {
		dismissLoading();
		// The returned friends are marked as selected rather than replacing the loaded members.
		memberAdapter.setSelectedItems(items);
	}

	@Override
	public void onListChanged(List items) {
	}

	@Override
	public void onListCleared(List items) {
	}

	public final void finishActivity() {
		// Loading is cleared before finishing, so it is not left showing.
		dismissLoading();
		activity.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case 1:
			if (resultCode == 99) {
				// 如果再新增名單時，有異動才把值改為true
				modified = true;
			}
			break;
		}
	}

	@Override
	public void onBackPressed() {

		// All three checks must pass. Renaming "Work" to "Work2" alone, or a single chooser change
		// alone, brings up the popup.
		if (nameInput.getText().toString().equals(originalName)
				&& !memberAdapter.isChanged() && !modified) {
			finish();
		} else {

			confirmDialog = new ConfirmPopup(
					activity,
					OfflineService.instance.getString(R.string.cancel),
					new EditCategoryDismissListener(this),
					OfflineService.instance.getString(R.string.OK),
					new EditCategoryDismissAndFinishListener(this));
			confirmDialog.setMessage(getString(R.string.ask_Not_Save_Leave));
			dialog.setContentView(activity.confirmDialog.getPanel());
			dialog.setCancelable(false);
			dialog.show();
		}
	}

	@Override
	public void onTitle(String title) {
		dismissLoading();
		errorView = new AlertDialogPanel(activity,activity);
		errorView.setMessage(title);
		dialog.setContentView(errorView.getPanel());
		dialog.setCancelable(false);
		dialog.show();
	}

	@Override
	public void onClose() {
		dismissLoading();
		finish();
	}
	
	@Override
	public void dialogDissmiss() {
		dialog.dismiss();
	}
	
}
