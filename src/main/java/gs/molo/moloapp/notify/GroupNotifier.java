/*
 * Bridges numbered group messages and group-room listeners in both directions. Incoming Android
 * messages reach handleMessage, which unpacks an Object array payload. It relays the first
 * element, under the same code, to every listener that implements RoomEventListener. The public
 * notify methods do the same for locally raised events under their own codes. The static request
 * methods go the other way: they pack their arguments into a message and post it to
 * OfflineService.model.
 */
package gs.molo.moloapp.notify;

import android.os.Message;

import gs.molo.moloapp.controller.BaseController;
import gs.molo.moloapp.controller.ControllerListener;
import gs.molo.moloapp.controller.ControllerManager;
import gs.molo.moloapp.util.MessageFactory;

import java.util.List;

import molo.appr.OfflineService;

/**
 * The listeners field comes from the BaseController hierarchy, which receives the
 * ControllerManager passed in here.
 */
public final class GroupNotifier extends BaseController {
	public GroupNotifier(ControllerManager controllers) {
		super(controllers);
	}
	@Override
	public final void handleMessage(Message msg) {
		// The cast happens before the switch, so every message, even one with an unhandled code,
		// needs an Object array or null in obj. A null obj passes the cast but fails on args[0] in
		// any handled case.
		Object[] args = (Object[]) msg.obj;
		// Codes without a case are ignored silently; for example, 13020 falls through the switch
		// and no listener is called.
		switch (msg.what) {
		case 13015:
			handleDetail(args[0]);
			break;
		case 13016:
			handleMember(args[0]);
			break;
		case 13017:
			handleAdmin(args[0]);
			break;
		case 13018:
			handleUpdate(args[0]);
			break;
		case 13019:
			// String.valueOf turns a null first element into the text "null" instead of failing,
			// so listeners always get a non-null String here.
			handleClose(String.valueOf(args[0]));
			break;
		case 13051:
			handleChat(args[0]);
			break;
		case 13052:
			handleInvite(args[0]);
			break;
		}
	}
	/**
	 * Each handler forwards the code it was dispatched on, so listeners switch on the same numbers
	 * as handleMessage.
	 */
	private void handleDetail(Object detail) {
		for (gs.molo.moloapp.controller.ControllerListener l : (List<ControllerListener>) listeners) {
			if (l instanceof gs.molo.moloapp.group.RoomEventListener) {
				((gs.molo.moloapp.group.RoomEventListener)l).handleMessage(13015, detail);
			}
		}
	}
	private void handleMember(Object member) {
		for (gs.molo.moloapp.controller.ControllerListener l : (List<ControllerListener>) listeners) {
			if (l instanceof gs.molo.moloapp.group.RoomEventListener) {
				((gs.molo.moloapp.group.RoomEventListener)l).handleMessage(13016, member);
			}
		}
	}
	private void handleAdmin(Object admin) {
		for (gs.molo.moloapp.controller.ControllerListener l : (List<ControllerListener>) listeners) {
			if (l instanceof gs.molo.moloapp.group.RoomEventListener) {
				((gs.molo.moloapp.group.RoomEventListener)l).handleMessage(13017, admin);
			}
		}
	}
	private void handleUpdate(Object update) {
		for (gs.molo.moloapp.controller.ControllerListener l : (List<ControllerListener>) listeners) {
			if (l instanceof gs.molo.moloapp.group.RoomEventListener) {
				((gs.molo.moloapp.group.RoomEventListener)l).handleMessage(13018, update);
			}
		}
	}
	private void handleClose(String name) {
		for (gs.molo.moloapp.controller.ControllerListener l : (List<ControllerListener>) listeners) {
			if (l instanceof gs.molo.moloapp.group.RoomEventListener) {
				((gs.molo.moloapp.group.RoomEventListener)l).handleMessage(13019, name);
			}
		}
	}
	/**
	 * 13051 is also the code requestSync posts, so the outgoing request and the incoming chat
	 * share one number.
	 */
	private void handleChat(Object chat) {
		for (gs.molo.moloapp.controller.ControllerListener l : (List<ControllerListener>) listeners) {
			if (l instanceof gs.molo.moloapp.group.RoomEventListener) {
				((gs.molo.moloapp.group.RoomEventListener)l).handleMessage(13051, chat);
			}
		}
	}
	private void handleInvite(Object invite) {
		for (gs.molo.moloapp.controller.ControllerListener l : (List<ControllerListener>) listeners) {
			if (l instanceof gs.molo.moloapp.group.RoomEventListener) {
				((gs.molo.moloapp.group.RoomEventListener)l).handleMessage(13052, invite);
			}
		}
	}
	public final void notifyNamed(String name, boolean admin) {
		for (gs.molo.moloapp.controller.ControllerListener l : (List<ControllerListener>) listeners) {
			if (l instanceof gs.molo.moloapp.group.RoomEventListener) {
				((gs.molo.moloapp.group.RoomEventListener)l).handleMessage(13023, name, admin);
			}
		}
	}
	public final void notifyToggle(boolean isOn) {
		for (gs.molo.moloapp.controller.ControllerListener l : (List<ControllerListener>) listeners) {
			if (l instanceof gs.molo.moloapp.group.RoomEventListener) {
				((gs.molo.moloapp.group.RoomEventListener)l).handleMessage(13022, isOn);
			}
		}
	}
	public final void notifyState(boolean state) {
		for (gs.molo.moloapp.controller.ControllerListener l : (List<ControllerListener>) listeners) {
			if (l instanceof gs.molo.moloapp.group.RoomEventListener) {
				((gs.molo.moloapp.group.RoomEventListener)l).handleMessage(13021, state);
			}
		}
	}
	/**
	 * Relays under 13007, the same code requestMembers posts outward with a token and a member
	 * array.
	 */
	public final void notifyFlag(boolean flag) {
		for (gs.molo.moloapp.controller.ControllerListener l : (List<ControllerListener>) listeners) {
			if (l instanceof gs.molo.moloapp.group.RoomEventListener) {
				((gs.molo.moloapp.group.RoomEventListener)l).handleMessage(13007, flag);
			}
		}
	}
	/**
	 * Only args[0] is forwarded and any extra arguments are dropped. A call with no arguments
	 * throws ArrayIndexOutOfBoundsException once a RoomEventListener is reached.
	 */
	public final void notifyData(Object... args) {
		for (gs.molo.moloapp.controller.ControllerListener l : (List<ControllerListener>) listeners) {
			if (l instanceof gs.molo.moloapp.group.RoomEventListener) {
				((gs.molo.moloapp.group.RoomEventListener)l).handleMessage(13025, args[0]);
			}
		}
	}
	public static void requestSync() {
		Message msg = MessageFactory.createMessage(13051);
		OfflineService.model.postMessage(msg);
	}
	public static void requestDetail(String id) {
		Message msg = MessageFactory.createMessage(13008, id);
		OfflineService.model.postMessage(msg);
	}
	public static void requestFlag(String token, boolean flag) {
		Message msg = MessageFactory.createMessage(13010, token, flag);
		OfflineService.model.postMessage(msg);
	}
	/**
	 * The whole list goes as one argument, so the receiver gets the batch in a single message.
	 */
	public static void requestBatch(List ones) {
		Message msg = MessageFactory.createMessage(13053, ones);
		OfflineService.model.postMessage(msg);
	}
	public static void requestIds(String[] ids) {
		Message msg = MessageFactory.createMessage(13003, ids);
		OfflineService.model.postMessage(msg);
	}
	public static void requestMembers(String token, final String[] members) {
		Message msg = MessageFactory.createMessage(13007, token, members);
		OfflineService.model.postMessage(msg);
	}
	public static void requestRemove(String name) {
		Message msg = MessageFactory.createMessage(13012, name);
		OfflineService.model.postMessage(msg);
	}
	public static void requestAccept(String name) {
		Message msg = MessageFactory.createMessage(13050, name);
		OfflineService.model.postMessage(msg);
	}

	public static void requestReject(String name) {
		Message msg = MessageFactory.createMessage(13054, name);
		OfflineService.model.postMessage(msg);
	}
}
