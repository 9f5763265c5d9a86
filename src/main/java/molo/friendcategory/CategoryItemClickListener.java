/*
 * Opens the edit screen for one friend category when its row is tapped. The category id comes from
 * the CategoryViewHolder stored as the tapped view's tag.
 */
package molo.friendcategory;

import android.content.Intent;
import android.view.View;

/**
 * 【フレンド分類アイテムクリックイベント
 *
 */
final class CategoryItemClickListener implements View.OnClickListener
{
	final FriendCategorySettingAdapter adapter;

	CategoryItemClickListener(FriendCategorySettingAdapter adapter)
	{
		this.adapter = adapter;
	}

	@Override
	public final void onClick(View v)
	{
		// ViewHolderを取得
		CategoryViewHolder holder = (CategoryViewHolder) v.getTag();
		// （表示層）intent
		Intent intent = new Intent();
		// intentをセットし、グループのIDを送る
		intent.setClass(adapter.activity, EditFriendCategoryActivity.class);
		intent.putExtra("cateID", holder.categoryId);
		// Request code 2 is the same one SettingEditClickListener uses, while
		// CreateCategoryClickListener uses 1.
		adapter.activity.startActivityForResult(intent, 2);
	}

}
