package gs.molo.moloapp.util;

import android.os.Message;

/**
 * Wraps a kind code and its arguments in an Android Message; a null argument array becomes an
 * empty one.
 */
public final class MessageFactory {
	public static Message createMessage(int kind, Object... args) {
		if(args == null) {
			args = new Object[0];
		}
		Message msg = new Message();
		msg.what = kind;
		msg.obj = args;
		return msg;
	}
}
