/*
 * Fills the friend category settings list from a list of CategoryItems, showing each category's
 * name and its number of members. Every row's panel shares one click listener. That listener reads
 * the row's CategoryViewHolder from the panel tag and opens the edit screen for its category id.
 */
package molo.friendcategory;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import gs.molo.moloapp.data.CategoryItems;

import java.util.ArrayList;
import java.util.List;

import molo.appr.R;

/**
 * 【フレンド分類アダプター
 *
 */
public final class FriendCategorySettingAdapter extends BaseAdapter
{
	/**
	 * フレンド分類Activitiy
	 */
	FriendCategorySettingActivity activity;
	/**
	 * フレンド分類リスト
	 */
	List items = new ArrayList<CategoryItems>();
	/**
	 * 【フレンド分類クリックイベント
	 */
	View.OnClickListener itemClickListener = new CategoryItemClickListener(this);

	/***
	 * フレンド分類アダプター初期化
	 * 
	 * @param activity  【フレンド分類Activitiy
	 */
	public FriendCategorySettingAdapter(FriendCategorySettingActivity activity)
	{
		this.activity = activity;
	}

	/***
	 * 【フレンド分類アイテム数
	 * 
	 * @return 【フレンド分類アイテム数
	 */
	@Override
	public final int getCount()
	{
		// The row count follows the size of items, which starts empty.
		return items.size();
	}

	/**
	 * 【フレンド分類アイテム（未使用）
	 * 
	 * @param position 順
	 * @return　null
	 */
	@Override
	public final Object getItem(final int position)
	{
		// nothing.
		return null;
	}
	
	/***
	 * 【フレンド分類アイテムのID(未使用）
	 * 
	 * @param position 順
	 * @return 実装なし
	 */
	@Override
	public final long getItemId(final int position)
	{
		// nothing.
		return 0;
	}

	/***
	 * 【フレンド分類アイテムList
	 * 
	 * @param position 順
	 * @param convertView　資源
	 * @param parent Layout
	 * @return 【フレンド分類アイテムList
	 */
	@Override
	public final View getView(final int position, View convertView, ViewGroup parent)
	{
		CategoryViewHolder holder;
		if (convertView == null)
		{
			LayoutInflater inflater = LayoutInflater.from(activity);
			holder = new CategoryViewHolder(this);
			// inflate(レイアウト)
			convertView = inflater.inflate(R.layout.friendcategorysetting_adapter, null);
			// ［分類名称＋友達人数］
			holder.panel = (LinearLayout) convertView.findViewById(R.id.ll_list_item);
			// ［分類名称＋友達人数］パネルにViewHolderをセット
			holder.panel.setTag(holder);
			// The holder is set as the panel's tag as well as the row's. The click arrives on the
			// panel, and CategoryItemClickListener calls getTag on the view it receives.
			holder.panel.setOnClickListener(itemClickListener);
			// 分類名称
			holder.nameView = (TextView) convertView.findViewById(R.id.lbl_list_nickname);
			// 分類友達人数
			holder.countView = (TextView) convertView.findViewById(R.id.tv_MemberNum);
			// 分類アイテムのtag
			convertView.setTag(holder);
		}
		else
		{
			// convertViewからViewHolderを取得
			holder = (CategoryViewHolder) convertView.getTag();
		}
		// 分類のアイテム取得（モデル）
		CategoryItems item = (CategoryItems) items.get(position);
		// 分類IDをセット
		holder.categoryId = item.getCategoryID() + "";
		// 分類名称変更
		holder.nameView.setText(item.getName());
		// （分類内）IDが対応する人数をセット
		holder.countView.setText(item.items.size() + "");
		// Id and texts are rewritten on every call, so a recycled row shows the category at this
		// position. The id is kept as a string built from getCategoryID, and the count is the size
		// of the item's members list.
		return convertView;
	}

}
