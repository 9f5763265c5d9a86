/*
 * Passes the reply to sendLoginPacket straight into LoginController.handleLoginResponse. Status
 * callbacks are ignored, so nothing is reported for them.
 */
package gs.molo.moloapp.model.account;

import gs.molo.moloapp.communication.PacketBuffer;
import gs.molo.moloapp.communication.request.ChannelListener;

final class LoginResponseHandler extends ChannelListener {

    final LoginController owner;

    LoginResponseHandler(LoginController theOwner) {
        owner = theOwner;
    }

    @Override
    public final void onStatus(int status) {

    }

    @Override
    public final void onEvent(PacketBuffer data) {
        owner.handleLoginResponse(data);
    }
}
