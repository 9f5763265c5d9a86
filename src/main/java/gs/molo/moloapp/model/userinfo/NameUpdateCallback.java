/*
 * Handles the reply to a name update. onStatus and a result byte of 0 both dispatch 12002, with
 * the status or with 0. A result byte of 1 reads the new name from the reply, sets it on the user
 * info, updates the login action, and dispatches 12001 with the Moloid. Any other result byte is
 * ignored.
 */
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
        pbuf.seek(3);
        switch (pbuf.readByte() & 0xFF) {
            case 0:
                DataManager.dispatchMessage(MessageFactory.createMessage(12002, Integer.valueOf(0), ""));
                return;
            case 1:
                // The name stored is read from the reply rather than taken from the request.
                String newName = pbuf.readString();
                outer.owner.getUserInfo().setName(newName);
                // A name is set now, so the login no longer asks for one; this happens before 12001
                // is dispatched.
                outer.owner.host.loginHandler.loginAction.clearShouldInputName();
                DataManager.dispatchMessage(MessageFactory.createMessage(12001, Integer.valueOf(1), Long.valueOf(outer.owner.getUserInfo().getMoloid())));
                return;
            default:
                return;
        }
    }
}
