/*
 * Handles the server reply to an email update sent by AccountUpdater. onStatus forwards the status
 * as message 12011. onEvent skips three bytes and reads a result byte. A result of 0 reports 12011
 * with 0, while 1 reads the email string, stores it, saves the whole info as JSON, and dispatches
 * 12010 with the Moloid. Other values are ignored.
 */
package gs.molo.moloapp.model.userinfo;

import gs.molo.moloapp.communication.PacketBuffer;
import gs.molo.moloapp.communication.request.ChannelListener;
import gs.molo.moloapp.model.DataManager;
import gs.molo.moloapp.util.MessageFactory;

import molo.app.util.AppUtils;
import molo.appr.OfflineService;

final class AccountUpdateCallback extends ChannelListener {
    final AccountUpdater outer;

    AccountUpdateCallback(AccountUpdater arg2) {
        outer = arg2;
    }

    @Override
    public final void onStatus(int status) {
        DataManager.dispatchMessage(MessageFactory.createMessage(12011, Integer.valueOf(status), ""));
    }

    @Override
    public final void onEvent(PacketBuffer pbuf) {
        pbuf.seek(3);
        // & 0xFF turns the signed byte into 0..255, so a byte of 0xFF reads as 255 and falls to
        // default.
        switch (pbuf.readByte() & 0xFF) {
            case 0:
                DataManager.dispatchMessage(MessageFactory.createMessage(12011, Integer.valueOf(0), ""));
                return;
            case 1:
                String result = pbuf.readString();
                outer.owner.userInfoModule.setEmail(result);
                // The saved JSON already holds the new email by the time 12010 is dispatched.
                AppUtils.putPreference(OfflineService.instance, "MoloApp", "MyUserInfo", AppUtils.gson.toJson(outer.owner.userInfoModule.getInfo()), 4);
                DataManager.dispatchMessage(MessageFactory.createMessage(12010, Integer.valueOf(1), Long.valueOf(outer.owner.getUserInfo().getMoloid())));
                return;
            default:
                return;
        }
    }
}
