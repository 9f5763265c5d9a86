/*
 * Turns a worker's Message into a PlaceCallback call on the handler's thread: what 1 goes to
 * onAddress, 2 to onResults and 3 to onError, and a null obj always means onError.
 */
package molo.gui.utils;

import android.os.Handler;
import android.os.Message;

import java.util.List;

final class ResultHandler extends Handler
{
	final PlaceLookup owner;

	ResultHandler(PlaceLookup lookup)
	{
		owner = lookup;
	}

	@Override
	public final void handleMessage(Message message)
	{
		Object[] results = (Object[]) message.obj;
		if(results == null){
			owner.callback.onError();
			return;
		}
		switch(message.what){
			case 1:
				owner.callback.onAddress((String)results[0]);
				break;
			case 2:
				owner.callback.onResults((List)results[0]);
				break;
			case 3:
				owner.callback.onError();
				break;
		}
	}
}
