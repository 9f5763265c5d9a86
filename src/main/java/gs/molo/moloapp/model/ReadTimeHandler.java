/*
 * Reads a read time from a reply for this handler's room and, under the room's lock, logs the
 * room's ID and times when the reply is newer than the stored last read time.
 */
package gs.molo.moloapp.model;

import android.util.Log;

import gs.molo.moloapp.communication.request.ChannelListener;
import gs.molo.moloapp.communication.PacketBuffer;
import gs.molo.moloapp.database.BaseChatRoom;

final class ReadTimeHandler extends ChannelListener {
    final ChatManager owner;
    final BaseChatRoom room;

    ReadTimeHandler(ChatManager owner, BaseChatRoom room) {
        super();
        this.owner = owner;
        this.room = room;
    }

    @Override
    public final void onStatus(int status) {
    }

    @Override
    public final void onEvent(PacketBuffer pb) {
        pb.seek(2);
        // The room ID string is read only to move past it; the handler's own room is used instead.
        pb.readString();
        long readTime = pb.readLong();
        synchronized(this.room) {
            long lastReadTime = this.room.getLastReadTime();
            // Nothing is written to the room in this branch; it only logs the stored times.
            if(lastReadTime < readTime) {
                BaseChatRoom cr = this.room;
                String tag = this.owner.tag;
                Log.i(tag, "CRID:" + cr.getChatRoomID() + "   update LastReadTime:" + cr.getLastReadTime() + "  ReadNotifyTime:" + cr.getReadNotifyTime());
            }
        }
    }
}
