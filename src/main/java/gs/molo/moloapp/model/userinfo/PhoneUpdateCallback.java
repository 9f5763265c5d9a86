/*
 * Handles the reply to a phone update and keeps the phone string that was sent. onStatus forwards
 * the status as 12009. onEvent skips three bytes and reads a result byte. On 0, a second byte of 1
 * or 2 dispatches 12009 with 1, 99 dispatches 12009 with 99, and other values dispatch nothing. On
 * 1, it calls updateSecretKey(1, value) and dispatches 12008 with the Moloid and a string read
 * from the reply.
 */
package gs.molo.moloapp.model.userinfo;

import gs.molo.moloapp.communication.PacketBuffer;
import gs.molo.moloapp.communication.request.ChannelListener;
import gs.molo.moloapp.model.DataManager;
import gs.molo.moloapp.util.MessageFactory;

final class PhoneUpdateCallback extends ChannelListener {
    PhoneUpdateCallback(PhoneUpdater outer, final String value) {
        super();
        this.outer = outer;
        // value is the string given to sendPhone and is never read from the reply.
        this.value = value;
    }

    final String value;
    final PhoneUpdater outer;

    @Override
    public final void onStatus(int status) {
        DataManager.dispatchMessage(MessageFactory.createMessage(12009, Integer.valueOf(status), ""));
    }

    @Override
    public final void onEvent(PacketBuffer pbuf) {
        pbuf.seek(3);
        switch (pbuf.readByte()&0xFF) {
            case 0:
                switch (pbuf.readByte()&0xFF) {
                    case 1:
                        DataManager.dispatchMessage(MessageFactory.createMessage(12009, Integer.valueOf(1), ""));
                        return;
                    case 2:
                        DataManager.dispatchMessage(MessageFactory.createMessage(12009, Integer.valueOf(1), ""));
                        return;
                    case 99:
                        DataManager.dispatchMessage(MessageFactory.createMessage(12009, Integer.valueOf(99), ""));
                        return;
                }
                return;
            case 1:
                outer.owner.updateSecretKey(1, value);
                DataManager.dispatchMessage(MessageFactory.createMessage(12008, Integer.valueOf(1),
                            Long.valueOf(outer.owner.getUserInfo().getMoloid()), pbuf.readString()));
                return;
            default:
                return;
        }
    }
}
