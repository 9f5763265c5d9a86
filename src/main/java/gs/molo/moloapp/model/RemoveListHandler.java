/*
 * Handles a delete-messages reply whose tag holds the room ID and the message IDs. Result 1
 * deletes those messages locally and 0 logs an error. Message 11011 is dispatched after any result
 * and on a status callback.
 */
package gs.molo.moloapp.model;

import android.util.Log;

import gs.molo.moloapp.communication.request.ChannelListener;
import gs.molo.moloapp.communication.PacketBuffer;
import gs.molo.moloapp.util.MessageFactory;

import java.util.List;

final class RemoveListHandler extends ChannelListener {
    final ChatManager owner;

    RemoveListHandler(ChatManager owner) {
        super();
        this.owner = owner;
    }

    @Override
    protected final void onStatus(int status) {
        DataManager.dispatchMessage(MessageFactory.createMessage(11011));
    }

    @Override
    protected final void onEvent(PacketBuffer pb) {
        // tag must be an Object[] holding the room ID string and then a List of message ID
        // strings.
        String sCRIDKey = (String)((Object[])this.tag)[0];
        List<String> messageIds = (List<String>)((Object[])this.tag)[1];
        pb.seek(2);
        switch(pb.readByte()) {
        case 0: {
            Log.e("error", "del faile");
            break;
        }
        case 1: {
            owner.deleteMessages(sCRIDKey, messageIds);
            break;
        }
        }
        // This line is outside the switch, so it runs for every result byte, including unlisted
        // ones.
        DataManager.dispatchMessage(MessageFactory.createMessage(11011));
    }
}
