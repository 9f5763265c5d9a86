/*
 * Reacts to phone call state changes reported by the platform telephony service. In state 0x0F a
 * ringing phone mutes the voice call and an idle phone unmutes it. An off-hook phone in that state
 * sends a hangup with the elapsed time and ends the call. In states 0x0D or 0x0E an idle or
 * ringing phone finishes the voice session and then, depending on isMyKey, either rejects the call
 * or answers with response 2.
 */
package gs.molo.moloapp.model.voice;

import android.telephony.PhoneStateListener;
import android.util.Log;

final class CallStateListener extends PhoneStateListener
{
    final VoiceCallController callManager;
    
    CallStateListener(VoiceCallController controller)
    {
        super();
        this.callManager = controller;
    }

    @Override public final void onCallStateChanged(int inCommingCallState, String inCommingPhoneNumber)
    {
        super.onCallStateChanged(inCommingCallState, inCommingPhoneNumber);

        // The codes follow TelephonyManager: 0 is idle, 1 is ringing and 2 is off-hook.
        switch (inCommingCallState)
        {
            case 0x00:
            case 0x01:
                if (callManager.state == 0x0F)
                {
                    switch (inCommingCallState)
                    {
                        case 0x00:
                            Log.e("debug", "掛斷");
                            callManager.setMuted(false);
                            return;
                        case 0x01:
                            Log.e("debug", "來電");
                            callManager.setMuted(true);
                            return;
                        default:
                            return;
                    }
                }
                else if (callManager.state == 0x0D || callManager.state == 0x0E)
                {
                    // The voice session is finished before any reply is sent, whichever branch
                    // follows.
                    callManager.finishVoice();
                    if (callManager.isMyKey() == true)
                    {
                        callManager.rejectCall();
                        return;
                    }
                    else
                    {
                        callManager.sendCallResponse((byte)0x02);
                        return;
                    }
                }
                else
                {
                    return;
                }
            case 0x02:
                if (callManager.state == 0x0F)
                {
                    // The elapsed milliseconds reach sendHangup as an int by way of their decimal
                    // string. The hangup carries flag false and reason byte 6, and endCall runs
                    // only after it is sent.
                    callManager.sendHangup(callManager.groupId, Integer.valueOf(String.valueOf(callManager.recorder.elapsed)).intValue(), false, (byte)6);
                    callManager.endCall();
                }
                
                Log.e("debug", "接聽電話");
                return;
                
            default: return;
        }
    }
}
