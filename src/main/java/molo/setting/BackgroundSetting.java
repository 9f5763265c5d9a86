/*
 * Holds a background image path and whether one has been set.
 */
package molo.setting;

public class BackgroundSetting
{
  public String backgroundPath;
  public boolean isSet = false;
}
