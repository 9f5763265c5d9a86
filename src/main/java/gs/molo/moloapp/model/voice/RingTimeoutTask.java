/*
 * Limits how long an outgoing call may ring. It reposts itself on mainHandler every second until
 * timeoutCount reaches 35, then finishes the voice session and dispatches message 3.
 */
package gs.molo.moloapp.model.voice;

import android.util.Log;

import gs.molo.moloapp.model.DataManager;
import gs.molo.moloapp.util.MessageFactory;

final class RingTimeoutTask implements Runnable
{
    final VoiceCallController callManager;

    RingTimeoutTask(VoiceCallController controller)
    {
        super();
        callManager = controller;
    }

    @Override public final void run()
    {
        // States 0x11 and 0x0F both stop the countdown, but only 0x11 also finishes the voice
        // session.
        if (callManager.state == 0x11 || callManager.state == 0x0F)
        {
            if (callManager.state == 0x11)
            {
                callManager.finishVoice();
            }
            return;
        }
        
        if (callManager.timeoutCount < 0x23)
        {
            callManager.timeoutCount++;
            callManager.mainHandler.postDelayed(this, 1000L);
            Log.d("debug", "撥號逾時" + callManager.timeoutCount + "秒");
        }
        else
        {
            callManager.finishVoice();
            // The state is read again after finishVoice, so message 3 goes out only if the state
            // is not 0x11 at that point.
            if (callManager.state != 0x11)
            {
                DataManager.dispatchMessage(MessageFactory.createMessage(3));
            }
        }
    }
}
