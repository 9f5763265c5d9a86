/*
 * Callback contract extending ControllerListener for refresh and clear, and for text messages with
 * or without a sender.
 */
package gs.molo.moloapp.listener;

import gs.molo.moloapp.controller.ControllerListener;

public interface TextListener extends ControllerListener {
	void onRefresh();

	void onMessage(String mString);

	void onMessageWithSender(String sender, String mString);

	void onClear();
}
