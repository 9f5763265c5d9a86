/*
 * Click handler for rows of a group member list. For the owner it looks the tapped member up among
 * the stored friends, picks an action set for the popup and then shows the popup inside the
 * adapter's dialog.
 */
package gs.molo.moloapp.group;

import android.view.View;

import gs.molo.moloapp.chat.ChatGroupMember;

import molo.appr.OfflineService;
import molo.ser.model.MoloUser;

final class MemberActionsClickListener implements View.OnClickListener {
	final MemberListAdapter adapter;

	MemberActionsClickListener(MemberListAdapter paramMemberListAdapter) {
		this.adapter = paramMemberListAdapter;
	}

	public final void onClick(View view) {
		// Only the owner gets actions; taps from anyone else do nothing.
		if (!this.adapter.activity.isOwner) {
			return;
		}
		// The row's tag must be its ChildViewHolder and the avatar's tag the ChatGroupMember; any
		// other tag makes these casts throw.
		ChildViewHolder holder = (ChildViewHolder) view.getTag();
		ChatGroupMember user = (ChatGroupMember) holder.avatar
				.getTag();

		 // Null when the member is not among the stored friends, which leads to action set 5
		 // below.
		 MoloUser friend = OfflineService.model.friendManager.getPlayerByKey(user.getMoloKey());

		// Section 0 uses action set 0 for self, 5 for unknown users, and 1 or 9 for stored friends
		// depending on relation type.
		if (holder.position == 0) {
			// With no stored friend, a temporary user is built with only a name and a key.
			if (friend == null) {
				MoloUser tempuser = new MoloUser();
				tempuser.setName(user.getChatUserInfo().getName());
				tempuser.setMoloKey(user.getMoloKey());
				this.adapter.popup.showActions(tempuser, 5);
			} else if (friend.getMoloKey().equals(
					OfflineService.model.selfManager.getUserInfo().getMoloKey())) {
				this.adapter.popup.showActions(friend, 0);
			} else {
				if (friend.getRelationType() != 3)
					this.adapter.popup.showActions(friend, 1);
				else
					this.adapter.popup.showActions(friend, 9);
			}
		} else {
			if (friend == null) {
				MoloUser tempuser = new MoloUser();
				tempuser.setName(user.getChatUserInfo().getName());
				tempuser.setMoloKey(user.getMoloKey());

				// Outside section 0 the group id is attached, so the popup actions can use it.
				tempuser.setGroupid(user.getGid());
				this.adapter.popup.showActions(tempuser, 5);
			} else {
				// Outside section 0 every stored friend gets action set 1, whatever its relation
				// type.
				friend.setGroupid(user.getGid());
				adapter.popup.showActions(friend,
						1);
			}
		}
		// The content view is set after showActions, so the dialog shows the buttons just chosen.
		this.adapter.dialog.setContentView(this.adapter.popup.root);
		this.adapter.dialog.show();
	}
}
