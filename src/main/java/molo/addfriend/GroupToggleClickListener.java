/*
 * Expands or collapses one group's nested list when its title is tapped, and swaps the arrow image
 * to match.
 */
package molo.addfriend;

import android.view.View;

import molo.appr.R;

final class GroupToggleClickListener implements android.view.View.OnClickListener {

    final FriendGroupAdapter adapter;
    final GroupViewHolder holder;

    GroupToggleClickListener(FriendGroupAdapter friendgroupadapter, GroupViewHolder groupviewholder) {
        super();
        adapter = friendgroupadapter;
        holder = groupviewholder;
    }

    @Override
    public final void onClick(View view) {
        // isShown is also false when an ancestor is hidden, so in that case the tap makes the list
        // visible.
        if(holder.contentList.isShown()) {
            holder.contentList.setVisibility(View.GONE);
            holder.arrowView.setImageResource(R.drawable.but_under_1);
            return;
        } else {
            holder.contentList.setVisibility(View.VISIBLE);
            holder.arrowView.setImageResource(R.drawable.but_under_2);
            return;
        }
    }
}
