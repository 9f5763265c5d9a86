package molo.friendcategory;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import gs.molo.moloapp.image.NetworkImageView;

import java.util.ArrayList;
import java.util.List;

import molo.appr.R;
import molo.ser.model.MoloUser;

/**
 * 選択アダプターFriendへ描画
 *
 */
public final class FriendChooseAdapter extends BaseAdapter
{
	/**
	 * FriendClassifyActivityを表す
	 */
	FriendClassifyActivity activity = null;
	/**
	 *  表示する友達リスト
	 */
	List items = null;
	/**
	 * クリックイベント
	 */
	View.OnClickListener clickListener = new FriendSelectClickListener(this);

	public FriendChooseAdapter(FriendClassifyActivity activity)
	{
		super();
		this.activity = activity;
		// Starts empty, so getCount is 0 until setItems is called.
		items = new ArrayList<MoloUser>();
	}

	/**
	 * 表示リストのセット
	 * 
	 * @param newList　表示リスト
	 */
	public final void setItems(final List newList)
	{
		// The list is copied in, so later changes to the caller's list do not reach the adapter.
		items.clear();
		items.addAll(newList);
		notifyDataSetChanged();
	}

	/***
	 * 友達アダプター数
	 * 
	 * @return 友達アダプター数
	 */
	@Override
	public final int getCount()
	{
		return items.size();
	}

	/***
	 * 対応ID 友達アダプター
	 * 
	 * @param position
	 * @return null
	 */
	@Override
	public final Object getItem(final int position)
	{
		// getItem and getItemId are not used; rows are read from items by position.
		return null;
	}

	/***
	 * 対応ID 友達アダプター（未使用）
	 * 
	 * @param position
	 * @return 0
	 */
	@Override
	public final long getItemId(final int position)
	{
		return 0;
	}

	/***
	 * すべての友達アダプター表示内容（View）
	 * 
	 * @param position index
	 * @param convertView view
	 * @param parent 親区間
	 * @return すべての友達アダプター表示内容（View）
	 */ 
	@Override
	public final View getView(final int position, View convertView, ViewGroup parent)
	{
		FriendItemHolder holder;
		if (convertView == null)
		{
			holder = new FriendItemHolder(this);
			convertView =
					LayoutInflater.from(activity).inflate(R.layout.contact_listcontent, null);
			holder.container = (FrameLayout) convertView.findViewById(R.id.ll_list_item);
			holder.titleText = (TextView) convertView.findViewById(R.id.lbl_list_msg);
			holder.titleText.setVisibility(View.GONE);
			holder.checkContainer = (FrameLayout) convertView.findViewById(R.id.img_friend_selectPanel);
			holder.checkContainer.setVisibility(View.VISIBLE);
			holder.checkIcon = (ImageView) convertView.findViewById(R.id.img_friend_selector);
			holder.faceImage = (NetworkImageView) convertView.findViewById(R.id.img_list_face);
			holder.nicknameText = (TextView) convertView.findViewById(R.id.lbl_list_nickname);
			// A single shared listener handles every row and finds the row through the holder tag.
			// FriendSelectClickListener answers taps on the row's container, whose tag is the holder.
			holder.container.setOnClickListener(clickListener);
			holder.container.setTag(holder);
			convertView.setTag(holder);
		}
		else
		{
			holder = (FriendItemHolder) convertView.getTag();
		}
		MoloUser friend = (MoloUser) items.get(position);
		holder.nicknameText.setText(friend.getShowName());
		// Selection is checked with contains, so it relies on MoloUser equality; the call also
		// refreshes the finish button.
		holder.adapter.activity.helper.loadAvatar(friend.getMoloKey(), holder.faceImage);
		// 選択された人を是か確認
		boolean selected = holder.adapter.activity.getSelectedFriends().contains(friend);
		// 結果で背景色選択
		holder.container.setBackgroundResource(selected
				? R.color.back_friend_choose_item
				: R.drawable.content_back_light);
		// 結果で選択アイコン表示を選択
		holder.checkIcon.setVisibility(selected ? View.VISIBLE : View.INVISIBLE); 
		// Stores the position so the shared click listener knows which friend was tapped.
		holder.position = position;
		return convertView;
	}
}
