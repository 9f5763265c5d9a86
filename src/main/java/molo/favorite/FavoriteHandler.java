/*
 * Handles favorite-flag packets from a channel. onEvent reads a sub-type byte at offset 2. Value 0
 * calls deleteGroupMembers(0). Value 1 reads a player key and a flag byte, updates that cached
 * user, saves it and calls setInvited. Any other value is ignored. onStatus passes its status code
 * to deleteGroupMembers.
 */
package molo.favorite;

import android.os.Handler;

import gs.molo.moloapp.communication.PacketBuffer;
import gs.molo.moloapp.communication.request.ChannelListener;
import gs.molo.moloapp.database.BaseUser;
import molo.appr.OfflineService;
import molo.ser.model.MoloUser;

final class FavoriteHandler
  extends ChannelListener
{
  FavoriteHandler(FriendManager friendManager, Handler handler)
  {
    super(handler);
  }
  
  @Override
  public final void onStatus(int status)
  {
    OfflineService.instance.getModel().friendManager.deleteGroupMembers(status);
  }
  
  @Override
  public final void onEvent(PacketBuffer packet)
  {
    packet.seek(2);
    switch (packet.readByte())
    {
    default: 
      return;
    case 0: 
      OfflineService.instance.getModel().friendManager.deleteGroupMembers(0);
      return;
    case 1:
      String playerKey = packet.readString();
      byte favorite = packet.readByte();
      // An unknown player key drops the update without any report.
      MoloUser u = OfflineService.instance.getModel().friendManager.getPlayerByKey(playerKey);
      if (u != null)
      {
        // The flag is written while holding the user's monitor, so it cannot interleave with other
        // code synchronizing on the same object. A nonzero byte means true.
        synchronized (u)
        {
          u.setIsFavorite(favorite != 0);
        }
        OfflineService.instance.getModel().friendManager.updatePlayers(new BaseUser[] { u });
        OfflineService.instance.getModel().friendManager.setInvited(1, u.getIsFavorite(), u);
      }
      return;
    }
  }
}
