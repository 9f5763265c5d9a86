/*
 * Handler bound to SyncManager's background looper. A message with what 1 carries a PacketBuffer
 * in obj, which is parsed by handleSyncPacket on that thread.
 */
package molo.sync;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import gs.molo.moloapp.communication.PacketBuffer;

public final class SyncHandler extends Handler
{
  final SyncManager manager;

  public SyncHandler(SyncManager paramSyncManager, Looper paramLooper)
  {
    super(paramLooper);
    this.manager = paramSyncManager;
  }

  public final void handleMessage(Message paramMessage)
  {
    // Any exception is caught and printed with the message's what code, so one bad packet does not
    // end the looper thread.
    try
    {
      if (paramMessage.what == 1)
      {
        PacketBuffer localPacketBuffer = (PacketBuffer)paramMessage.obj;
        this.manager.handleSyncPacket(localPacketBuffer);
      }
      else if (paramMessage.what == 2)
      {
        int i = paramMessage.arg1;
      }
    }
    catch (Exception localException)
    {
      System.out.println("委派子序進行作業出錯，what = " + paramMessage.what + " ,錯誤訊息為" + localException.toString());
    }
  }
}
