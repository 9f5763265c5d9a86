/*
 * List adapter for the choose-member screen. It keeps its own copy of the items to show and builds
 * rows from contact_listcontent with the selection panel visible. Each row is bound through
 * MemberItemHolder. One shared click listener serves all rows and finds the item through the
 * holder stored as the row's tag.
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

/**
 * 发起聊天时选择成员的列表适配器
 */

public  final  class MemberListAdapter extends BaseAdapter {

    ChooseMemberActivity activity = null;
    List items = null;
    
    public MemberListAdapter(ChooseMemberActivity p) {
        activity = p ;
        items = new  ArrayList();
    }


    /**
     * Copies the list, so later edits to the source, such as allMembers, do not show until
     * setItems is called again.
     */
    public final void setItems(List list) {
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    } 
    
    
    @Override
    public final int getCount() {
        return  items.size();
    }

    @Override
    public Object  getItem(int arg0) {
        return  null;
    }

    @Override
    public long  getItemId(int arg0){
        return  0;
    }

    View.OnClickListener clickListener = new MemberItemClickListener(this);

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        MemberItemHolder holder;

        // Rows are inflated once and then reused, and the holder travels in the view tag.
        if (convertView == null) {
            holder = new MemberItemHolder(this);

            convertView = LayoutInflater.from(activity).inflate(R.layout.contact_listcontent, null);
            holder.itemLayout = (FrameLayout) convertView.findViewById(R.id.ll_list_item);
            holder.selectPanel = (FrameLayout) convertView.findViewById(R.id.img_friend_selectPanel);
            holder.selectPanel.setVisibility(View.VISIBLE);
            holder.selectorIcon = (ImageView) convertView.findViewById(R.id.img_friend_selector);
            holder.faceImage = (NetworkImageView) convertView.findViewById(R.id.img_list_face);
            holder.nameLabel = (TextView) convertView.findViewById(R.id.lbl_list_nickname);

            convertView.setOnClickListener(clickListener) ;
            convertView.setTag(holder);
        } else {
            holder = (MemberItemHolder)convertView.getTag();
        }

        holder.bind(items.get(position));
        // Set on every call because a recycled row may now show a different index; the click
        // listener reads this value.
        holder.position = position;

        return convertView ;
    }

}
