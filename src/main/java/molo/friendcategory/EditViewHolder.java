/*
 * Keeps the name text and delete button of one edit row, stored as the row's tag so getView can
 * reuse them.
 */
package molo.friendcategory;

import android.widget.Button;
import android.widget.TextView;

/**
 * 【フレンド分類EditアイテムのViewHolder
 *
 */
final class EditViewHolder
{
	/**
	 * 分類名称
	 */
	TextView nameView;
	/**
	 * 分類消しボタン
	 */
	Button deleteButton;
	/**
	 * Editアダプター
	 */
	final EditCategoryAdapter outer;

	EditViewHolder(EditCategoryAdapter adapter)
	{
		this.outer = adapter;
	}

}
