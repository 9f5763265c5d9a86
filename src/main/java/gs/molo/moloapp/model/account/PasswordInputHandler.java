/*
 * Parses the reply to sendLoginByPhone. A third byte of 6 means accepted, and 5 carries a result
 * code that becomes 15010 with the code and a text. onStatus also dispatches 15010, with the
 * status and empty text, so a receiver gets channel statuses and server codes in the same slots of
 * one message id.
 */
package gs.molo.moloapp.model.account;

import android.os.Message;
import gs.molo.moloapp.communication.PacketBuffer;
import gs.molo.moloapp.communication.request.ChannelListener;
import gs.molo.moloapp.model.DataManager;
import gs.molo.moloapp.util.MessageFactory;
import molo.appr.OfflineService;
import molo.appr.R;

final class PasswordInputHandler extends ChannelListener {

    final LoginController owner;

    PasswordInputHandler(LoginController theOwner) {
        owner = theOwner;
    }

    @Override
    public final void onStatus(int status) {
        Message message = MessageFactory.createMessage(15010, status, "");
        DataManager.dispatchMessage(message);
    }

    @Override
    public final void onEvent(PacketBuffer data) {
        // Skips the first two header bytes; the third byte selects the reply type.
        data.seek(2);
        String errorString;
        switch (data.readByte() & 255) {
            case 5:
                int code = data.readByte() & 255;
                switch (code) {
                    case 0:
                    case 3:
                        // Codes 0 and 3 carry a 16-bit char sent as its decimal value, e.g. 0x0003
                        // becomes "3".
                        errorString = String.valueOf((int) data.readChar());
                        break;
                    case 1:
                    case 2:
                    case 4:
                    case 5:
                    case 6:
                    case 8:
                        // The remaining listed codes each map to a string resource, which is
                        // resolved to text here.
                        int errorId = 0;
                        switch (code) {
                            case 1:
                                errorId = R.string.error_inputPasswd_findPlayerEmpty;
                                break;
                            case 2:
                                errorId = R.string.error_inputPasswd_subRouteEmpty;
                                break;
                            case 4:
                                errorId = R.string.error_inputPasswd_IDLock;
                                break;
                            case 5:
                                errorId = R.string.error_inputPasswd_Other;
                                break;
                            case 6:
                                errorId = R.string.error_inputPasswd_GenIDFail;
                                break;
                            case 8:
                                errorId = R.string.error_inputPasswd_ModifyPlayerFail;
                                break;
                        }
                        if (errorId != 0) {
                            errorString = OfflineService.instance.getResources().getString(errorId);
                            break;
                        }
                        errorString = null;
                        break;
                    // Unlisted codes end without dispatching anything.
                    default:
                        return;
                }
                Message message = MessageFactory.createMessage(15010, code, errorString);
                DataManager.dispatchMessage(message);
                return;
            case 6:
                // On success the SMS receiver starts listening for the PIN before message 15009 is dispatched.
                owner.appModel.roomHelper.startListening();
                message = MessageFactory.createMessage(15009);
                DataManager.dispatchMessage(message);
                return;
            // Reply types other than 5 and 6 are ignored.
            default:
                return;
        }

    }
}
