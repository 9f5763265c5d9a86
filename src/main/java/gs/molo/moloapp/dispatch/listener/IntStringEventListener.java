/*
 * Controller listener that takes either a bare int or an int paired with text.
 */
package gs.molo.moloapp.dispatch.listener;

import gs.molo.moloapp.controller.ControllerListener;

public interface IntStringEventListener extends ControllerListener
{
	public void notifyId(int id);
	
	public void notifyIdText(int id, String text);
}
