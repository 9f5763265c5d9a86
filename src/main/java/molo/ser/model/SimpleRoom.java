/*
 * Describes a one-member room of type 1 whose keys and roomer ID are all derived from its room and
 * member IDs.
 */
package molo.ser.model;

public final class SimpleRoom
  implements RoomSummary
{
  private int roomId;
  private long memberId;
  private String roomName;
  
  public final int getRoomId()
  {
    return this.roomId;
  }
  
  public final long getMemberId()
  {
    return this.memberId;
  }
  
  @Override
  public final String getChatroomKey()
  {
    // Joins both numbers with no separator, so room 12 and member 345 give "12345", which
    // getRoomerMoloID parses back as 12345.
    return String.format("%d%d", new Object[] {Integer.valueOf(this.roomId), Long.valueOf(this.memberId)});
  }
  
  @Override
  public final String getImageKey()
  {
    return getChatroomKey();
  }
  
  @Override
  public final int getRoomMemberCount()
  {
    return 1;
  }
  
  @Override
  public final String getRoomName()
  {
    return this.roomName;
  }
  
  @Override
  public final String getRoomStatus()
  {
    return "";
  }
  
  @Override
  public final byte getRoomType()
  {
    return 1;
  }
  
  @Override
  public final long getRoomerMoloID()
  {
    return Long.parseLong(getChatroomKey());
  }
}
