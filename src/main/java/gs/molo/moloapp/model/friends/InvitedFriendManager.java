/*
 * Holds the invited friends in a list, with a removal that logs the new size and a membership
 * check.
 */
package gs.molo.moloapp.model.friends;

import android.annotation.SuppressLint;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import molo.ser.model.MoloUser;
import molo.ser.model.RoomSummary;

public final class InvitedFriendManager extends FriendListenerBase
{
  public List invitedFriends = new ArrayList();

  public InvitedFriendManager() {
    if (invitedFriends == null)
      invitedFriends = new ArrayList();
  }

  @SuppressLint({"LongLogTag"})
  public final void removeInvited(MoloUser friend)
  {
    invitedFriends.remove(friend);
    Log.i("molo.NInvitedFriendManager", "invitedFriends size" + invitedFriends.size());
  }

  /**
   * Membership uses the list's contains, so it depends on how the stored objects define equals.
   */
  public final boolean isInvited(RoomSummary user)
  {
    return invitedFriends.contains(user);
  }
}
