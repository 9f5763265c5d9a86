/*
 * Opens the fragment's friend panel dialog for a tapped contact row and picks the panel mode from
 * the row's ContactViewHolder. The holder comes from the clicked view's tag, which
 * ContactListAdapter.getChildView sets. Its timestamp field carries the row's moloid, its type
 * marks group rows and its key holds the chatroom key. The signed-in user's own row, relation type
 * 6, real friends and rows found in the room map each get their own showPanel or showRoom call.
 * Rows of type 1 then also get a group panel. Every branch sets popupController.panelView as the
 * shared dialog's content before showing the dialog.
 */
package molo.main.contacts;

import android.view.View;

import gs.molo.moloapp.database.BaseGroupMember;
import gs.molo.moloapp.util.MessageFactory;

import java.util.List;

import molo.appr.OfflineService;
import molo.ser.model.GroupRoom;
import molo.ser.model.MoloUser;
import molo.ser.model.RoomSummary;
import molo.ser.model.SimpleRoom;

final class ContactClickListener implements View.OnClickListener {

    final ContactListAdapter adapter;

    ContactClickListener(ContactListAdapter contactListAdapter) {
        adapter = contactListAdapter;
    }

    @Override
    public final void onClick(View v) {
        ContactViewHolder viewHolder = (ContactViewHolder) v.getTag();
        MoloUser user = OfflineService.getModel().friendManager
                .getPlayerByMoloId(viewHolder.timestamp);
        boolean isRealFriend = false;
        // A timestamp of 0 skips every single-user branch, so only the group check below can then
        // show a panel.
        if (viewHolder != null && viewHolder.timestamp != 0L) {
            // The signed-in user's own row opens the panel for self with mode 0.
            if (viewHolder.timestamp == OfflineService.getModel().selfManager.getUserInfo().getMoloid()) {
                // 自己
                FriendFragment fragment = adapter.parentFragment;
                FriendPanel popupController = fragment.popupController; // 弹窗
                popupController.showPanel(OfflineService.getModel().friendManager.getPlayerByMoloId(
                        OfflineService.getModel().selfManager.getUserInfo().getMoloid()), null,
                        0);
                fragment.dialog.setContentView(popupController.panelView);
                fragment.dialog.show();
            } else if (user.getRelationType() == 6) {
                // Users whose relation type is 6 get mode 7, with the player looked up again by
                // moloid.
                FriendFragment fragment = adapter.parentFragment; // 弹窗
                FriendPanel popupController = fragment.popupController;
                popupController.showPanel(
                        OfflineService.getModel().friendManager.getPlayerByMoloId(user.getMoloid()),
                        null, 7);
                fragment.dialog.setContentView(popupController.panelView);
                fragment.dialog.show();
            } else {
                if (OfflineService.getModel().friendManager.isRealFriend((RoomSummary) user)) {
                    isRealFriend = true;
                }
                if (isRealFriend) {
                    FriendFragment fragment = adapter.parentFragment; // 弹窗
                    FriendPanel popupController = fragment.popupController;
                    long timestamp = viewHolder.timestamp;
                    // Message 10052 is posted only when the connection reports online; the panel
                    // opens either way.
                    if (OfflineService.connection.isOnline()) {
                        OfflineService.model.postMessage(MessageFactory.createMessage(10052, timestamp));
                    }
                    popupController.showPanel(OfflineService.getModel().friendManager
                            .getPlayerByMoloId(timestamp), null, 1);
                    fragment.dialog.setContentView(popupController.panelView);
                    fragment.dialog.show();
                } else if (OfflineService.getModel().roomMap
                        .containsKey(viewHolder.timestamp)) {
                    FriendFragment fragment = adapter.parentFragment; // 弹窗
                    FriendPanel popupController = fragment.popupController;
                    // Fallback for rows that are neither self, nor type 6, nor a real friend: the
                    // room is taken from roomMap under the same moloid. If the map lacks that key,
                    // nothing opens.
                    popupController.showRoom((SimpleRoom) OfflineService.getModel().roomMap
                            .get(viewHolder.timestamp));
                    fragment.dialog.setContentView(popupController.panelView);
                    fragment.dialog.show();
                }

            }
        }

        // 群
        if (viewHolder.type == 1) {
            // Rows that the adapter tagged with type 1 take this path, with key holding the
            // chatroom key. This check runs after, and independently of, the moloid checks above.
            FriendFragment fragment = adapter.parentFragment; // 弹窗
            FriendPanel popupController = fragment.popupController;
            GroupRoom group = OfflineService.getModel().groupManager
                    .getGroup(viewHolder.key);
            // myRole stays 0 unless the signed-in user's moloKey is found among the members. A
            // member state of 0 gives 2 and any other state gives 9. If the key appears more than
            // once, the last match wins.
            int myRole = 0;
            for (BaseGroupMember member : (List<BaseGroupMember>) group.loadMembers()) {
                if ((OfflineService.model.selfManager.getUserInfo().getMoloKey()).equals(member
                        .getMoloKey()))
                    if (member.getState() == 0) {
                        myRole = 2;
                    } else {
                        myRole = 9;
                    }
            }
            popupController.showPanel(null, group, myRole);
            fragment.dialog.setContentView(popupController.panelView);
            fragment.dialog.show();
        }
    }

}
