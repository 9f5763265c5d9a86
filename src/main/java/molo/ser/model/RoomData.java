/*
 * Holds one list row's data: a count, text, an optional member list, an enabled flag that defaults
 * to true, and flag and index integers.
 */
package molo.ser.model;

import java.util.List;

public class RoomData
{
  public boolean enabled = true;
  public int count = 0;
  public String text = "";
  public List members;
  public int flag = 0;
  public int index = 0;
  
  public RoomData() {}
  
  public RoomData(int count, String text)
  {
    this.text = text;
    this.count = count;
  }
  
  public RoomData(int count, String text, List members)
  {
    this.text = text;
    this.count = count;
    this.members = members;
  }
}
