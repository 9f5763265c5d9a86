/*
 * Handles the reply to a per-room notification setting. A status callback or result 0 dispatches
 * 11030. Result 1 reads the room ID and a flag byte and stores one bit as the room's notify
 * setting. For a group room it copies the setting onto the group record, then sends the notify
 * state and dispatches 11021.
 */
package gs.molo.moloapp.model;

import gs.molo.moloapp.communication.request.ChannelListener;
import gs.molo.moloapp.communication.PacketBuffer;
import gs.molo.moloapp.database.BaseChatRoom;
import gs.molo.moloapp.database.BaseGroup;
import gs.molo.moloapp.util.MessageFactory;

import molo.notify.room.GroupChatRoom;
import molo.app.util.AppUtils;
import molo.appr.OfflineService;

final class NotifyRoomHandler extends ChannelListener {
    final ChatManager owner;

    NotifyRoomHandler(ChatManager owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void onStatus(int status) {
        // The status value is passed as the message argument, while a reply of 0 dispatches 11030
        // with 0.
        DataManager.dispatchMessage(MessageFactory.createMessage(11030, status));
    }

    @Override
    public final void onEvent(PacketBuffer pb) {
        pb.seek(2);
        switch(pb.readByte()) {
        case 0: {
            DataManager.dispatchMessage(MessageFactory.createMessage(11030, 0));
            return;
        }
        case 1: {
            String sCRIDKey = pb.readString();
            byte flags = pb.readByte();
            BaseChatRoom sChatRoom = owner.getChatRoom(sCRIDKey);
            // Only the bit at index 0 of the flag byte, as AppUtils.isBitSet reads it, is used.
            boolean bNeedNotifyMsg = AppUtils.isBitSet(flags, 0);
            synchronized(sChatRoom) {
                sChatRoom.setNeedNotifyMsg(bNeedNotifyMsg);
            }

            // A group room also has a group record, which is updated here so the two agree;
            // getGroup must return a group for this ID.
            if(sChatRoom instanceof GroupChatRoom) {
                GroupManager groupManager = OfflineService.model.groupManager;
                BaseGroup group = groupManager.getGroup(sCRIDKey);
                group.setNeedNotifyMsg(bNeedNotifyMsg);
                groupManager.updateGroup(group);
            }

            // sendNotifyState runs only after the room and any group record have been updated.
            this.owner.sendNotifyState();
            DataManager.dispatchMessage(MessageFactory.createMessage(11021));
        }
        }
    }
}
