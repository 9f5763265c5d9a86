/*
 * Fans session events out to every registered listener that implements SessionHandler, and posts
 * session requests as numbered messages to the offline service's model. The notify methods call
 * handlers directly on the caller's thread, in listener-list order. The request methods are static
 * and need no instance.
 */
package gs.molo.moloapp.dispatch;

import android.os.Message;

import gs.molo.moloapp.controller.ControllerListener;
import gs.molo.moloapp.controller.GroupController;
import gs.molo.moloapp.dispatch.handler.SessionHandler;
import gs.molo.moloapp.util.MessageFactory;

import java.util.List;

import molo.appr.OfflineService;

public class SessionNotifier extends NotifierBase {
	public SessionNotifier(final GroupController controller) {
		super(controller);
	}

	/**
	 * Listeners that do not implement SessionHandler are skipped, so the list can mix listener
	 * kinds.
	 */
	public final void notifyList(List items) {
		for (final gs.molo.moloapp.controller.ControllerListener l : (List<ControllerListener>) listeners) {
			if (l instanceof SessionHandler) {
				((SessionHandler)l).onList(items);
			}
		}
	}

	public final void notifyReady() {
		for (final gs.molo.moloapp.controller.ControllerListener l : (List<ControllerListener>) listeners) {
			if (l instanceof SessionHandler) {
				((SessionHandler)l).onRefresh();
			}
		}
	}

	/**
	 * Routes to onIndex, the same callback notifyIndex uses, so handlers receive both a total and
	 * an index through one method.
	 */
	public final void notifyCount(int total) {
		for (final gs.molo.moloapp.controller.ControllerListener l : (List<ControllerListener>) listeners) {
			if (l instanceof SessionHandler) {
				((SessionHandler)l).onIndex(total);
			}
		}
	}

	/**
	 * Delivers onReady; handlers receive onClose through notifyFinish instead.
	 */
	public final void notifyClose() {
		for (final gs.molo.moloapp.controller.ControllerListener l : (List<ControllerListener>) listeners) {
			if (l instanceof SessionHandler) {
				((SessionHandler)l).onReady();
			}
		}
	}

	public final void notifyFinish() {
		for (final gs.molo.moloapp.controller.ControllerListener l : (List<ControllerListener>) listeners) {
			if (l instanceof SessionHandler) {
				((SessionHandler)l).onClose();
			}
		}
	}

	public final void notifyIndex(int index) {
		for (final gs.molo.moloapp.controller.ControllerListener l : (List<ControllerListener>) listeners) {
			if (l instanceof SessionHandler) {
				((SessionHandler)l).onIndex(index);
			}
		}
	}

	public static void requestRefresh() {
		final Message msg = MessageFactory.createMessage(10032);
		OfflineService.model.postMessage(msg);
	}

	/**
	 * Code 10033 carries targetId as its only payload, unlike the payload-free 10032 that
	 * requestRefresh posts.
	 */
	public static void requestOpen(final String targetId) {
		final Message msg = MessageFactory.createMessage(10033, targetId);
		OfflineService.model.postMessage(msg);
	}
}
