/*
 * Delivers a guid/OTP pair and the current user's moloid and name to another app by broadcast, and
 * reports failures with error-code broadcasts. beginOtp stores its three arguments, then either
 * broadcasts cached credentials at once or asks the OtpController to fetch them and schedules an
 * OtpTimeoutTask 10000 ms later. onOtpResponse sets the responded flag, broadcasts the pair and
 * dispatches message 15026. requestOtp sends the two-byte request packet. Because broadcastOtp
 * reads the otp field as its target package, beginOtp must run before any broadcast.
 */
package gs.molo.moloapp.model.outsidegame;

import android.content.Intent;
import android.util.Log;

import gs.molo.moloapp.communication.PacketBuffer;
import gs.molo.moloapp.communication.RequestManager2;
import gs.molo.moloapp.model.DataManager;
import gs.molo.moloapp.model.OtpController;
import gs.molo.moloapp.util.CredentialCache;
import gs.molo.moloapp.util.MessageFactory;

import molo.appr.OfflineService;
import molo.appr.R;
import molo.util.MoloUtils;

public final class OutsideGameManager extends ModelBase
{
    String otp;
    long retryDelay;
    String guid;
    int retryCount;
    String token;
    DataManager model;
    OtpController host;
    int maxRetries;
    boolean responded;

    /**
     * Starts with no response, zero retries, a limit of 3 and a delay of 1, which beginOtp passes
     * to host.requestOtp; the data manager comes from the parent's host.
     */
    public OutsideGameManager(OtpController parent)
    {
        responded = false;
        retryCount = 0;
        maxRetries = 3;
        host = parent;
        model = parent.host;
        retryDelay = 1L;
    }

    /**
     * Timeout and cancel both broadcast "MAJ0501", ResponseOTP "MAJ0502" and CheckOTP "MAJ0503".
     * Any other id sends no broadcast, yet message 15026 is dispatched in every case.
     */
    public static void broadcastError(int type)
    {
        Intent errorIntent = new Intent();

        if (type != R.string.error_outsideGame_timeout
            && type != R.string.error_outsideGame_cancel)
        {
            if (type == R.string.error_outsideGame_ResponseOTP)
            {
                errorIntent.setAction("moLoAppGuidOtpError");
                errorIntent.putExtra("error", MoloUtils.encodeText("MAJ0502"));
                OfflineService.instance.sendBroadcast(errorIntent);
            }
            else if (type == R.string.error_outsideGame_CheckOTP)
            {
                errorIntent.setAction("moLoAppGuidOtpError");
                errorIntent.putExtra("error", MoloUtils.encodeText("MAJ0503"));
                OfflineService.instance.sendBroadcast(errorIntent);
            }
        }
        else
        {
            errorIntent.setAction("moLoAppGuidOtpError");
            errorIntent.putExtra("error", MoloUtils.encodeText("MAJ0501"));
            OfflineService.instance.sendBroadcast(errorIntent);
        }

        DataManager.dispatchMessage(MessageFactory.createMessage(15026));
    }

    /**
     * otp holds beginOtp's second argument. The moloid is turned into a string by joining it to ""
     * before encoding.
     */
    private void broadcastOtp(String guidValue, String otpValue)
    {
        Intent otpIntent = new Intent();
        otpIntent.setAction("MoloAppguidotp");
        // Only the partner app that asked (its productPackageName) receives the credentials.
        otpIntent.setPackage(otp);
        otpIntent.putExtra("guid", MoloUtils.encodeText(guidValue));
        otpIntent.putExtra("otp", MoloUtils.encodeText(otpValue));
        otpIntent.putExtra("moloid", MoloUtils.encodeText("" + host.getCurrentUserInfo().getMoloid()));
        otpIntent.putExtra("name", MoloUtils.encodeText(host.getCurrentUserInfo().getName()));
        OfflineService.instance.sendBroadcast(otpIntent);
    }


    public final void markResponded()
    {
        responded = true;
    }

    /**
     * responded is set before broadcasting.
     */
    public final void onOtpResponse(String guidValue, String otpValue)
    {
        responded = true;
        broadcastOtp(guidValue, otpValue);
        DataManager.dispatchMessage(MessageFactory.createMessage(15026));
        Log.i("molo.NOutsideGameManager", "Response_OtpGuidSuccess()");
    }

    /**
     * On a cache hit, cached[0] is sent as the guid and cached[1] as the OTP, and responded is
     * left as it was. On a miss, responded is cleared first so the response or the timeout task
     * starts from a fresh state.
     */
    public final void beginOtp(String name, String server, String session)
    {
        guid = name;
        otp = server;
        token = session;
        String[] cached = CredentialCache.load();

        if (cached != null)
        {
            broadcastOtp(cached[0], cached[1]);
            DataManager.dispatchMessage(MessageFactory.createMessage(15026));
        }
        else
        {
            responded = false;
            host.requestOtp(retryDelay);
            host.handler.postDelayed(new OtpTimeoutTask(this), 10000L);
        }
    }

    /**
     * The packet holds the bytes 15 then 1 and is sent with a 10000 timeout; OtpResponseCallback
     * receives this manager.
     */
    public final void requestOtp()
    {
        PacketBuffer packetBuffer = new PacketBuffer();
        packetBuffer.writeUnsignedByte(15);
        packetBuffer.writeUnsignedByte(1);
        Log.i("GON", getClass().getName() + ":我送了一包15_1!!");
        RequestManager2.send(packetBuffer, new OtpResponseCallback(this), 10000);
    }
}
