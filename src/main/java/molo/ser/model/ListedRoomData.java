/*
 * A RoomData that also carries a selection flag, true by default.
 */
package molo.ser.model;

import java.util.List;

public final class ListedRoomData
  extends RoomData
{
  public boolean selected = true;
  
  public ListedRoomData(int count, String title, List members)
  {
    super(count, title, members);
  }
}
