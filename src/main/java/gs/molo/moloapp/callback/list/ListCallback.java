/*
 * Controller listener that receives a raw, untyped ArrayList result through deliver.
 */
package gs.molo.moloapp.callback.list;

import gs.molo.moloapp.controller.ControllerListener;

import java.util.ArrayList;

public interface ListCallback extends ControllerListener
{
	public void deliver(ArrayList result);
}
