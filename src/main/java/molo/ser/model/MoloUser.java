/*
 * Adapts a stored user to the RoomSummary view by copying BaseUser data and adding address, port,
 * group id, tag and timestamp fields. The name setters keep one display rule: a non-empty custom
 * name wins, and otherwise the plain name shows. getShowName applies the same rule when reading.
 * As a room, a user counts as one member, and its key, name, status and roomer ID come from its
 * own user fields.
 */
package molo.ser.model;

import android.text.TextUtils;

import gs.molo.moloapp.database.BaseUser;

import java.util.List;

public class MoloUser
  extends BaseUser
  implements RoomSummary
{
  public static final int ADD_BY_CONTACT = 2;
  public static final int ADD_BY_FRIEND_INTRO = 4;
  public static final int ADD_BY_NONE = 0;
  public static final int ADD_BY_PUBLICID = 3;
  public static final int ADD_BY_QRCODE = 1;
  public static final int ADD_BY_SHAKING = 5;
  public static final int CLASS_HIDDENCLASS = 1000;
  public static final int CLASS_NOCLASS = 0;
  public static final int RELATION_TYPE_BLACKER = 3;
  public static final int RELATION_TYPE_DELETE = 4;
  public static final int RELATION_TYPE_FRIEND = 1;
  public static final int RELATION_TYPE_INVITEFRIEND = 2;
  public static final int RELATION_TYPE_OFFICIAL = 6;
  public static final int RELATION_TYPE_STRANGER = 5;
  public String address = "";
  public long customNameST;
  public String groupid;
  public boolean isSync = false;
  public long nameST;
  public int port = 0;
  public long statusST;
  public long syncST;
  private String tag;
  
  public MoloUser()
  {
    this(0L);
  }
  
  /**
   * Resets text fields to empty, relation to 4 and IDs to 0; setName runs before setCustomName, so
   * the show name ends up empty.
   */
  public MoloUser(long moloid)
  {
    setMoloid(moloid);
    setName("");
    setCustomName("");
    setStatus("");
    setSerivceID(0);
    setMoloKey("");
    setRelationType(4);
    setClassID(0);
    setHeadCT(0L);
  }
  
  /**
   * Sets only the ID, address and port, and skips the name and relation setters that the
   * one-argument constructor calls.
   */
  public MoloUser(long moloid, String address, int port)
  {
    setMoloid(moloid);
    this.address = address;
    this.port = port;
  }
  
  public MoloUser(BaseUser user)
  {
    super(user.getPlayerID(), user.getMoloid(), user.getName(), user.getCustomName(), user.getShowName(), user.getStatus(), user.getSerivceID(), user.getMoloKey(), user.getChatroomKey(), user.getRelationType(), user.getClassID(), user.getCreateTime(), user.getSyncTime(), user.getNotifyUpdateTime(), user.getAddFriendTime(), user.getHeadCT(), user.getIsFavorite(), user.getIntro(), user.getAddBy(), user.getCountryCode(), user.getPhoneNumber(), user.getNeedNotifyMsg());
  }
  
  @Override
  public String getChatroomKey()
  {
    return super.getChatroomKey();
  }
  
  public String getGroupid()
  {
    return this.groupid;
  }
  
  @Override
  public String getImageKey()
  {
    return getChatroomKey();
  }
  
  @Override
  public int getRoomMemberCount()
  {
    return 1;
  }
  
  public List getRoomMemberList()
  {
    return null;
  }
  
  @Override
  public String getRoomName()
  {
    return getShowName();
  }
    
  @Override
  public String getRoomStatus()
  {
    return getStatus();
  }
  
  @Override
  public byte getRoomType()
  {
    // Relation 6 gives 3 and relation 1 gives 1; any other relation, such as 2, stays 127.
    byte b = 127;
    switch (getRelationType())
    {
    case 6: 
      b = 3;
      break;
    case 1: 
      b = 1;
    }
    return b;
  }
  
  @Override
  public long getRoomerMoloID()
  {
    return getMoloid();
  }
  
  @Override
  public String getShowName()
  {
    // A custom name "Bo" with the name "Robert" gives "Bo"; an empty or null custom name gives
    // "Robert".
    if (TextUtils.isEmpty(getCustomName())) {
      return getName();
    }
    return getCustomName();
  }
  
  public String getTag()
  {
    return this.tag;
  }
  
  @Override
  public void setCustomName(String value)
  {
    super.setCustomName(value);
    synchronized (this)
    {
      // A non-empty custom name replaces the show name; clearing it leaves the old show name in
      // place until setName runs again.
      if (!TextUtils.isEmpty(getCustomName())) {
        setShowName(value);
      }
      return;
    }
  }
  
  public void setGroupid(String groupid)
  {
    this.groupid = groupid;
  }
  
  @Override
  public void setName(String name)
  {
    super.setName(name);
    synchronized (this)
    {
      if (TextUtils.isEmpty(getCustomName())) {
        setShowName(name);
      }
      return;
    }
  }
  
  public void setTag(String tag)
  {
    this.tag = tag;
  }
}
