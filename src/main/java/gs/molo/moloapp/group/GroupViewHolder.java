/*
 * Caches the arrow and title views of one group header, so MemberListAdapter.getGroupView can
 * rebind a recycled header without new lookups.
 */
package gs.molo.moloapp.group;

import android.widget.ImageView;
import android.widget.TextView;

final class GroupViewHolder {
	final MemberListAdapter owner;
	public ImageView arrow;
	public TextView titleLabel;

	private GroupViewHolder(MemberListAdapter paramGroupListAdapter) {
		this.owner = paramGroupListAdapter;
	}

	GroupViewHolder(MemberListAdapter paramGroupListAdapter, byte unused) {
		this(paramGroupListAdapter);
	}
}
