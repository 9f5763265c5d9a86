/*
 * Caches the avatar and nickname views of one member row, so MemberListAdapter can rebind a
 * recycled row without finding the views again.
 */
package gs.molo.moloapp.group;

import android.widget.TextView;

import gs.molo.moloapp.image.NetworkImageView;

final class ChildViewHolder {
	public NetworkImageView avatar;
	public TextView nickname;
	public int position;
	final MemberListAdapter owner;

	private ChildViewHolder(MemberListAdapter paramGroupListAdapter) {
		this.owner = paramGroupListAdapter;
		// -1 marks a holder that is not yet bound; getChildView overwrites it with the row's group
		// index.
		this.position = -1;
	}

	ChildViewHolder(MemberListAdapter paramGroupListAdapter, byte unused) {
		this(paramGroupListAdapter);
	}
}
