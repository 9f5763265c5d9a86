/*
 * Handles the server's reply to a request that hides friends; tag holds the list of Long molo IDs
 * that HiddenFriendManager.requestAddHidden sent. A result byte of 0 dispatches message 10006 with
 * status 0. A result byte of 1 gives each known user class ID 1000 and updates the player list,
 * then HiddenFriendManager.addHiddenFriends moves the same IDs into the hidden list.
 */
package gs.molo.moloapp.model.friends;

import android.util.Log;

import gs.molo.moloapp.communication.PacketBuffer;
import gs.molo.moloapp.communication.request.ChannelListener;
import gs.molo.moloapp.model.DataManager;
import gs.molo.moloapp.util.MessageFactory;

import java.util.ArrayList;
import java.util.List;

import molo.ser.model.MoloUser;

final class AddHiddenCallback extends ChannelListener
{
  final HiddenFriendManager friendManager;

  AddHiddenCallback(HiddenFriendManager hiddenFriendManager)
  {
    friendManager = hiddenFriendManager;
  }

  /**
   * A status report is forwarded as message 10006 with the real status, the same code the failure
   * branch sends with 0.
   */
  @Override
  public final void onStatus(int status)
  {
    DataManager.dispatchMessage(MessageFactory.createMessage(10006, Integer.valueOf(status), ""));
  }

  @Override
  public final void onEvent(PacketBuffer pb)
  {
    pb.seek(2);
    List hiddenIds = (List)tag;
    switch (pb.readByte()) {
    case 0:
      Log.d("FriendManager", "新增隱藏名單失敗");
      DataManager.dispatchMessage(MessageFactory.createMessage(10006, Integer.valueOf(0), ""));
      break;
    case 1:
      Log.d("FriendManager", "新增隱藏名單成功，從暫存裡拿出隱藏名單");
      List pendingItems = new ArrayList();
      // An ID with no known player is skipped here but is still passed to addHiddenFriends below.
      for (Long moloId : (List<Long>)hiddenIds) {
        MoloUser ui = friendManager.model.getPlayerByMoloId(moloId.longValue());
        if (ui != null) {
          Log.d("FriendList", "有moloid = " + moloId);
          synchronized (ui) {
            ui.setClassID(1000);
          }
          pendingItems.add(ui);
        }
        friendManager.model.updatePlayerList(pendingItems);
      }
      friendManager.addHiddenFriends(hiddenIds);
    }
  }
}
