/*
 * Sends an intro update as the bytes 8, 5, 9 plus the length-prefixed intro. The request goes with
 * the value 10000 and an IntroUpdateCallback that applies the reply.
 */
package gs.molo.moloapp.model.userinfo;

import gs.molo.moloapp.communication.PacketBuffer;
import gs.molo.moloapp.communication.RequestManager2;
import gs.molo.moloapp.model.SelfManager;

public final class IntroUpdater {
    SelfManager owner;
    public IntroUpdater(SelfManager selfManager) {
        this.owner = selfManager;
    }

    public final void sendIntro(final String intro){
        PacketBuffer pbuf = new PacketBuffer();
        pbuf.writeUnsignedByte(8);
        pbuf.writeUnsignedByte(5);
        pbuf.writeUnsignedByte(9);
        pbuf.writeLengthPrefixedString(intro);
        RequestManager2.send(pbuf, new IntroUpdateCallback(this), 10000);
    }
}
