/*
 * Handles the server's answer to one alias request for the friend with the given moloid. It saves
 * the alias on success and reports 12002 otherwise.
 */
package gs.molo.moloapp.model;

import gs.molo.moloapp.communication.PacketBuffer;
import gs.molo.moloapp.communication.request.ChannelListener;
import gs.molo.moloapp.util.MessageFactory;

/**
 * Reply of 9,12, the name the user gives a friend: once the server has it the friend keeps it
 * (setFriendAlias saves it); a refusal reaches the name screen as 12002, as one of the user's own name.
 */
final class FriendAliasCallback extends ChannelListener {
    final FriendManager manager;
    final long moloid;

    FriendAliasCallback(FriendManager friendManager, long moloid) {
        manager = friendManager;
        this.moloid = moloid;
    }

    @Override
    public final void onStatus(int i) {
        // A status code is passed on unchanged as the 12002 argument, whereas a refusal in onEvent
        // always reports 0.
        DataManager.dispatchMessage(MessageFactory.createMessage(12002, Integer.valueOf(i), ""));
    }

    @Override
    public final void onEvent(PacketBuffer packet) {
        // The first two bytes are skipped, so the result flag is read at offset 2; any value other
        // than 1 counts as a refusal.
        packet.seek(2);
        if (packet.readByte() != 1) {
            DataManager.dispatchMessage(MessageFactory.createMessage(12002, Integer.valueOf(0), ""));
            return;
        }
        // The first string is read only to step past it; the second is the alias that gets saved.
        packet.readString();
        manager.setFriendAlias(0, moloid, packet.readString());
    }
}
