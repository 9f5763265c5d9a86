/*
 * Callbacks a listener implements to receive UploadNotifier's upload events.
 */
package gs.molo.moloapp.dispatch.handler;

import gs.molo.moloapp.controller.ControllerListener;

public interface UploadHandler extends ControllerListener {
	public void onPing();
	public void onMute(boolean mute);
	public void onCancel();
	public void onAlert();
}
