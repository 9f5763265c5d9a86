/*
 * Toggles a search result group and records the choice in its enabled flag, which
 * SearchResultCallback reads to restore expansion. Returning true keeps the list from toggling the
 * group again.
 */
package molo.main.chat;

import android.view.View;
import android.widget.ExpandableListView;

final class GroupClickListener implements ExpandableListView.OnGroupClickListener {
	final ChatListFragment fragment;

	GroupClickListener(ChatListFragment chatListFragment) {
		fragment = chatListFragment;
	}

	@Override
	public final boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		
		ChatGroup group = (ChatGroup) fragment.searchAdapter.groups.get(groupPosition);
		if(parent.isGroupExpanded(groupPosition)){
			parent.collapseGroup(groupPosition);
			group.enabled = false;
		}else{
			parent.expandGroup(groupPosition);
			group.enabled = true;
		}
		return true;
	}
}
