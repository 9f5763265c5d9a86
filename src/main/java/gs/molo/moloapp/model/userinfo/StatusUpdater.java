/*
 * Sends a status update as the bytes 8, 5, 5 plus the length-prefixed status. The request goes
 * with the value 10000 and a StatusUpdateCallback that applies the reply.
 */
package gs.molo.moloapp.model.userinfo;

import gs.molo.moloapp.communication.PacketBuffer;
import gs.molo.moloapp.communication.RequestManager2;
import gs.molo.moloapp.model.SelfManager;

public final class StatusUpdater {
    SelfManager owner;
    public StatusUpdater(SelfManager accountManager) {
        this.owner = accountManager;
    }

    public final void sendStatus(final String status) {
        final PacketBuffer pkt = new PacketBuffer();
        pkt.writeUnsignedByte(8);
        pkt.writeUnsignedByte(5);
        pkt.writeUnsignedByte(5);
        pkt.writeLengthPrefixedString(status);
        RequestManager2.send(pkt, new StatusUpdateCallback(this), 10000);
    }
}
