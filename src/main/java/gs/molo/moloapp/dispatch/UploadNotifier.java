/*
 * Dispatches upload events to listeners that implement UploadHandler, and posts ping and upload
 * requests as numbered messages to the offline service's model. Pings depend on connection state;
 * uploads do not.
 */
package gs.molo.moloapp.dispatch;

import android.os.Message;

import gs.molo.moloapp.controller.ControllerListener;
import gs.molo.moloapp.controller.GroupController;
import gs.molo.moloapp.dispatch.handler.UploadHandler;
import gs.molo.moloapp.util.MessageFactory;

import java.util.List;

import molo.DataStructure.MsgRecord;
import molo.appr.OfflineService;

public class UploadNotifier extends NotifierBase {
	public UploadNotifier(final GroupController controller) {
		super(controller);
	}
	/**
	 * Sends only while OfflineService.connection is online; otherwise the ping is dropped silently.
	 */
	public static void requestPing() {
		if (OfflineService.connection.isOnline()) {
			final Message msg = MessageFactory.createMessage(10053);
			OfflineService.model.postMessage(msg);
		}
	}
	/**
	 * Posted whatever the connection state; gid and msgRecord follow code 11009 in that order.
	 */
	public static void requestUpload(final String gid, final MsgRecord msgRecord) {
		final Message msg = MessageFactory.createMessage(11009, gid, msgRecord);
		OfflineService.model.postMessage(msg);
	}

	/**
	 * Delivers onPing, not onAlert, to each UploadHandler.
	 */
	public final void notifyAlert() {
		for (final gs.molo.moloapp.controller.ControllerListener l : (List<ControllerListener>) listeners) {
			if (l instanceof UploadHandler) {
				((UploadHandler)l).onPing();
			}
		}
	}

	/**
	 * Always passes false, so handlers never receive a mute-on event from this notifier.
	 */
	public final void notifyMute() {
		for (final gs.molo.moloapp.controller.ControllerListener l : (List<ControllerListener>) listeners) {
			if (l instanceof UploadHandler) {
				((UploadHandler)l).onMute(false);
			}
		}
	}
	/**
	 * Listeners that are not UploadHandler instances are skipped.
	 */
	public final void notifyCancel() {
		for (final gs.molo.moloapp.controller.ControllerListener l : (List<ControllerListener>) listeners) {
			if (l instanceof UploadHandler) {
				((UploadHandler)l).onCancel();
			}
		}
	}
}
