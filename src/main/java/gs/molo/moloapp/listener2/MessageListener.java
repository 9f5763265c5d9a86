/*
 * Callbacks for a message index, removed items and a delivered item list.
 */
package gs.molo.moloapp.listener2;

import gs.molo.moloapp.controller.ControllerListener;

import java.util.List;

public interface MessageListener extends ControllerListener {
	void onIndex(int index);
	void onRemove(List items);
	void onItems(List items);
}
