/*
 * Holds the views and category id of one row in the category settings list. The adapter stores it
 * as the tag of both the row and its panel, so the click listener can read categoryId from the
 * tapped panel.
 */
package molo.friendcategory;

import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 
 * 分類アイテムのViewHolder
 *
 */
public final class CategoryViewHolder
{
	/**
	 * フレンド分類ID
	 */
	public String categoryId;
	/**
	 * 分類Layout
	 */
	LinearLayout panel;
	/**
	 * 分類名称
	 */
	public TextView nameView;
	/**
	 * 分類に含まれている人数
	 */
	public TextView countView;
	/**
	 * outer
	 */
	final FriendCategorySettingAdapter outer;

	/**
	 * コンストラクター
	 * 
	 * @param adapter アダプター
	 */
	public CategoryViewHolder(final FriendCategorySettingAdapter adapter)
	{
		super();
		this.outer = adapter;
	}

}
