/*
 * Counts seconds without incoming voice packets while the call is in state 0x0F. It reposts itself
 * each second on mainHandler and hangs up once the count passes 20.
 */
package gs.molo.moloapp.model.voice;

import android.util.Log;

final class PacketTimeoutTask implements Runnable
{
    final VoiceCallController callManager;

    PacketTimeoutTask(VoiceCallController controller)
    {
        super();
        callManager = controller;
    }

    @Override public final void run()
    {
        if (callManager.state != 0x0F)
        {
            callManager.cancelTimeout();
            return;
        }
        
        // With pendingTicks at 20 the run raises it to 21 and reposts. The next run sees 21 > 20,
        // cancels the timeout and sends a hangup with flag true and reason byte 5.
        if (callManager.pendingTicks > 0x14)
        {
            callManager.cancelTimeout();
            callManager.sendHangup(callManager.groupId, Integer.valueOf(String.valueOf(callManager.recorder.elapsed)).intValue(), true, (byte)5);
        }
        else
        {
            callManager.pendingTicks++;
            callManager.mainHandler.postDelayed(this, 1000L);
            Log.d("debug", "未收到封包持續" + callManager.pendingTicks + "秒");
        }
    }
}
