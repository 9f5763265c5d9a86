/*
 * Handles the reply to a status update. onStatus forwards the status as 12004. onEvent skips three
 * bytes and reads a result byte: 0 dispatches 12004 with 0, and 1 reads a string, stores it with
 * setStatus, and dispatches 12003 with the Moloid. Other values are ignored.
 */
package gs.molo.moloapp.model.userinfo;

import gs.molo.moloapp.communication.PacketBuffer;
import gs.molo.moloapp.communication.request.ChannelListener;
import gs.molo.moloapp.model.DataManager;
import gs.molo.moloapp.util.MessageFactory;

final class StatusUpdateCallback extends ChannelListener {
    StatusUpdateCallback(StatusUpdater arg2) {
        outer = arg2;
    }

    final StatusUpdater outer;

    @Override
    public final void onStatus(int status) {
        DataManager.dispatchMessage(MessageFactory.createMessage(12004, Integer.valueOf(status), ""));
    }

    @Override
    public final void onEvent(PacketBuffer pbuf) {
        pbuf.seek(3);
        switch (pbuf.readByte() & 0xFF) {
            case 0:
                DataManager.dispatchMessage(MessageFactory.createMessage(12004, Integer.valueOf(0), ""));
                return;
            case 1:
                // newName holds the status string read from the reply.
                String newName = pbuf.readString();
                outer.owner.getUserInfo().setStatus(newName);
                DataManager.dispatchMessage(MessageFactory.createMessage(12003, Integer.valueOf(1), Long.valueOf(outer.owner.getUserInfo().getMoloid())));
                return;
            default:
                return;
        }
    }
}
