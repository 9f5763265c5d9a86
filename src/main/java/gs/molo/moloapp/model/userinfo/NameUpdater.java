/*
 * Sends a name update as the bytes 8, 5, 1 plus the length-prefixed name. The request goes with
 * the value 10000 and a NameUpdateCallback that applies the reply.
 */
package gs.molo.moloapp.model.userinfo;

import gs.molo.moloapp.communication.PacketBuffer;
import gs.molo.moloapp.communication.RequestManager2;
import gs.molo.moloapp.model.SelfManager;

public final class NameUpdater {
    SelfManager owner;

    public NameUpdater(SelfManager accountManager) {
        this.owner = accountManager;
    }

    public final void sendName(String name) {
        final PacketBuffer pkt = new PacketBuffer();
        pkt.writeUnsignedByte(8);
        pkt.writeUnsignedByte(5);
        pkt.writeUnsignedByte(1);
        pkt.writeLengthPrefixedString(name);
        RequestManager2.send(pkt, new NameUpdateCallback(this), 10000);
    }
}
