/*
 * Handles every button on the friend selection screen with one switch on the view id. The cases
 * open and close the search bar, clear the search text, and finish with the chosen friends.
 */
package molo.friendcategory;

import android.view.View;

import gs.molo.moloapp.notifier.FriendCategoryService;

import molo.app.util.AppUtils;
import molo.appr.R;

/***
 * 友達一覧表示中のButtonClickイベント
 *
 */
final class ChooseClickListener implements View.OnClickListener
{
	final FriendClassifyActivity activity;

	ChooseClickListener(FriendClassifyActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View v)
	{
		switch (v.getId())
		{
			// 入力検索開け
			case R.id.btn_title_choose_search :
				activity.searchBar.setVisibility(View.VISIBLE);
				// Focus goes to the search field before the keyboard call, so typing lands in the
				// field that just became visible.
				activity.searchInput.requestFocus();
				AppUtils.toggleKeyboard(activity.activity);
				break;
			// 退出ボタン
			case R.id.ll_choose_search_exit :
				AppUtils.hideKeyboard(activity.activity);
				activity.searchBar.setVisibility(View.GONE);
				activity.notFoundView.setVisibility(View.GONE);
				activity.searchInput.setText("");
				break;
			// 検索消しイベント
			case R.id.ll_choose_search_clear :
				// Emptying the text also fires SearchTextWatcher. The adapter is refilled from
				// allFriends right away as well.
				activity.searchInput.setText("");
				// adapterに友達一覧が貯めります
				activity.adapter.setItems(activity.allFriends);
				activity.friendListView.setVisibility(View.VISIBLE);
				activity.notFoundView.setVisibility(View.GONE);
				AppUtils.hideKeyboard(activity.activity);
				break;
			// 完成ボタン
			case R.id.btn_Set :
				// request使用
				FriendCategoryService.sendLoginList(activity.selectedFriends);
				// Result code 99 is set for the calling activity before this screen finishes.
				activity.activity.setResult(99);
				// 画面切り替え
				activity.activity.finish();
				break;

			default :
				break;
		}
	}
}
