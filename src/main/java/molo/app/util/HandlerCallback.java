/*
 * Runs getAsync results on the Handler's thread: what 0 calls onSuccess with the body text, what 1
 * calls onFailure, and returning true ends handling.
 */
package molo.app.util;

import android.os.Handler;
import android.os.Message;

final class HandlerCallback implements Handler.Callback {
	final ResultListener listener;

	HandlerCallback(ResultListener listener) {
		this.listener = listener;
	}

	@Override
	public final boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			listener.onSuccess((String) msg.obj);
			break;
		case 1:
			listener.onFailure();
			break;
		}
		return true;
	}
}
