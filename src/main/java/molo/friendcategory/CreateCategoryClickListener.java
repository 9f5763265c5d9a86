/*
 * Starts the screen for creating a new friend category from the settings screen. It uses request
 * code 1, unlike the code 2 used for editing.
 */
package molo.friendcategory;

import android.content.Intent;
import android.view.View;

/***
 * 新な分類を作成
 *
 */
final class CreateCategoryClickListener implements View.OnClickListener
{
	final FriendCategorySettingActivity activity;

	CreateCategoryClickListener(FriendCategorySettingActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View v)
	{
		// 新分類作成画面へ
		Intent intent = new Intent();
		intent.setClass(activity.activity, CreateFriendCategoryActivity.class);
		activity.activity.startActivityForResult(intent, 1);
	}

}
