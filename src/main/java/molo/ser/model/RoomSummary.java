/*
 * A common read-only view of a chat room: its keys, member count, name, status, type and roomer
 * ID.
 */
package molo.ser.model;

public abstract interface RoomSummary
{
  public abstract String getChatroomKey();
  
  public abstract String getImageKey();
  
  public abstract int getRoomMemberCount();
  
  public abstract String getRoomName();
  
  public abstract String getRoomStatus();
  
  public abstract byte getRoomType();
  
  public abstract long getRoomerMoloID();
}
