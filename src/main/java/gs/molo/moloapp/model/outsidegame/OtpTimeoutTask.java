/*
 * Runs 10 seconds after OutsideGameManager.beginOtp starts an OTP request. If nothing has set
 * responded by then, it broadcasts the encoded MAJ0501 error on moLoAppGuidOtpError and dispatches
 * message 15026. Otherwise it does nothing.
 */
package gs.molo.moloapp.model.outsidegame;

import android.content.Intent;

import gs.molo.moloapp.model.DataManager;
import gs.molo.moloapp.util.MessageFactory;

import molo.appr.OfflineService;
import molo.util.MoloUtils;

final class OtpTimeoutTask implements Runnable
{
    final OutsideGameManager owner;

    OtpTimeoutTask(OutsideGameManager manager)
    {
        owner = manager;
    }

    @Override
    public final void run()
    {
        if (!owner.responded)
        {
            Intent timeoutIntent = new Intent();
            timeoutIntent.setAction("moLoAppGuidOtpError");
            timeoutIntent.putExtra("error", MoloUtils.encodeText("MAJ0501"));
            OfflineService.instance.sendBroadcast(timeoutIntent);
            DataManager.dispatchMessage(MessageFactory.createMessage(15026));
        }
    }
}
