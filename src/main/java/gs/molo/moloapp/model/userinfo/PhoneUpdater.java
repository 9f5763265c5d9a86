/*
 * Sends a phone update as the bytes 8, 5, 4 plus the length-prefixed phone string. The same string
 * goes to PhoneUpdateCallback so the reply handler can pass it to updateSecretKey.
 */
package gs.molo.moloapp.model.userinfo;

import gs.molo.moloapp.communication.PacketBuffer;
import gs.molo.moloapp.communication.RequestManager2;
import gs.molo.moloapp.model.SelfManager;

public final class PhoneUpdater {
    SelfManager owner;

    public PhoneUpdater(SelfManager accountManager) {
        this.owner = accountManager;
    }

    public final void sendPhone(String phone) {
        final PacketBuffer pkt = new PacketBuffer();
        pkt.writeUnsignedByte(8);
        pkt.writeUnsignedByte(5);
        pkt.writeUnsignedByte(4);
        pkt.writeLengthPrefixedString(phone);
        RequestManager2.send(pkt, new PhoneUpdateCallback(this, phone), 10000);
    }

}
