/*
 * Handles the reply to a password change. onStatus forwards the status as 12013, a result byte of
 * 0 sends 12013 with 0, and 1 sends 12012 with the user's Moloid. Unlike the other update replies,
 * no string is read and no local field changes.
 */
package gs.molo.moloapp.model.userinfo;

import gs.molo.moloapp.communication.PacketBuffer;
import gs.molo.moloapp.communication.request.ChannelListener;
import gs.molo.moloapp.model.DataManager;
import gs.molo.moloapp.util.MessageFactory;

final class PasswordUpdateCallback extends ChannelListener {
    final PasswordUpdater outer;

    PasswordUpdateCallback(PasswordUpdater arg2) {
        outer = arg2;
    }

    @Override
    public final void onStatus(int status) {
        DataManager.dispatchMessage(MessageFactory.createMessage(12013, Integer.valueOf(status), ""));
    }

    @Override
    public final void onEvent(PacketBuffer pbuf) {
        pbuf.seek(3);
        switch (pbuf.readByte() & 0xFF) {
            case 0:
                DataManager.dispatchMessage(MessageFactory.createMessage(12013, Integer.valueOf(0), ""));
                return;
            case 1:
                DataManager.dispatchMessage(MessageFactory.createMessage(12012, Integer.valueOf(1), Long.valueOf(outer.owner.getUserInfo().getMoloid())));
                return;
            default:
                return;
        }
    }
}
