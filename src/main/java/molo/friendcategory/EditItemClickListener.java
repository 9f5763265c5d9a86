/*
 * Item click listener for the category edit list. Its onItemClick does nothing, so tapping a row
 * itself has no effect.
 */
package molo.friendcategory;

import android.view.View;
import android.widget.AdapterView;

/**
 * 【フレンド分類アイテムクリックイベント
 *
 */
final class EditItemClickListener implements AdapterView.OnItemClickListener
{
	final FriendCategorySettingEditActivity activity;

	EditItemClickListener(FriendCategorySettingEditActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView parent, View v, int position, long id)
	{
	}
}
