/*
 * Delivers status text and error codes to registered TextListener instances, skipping other
 * listeners. It can also post a refresh message to the offline model.
 */
package gs.molo.moloapp.dispatch3;

import android.os.Message;

import gs.molo.moloapp.controller.ControllerListener;
import gs.molo.moloapp.controller.ListController;
import gs.molo.moloapp.dispatch.listener2.TextListener;
import gs.molo.moloapp.util.MessageFactory;

import java.util.List;

import molo.appr.OfflineService;

public final class TextDispatcher extends DispatcherBase {
	/**
	 * Runs synchronously on the caller's thread, in listener order.
	 */
	public final void notifyCode(int errorCode) {
		for (final ControllerListener listener : this.listeners)
			if (listener instanceof TextListener)
				((TextListener) listener).onCode(errorCode);
	}

	public final void notifyText(String statusText) {
		for (final ControllerListener listener : this.listeners)
			if (listener instanceof TextListener)
				((TextListener) listener).onText(statusText);
	}

	public TextDispatcher(ListController host) {
		super(host);
	}

	/**
	 * Static, so it needs no dispatcher instance; it builds the message with code 16001 and posts
	 * it to OfflineService.model.
	 */
	public static void postRefresh() {
		Message refresh = MessageFactory.createMessage(16001);
		OfflineService.model.postMessage(refresh);
		return;
	}
}
