/*
 * Sends a password change. The bytes 8, 5, 2 are written in the clear. The length-prefixed
 * password followed by OfflineService.getKeyBytes() is built in a separate buffer and passed
 * through MoloUtils.rsaEncrypt.
 */
package gs.molo.moloapp.model.userinfo;

import gs.molo.moloapp.communication.PacketBuffer;
import gs.molo.moloapp.communication.RequestManager2;
import gs.molo.moloapp.model.SelfManager;

import molo.appr.OfflineService;
import molo.util.MoloUtils;

public final class PasswordUpdater {
    SelfManager owner;

    public PasswordUpdater(SelfManager accountManager) {
        this.owner = accountManager;
    }

    public final void sendPassword(final String password) {
        PacketBuffer body = new PacketBuffer();
        body.writeUnsignedByte(8);
        body.writeUnsignedByte(5);
        body.writeUnsignedByte(2);
        // The inner buffer is complete before toByteArray is called. Its whole content is then
        // encrypted and appended as length-prefixed bytes.
        PacketBuffer pkt = new PacketBuffer();
        pkt.writeLengthPrefixedString(password);
        pkt.writeBytes(OfflineService.getKeyBytes());
        body.writeLengthPrefixedBytes(MoloUtils.rsaEncrypt(pkt.toByteArray()));
        RequestManager2.send(body, new PasswordUpdateCallback(this), 10000);
    }
}
