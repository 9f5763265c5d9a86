/*
 * Handles taps on submenu icons, choosing the action from the drawable resource id that
 * SubMenuAdapter stores as each icon's tag. Most actions start another activity with extras taken
 * from the panel's roomInfo and menuType, which showMenu must have set first. The notify, lock and
 * unlock actions instead check the network, show loading and post a message to
 * OfflineService.model. The leave action reuses the panel's dialog for a confirmation popup whose
 * buttons are CancelLeaveOnClickListener and LeaveGroupOnClickListener.
 */
package molo.chathistory;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.View;

import gs.molo.moloapp.group.CreateGroupActivity;
import gs.molo.moloapp.util.MessageFactory;

import java.util.Arrays;

import molo.app.util.AppUtils;
import molo.appr.OfflineService;
import molo.appr.R;
import molo.choosemember.ChooseMemberActivity;
import molo.gui.utils.ConfirmPopup;
import molo.ser.model.MoloUser;
import molo.setting.SettingsProfileFieldActivity;

final class MenuItemOnClickListener implements View.OnClickListener {

	final ChatSubMenuPanel panel;
	final ChatHistoryActivity activity;

	MenuItemOnClickListener(final ChatSubMenuPanel panel, final ChatHistoryActivity activity) {
		this.panel = panel;
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v) {
		// The tag is the icon's drawable id, or 0 for a blank cell. Both 0 and the transparent
		// filler's id match no case and fall through to default.
		switch ((Integer) v.getTag()) {
		case R.drawable.icon_chat_setting:
			final Intent intent = new Intent(panel.activity, ChatSettingsActivity.class);
			// Menu types 1, 2 and 4 pass caller 1, and types 3, 5 and 6 pass caller 2. Both send
			// the room id with request code 97; any other type opens nothing.
			switch (panel.menuType) {
			case 1:
			case 2:
			case 4:
				intent.putExtra("ChatBackGroundSetCaller", 1).putExtra("roomid", panel.roomInfo.getChatRoomID());
				panel.activity.startActivityForResult(intent, 97);
				break;
			case 3:
			case 5:
			case 6:
				intent.putExtra("ChatBackGroundSetCaller", 2);
				intent.putExtra("roomid", panel.roomInfo.getChatRoomID());
				panel.activity.startActivityForResult(intent, 97);
				break;
			}
			break;
		case R.drawable.icon_changename:
			// Opens the profile field editor prefilled with the room's name, passing the room key
			// as a long and the room user's name, with request code 999.
			panel.activity.startActivityForResult(new Intent(panel.activity, SettingsProfileFieldActivity.class).putExtra("originalData",
					panel.roomInfo.roomInfo.getRoomName()).putExtra("moloid", Long.valueOf(panel.roomInfo.roomKey)).putExtra("isSelf", false)
					.putExtra("friendName", panel.activity.roomUser.getName()), 999);
			break;
		case R.drawable.icon_leave:
			// The cancel button only closes the dialog; OK leaves the room through
			// LeaveGroupOnClickListener.
			final ConfirmPopup popup = new ConfirmPopup(panel.activity, OfflineService.instance.getString(R.string.cancel), new CancelLeaveOnClickListener(
					this), OfflineService.instance.getString(R.string.OK), new LeaveGroupOnClickListener(this));
			popup.setMessage(OfflineService.instance.getString(R.string.hint_Quit_Group));
			panel.dialog.setContentView(popup.getPanel());
			// Not cancelable, so back presses and outside taps do not close it; one of the two
			// popup buttons must be used.
			panel.dialog.setCancelable(false);
			panel.dialog.show();
			break;
		case R.drawable.icon_chats_multimedia:
			final Intent intent2 = new Intent(panel.activity, ChatMediaStorageActivity.class);
			intent2.putExtra("roomid", panel.roomInfo.getChatRoomID());
			panel.activity.startActivityForResult(intent2, 999);
			panel.activity.switchBottomPanel(10000);
			break;
		case R.drawable.icon_chats_menu_chatedit:
			// Entering the 10003 panel clears earlier selections and retitles the label; if that
			// panel is already showing, selections are kept.
			if (panel.activity.panelState != 10003) {
				panel.activity.selectedMessages.clear();
				panel.activity.switchBottomPanel(10003);
				panel.activity.nicknameLabel.setText(panel.activity.getString(R.string.string_item_Transfer));
			}
			// Refreshes the chat list and closes the submenu with the same three steps
			// HidePanelOnClickListener uses.
			panel.activity.chatAdapter.notifyDataSetChanged();
			panel.activity.submenuFlipper.showNext();
			panel.activity.submenuFlipper.setVisibility(View.GONE);
			panel.activity.pendingAction = null;
			break;
		case R.drawable.icon_group_modify:
			final Intent i = new Intent();
			i.setClass(panel.activity, CreateGroupActivity.class);
			i.putExtra("type", 4);
			i.putExtra("groupid", panel.activity.currentRoom.roomInfo.getChatroomKey());
			panel.activity.startActivity(i);
			break;
		case R.drawable.icon_invite:
			// Rooms of type 5 get no invite screen.
			if (panel.activity.currentRoom.roomType != 5) {
				final Intent chooseMember = new Intent();
				chooseMember.setClass(panel.activity, ChooseMemberActivity.class);
				// Menu type 1 passes the friend's key, looked up from the roomer's molo id, and
				// waits for a result under request code 100. Types 3 and 5 pass the room id and
				// expect no result. Other types launch nothing.
				switch (panel.menuType) {
				case 1:
					chooseMember.putExtra("mode", 2);
					chooseMember.putExtra("friend_molo_key", OfflineService.getModel().friendManager.getPlayerByMoloId(activity.currentRoom.roomInfo.getRoomerMoloID()).getMoloKey());
					panel.activity.startActivityForResult(chooseMember, 100);
					break;
				case 3:
				case 5:
					chooseMember.putExtra("mode", 1);
					chooseMember.putExtra("roomid", panel.activity.currentRoom.getChatRoomID());
					panel.activity.startActivity(chooseMember);
					break;
				}
			}
			break;
		case R.drawable.icon_notifyon:
			// Without a network the toast shows and the method returns before any loading
			// indicator appears.
			if (!AppUtils.isNetworkAvailable((Context) panel.activity)) {
				panel.activity.showToast(R.string.hint_NoInterNet);
				return;
			}
			// Room type 5 posts nothing. Otherwise message 11021 carries the room id and true; the
			// off item below sends false.
			if (panel.activity.currentRoom.roomType != 5) {
				panel.activity.showLoading();
				final Message msg13 = MessageFactory.createMessage(11021, panel.roomInfo.getChatRoomID(), true);
				OfflineService.model.postMessage(msg13);
			}
			break;
		case R.drawable.icon_notifyoff:
			if (!AppUtils.isNetworkAvailable((Context) panel.activity)) {
				panel.activity.showToast(R.string.hint_NoInterNet);
				return;
			}
			if (panel.activity.currentRoom.roomType != 5) {
				panel.activity.showLoading();
				final Message msg11 = MessageFactory.createMessage(11021, panel.roomInfo.getChatRoomID(),
						false);
				OfflineService.model.postMessage(msg11);
			}
			break;
		case R.drawable.icon_lock:
			if (!AppUtils.isNetworkAvailable((Context) panel.activity)) {
				panel.activity.showToast(R.string.hint_NoInterNet);
				return;
			}
			panel.activity.showLoading();
			// Reads the room's roomInfo as a MoloUser and posts message 10003 with a one-element
			// list of its key; the unlock item below posts 10009 the same way.
			final MoloUser block = (MoloUser) panel.roomInfo.roomInfo;
			if (block != null) {
				final Message msg2 = MessageFactory.createMessage(10003, Arrays.asList(block.getMoloKey()));
				OfflineService.model.postMessage(msg2);
			}
			break;
		case R.drawable.icon_openlock:
			if (!AppUtils.isNetworkAvailable((Context) panel.activity)) {
				panel.activity.showToast(R.string.hint_NoInterNet);
				return;
			}
			panel.activity.showLoading();
			final MoloUser unblock = (MoloUser) panel.roomInfo.roomInfo;
			if (unblock != null) {
				final Message msg1 = MessageFactory.createMessage(10009, Arrays.asList(unblock.getMoloKey()));
				OfflineService.model.postMessage(msg1);
			}
			break;
		default:
			break;
		}
	}
}
