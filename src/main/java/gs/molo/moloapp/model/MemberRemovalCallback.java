/*
 * Listens on a channel for friend-removal events for a FriendManager. onStatus forwards any status
 * code as message 10035. onEvent reads the byte at offset 2: 0 dispatches 10035 with 0, and 1
 * reads an int player id, removes that friend if known and dispatches 10034.
 */
package gs.molo.moloapp.model;

import gs.molo.moloapp.communication.PacketBuffer;
import gs.molo.moloapp.communication.request.ChannelListener;
import gs.molo.moloapp.util.MessageFactory;

import molo.ser.model.MoloUser;

final class MemberRemovalCallback extends ChannelListener {
    final FriendManager manager;

    MemberRemovalCallback(FriendManager friendManager) {
        manager = friendManager;
    }

    @Override
    public final void onStatus(int i) {
        DataManager.dispatchMessage(MessageFactory.createMessage(10035, Integer.valueOf(i), ""));
    }

    @Override
    public final void onEvent(PacketBuffer packet) {
        // The seek must run before the read. Any other byte value, or an id with no known friend,
        // sends nothing.
        packet.seek(2);
        switch (packet.readByte()) {
            case 0:
                DataManager.dispatchMessage(MessageFactory.createMessage(10035, Integer.valueOf(0), ""));
                return;
            case 1:
                long ida = packet.readInt();
                MoloUser user = manager.getPlayerByPlayerId(ida);
                if (user != null) {
                    System.out.println("她說她把你給刪了" + user.getMoloid() + "," + user);
                    manager.removeFriend(user);
                    DataManager.dispatchMessage(MessageFactory.createMessage(10034));
                    return;
                }
                return;
            default:
                return;
        }
    }
}
