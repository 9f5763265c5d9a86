/*
 * Closes the shared dialog of the category edit screen when its cancel button is pressed, leaving
 * the screen open.
 */
package molo.friendcategory;

import android.view.View;

/***
 * キャンセル
 *
 */
final class CancelClickListener implements View.OnClickListener
{

	final FriendCategorySettingEditActivity activity;

	CancelClickListener(FriendCategorySettingEditActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View v)
	{
		activity.dialog.dismiss();
	}
}
