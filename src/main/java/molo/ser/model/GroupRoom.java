/*
 * Presents a stored group as a RoomSummary. The constructors fill the BaseGroup superclass, and
 * each member-based answer reloads the group's members from the offline group manager by gid. Only
 * members whose state is 1 count toward the member total and toward the generated name of a type 1
 * group. Group types 0 and 1 become room types 2 and 4, and every other type becomes 5.
 */
package molo.ser.model;

import android.text.TextUtils;

import gs.molo.moloapp.chat.ChatGroupMember;
import gs.molo.moloapp.database.BaseGroup;

import java.util.Iterator;
import java.util.List;

import molo.appr.OfflineService;

public final class GroupRoom
  extends BaseGroup
  implements RoomSummary
{
  public GroupRoom(BaseGroup group)
  {
    super(group.getGid(), group.getType(), group.getIcon(), group.getName(), group.getMemberCount(), group.getNeedNotifyMsg(), group.getAuthCode());
  }
  
  public GroupRoom(String gid)
  {
    super(gid);
  }
  
  public final List loadMembers()
  {
    return OfflineService.model.groupManager.getGroupMembers(getGid());
  }
  
  @Override
  public final String getChatroomKey()
  {
    return getGid();
  }
  
  @Override
  public final String getImageKey()
  {
    return String.valueOf(getIcon());
  }
  
  @Override
  public final int getRoomMemberCount()
  {
    // Counts state-1 members, so states 1, 0, 1 give 2 and no members give 0.
    int j = 0;
    Iterator iterator = loadMembers().iterator();
    int i = j;
    while (iterator.hasNext())
    {
      ChatGroupMember member = (ChatGroupMember)iterator.next();
      i = j;
      if (member.getState() == 1) {
        i = j + 1;
      }
      j = i;
    }
    return i;
  }
  
  @Override
  public final String getRoomName()
  {
    String str;
    if (super.getType() == 1)
    {
      str = "";
      Iterator iterator = loadMembers().iterator();
      while (iterator.hasNext())
      {
        ChatGroupMember member = (ChatGroupMember)iterator.next();
        if (member.getState() == 1) {
          // Adds a comma only after the first name, so names A and B give "A,B".
          str = str + (TextUtils.isEmpty(str) ? "" : ",") + member.getChatUserInfo().getName();
        }
      }
    }
    else
    {
      str = getName();
    }
    return str;
  }
  
  @Override
  public final String getRoomStatus()
  {
    return String.valueOf(getType());
  }
  
  @Override
  public final byte getRoomType()
  {
    byte b = 2;
    if (super.getType() == 0) {
      b = 2;
    } else if (super.getType() == 1) {
      b = 4;
    } else {
      b = 5;
    }
    return b;
  }
  
  @Override
  public final long getRoomerMoloID()
  {
    return 0L;
  }
}
