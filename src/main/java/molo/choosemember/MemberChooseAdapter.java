/*
 * Feeds EditMemberActivity's member-picking list. setMembers and setSearchResults copy the
 * caller's list into one of two internal lists, and selectedOnly picks which list getCount and
 * getView read. Each row is bound through a ViewHolder kept in the view's tag. A row is drawn as
 * selected when the activity's selectedFriends contains its user, and every row gets the same
 * ItemClickListener, which toggles that state.
 */
package molo.choosemember;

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

public final class MemberChooseAdapter extends BaseAdapter
{
	/**
	 * One listener instance serves all rows; it finds the tapped row through the ViewHolder tag
	 * rather than through a position.
	 */
	private View.OnClickListener itemClickListener = new ItemClickListener(this);
	

    EditMemberActivity activity;
    public boolean selectedOnly = false;
	private List searchResults;
	OnSelectionChangedListener selectionListener;
	
	public MemberChooseAdapter(EditMemberActivity activity)
	{
		this.activity = activity;
		this.members = new ArrayList();
		searchResults = new ArrayList();
	}
	
	private List members;

	/**
	 * The list is copied, so later changes to the caller's list are not shown until this is called
	 * again.
	 */
	public void setMembers(List members)
	{
		this.members.clear();
		this.members.addAll(members);
		notifyDataSetChanged();
	}
	
	public void setSearchResults(List searchResults)
	{
		this.searchResults.clear();
		this.searchResults.addAll(searchResults);
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount()
	{
		// When selectedOnly is true the search list is counted; for example, with 10 members and 3
		// results, a true flag gives 3 rows.
		return !selectedOnly?members.size():searchResults.size();
	}

	@Override
	public Object getItem(int arg0)
	{
		return null;
	}

	@Override
	public long getItemId(int arg0)
	{
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent)
	{
		ViewHolder holder;
		if (view == null)
		{
			LayoutInflater temp = LayoutInflater.from(activity);
			holder = new ViewHolder(this);
			// Inflating with a null parent means layout params from the root of the row layout are
			// not applied against the ListView.
			view = temp.inflate(R.layout.contact_listcontent, null);
			holder.itemLayout = (FrameLayout) view
					.findViewById(R.id.ll_list_item);
			holder.selectPanel = (FrameLayout) view
					.findViewById(R.id.img_friend_selectPanel);
			// The selection panel is made visible on every new row, so the tick image can be
			// toggled later.
			holder.selectPanel.setVisibility(View.VISIBLE);
			holder.selectorImage = (ImageView) view
					.findViewById(R.id.img_friend_selector);
			holder.faceImage = (NetworkImageView) view
					.findViewById(R.id.img_list_face);
			holder.nameLabel = (TextView) view
					.findViewById(R.id.lbl_list_nickname);
			view.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) view.getTag();
		}
		MoloUser user = null;
		if(!this.selectedOnly)
			user = (MoloUser) members
                .get(position);
		else
			user = (MoloUser) searchResults
                .get(position);
		// A null entry leaves the recycled row showing whatever user it held before.
		if (user != null)
		{
		    
		    holder.moloId = "" + user.getMoloid();
			holder.nameLabel.setText(user.getShowName());
			// Avatar loading is handed to the activity's panelAdapter, keyed by getMoloKey.
			this.activity.panelAdapter.loadAvatar(user
					.getMoloKey(), holder.faceImage);
			if (this.activity.selectedFriends.contains(user))
			{
				holder.selectorImage.setVisibility(View.VISIBLE);
				holder.itemLayout
						.setBackgroundResource(R.color.back_friend_choose_item);
			}
			else
			{
				holder.selectorImage.setVisibility(View.INVISIBLE);
				holder.itemLayout
						.setBackgroundResource(R.drawable.content_back_light);
			}

			holder.itemLayout.setOnClickListener(itemClickListener);
			// Clears any long-click listener so a recycled row does not respond to long presses.
			holder.itemLayout.setOnLongClickListener(null);
		}
		return view;
	}


}
