/*
 * Handles the reply to an intro update. onStatus forwards the status as 12007. onEvent skips three
 * bytes and reads a result byte: 0 dispatches 12007 with 0, and 1 reads the intro string and
 * stores it on the user info. It then dispatches 12006 with the Moloid, and other values are
 * ignored.
 */
package gs.molo.moloapp.model.userinfo;

import gs.molo.moloapp.communication.PacketBuffer;
import gs.molo.moloapp.communication.request.ChannelListener;
import gs.molo.moloapp.model.DataManager;
import gs.molo.moloapp.util.MessageFactory;

final class IntroUpdateCallback extends ChannelListener {
    IntroUpdateCallback(IntroUpdater updater) {
        this.outer = updater;
    }

    final IntroUpdater outer;

    @Override
    public final void onStatus(int status) {
        DataManager.dispatchMessage(MessageFactory.createMessage(12007, Integer.valueOf(status), ""));
    }

    @Override
    public final void onEvent(PacketBuffer pbuf) {
        pbuf.seek(3);
        switch (pbuf.readByte() & 0xFF) {
            case 0:
                DataManager.dispatchMessage(MessageFactory.createMessage(12007, Integer.valueOf(0), ""));
                return;
            case 1:
                // The intro stored is the string read from the reply, not the value that was sent.
                outer.owner.getUserInfo().setIntro(pbuf.readString());
                DataManager.dispatchMessage(MessageFactory.createMessage(12006, Integer.valueOf(1),
                            Long.valueOf(outer.owner.getUserInfo().getMoloid())));
                return;
            default:
                return;
        }
    }
}
