/*
 * Turns emotion messages, codes 18002 to 18015, into calls on registered listeners. handleMessage
 * maps each code to one of this class's callback methods. Each of those walks the listeners list
 * inherited from ListenerController and forwards the call to listeners that implement the matching
 * interface: EmotionListCallback for refresh and data updates, ServiceEventListener for connection
 * events. Listeners implementing neither are skipped, and one implementing both receives both
 * kinds of calls.
 */
package gs.molo.moloapp.controller;

import android.os.Message;

import java.util.Iterator;
import java.util.List;

import molo.emotion.EmotionListCallback;
import molo.emotion.ServiceEventListener;

public final class EmotionController extends BaseController implements EmotionListCallback, ServiceEventListener {
	/**
	 * Holds the same manager that BaseController keeps in parent.
	 */
	ControllerManager offlineService;

	public EmotionController(ControllerManager controllerManager) {
		super(controllerManager);
		this.offlineService = controllerManager;
	}

	public final void onRefresh() {
		// Listeners are called in the order they were added; an empty list makes this a no-op.
		Iterator iterator = this.listeners.iterator();
		while (true) {
			if (!iterator.hasNext())
				return;
			Object object = iterator.next();
			if (object instanceof EmotionListCallback)
				((EmotionListCallback) object).onRefresh();
		}
	}

	public final void handleMessage(Message msg) {
		// Read before the switch, so any message reaching here must have a null or Object[] obj;
		// 18002 and 18004 also need it non-null.
		Object[] arrayOfObject = (Object[]) msg.obj;
		switch (msg.what) {
		case 18007:
			// 18007 and 18011 hand listeners the whole Message instead of unpacking its payload.
			this.handleConnectedMessage(msg);
			break;
		case 18011:
			this.handleDisconnectedMessage(msg);
			break;
		case 18002:
			this.onDataLoaded((List)arrayOfObject[0]);
			break;
		case 18004:
			// 18004 carries two lists, passed as list1 and list2 in payload order.
			this.onDataChanged((List)arrayOfObject[0], (List)arrayOfObject[1]);
			break;
		case 18006:
			this.onRefresh();
			break;
		case 18015:
			this.onDisconnected();
			break;
		case 18013:
			this.onConnected();
			break;
		case 18012:
			this.onClosed();
			break;
		}
	}

	public final void onDataLoaded(List list) {
		Iterator iterator = this.listeners.iterator();
		while (true) {
			if (!iterator.hasNext())
				return;
			Object object = iterator.next();
			if (object instanceof EmotionListCallback)
				((EmotionListCallback) object).onDataLoaded(list);
		}
	}

	public final void onDataChanged(List list1, List list2) {
		Iterator iterator = this.listeners.iterator();
		while (true) {
			if (!iterator.hasNext())
				return;
			Object object = iterator.next();
			if (object instanceof EmotionListCallback)
				((EmotionListCallback) object).onDataChanged(list1, list2);
		}
	}

	public final void onConnected() {
		Iterator iterator = this.listeners.iterator();
		while (true) {
			if (!iterator.hasNext())
				return;
			Object object = iterator.next();
			if (object instanceof ServiceEventListener)
				((ServiceEventListener) object).onConnected();
		}
	}

	public final void handleConnectedMessage(Message message) {
		Iterator iterator = this.listeners.iterator();
		while (true) {
			if (!iterator.hasNext())
				return;
			Object object = iterator.next();
			if (object instanceof ServiceEventListener)
				((ServiceEventListener) object).handleConnectedMessage(message);
		}
	}

	public final void onDisconnected() {
		Iterator iterator = this.listeners.iterator();
		while (true) {
			if (!iterator.hasNext())
				return;
			Object object = iterator.next();
			if (object instanceof ServiceEventListener)
				((ServiceEventListener) object).onDisconnected();
		}
	}

	public final void handleDisconnectedMessage(Message message) {
		Iterator iterator = this.listeners.iterator();
		while (true) {
			if (!iterator.hasNext())
				return;
			Object object = iterator.next();
			if (object instanceof ServiceEventListener)
				((ServiceEventListener) object).handleDisconnectedMessage(message);
		}
	}

	public final void onClosed() {
		Iterator iterator = this.listeners.iterator();
		while (true) {
			if (!iterator.hasNext())
				return;
			Object object = iterator.next();
			if (object instanceof ServiceEventListener)
				((ServiceEventListener) object).onClosed();
		}
	}
}
