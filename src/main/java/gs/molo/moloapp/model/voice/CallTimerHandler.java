/*
 * Formats the recorder's days, minutes and seconds as a clock string and dispatches it through
 * DataManager as message 2. It then schedules the controller's ringTask again 1000 ms later, so
 * the shown time refreshes about once a second while these messages keep arriving. Only message 2
 * does any work, but every message is reported as handled by returning true.
 */
package gs.molo.moloapp.model.voice;

import android.os.Handler;
import android.os.Message;

import gs.molo.moloapp.model.DataManager;
import gs.molo.moloapp.util.MessageFactory;

final class CallTimerHandler implements Handler.Callback
{
    final VoiceCallController callManager;

    CallTimerHandler(VoiceCallController callController)
    {
        super();
        this.callManager = callController;
    }
    
    @Override public final boolean handleMessage(Message msgHandler)
    {
        switch (msgHandler.what)
        {
            case 2:
                String dayStr = String.valueOf(callManager.recorder.days) + ":";
                String minuteStr = String.valueOf(callManager.recorder.minutes) + ":";
                String secondStr = String.valueOf(callManager.recorder.seconds) + "";
                
                // Each part under 10 gets a leading zero.
                if (callManager.recorder.days < 10L)
                {
                    dayStr = "0" + String.valueOf(callManager.recorder.days) + ":";
                }
                
                if (callManager.recorder.minutes < 10L)
                {
                    minuteStr = "0" + String.valueOf(callManager.recorder.minutes) + ":";
                }
                
                if (callManager.recorder.seconds < 10L)
                {
                    secondStr = "0" + String.valueOf(callManager.recorder.seconds) + "";
                }
                
                String str = dayStr + minuteStr + secondStr;
                // With no whole day the day part is dropped. Days 0, minutes 62 and seconds 5 give
                // "62:05". Days 1, minutes 1501 and seconds 1 give "01:1501:01", because minutes
                // is a running total.
                if (callManager.recorder.days < 1L)
                {
                    dayStr = "";
                    str = dayStr + minuteStr + secondStr;
                }
                DataManager.dispatchMessage(MessageFactory.createMessage(2, str));
                callManager.timeoutHandler.postDelayed(callManager.ringTask, 0x3e8);
                
                break;
            
            default:
                break;
        }
        
        return true;
    }
}
