/*
 * Packet channel built with 41000 that feeds the voice call controller. Bytes given to
 * onPacketSent are parsed by RequestManager2 and passed to handlePacket. Bytes given to
 * onPacketReceived restart the packet timeout and are played as audio frames. A disconnect on
 * sequence 1 notifies the peer again unless the state is 0x11.
 */
package gs.molo.moloapp.model.voice;

import gs.molo.moloapp.communication.PacketBuffer;
import gs.molo.moloapp.communication.PacketChannel;
import gs.molo.moloapp.communication.RequestManager2;

final class VoicePacketListener extends PacketChannel
{
    final VoiceCallController callManager;

    VoicePacketListener(VoiceCallController controller)
    {
        super(41000);
        callManager = controller;
    }
    
    @Override public final void onError(String text)
    {
        super.onError(text);
    }
    
    @Override public final void onPacketSent(byte[] audioData)
    {
        PacketBuffer pBuffer = new PacketBuffer(audioData);
        PacketBuffer audioBuffer = RequestManager2.handleResponse(pBuffer);
        // A null result from handleResponse drops the packet.
        if (audioBuffer == null)
        {
            return;
        }
        
        callManager.handlePacket(audioBuffer);
    }
    
    @Override public final void onPacketReceived(byte[] audioData)
    {
        // Every received frame restarts the timeout, even when voicePlayer is null and the frame
        // is never played.
        callManager.startTimeout();
        if (callManager.voicePlayer != null)
        {
            // A frame plays when the phone is idle (call state 0). During a phone call it plays
            // only while the voice call is not muted.
            if (callManager.telephony.getCallState() == 0)
            {
                callManager.voicePlayer.playFrame(audioData, callManager.groupId);
            }
            else if (!callManager.muted)
            {
                callManager.voicePlayer.playFrame(audioData, callManager.groupId);
            }
        }
    }
    
    @Override public final void onDisconnect()
    {
        if (this.sequenceNo == 0x01)
        {
            if (callManager.state == 0x11)
            {
                return;
            }
            else
            {
                callManager.notifyPeer(callManager.groupId, callManager.peerKey);
                return;
            }
        }
    }
}
