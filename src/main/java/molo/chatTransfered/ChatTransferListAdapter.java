/*
 * Feeds one tab's rows, each either a RoomSummary or a ChatRoomState, into ContactViewHolder views
 * and marks the rows present in the activity's shared selection. setItems copies a list into items
 * and redraws. getView reuses row views through the holder kept as their tag, binds the row, then
 * derives the check state from onPing. Clicks on rows go to one ContactClickListener, which finds
 * the row through the position stored on the holder.
 */
package molo.chatTransfered;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import gs.molo.moloapp.image.CircleLinearLayout;
import gs.molo.moloapp.image.NetworkImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import molo.DataStructure.ChatRoomState;
import molo.appr.R;
import molo.ser.model.RoomSummary;
import molo.util.MoloUtils;

public final class ChatTransferListAdapter extends BaseAdapter {

    ChatTransferActivity activity = null;
    private TransferFragment fragment = null;
    /**
     * The adapter's own list, so clearing it in setItems leaves the caller's list intact.
     */
    List items = null;
    /**
     * Up to four member avatar keys per group chatroom key, filled by ContactViewHolder on first
     * bind and reused for later binds.
     */
    HashMap memberHeads = null;

    View.OnClickListener clickListener = new ContactClickListener(this);

    public ChatTransferListAdapter(ChatTransferActivity activity, TransferFragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
        items = new ArrayList();
        memberHeads = new HashMap();
    }

    /**
     * Replaces the rows with the contents of list and redraws.
     */
    public final void setItems(List list) {
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int position) {
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ContactViewHolder holder;

        if (convertView == null) {
            // The byte argument only selects the package-visible constructor.
            holder = new ContactViewHolder(this, (byte)0);
            convertView = LayoutInflater.from(activity).inflate(R.layout.chat_transfered_adapter, null);

            holder.itemLayout = (LinearLayout)convertView.findViewById(R.id.ll_list_item);
            // A single listener instance serves every row.
            holder.itemLayout.setOnClickListener(clickListener);

            holder.multiHead = (CircleLinearLayout)convertView.findViewById(R.id.ll_multiHead);
            holder.rightHeads = (LinearLayout)convertView.findViewById(R.id.ll_mulitHead_R);
            holder.leftHeads = (LinearLayout)convertView.findViewById(R.id.ll_mulitHead_L);
            holder.imgLeftTop = (NetworkImageView)convertView.findViewById(R.id.iv_LT_multiImageView);
            holder.imgLeftBottom = (NetworkImageView)convertView.findViewById(R.id.iv_LB_multiImageView);
            holder.imgRightTop = (NetworkImageView)convertView.findViewById(R.id.iv_RT_multiImageView);
            holder.imgRightBottom = (NetworkImageView)convertView.findViewById(R.id.iv_RB_multiImageView);
            holder.headImage = (NetworkImageView)convertView.findViewById(R.id.riv_Head);
            holder.nickname = (TextView)convertView.findViewById(R.id.tv_nickname);
            holder.num = (TextView)convertView.findViewById(R.id.tv_num);
            holder.lastMsg = (TextView)convertView.findViewById(R.id.tv_lastmsg);
            holder.selector = (ImageView)convertView.findViewById(R.id.img_friend_selector);

            convertView.setTag(holder);
        } else {
            holder = (ContactViewHolder)convertView.getTag();
        }

        // The position is stored on every bind, including for reused views, because the click
        // listener looks up the row with it.
        holder.position = position;
        holder.bind(items.get(position));

        Object o = items.get(position);
        boolean found = false;    	

        // A ChatRoomState row is matched through its roomInfo, so the selection always compares
        // RoomSummary objects whatever the row type.
        RoomSummary stub = null;
        if (o instanceof RoomSummary) {
            stub = (RoomSummary)o;
        } else {
            stub = ((ChatRoomState)o).roomInfo;
        }
        // onPing also refreshes the Send button, so every redrawn row updates its label.
        found = holder.adapter.activity.onPing().contains(stub);

        MoloUtils.setCheckBoxImage((ImageView)holder.selector, found);
        // Selected rows also get a different background along with the checked box.
        holder.itemLayout.setBackgroundResource(found ? R.color.btn_false_color2 : R.color.friend_base_color);
        convertView.setEnabled(true);
        return convertView;
    }
}
