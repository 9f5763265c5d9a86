/*
 * Splits events by connection state: a callback and a Message handler for the connected side and
 * for the disconnected side, plus onClosed.
 */
package molo.emotion;

import android.os.Message;

import gs.molo.moloapp.controller.ControllerListener;

/**
 * Connection and sticker-store events that EmotionController forwards to the sticker screens.
 */
public interface ServiceEventListener extends ControllerListener {
	void onConnected();

	void handleConnectedMessage(Message message);

	void onDisconnected();

	void handleDisconnectedMessage(Message message);

	void onClosed();
}
