/*
 * Holds the container, the title and a fixed array of four FrameLayout panel slots for one
 * GroupMemberAdapter row, with a back reference to that adapter.
 */
package gs.molo.moloapp.group;

import android.widget.FrameLayout;
import android.widget.TextView;

final class PanelViews {
	final GroupMemberAdapter owner;
	FrameLayout[] panels;
	FrameLayout container;
	TextView title;

	private PanelViews(GroupMemberAdapter paramGroupMemberAdapter) {
		this.owner = paramGroupMemberAdapter;
		this.panels = new FrameLayout[4];
	}

	PanelViews(GroupMemberAdapter paramGroupMemberAdapter, byte unused) {
		this(paramGroupMemberAdapter);
	}
}
