/*
 * Lets the user reorder and delete friend categories in a draggable list and save the result.
 * While resumed, it registers itself with two friend handlers and calls
 * FriendInfoHandler.sendRequestsLoad. onListLoaded fills the adapter, the complete button posts
 * the save message, and onSaveFinished closes the screen. One Dialog, created in onCreate, is
 * reused for the alert, the leave confirmation and the delete confirmation. Each setContentView
 * replaces the previous panel, so only one can show at a time.
 */
package molo.friendcategory;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import gs.molo.moloapp.controller.FriendController;
import gs.molo.moloapp.notifier.FriendInfoHandler;
import gs.molo.moloapp.notifier.FriendRemarkHandler;
import gs.molo.moloapp.listener2.AlertListener;
import gs.molo.moloapp.data.CategoryItems;

import java.util.List;

import molo.appr.OfflineService;
import molo.appr.R;
import molo.appr.moloProcActivity;
import molo.gui.utils.AlertDialogPanel;
import molo.gui.utils.ConfirmPopup;

public class FriendCategorySettingEditActivity extends moloProcActivity implements AlertListener
{
	/**
	 * Set to this in onCreate; dialogs and listeners reach the activity through it.
	 */
	FriendCategorySettingEditActivity activity;
	// 画面レイアウト
	LinearLayout rootLayout;
	// リスト
	DragListView listView;
	// リストアダプター
	EditCategoryAdapter adapter;
	// 完成ボタン
	Button completeButton;
	// ダイヤログ
	Dialog dialog;
	// 分類保存
	private FriendInfoHandler friendCategoryService;
	//分類保存
	FriendRemarkHandler friendService;
	// メッセージ表示パネル
	AlertDialogPanel titleBar;
	// 確認画面（終了）
	ConfirmPopup confirmDialog;
	// 確認画面（削除）
	ConfirmPopup cancelDialog;
	
	/**
	 * 分類データ取得（実装未使用）
	 * 
	 * @param items 分類データ（One-classifyData）
	 */
	@Override
	public final void onDataLoaded(final CategoryItems items)
	{
	}

	/**
	 * メッセージをダイヤログで表示させる
	 * 
	 * @param labelString メッセージ
	 */
	@Override
	public final void onLabel(final String labelString)
	{
		// A new panel is built on each call and shown in the shared dialog, which the back key
		// cannot dismiss.
		titleBar = new AlertDialogPanel(activity, activity);
		titleBar.setMessage(labelString);
		dialog.setContentView(titleBar.getPanel());
		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * 分類データ取得
	 * 
	 * @param result 分類データList（all-classifyData）
	 */
	@Override
	public final void onListLoaded(final List result)
	{
		// Replaces the adapter's list; recorded deletions and the changed flag stay as they were.
		adapter.setCategories(result);

	}

	/***
	 * 分類データの追加（実装未使用）
	 * 
	 * @param result 分類データList（all-classifyData）
	 */
	@Override
	public final void onListAdded(final List result)
	{

	}

	/**
	 * 分類データの編集（実装未使用）
	 * 
	 * @param result 分類データList（all-classifyData）
	 */
	@Override
	public final void onListChanged(final List result)
	{

	}

	/**
	 * 分類データの削除（実装未使用）
	 * 
	 * @param result 分類データList（all-classifyData）
	 */
	@Override
	public final void onListRemoved(final List result)
	{

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 処理終了時に呼ばれる（画面を閉じる）
	 */
	@Override
	public final void onSaveFinished()
	{
		// Dismisses the loading indicator shown by CompleteClickListener, then closes the screen.
		dismissLoading();
		finish();
	}

	/**
	 * データの取得（実装未使用）
	 */
	@Override
	public final void onListCleared(List result)
	{
	}

	/***
	 * 戻るボタンで処理
	 */
	@Override
	public void onBackPressed()
	{
		// Only a move or a confirmed delete sets changed; without one, the screen closes at once
		// with no question.
		if (adapter.isChanged())
		{
			confirmDialog =
					new ConfirmPopup(activity
							, OfflineService.instance.getString(R.string.cancel)
							, new CancelClickListener(this)
							, OfflineService.instance
							.getString(R.string.OK), new ConfirmExitClickListener(this));
			confirmDialog.setMessage(getString(R.string.ask_Not_Save_Leave));
			dialog.setContentView(activity.confirmDialog.getPanel());
			dialog.setCancelable(false);
			dialog.show();
		}
		else
		{
			activity.finish();
		}
	}

	/**
	 * 画面の第一次呼ばれ
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		activity = this;
		// The dialog must exist before any listener or callback uses it, so it is created right
		// after activity is set.
		dialog = new Dialog(activity, R.style.dialog);
		rootLayout =
				(LinearLayout) activity.getLayoutInflater().inflate(
						R.layout.friendcategorysettingedit_activity, null);
		((TextView) rootLayout.findViewById(R.id.tv_title))
				.setText(OfflineService.instance.getString(R.string.title_SetFriendCategory));
		listView = (DragListView) rootLayout.findViewById(R.id.lv_FriendClassfy);
		adapter = new EditCategoryAdapter(activity);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new EditItemClickListener(this));
		completeButton = (Button) rootLayout.findViewById(R.id.btn_Complete);
		completeButton.setOnClickListener(new CompleteClickListener(this));

		// Both handlers come from the same FriendController. They are kept in fields so onResume
		// and onPause can add and remove this activity as a listener.
		friendCategoryService =
				(FriendInfoHandler) ((FriendController) OfflineService.injector.getController(FriendController.class))
						.getFriendController(FriendInfoHandler.class);
		friendService =
				(FriendRemarkHandler) ((FriendController) OfflineService.injector.getController(FriendController.class))
						.getFriendController(FriendRemarkHandler.class);
		setView(rootLayout);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}
	
	/**
	 * 中断時のイベント
	 */
	@Override
	protected void onPause()
	{
		// Unregistering here pairs with onResume, so the activity is registered only while
		// resumed.
		friendCategoryService.removeListener(this);
		friendService.removeListener(this);
		super.onPause();
	}

	/**
	 * 再開時のイベント
	 */
	@Override
	protected void onResume()
	{
		friendCategoryService.addListener(this);
		friendService.addListener(this);
		// The load request is sent on every resume, after both registrations.
		FriendInfoHandler.sendRequestsLoad();
		super.onResume();
	}

}
