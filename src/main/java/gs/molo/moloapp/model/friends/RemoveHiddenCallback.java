/*
 * Handles the reply to HiddenFriendManager.requestRemoveHidden, whose tag is the Long ID list
 * sent. A result byte of 0 dispatches 10012 with status 0. A result byte of 1 takes each listed ID
 * that is hidden out of the hidden list and passes those with relation type 1 that are not yet
 * real friends to applyRelationChange. It then refreshes the model and dispatches the remaining
 * hidden list as 10023.
 */
package gs.molo.moloapp.model.friends;

import android.util.Log;

import gs.molo.moloapp.communication.PacketBuffer;
import gs.molo.moloapp.communication.request.ChannelListener;
import gs.molo.moloapp.model.DataManager;
import gs.molo.moloapp.util.MessageFactory;

import java.util.List;

import molo.ser.model.MoloUser;
import molo.ser.model.RoomSummary;

final class RemoveHiddenCallback extends ChannelListener
{
  final HiddenFriendManager friendManager;

  RemoveHiddenCallback(HiddenFriendManager hiddenFriendManager)
  {
    friendManager = hiddenFriendManager;
  }

  /**
   * Status reports also use 10012, carrying the real status.
   */
  @Override
  public final void onStatus(int status)
  {
    DataManager.dispatchMessage(MessageFactory.createMessage(10012, Integer.valueOf(status), ""));
  }

  @Override
  public final void onEvent(PacketBuffer pb)
  {
    pb.seek(2);
    List hiddenIds = (List)tag;
    switch (pb.readByte()) {
    case 0:
      Log.d("FriendManager", "移除隱藏名單失敗");
      DataManager.dispatchMessage(MessageFactory.createMessage(10012, Integer.valueOf(0), ""));
      break;
    case 1:
      Log.d("FriendManager", "移除隱藏名單成功，從暫存裡拿出隱藏名單列表");
      Log.d("FriendList", "hiddenListRemove~~~~");
      for (Long moloId : (List<Long>)hiddenIds) {
        MoloUser ui = friendManager.model.getPlayerByMoloId(moloId.longValue());
        // IDs not in the hidden list are ignored.
        if (friendManager.hiddenFriends.contains(ui)) {
          // Friends that are no longer hidden go back to the friend list
          if (ui != null && ui.getRelationType() == 1 && !friendManager.model.isRealFriend((RoomSummary)ui)) {
            friendManager.model.applyRelationChange(ui);
          }
          friendManager.hiddenFriends.remove(ui);
        }
      }
      Log.d("FriendList", "刷新資料~~~~");
      friendManager.model.refresh();
      DataManager.dispatchMessage(MessageFactory.createMessage(10023, friendManager.hiddenFriends));
      break;
    }
  }
}
