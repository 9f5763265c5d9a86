/*
 * Receives the binding to the voice service. Unless the controller is in state 0x11, it stores the
 * VoiceBinder's service in voiceService and starts the call with pendingIntent and isMyKey.
 */
package gs.molo.moloapp.model.voice;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import molo.appr.OfflineService;
import molo.voice.VoiceBinder;

final class VoiceServiceConnection implements ServiceConnection
{
    final VoiceCallController callManager;
    
    VoiceServiceConnection(VoiceCallController callController)
    {
        super();
        this.callManager = callController;
    }

    @Override public final void onServiceConnected(ComponentName cName, IBinder binder)
    {
        // In state 0x11 the binding is released at once through OfflineService.instance, and
        // voiceService is left unchanged.
        if (this.callManager.state == 0x11)
        {
            Log.e("debug", "當前為掛斷狀態故關閉推播");
            OfflineService.instance.unbindService(this);
            return;
        }
        
        this.callManager.voiceService = ((VoiceBinder)binder).getService();
        this.callManager.voiceService.startCall(this.callManager.pendingIntent, this.callManager.isMyKey());
    }

    @Override public final void onServiceDisconnected(ComponentName cName)
    {
        
    }
}
