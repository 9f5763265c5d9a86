/*
 * Receives status text and error codes from TextDispatcher.
 */
package gs.molo.moloapp.dispatch.listener2;

import gs.molo.moloapp.controller.ControllerListener;

public interface TextListener extends ControllerListener {
	public void onText(String status);
	public void onCode(int errCode);
}
