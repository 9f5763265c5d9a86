/*
 * Handles the reply to SelfManager.refreshQrCode: a status code goes straight to updateBadge, and
 * an event packet is read from offset 3. A result byte of 0 calls updateBadge(0), while 1 carries
 * the new QR text and its time, which are stored in the user info before the core service is
 * notified.
 */
package gs.molo.moloapp.model;

import gs.molo.moloapp.communication.PacketBuffer;
import gs.molo.moloapp.communication.request.ChannelListener;

final class QrCodeCallback extends ChannelListener {

    final SelfManager manager;

    QrCodeCallback(SelfManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onStatus(int code) {
        this.manager.updateBadge(code);
    }

    @Override
    public final void onEvent(PacketBuffer packet) {
        packet.seek(3);
        // & 255 reads the byte as 0 to 255; values other than 0 and 1 are ignored.
        switch (packet.readByte() & 255) {
            case 0:
                this.manager.updateBadge(0);
                break;
            case 1:
                this.manager.getUserInfoModule().getInfo().qrcode = packet.readString();
                this.manager.getUserInfoModule().getInfo().qrcodeTime = packet.readLong();
                this.manager.host.service.getCoreService().notifyCancel();
        }

    }
}
