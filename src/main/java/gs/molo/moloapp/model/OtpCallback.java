/*
 * A channel listener for an OTP request, created with the mode that was sent. Timeouts and
 * cancellations are reported to the helper for that mode, and a refused reply is also turned into
 * that helper's error. A granted reply caches the account and secret. It then starts the helper
 * that matches the context byte in the reply.
 */
package gs.molo.moloapp.model;

import gs.molo.moloapp.communication.PacketBuffer;
import gs.molo.moloapp.communication.request.ChannelListener;
import gs.molo.moloapp.model.outsidegame.OutsideGameManager;
import gs.molo.moloapp.util.CredentialCache;

import molo.appr.R;

final class OtpCallback extends ChannelListener {
    final OtpController owner;
    /**
     * Mode 0 reports to the treasure-box session, mode 1 to the outside-game manager, and mode 3
     * to the manager held as insideGameHelper. Any other mode produces no report.
     */
    final long mode;

    OtpCallback(OtpController controller, long mode) {
        owner = controller;
        this.mode = mode;
    }

    @Override
    public final void onStatus(int i) {
        switch ((int) mode) {
            case 0:
                // Status 65535 is reported as a timeout, and any other status as a cancel.
                if (i == 65535) {
                    owner.treasureBoxHelper.reportResult(R.string.error_treasureBox_timeout, "");
                } else {
                    owner.treasureBoxHelper.reportResult(R.string.error_treasureBox_cancel, "");
                }
                break;
            case 1:
                if (i == 65535) {
                    OutsideGameManager.broadcastError(R.string.error_outsideGame_timeout);
                } else {
                    OutsideGameManager.broadcastError(R.string.error_outsideGame_cancel);
                }
                break;
            case 3:
                if (i == 65535) {
                    owner.insideGameHelper.reportError(R.string.error_insideGame_timeout, "");
                } else {
                    owner.insideGameHelper.reportError(R.string.error_insideGame_cancel, "");
                }
                break;
        }
    }

    @Override
    public final void onEvent(PacketBuffer pb) {
        // The result byte sits at offset 1 and is read unsigned. Both 0 and 2 are treated as a
        // refused response, 1 as granted, and other values are ignored.
        pb.seek(1);
        switch (pb.readByte() & 0xff) {
            case 0:
            case 2:
                switch ((int) mode) {
                    case 0:
                        owner.treasureBoxHelper.reportResult(R.string.error_treasureBox_responseOTP, "");
                        break;
                    case 1:
                        OutsideGameManager.broadcastError(R.string.error_outsideGame_ResponseOTP);
                        break;
                    case 3:
                        owner.insideGameHelper.reportError(R.string.error_insideGame_ResponseOTP, "");
                        break;
                }
                break;
            case 1:
                // On success the helper is chosen by the reply's own context byte, not by this
                // callback's mode. The credentials are cached before any helper starts. Context
                // values other than 0, 1 and 3 only cache them.
                byte context = pb.readByte();
                String account = pb.readString();
                String secret = pb.readString();
                CredentialCache.store(account, secret);
                switch (context) {
                    case 0:
                        // The treasure session is cancelled before it is started again with the
                        // new credentials.
                        owner.treasureBoxHelper.cancel();
                        owner.treasureBoxHelper.start(account, secret);
                        break;
                    case 1:
                        owner.outsideGameHelper.markResponded();
                        owner.outsideGameHelper.onOtpResponse(account, secret);
                        break;
                    case 3:
                        owner.insideGameHelper.markBusy();
                        owner.insideGameHelper.beginAuth(account, secret);
                        break;
                }
                break;
        }
    }
}
