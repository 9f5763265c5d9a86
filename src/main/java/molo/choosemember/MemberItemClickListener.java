/*
 * Toggles a tapped row's item in the activity's selection, then rebinds the list so the highlight
 * and the send button follow.
 */
package molo.choosemember;

import android.view.View;

import molo.appr.R;

final class MemberItemClickListener implements View.OnClickListener {
    final MemberListAdapter adapter;

    MemberItemClickListener(MemberListAdapter p) {
        adapter = p;
    }

    @Override
    public final void onClick(View view) {
        MemberItemHolder memberHolder = (MemberItemHolder)view.getTag();
        int id = view.getId();
        switch (id) {
            case R.id.ll_list_item: {
                // position comes from the holder, which getView updates on each bind. It indexes
                // the adapter's current items, which may be a filtered list.
                final Object item = adapter.items.get(memberHolder.position);
                if (!adapter.activity.getSelectedMembers().contains(item)) {
                    adapter.activity.addSelectedMember(item);
                } else {
                    adapter.activity.getSelectedMembers().remove(item);
                }
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }
}
