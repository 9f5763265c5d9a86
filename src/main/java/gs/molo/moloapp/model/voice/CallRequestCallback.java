/*
 * Handles the server's reply to an outgoing voice call request. A failed request dispatches
 * message 4 and a result byte of 0 dispatches message 5; both stop the call service. A result byte
 * of 1 stores the returned group ID and moves the controller to state 13. It then either joins the
 * channel or notifies the peer, starts the outgoing ringtone and binds the voice service.
 */
package gs.molo.moloapp.model.voice;

import android.util.Log;

import gs.molo.moloapp.communication.PacketBuffer;
import gs.molo.moloapp.communication.request.ChannelListener;
import gs.molo.moloapp.model.DataManager;
import gs.molo.moloapp.util.MessageFactory;

import molo.app.util.AppUtils;
import molo.appr.OfflineService;

final class CallRequestCallback extends ChannelListener
{
   final VoiceCallController callManager;

   CallRequestCallback(VoiceCallController controller)
   {
      super();
      this.callManager = controller;
   }

   @Override protected final void onStatus(int errorCode)
   {
      Log.e("debug", "16,1語音請求失敗Error errorCode=" + errorCode);
      // On a transport failure DataManager receives message 4 before the call service is stopped.
      DataManager.dispatchMessage(MessageFactory.createMessage(4));
      callManager.stopService();
   }

   @Override protected final void onEvent(PacketBuffer pbuffer)
   {
      // The result byte sits at offset 2. The group ID string follows it only when the result is
      // 1.
      pbuffer.seek(0x02);
      switch (pbuffer.readByte())
      {
         case 0x00:
            Log.e("debug", "16,1,0語音請求失敗！對方通話中 groupID=" + callManager.groupId);
            DataManager.dispatchMessage(MessageFactory.createMessage(5));
            callManager.stopService();
            break;
         case 0x01:
            callManager.groupId = pbuffer.readString();
            Log.e("debug", "16,1,1 GroupID = " + callManager.groupId);
            // The group ID is saved before the state check. It is therefore kept even when the
            // controller is already in state 0x11, where nothing else happens.
            AppUtils.savePreference("VoiceLastGroupID", callManager.groupId, String.class);
            if (callManager.state == 0x11)
            {
               Log.e("debug", "16,1目前是掛斷狀態故不加入群組");
               return;
            }
            Log.e("debug", "16,1語音請求成功 groupID=" + callManager.groupId);
            callManager.setState(13);
            // A connection that is not ready is first added to OfflineService.connection. A ready
            // one lets the peer be notified at once with the group ID and peerKey.
            if (!callManager.connection.isReady())
            {
               OfflineService.connection.addChannel(callManager.connection);
            }
            else
            {
               callManager.notifyPeer(callManager.groupId, callManager.peerKey);
            }
            // start the outgoing call ringtone
            Log.d("debug", "開始響鈴 CallOut");
            OfflineService.model.soundManager.handleCallEvent(13, callManager.headsetConnected);
            callManager.bindVoiceService();
            callManager.updateUncommitting();
            return;
         default:
            return;
      }
   }
}
