/*
 * Builds an email-update request from the bytes 8, 5, 3 followed by the length-prefixed email. It
 * sends the request through RequestManager2 with the value 10000 and an AccountUpdateCallback for
 * the reply.
 */
package gs.molo.moloapp.model.userinfo;

import gs.molo.moloapp.communication.PacketBuffer;
import gs.molo.moloapp.communication.RequestManager2;
import gs.molo.moloapp.model.SelfManager;

public final class AccountUpdater {
    SelfManager owner;

    public AccountUpdater(SelfManager accountManager) {
        this.owner = accountManager;
    }

    public final void sendAccount(String email) {
        final PacketBuffer pkt = new PacketBuffer();
        pkt.writeUnsignedByte(8);
        pkt.writeUnsignedByte(5);
        pkt.writeUnsignedByte(3);
        pkt.writeLengthPrefixedString(email);
        RequestManager2.send(pkt, new AccountUpdateCallback(this), 10000);
    }
}
