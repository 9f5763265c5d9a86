/*
 * Parses the reply to sendAccountCheck. Only type 4 with result 0, 1 or 2 is reported, as 15013
 * carrying the result. onStatus also dispatches 15013 with the status, so a receiver sees both
 * through one message id.
 */
package gs.molo.moloapp.model.account;

import android.os.Message;
import android.util.Log;

import gs.molo.moloapp.communication.PacketBuffer;
import gs.molo.moloapp.communication.request.ChannelListener;
import gs.molo.moloapp.model.DataManager;
import gs.molo.moloapp.util.MessageFactory;

final class ResendCodeHandler extends ChannelListener {

    final LoginController owner;

    ResendCodeHandler(LoginController theOwner) {
        owner = theOwner;
    }

    @Override
    public final void onStatus(int status) {
        Message message = MessageFactory.createMessage(15013, status);
        DataManager.dispatchMessage(message);
    }

    @Override
    public final void onEvent(PacketBuffer data) {
        data.seek(2);
        // Skips two header bytes; a third byte other than 4, or a result above 2, ends without any
        // message.
        switch (data.readByte() & 255) {
            case 4:
                int result = data.readByte() & 255;
                switch (result) {
                    case 0:
                    case 1:
                    case 2:
                        Log.d("Login","重發簡訊驗證碼回應，type = " + result);
                        Message message = MessageFactory.createMessage(15013, result);
                        DataManager.dispatchMessage(message);
                        return;
                    default:
                        return;
                }
            default:
                return;
        }
    }
}
