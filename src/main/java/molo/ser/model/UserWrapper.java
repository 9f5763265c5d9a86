/*
 * Copies a user and adds a checked flag and a list position.
 */
package molo.ser.model;

public final class UserWrapper
  extends MoloUser
{
  public boolean checked = false;
  public int position;
  
  public UserWrapper(MoloUser user)
  {
    super(user);
  }
}
