/*
 * Callbacks a session listener implements to receive the events that SessionNotifier fans out.
 */
package gs.molo.moloapp.dispatch.handler;

import gs.molo.moloapp.controller.ControllerListener;

import java.util.List;

public interface SessionHandler extends ControllerListener {
	public void onList(List items);
	public void onRefresh();
	public void onReady();
	public void onIndex(int index);
	public void onClose();
}
