/*
 * Tracks wired headset plug broadcasts. Plugging in sets headsetConnected and disables the
 * speakerphone, and unplugging clears the flag and resets the speakerphone.
 */
package gs.molo.moloapp.model.voice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class HeadsetPlugReceiver extends BroadcastReceiver
{
    final VoiceCallController callManager;

    HeadsetPlugReceiver(VoiceCallController controller)
    {
        super();
        this.callManager = controller;
    }

    @Override public final void onReceive(Context context, Intent intent)
    {
        switch (intent.getAction())
        {
            case "android.intent.action.HEADSET_PLUG":
                // HEADSET_PLUG reports 1 in its state extra when plugged and 0 when unplugged. A
                // missing extra counts as 0, and any other value or action is ignored.
                int status = intent.getIntExtra("state", 0);
                if (status == 1)
                {
                    callManager.headsetConnected = true;
                    callManager.disableSpeakerphone();
                    return;
                }
                else if (status == 0)
                {
                    callManager.headsetConnected = false;
                    callManager.resetSpeakerphone();
                    return;
                }
                
                break;
        }
    }
}
