/*
 * Screen listing friend categories for management, with an edit button and an add button handled
 * by SettingEditClickListener and CreateCategoryClickListener. onCreate asks the shared
 * FriendListSync to refresh visibility, then builds the list and looks up both services. Each
 * resume registers with the member service, requests the category list and status, and shows
 * loading. onListLoaded clears loading, sets the adapter items and toggles the empty panel.
 * Returning from request 1 or 2 reloads the friend lists and redraws the rows, and back press
 * returns result 3.
 */
package molo.friendcategory;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import gs.molo.moloapp.controller.FriendController;
import gs.molo.moloapp.notifier.FriendCategoryService;
import gs.molo.moloapp.notifier.FriendInfoHandler;
import gs.molo.moloapp.listener2.BaseListener;
import gs.molo.moloapp.data.CategoryItems;
import molo.appr.OfflineService;
import molo.appr.R;
import molo.appr.moloProcActivity;
import molo.friendsync.FriendListSync;
import molo.gui.utils.AlertDialogPanel;
import molo.gui.utils.callback.DismissListener;

import java.util.List;

public class FriendCategorySettingActivity extends moloProcActivity implements
		BaseListener, DismissListener {
	FriendCategorySettingActivity activity;
	/**
	 * Shared FriendListSync from the model, refreshed once when the screen is created.
	 */
	FriendListSync settingsStore;
	LinearLayout rootView;
	Button processButton;
	Button addButton;
	ListView listView;
	FrameLayout emptyPanel;
	FriendCategorySettingAdapter settingAdapter;
	Dialog dialog;
	AlertDialogPanel errorView;
	FrameLayout processPanel;
	FriendInfoHandler memberService;
	FriendCategoryService friendCategoryService;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		dialog = new Dialog(activity, R.style.dialog);

		settingsStore = OfflineService.getModel().friendListSync;
		settingsStore.refreshVisible();

		rootView = (LinearLayout) activity.getLayoutInflater().inflate(
				R.layout.friendcategory_mainpanel, null);

		((TextView) rootView.findViewById(R.id.tv_title))
				.setText(OfflineService.instance.getString(R.string.friend_Category));


		processPanel = (FrameLayout) rootView.findViewById(R.id.fl_process);
		// The process panel is shown here so the edit button is available.
		processPanel.setVisibility(View.VISIBLE);
		
		processButton = (Button) rootView.findViewById(R.id.btn_process);
		processButton.setOnClickListener(processListener);

		addButton = (Button) rootView.findViewById(R.id.btn_addfriendCategory);
		addButton.setOnClickListener(addListener);

		listView = (ListView) rootView.findViewById(R.id.lv_FriendClassfy);
		settingAdapter = new FriendCategorySettingAdapter(activity);
		listView.setAdapter(settingAdapter);

		emptyPanel = (FrameLayout) rootView
				.findViewById(R.id.no_friendlist_lock_panel);
		emptyPanel.setVisibility(View.GONE);

		memberService = (FriendInfoHandler) ((FriendController) OfflineService.injector
				.getController(FriendController.class))
				.getFriendController(FriendInfoHandler.class);
		friendCategoryService = (FriendCategoryService) ((FriendController) OfflineService.injector
				.getController(FriendController.class)).getFriendController(
				FriendCategoryService.class);
		
		setView(rootView);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		dialog.dismiss();
	}

	@Override
	protected void onPause() {
		memberService.removeListener(this);
		friendCategoryService.removeListener(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Only the member service gets this activity as a listener here.
		memberService.addListener(this);
		
		FriendInfoHandler.sendRequestsLoad();
		FriendCategoryService.sendLoginStatus();
		// Loading is shown after the requests go out and is cleared in onListLoaded.
		showLoading();
	}

	View.OnClickListener processListener = new SettingEditClickListener(this);

	
	View.OnClickListener addListener=new CreateCategoryClickListener(this);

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
		settingAdapter.notifyDataSetChanged();
		
	}

	@Override
	public void onListLoaded(List items) {
		dismissLoading();
		// Items are replaced by reference before the count check; an empty list shows the no-list
		// panel and hides the list.
		settingAdapter.items = items;
		settingAdapter.notifyDataSetChanged();
		if (settingAdapter.getCount() == 0) {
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
		// Requests 1 and 2 fall through to the same reload, whatever the result code.
		case 1:
		case 2:
			OfflineService.model.friendManager.reloadFriendLists();
			settingAdapter.notifyDataSetChanged();
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Result 3 is returned to the caller whenever back is pressed.
		activity.setResult(3);
		activity.finish();
	}

	@Override
	public void dialogDissmiss() {
		dialog.dismiss();
	}
	
}
