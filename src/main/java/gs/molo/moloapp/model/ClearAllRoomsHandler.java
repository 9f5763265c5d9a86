/*
 * Handles the reply to a request that clears every chat room. When the result byte after the
 * two-byte header is 1, each room in the chat manager's sort-time list has its sort time, last
 * message and counts reset, its messages cleared and its record saved, and then the offline state
 * is reset once.
 */
package gs.molo.moloapp.model;

import gs.molo.moloapp.communication.request.ChannelListener;
import gs.molo.moloapp.communication.PacketBuffer;
import gs.molo.moloapp.database.BaseChatRoom;

import java.util.List;

import molo.DataStructure.ChatRoomState;

final class ClearAllRoomsHandler extends ChannelListener {
    final ChatManager owner;

    ClearAllRoomsHandler(ChatManager owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void onStatus(int status) {
    }

    @Override
    public final void onEvent(PacketBuffer pb) {
        // The first two bytes are skipped and the next byte is the result; any value other than 1
        // does nothing.
        pb.seek(2);
        switch(pb.readByte()) {
        case 1: {
            List<ChatRoomState> chatRoomsBySortTime = (List<ChatRoomState>) owner.getChatRoomsBySortTime();
            for(ChatRoomState room : chatRoomsBySortTime) {
                // The four fields are reset under the room's lock, so code that locks the room
                // sees either the old values or all of the reset ones.
                synchronized(room) {
                    room.setSortTime(0);
                    room.setLastMsg("");
                    room.setMsgCount(0);
                    room.setReadCount(0);
                }

                owner.clearRoomMessages(room.getChatRoomID());
                owner.updateChatRooms(new BaseChatRoom[]{room});
            }

            // Runs once after the loop, even when the room list is empty.
            ChatManager.resetOfflineState();
        }
        }
    }
}
