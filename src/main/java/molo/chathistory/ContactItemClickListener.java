/*
 * Shows the profile popup for a tapped group member. The member at the tapped position is matched
 * to a friend by key, and the popup is bound in a mode chosen by that match before the content
 * dialog is shown.
 */
package molo.chathistory;

import android.view.View;
import android.widget.AdapterView;

import gs.molo.moloapp.chat.ChatGroupMember;
import molo.appr.OfflineService;
import molo.ser.model.MoloUser;

final class ContactItemClickListener implements AdapterView.OnItemClickListener {
	final ChatHistoryActivity activity;

	ContactItemClickListener(ChatHistoryActivity ctx) {
		activity = ctx;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ChatGroupMember member = (ChatGroupMember) activity.memberAdapter.members.get(position);
		MoloUser moloUser = OfflineService.model.friendManager.getPlayerByKey(member.getMoloKey());
		// If the member is not a friend, a temporary MoloUser is built from the member's name and
		// key and bound in mode 8.
		if (moloUser == null) {
			moloUser = new MoloUser();
			moloUser.setName(member.getChatUserInfo().getName());
			moloUser.setMoloKey(member.getMoloKey());
			activity.chatAdapter.popup.bind(moloUser, 8);
		} else if (moloUser.getMoloKey().equals(OfflineService.model.selfManager.getUserInfo().getMoloKey())) {
			activity.chatAdapter.popup.bind(moloUser, 0);
		} else if (moloUser.getRelationType() != 3) {
			activity.chatAdapter.popup.bind(moloUser, 1);
		} else {
			activity.chatAdapter.popup.bind(moloUser, 5);
		}
		activity.chatAdapter.contentDialog.setContentView(activity.chatAdapter.popup.panelView);
		activity.chatAdapter.contentDialog.show();
	}
}
