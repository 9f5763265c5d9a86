/*
 * Keeps the avatar view of one member cell so ChatMemberAdapter looks it up only once.
 */
package molo.chathistory;

import gs.molo.moloapp.image.NetworkImageView;

final class MemberViewHolder {
	final ChatMemberAdapter self;

	MemberViewHolder(ChatMemberAdapter adapter) {
		this.self = adapter;
	}

	NetworkImageView avatar;
}
