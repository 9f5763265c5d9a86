/*
 * Handles taps on group headers itself, returning true so the list skips its own toggling. It
 * flips expansion, records the new state in the group's selected flag for FriendFragment.onList,
 * and scrolls when a newly expanded header is the last visible row.
 */
package molo.main.contacts;

import android.view.View;
import android.widget.ExpandableListView;

import molo.ser.model.ListedRoomData;

final class GroupClickListener
    implements android.widget.ExpandableListView.OnGroupClickListener
{

    final FriendFragment fragment;

    GroupClickListener(FriendFragment friendfragment)
    {
        fragment = friendfragment;
    }

    public final boolean onGroupClick(ExpandableListView expandablelistview, View view, int i, long l)
    {
        ListedRoomData listedroomdata = (ListedRoomData)fragment.adapter.groups.get(i);
        if(expandablelistview.isGroupExpanded(i))
        {
            expandablelistview.collapseGroup(i);
            listedroomdata.selected = false;
        } else
        {
            expandablelistview.expandGroup(i);
            listedroomdata.selected = true;
            // Scrolls only if the tapped header is the last visible row and the group has members.
            // One member at the list's end selects the next row; otherwise, for example header 9
            // with 3 members, row 11 is placed at the list's height offset.
            int j = fragment.friendListView.getLastVisiblePosition();
            int k = fragment.friendListView.getPositionForView(view);
            int i1 = listedroomdata.members.size();
            if(k == j && i1 > 0)
                if(i1 == 1 && k + 1 >= -1 + fragment.friendListView.getCount())
                    fragment.friendListView.setSelection(k + 1);
                else
                    fragment.friendListView.setSelectionFromTop(k + 2, fragment.friendListView.getHeight());
        }
        return true;
    }
}
