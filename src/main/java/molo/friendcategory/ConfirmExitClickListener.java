/*
 * Confirms leaving the edit screen with unsaved changes: closes the dialog, then finishes the
 * activity without saving the edits.
 */
package molo.friendcategory;

import android.view.View;

/***
 * 設定確認（終了）
 *
 */
final class ConfirmExitClickListener implements View.OnClickListener
{
	final FriendCategorySettingEditActivity activity;

	ConfirmExitClickListener(FriendCategorySettingEditActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View v)
	{
		activity.dialog.dismiss();
		activity.activity.finish();
	}
}
