/*
 * Controller listener that takes string notifications and, separately, integer counts.
 */
package gs.molo.moloapp.dispatch.listener;

import gs.molo.moloapp.controller.ControllerListener;

public interface TextEventListener extends ControllerListener
{
	public void notifyText(String s);
	
	public void notifyCount(int i);
}
