/*
 * Opens the category edit screen from the settings screen. When there are no categories to edit,
 * it shows an alert in the shared dialog instead.
 */
package molo.friendcategory;

import android.content.Intent;
import android.view.View;

import molo.appr.R;
import molo.gui.utils.AlertDialogPanel;

/***
 * 分類設定のEditボタンクリックイベント
 *
 */
final class SettingEditClickListener implements View.OnClickListener
{
	final FriendCategorySettingActivity activity;

	SettingEditClickListener(FriendCategorySettingActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View v)
	{
		if (activity.settingAdapter.getCount() == 0)
		{
			// 分類がない
			activity.errorView = new AlertDialogPanel(activity.activity, activity.activity);
			activity.errorView.setMessage(activity.getString(R.string.no_Category_Edit));
			// ViewWarningの表示
			activity.dialog.setContentView(activity.errorView.getPanel());
			// setCancelable(false) keeps the back key from dismissing the alert.
			activity.dialog.setCancelable(false);
			activity.dialog.show();
		}
		else
		{
			// EditActivityに移動
			Intent intent = new Intent();
			intent.setClass(activity.activity, FriendCategorySettingEditActivity.class);
			// Uses request code 2, the same code CategoryItemClickListener uses when opening a
			// single category.
			activity.activity.startActivityForResult(intent, 2);
		}
	}
}
