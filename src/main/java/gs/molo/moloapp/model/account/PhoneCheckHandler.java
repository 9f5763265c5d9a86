/*
 * Parses the reply to sendDeviceLogin and sets owner.loginStep, which onResult uses when a PIN
 * arrives. Type 0 with result 0 or 1 starts the SMS listener and dispatches 15007 with step 1,
 * while results 2 and 3 become 15008. Type 1 gives step 2 when bit 0 of the next byte is set, and
 * otherwise 15008 with the error_inputPhone text. onStatus forwards the status to postMode and to
 * 15008.
 */
package gs.molo.moloapp.model.account;

import android.os.Message;
import android.util.Log;

import gs.molo.moloapp.communication.PacketBuffer;
import gs.molo.moloapp.communication.request.ChannelListener;
import gs.molo.moloapp.model.DataManager;
import gs.molo.moloapp.util.MessageFactory;
import molo.app.util.AppUtils;
import molo.appr.OfflineService;
import molo.appr.R;

final class PhoneCheckHandler extends ChannelListener {

    final LoginController owner;

    PhoneCheckHandler(LoginController theOwner) {
        owner = theOwner;
    }

    @Override
    public final void onStatus(int status) {
        OfflineService.instance.getCoreService().postMode(status);
        Message message = MessageFactory.createMessage(15008, status, "");
        DataManager.dispatchMessage(message);
    }

    @Override
    public final void onEvent(PacketBuffer data) {
        // Skips two header bytes; the third byte is the reply type.
        data.seek(2);
        boolean rememberPassword;
        Message message;
        switch (data.readByte() & 255) {
            case 0:
                int result = data.readByte() & 255;
                switch (result) {
                    case 0:
                    case 1:
                        owner.loginStep = 1;
                        owner.appModel.roomHelper.startListening();
                        message = MessageFactory.createMessage(15007, 1);
                        DataManager.dispatchMessage(message);
                        return;
                    case 2:
                        // Result 2 only adds a log line and then falls through to result 3, so
                        // both dispatch 15008 with their result and empty text.
                        Log.d("Login","無服務此國碼");
                    case 3:
                        message = MessageFactory.createMessage(15008, result, "");
                        DataManager.dispatchMessage(message);
                        return;
                    default:
                        return;
                }
            case 1:
                Log.d("Login","你的電話被人用過了, 你必須要選擇使用帳密或是忘記密碼");
                // Two flag bytes follow; only bit 0 of the first decides between step 2 and the
                // error.
                rememberPassword = AppUtils.isBitSet(data.readByte(), 0);
                AppUtils.isBitSet(data.readByte(), 1);
                if (rememberPassword) {
                    owner.loginStep = 2;
                    message = MessageFactory.createMessage(15007, 2);
                    DataManager.dispatchMessage(message);
                    return;
                }
                message = MessageFactory.createMessage(15008, 0, OfflineService.instance.getResources().getString(R.string.error_inputPhone));
                DataManager.dispatchMessage(message);
                return;
            default:
                return;
        }
    }
}
