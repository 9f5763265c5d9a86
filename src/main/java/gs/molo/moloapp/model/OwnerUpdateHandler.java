/*
 * Handles the reply to a room request whose room ID is the first element of the tag array. Result
 * 1 deletes that room's messages and dispatches 11031, while result 0 or a status callback
 * dispatches 11037.
 */
package gs.molo.moloapp.model;

import gs.molo.moloapp.communication.request.ChannelListener;
import gs.molo.moloapp.communication.PacketBuffer;
import gs.molo.moloapp.util.MessageFactory;

final class OwnerUpdateHandler extends ChannelListener {
    final ChatManager owner;

    OwnerUpdateHandler(ChatManager owner) {
        super();
        this.owner = owner;
    }

    @Override
    protected final void onStatus(int status) {
        ChatManager chatManager = owner.host.chatManager
;
        DataManager.dispatchMessage(MessageFactory.createMessage(11037));
    }

    @Override
    protected final void onEvent(PacketBuffer pb) {
        // tag must be an Object[] whose first element is the room ID string; it is read before the
        // result byte, so a wrong tag throws even when the result is 0.
        String sCRIDKey = (String)((Object[])this.tag)[0];
        pb.seek(2);
        switch(pb.readByte()) {
        case 0: {
            ChatManager chatManager = owner.host.chatManager
;
            DataManager.dispatchMessage(MessageFactory.createMessage(11037));
            return;
        }
        case 1: {
            // Messages are deleted before 11031 is dispatched, so its receivers see the room
            // already emptied.
            owner.deleteRoomMessages(sCRIDKey);
            ChatManager chatManager = owner.host.chatManager
;
            DataManager.dispatchMessage(MessageFactory.createMessage(11031));
        }
        }
    }
}
