/*
 * Keeps the hidden friend list and sends the hide request (header bytes 9, 9) and the unhide
 * request (9, 10) with a 10000 timeout. Each request carries the molo keys of the given IDs and
 * keeps the ID list as tag for AddHiddenCallback or RemoveHiddenCallback. Those callbacks update
 * the list when the server answers.
 */
package gs.molo.moloapp.model.friends;

import gs.molo.moloapp.communication.PacketBuffer;
import gs.molo.moloapp.communication.RequestManager2;
import gs.molo.moloapp.communication.request.ChannelListener;
import gs.molo.moloapp.model.DataManager;
import gs.molo.moloapp.model.FriendManager;
import gs.molo.moloapp.util.MessageFactory;

import java.util.ArrayList;
import java.util.List;

import molo.ser.model.MoloUser;

public final class HiddenFriendManager extends FriendListenerBase
{
  FriendManager model;
  public List hiddenFriends = new ArrayList();

  public HiddenFriendManager(FriendManager friendManager) {
    model = friendManager;
  }

  public final void removeHiddenFriend(MoloUser friend)
  {
    hiddenFriends.remove(friend);
  }

  /**
   * For each ID, removes the user from real friends and the blacklist, calls setInvited(5, false,
   * ...) and adds them to hiddenFriends at most once. After the loop, the model is refreshed once
   * and 10019 and 10018 are dispatched.
   */
  public final void addHiddenFriends(List friendIds)
  {
    synchronized (hiddenFriends) {
      for (Long moloId : (List<Long>)friendIds) {
        MoloUser friend = model.getPlayerByMoloId(moloId.longValue());
        model.removeRealFriend(friend);
        model.removeFromBlacklist(friend);
        model.setInvited(5, false, friend);
        if (!hiddenFriends.contains(friend))
          hiddenFriends.add(friend);
      } 
    }
    model.refresh();
    DataManager.dispatchMessage(MessageFactory.createMessage(10019));
    DataManager.dispatchMessage(MessageFactory.createMessage(10018));
  }

  public final void requestRemoveHidden(List players)
  {
    PacketBuffer rr = new PacketBuffer();
    rr.writeUnsignedByte(9);
    rr.writeUnsignedByte(10);
    for (Long rid : (List<Long>)players) {
      MoloUser ui;
      // An ID whose lookup or key write throws is skipped, so fewer keys than IDs may be sent.
      try {
        ui = model.getPlayerByMoloId(rid.longValue());
        rr.writeLengthPrefixedString(ui.getMoloKey());
      }
      catch (Exception e)
      {
      }
    }
    ChannelListener listener = new RemoveHiddenCallback(this);
    listener.tag = players;
    RequestManager2.send(rr, listener, 10000);
  }

  public final void requestAddHidden(List players)
  {
    PacketBuffer rr = new PacketBuffer();
    rr.writeUnsignedByte(9);
    rr.writeUnsignedByte(9);
    rr.writeInt(players.size());
    for (Long rid : (List<Long>)players) {
      MoloUser ui;
      try {
        ui = model.getPlayerByMoloId(rid.longValue());
        rr.writeLengthPrefixedString(ui.getMoloKey());
      }
      catch (Exception e)
      {
      }
    }
    ChannelListener listener = new AddHiddenCallback(this);
    listener.tag = players;
    RequestManager2.send(rr, listener, 10000);
  }
}
