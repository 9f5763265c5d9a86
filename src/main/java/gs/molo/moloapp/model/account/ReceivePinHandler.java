/*
 * Parses the reply to sendRegister; the second byte selects the path. Type 2 with a 0 third byte
 * carries an error code that becomes 15015 with its text. Type 3 is a full login reply, which
 * starts the sync and goes to handleLoginResponse. onStatus also dispatches 15015, with empty
 * text.
 */
package gs.molo.moloapp.model.account;

import android.os.Message;
import gs.molo.moloapp.communication.PacketBuffer;
import gs.molo.moloapp.communication.request.ChannelListener;
import gs.molo.moloapp.model.DataManager;
import gs.molo.moloapp.util.MessageFactory;
import molo.appr.OfflineService;
import molo.appr.R;

final class ReceivePinHandler extends ChannelListener {

    final LoginController owner;

    ReceivePinHandler(LoginController theOwner) {
        owner = theOwner;
    }

    @Override
    public final void onStatus(int status) {
        Message message = MessageFactory.createMessage(15015, (status), "");
        DataManager.dispatchMessage(message);
    }

    @Override
    public final void onEvent(PacketBuffer data) {
        // Only the first byte is skipped, since this listener branches on the second byte.
        data.seek(1);
        switch (data.readByte() & 255) {
            case 2:
                switch (data.readByte() & 255) {
                    case 0:
                        int errorCode = data.readByte() & 255;
                        // A 4-byte int follows the code; it is read here but its value is not
                        // used.
                        data.readInt();
                        String errorString;
                        switch (errorCode) {
                            case 0:
                            // Codes 0 and 7 are sent with empty text.
                            case 7:
                                errorString = "";
                                break;
                            case 3:
                            case 4:
                            case 5:
                            case 6:
                            case 9:
                                // Codes 6 and 9 have no resource, so they are dispatched with null
                                // text.
                                int errorId = 0;
                                switch (errorCode) {
                                    case 3:
                                        errorId = R.string.error_receivePin_NotAllocService;
                                        break;
                                    case 4:
                                        errorId = R.string.error_receivePin_CreateAccountFail;
                                        break;
                                    case 5:
                                        errorId = R.string.error_receivePin_ModifyFail;
                                        break;
                                }
                                if (errorId != 0) {
                                    errorString = OfflineService.instance.getResources().getString(errorId);
                                    break;
                                }
                                errorString = null;
                                break;
                            // Unlisted codes dispatch nothing.
                            default:
                                return;
                        }
                        Message message = MessageFactory.createMessage(15015, (errorCode), errorString);
                        DataManager.dispatchMessage(message);
                        return;
                    default:
                        return;
                }
            case 3:
                // startLoginSync runs first, so loginSyncing is already true even when the reply's
                // result is 0. handleLoginResponse rewinds the packet to offset 0 itself.
                owner.startLoginSync();
                owner.handleLoginResponse(data);
                return;
            default:
                return;
        }
    }
}
