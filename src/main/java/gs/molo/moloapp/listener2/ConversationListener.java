/*
 * Callbacks for conversation item lists, removals, coded events with string data, and a start
 * signal.
 */
package gs.molo.moloapp.listener2;

import gs.molo.moloapp.controller.ControllerListener;

import java.util.List;

public interface ConversationListener extends ControllerListener {
	void onItems(List items);
	void onRemove(List items);
	void onEvent(int event, String data);
	void onStart2();
}
