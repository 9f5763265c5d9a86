/*
 * Handles the reply to clearing one chat room. On result byte 1 it reads the room ID, resets that
 * room's sort time, last message and counts, deletes its messages and cached files, and saves the
 * room.
 */
package gs.molo.moloapp.model;

import gs.molo.moloapp.communication.request.ChannelListener;
import gs.molo.moloapp.communication.PacketBuffer;
import gs.molo.moloapp.database.BaseChatRoom;

import molo.DataStructure.ChatRoomState;

final class ClearRoomHandler extends ChannelListener {
    final ChatManager owner;

    ClearRoomHandler(ChatManager owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void onStatus(int status) {
    }

    @Override
    public final void onEvent(PacketBuffer pb) {
        pb.seek(2);
        switch(pb.readByte()) {
        case 1: {
            String chatRoomId = pb.readString();
            // The room is locked directly after lookup, so the ID read from the packet must name a
            // room the chat manager knows.
            ChatRoomState room = owner.getChatRoom(chatRoomId);
            synchronized(room) {
                room.setSortTime(0);
                room.setLastMsg("");
                room.setMsgCount(0);
                room.setReadCount(0);
            }

            owner.clearRoomMessages(chatRoomId);
            // Cached files are removed after the messages and before the room is saved.
            room.clearCachedFiles();
            owner.updateChatRooms(new BaseChatRoom[]{room});
        }
        }
    }
}
