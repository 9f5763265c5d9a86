/*
 * Listens for the reply to a call response and only logs it: an error status, a result byte of 0
 * or a result byte of 1. Other result bytes are ignored, and the controller is never changed.
 */
package gs.molo.moloapp.model.voice;

import android.util.Log;

import gs.molo.moloapp.communication.PacketBuffer;
import gs.molo.moloapp.communication.request.ChannelListener;

final class CallResponseCallback extends ChannelListener
{
   final VoiceCallController callManager;

   CallResponseCallback(VoiceCallController controller)
   {
      super();
      this.callManager = controller;
   }

   @Override protected final void onStatus(int statusCode)
   {
      Log.e("debug", "16,3 error");
   }

   @Override protected final void onEvent(PacketBuffer pbuffer)
   {
      // The result byte is read from offset 2.
      pbuffer.seek(0x02);
      switch (pbuffer.readByte())
      {
         case 0x00:
            Log.e("debug", "16,3,0 error");
            break;
         case 0x01:
            byte res = ((Byte)tag).byteValue();
            Log.e("debug", "16,3,1 Sucess");
            break;
      }
   }
}
