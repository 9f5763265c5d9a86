/*
 * Computes the call's elapsed time from callStartTime into the controller's recorder and sends the
 * recorder to timeoutHandler as message 2, doing nothing unless phase is 0.
 */
package gs.molo.moloapp.model.voice;

import gs.molo.moloapp.util.MessageFactory;

final class CallDurationTask implements Runnable
{
    final VoiceCallController callManager;

    CallDurationTask(VoiceCallController controller)
    {
        super();
        this.callManager = controller;
    }

    @Override public final void run()
    {
        if (callManager.phase != 0)
        {
            return;
        }
        
        callManager.recorder.elapsed = System.currentTimeMillis() - callManager.callStartTime;
        // Dividing the milliseconds by 1000, 60, 60 and 24 gives whole days. Minutes is a running
        // total and does not wrap at 60. Seconds is the remainder within the current minute.
        // Example: 3,725,000 ms gives days 0, minutes 62 and seconds 5.
        callManager.recorder.days = callManager.recorder.elapsed / 0x3e8L / 0x3cL / 0x3cL / 0x18L;
        callManager.recorder.minutes = callManager.recorder.elapsed / 0x3e8L / 0x3cL;
        callManager.recorder.seconds = callManager.recorder.elapsed / 0x3e8L % 0x3cL;
        callManager.timeoutHandler.sendMessage(MessageFactory.createMessage(2, callManager.recorder));
    }
}
