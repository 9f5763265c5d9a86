package gs.molo.moloapp.model.userinfo;

import gs.molo.moloapp.communication.PacketBuffer;
import gs.molo.moloapp.communication.request.ChannelListener;
import gs.molo.moloapp.model.DataManager;
import gs.molo.moloapp.util.MessageFactory;

final class NameUpdateCallback extends ChannelListener {
    final NameUpdater outer;

    NameUpdateCallback(NameUpdater arg2) {
        outer = arg2;
    }

    @Override
    public final void onStatus(int status) {
        DataManager.dispatchMessage(MessageFactory.createMessage(12002, Integer.valueOf(status), ""));
    }

    @Override
    public final void onEvent(PacketBuffer pbuf) {
        // Skips the three echoed header bytes to the result byte.
        pbuf.seek(3);
        switch (pbuf.readByte() & 0xFF) {
            case 0:
                DataManager.dispatchMessage(MessageFactory.createMessage(12002, Integer.valueOf(0), ""));
                return;
            case 1:
                String newName = pbuf.readString();
                outer.owner.getUserInfo().setName(newName);
                // The UI is refreshed before 12001 is dispatched so listeners see the new name
                // already shown.
                outer.owner.host.uiRunnable.refresher.refresh();
                DataManager.dispatchMessage(MessageFactory.createMessage(12001, Integer.valueOf(1), Long.valueOf(outer.owner.getUserInfo().getMoloid())));
                return;
            default:
                return;
        }
    }
}
