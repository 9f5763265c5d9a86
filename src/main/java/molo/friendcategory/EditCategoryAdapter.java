/*
 * Backs the draggable list of the category edit screen with a mutable list of CategoryItems. Each
 * row shows a name and a delete button. The delete flow removes entries and collects their ids in
 * deletedIds, and moveCategory reorders entries. Both set changed, which onBackPressed checks.
 * CompleteClickListener sends getDeletedIds and getCategories together when saving.
 */
package molo.friendcategory;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import gs.molo.moloapp.data.CategoryItems;

import java.util.ArrayList;
import java.util.List;

import molo.appr.R;

/**
 * アダプター【フレンド分類Edit
 *
 */
public final class EditCategoryAdapter extends BaseAdapter
{
	public int touchCount = 0;
	public int clickCount = 0;
	/**
	 * 分類Edit
	 */
	FriendCategorySettingEditActivity activity;
	/**
	 * 自身
	 */
	EditCategoryAdapter self = this;
	/**
	 * 分類リスト
	 */
	List categories = new ArrayList<CategoryItems>();
	/**
	 * 分類消しId
	 */
	List deletedIds = new ArrayList<Integer>();
	/**
	 * 状況改変
	 */
	boolean changed = false;
	/**
	 * 分類タッチイベント
	 */
	View.OnTouchListener touchListener = new CategoryTouchListener(this);

	/**
	 * Takes the edit activity, whose dialog, list view and system services the rows and listeners
	 * use.
	 */
	public EditCategoryAdapter(FriendCategorySettingEditActivity activity)
	{
		super();
		this.activity = activity;
	}

	/***
	 * 消した分類ID
	 * 
	 * @return 消した分類IDのリスト
	 */
	public final List getDeletedIds()
	{
		return deletedIds;
	}

	/***
	 * カテゴリリストのセット
	 * 
	 * @param items 分類リスト
	 */
	public final void setCategories(final List items)
	{
		// Replaces the whole list by copying the given items into the existing one. changed and
		// deletedIds are left as they were, so a reload keeps earlier deletions recorded.
		categories.clear();
		categories.addAll(items);
		notifyDataSetChanged();
	}

	/***
	 * 分類リストのソート
	 * 
	 * @param from 移転前の順
	 * @param to 移転後の順
	 */
	public final void moveCategory(final int from, final int to)
	{
		changed = true;
		// fromの分類アイテムをtoへ移動します
		CategoryItems moved = (CategoryItems) categories.get(from);
		// The item is removed first and then inserted into the shortened list. Example: with
		// [A,B,C,D], from 0 and to 2 gives [B,C,A,D].
		categories.remove(moved);
		categories.add(to, moved);
		notifyDataSetChanged();
	}

	/**
	 * 捕捉分類リスト
	 * 
	 * @return 捕捉分類List
	 */
	public final List getCategories()
	{
		return categories;
	}


	/***
	 * 状況が改変したか
	 * 
	 * @return なら改変True、未改変ならfalse
	 */
	public final boolean isChanged()
	{
		return changed;
	}

	/***
	 * 分類リストアイテム数
	 * 
	 * @return 分類リストアイテム数
	 */
	@Override
	public final int getCount()
	{
		return categories.size();
	}

	/***
	 * 【フレンド分類アダプターのアイテム
	 * 
	 * @return 【フレンド分類アダプターのアイテム
	 */
	@Override
	public final Object getItem(final int position)
	{
		return categories.get(position);
	}

	/**
	 * アイテムID
	 * 
	 * @param position 順
	 * @return アイテムID
	 */
	@Override
	public final long getItemId(final int position)
	{
		// The position doubles as the id, so ids shift whenever entries are removed or moved.
		return position;
	}

	/**
	 * アイテム表示内容
	 * 
	 * @param position 順
	 * @param convertView 資源
	 * @param parent Layout
	 * @return アイテムView
	 */
	@Override
	public final View getView(final int position, View convertView, ViewGroup parent)
	{
		EditViewHolder holder;
		if (convertView == null)
		{
			holder = new EditViewHolder(this);
			// LayoutInflaterを取得
			LayoutInflater li =
					(LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// attachToRoot is false because the ListView adds the row itself.
			convertView =
					li.inflate(R.layout.friendcategorysettingedit_adapter, parent, false);
			// 分類名称表示
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_FriendCateName);
			// 分類消しボタン
			holder.deleteButton = (Button) convertView.findViewById(R.id.btn_FriendCateDelete);
			convertView.setTag(holder);
		}
		else
		{
			// convertViewからViewHolderを取得
			holder = (EditViewHolder) convertView.getTag();
		}
		convertView.setVisibility(View.VISIBLE);
		CategoryItems item = (CategoryItems) categories.get(position);
		// 分類名称を書きます
		holder.nameView.setText(item.getName());
		// Both listeners are set on every bind because a recycled row may now show a different
		// position, and the click listener captures this one.
		holder.deleteButton.setOnTouchListener(touchListener);
		holder.deleteButton.setOnClickListener(new DeleteClickListener(this, position));
		return convertView;
	}

}
