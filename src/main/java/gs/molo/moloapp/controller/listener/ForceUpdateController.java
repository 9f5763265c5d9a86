/*
 * notifyForceUpdate acts only when login is not enabled on the model's loginHandler and at least
 * one listener is registered. It then sends a broadcast with action moLoAppGuidOtpError and an
 * encoded error extra, logs, and calls response_ForceToUpdate on each ForceUpdateListener.
 * sendForceUpdateRequest posts message code 15027 to the model.
 */
package gs.molo.moloapp.controller.listener;

import android.content.Intent;
import android.util.Log;

import gs.molo.moloapp.controller.CoreController;
import gs.molo.moloapp.controller.ControllerListener;
import gs.molo.moloapp.listener.ForceUpdateListener;
import gs.molo.moloapp.util.MessageFactory;

import java.util.List;

import molo.appr.OfflineService;
import molo.util.MoloUtils;

public class ForceUpdateController extends ChildControllerBase
{
    final String logTag = "molo.ForceUpdateController";

    public ForceUpdateController(CoreController coreController)
    {
        super(coreController);
    }

    public final void notifyForceUpdate()
    {
        OfflineService service = OfflineService.instance;
		// Does nothing while the update prompt is suppressed or when no listeners are registered, so
		// the broadcast is never sent without listeners.
		if (!OfflineService.getModel().loginHandler.isLoginEnabled() && listeners.size() > 0) {
			// The broadcast goes out whenever any listener is registered, even if none of them is
			// a ForceUpdateListener.
			Intent broadcastIntent = new Intent();
			broadcastIntent.setAction("moLoAppGuidOtpError");
			broadcastIntent.putExtra("error", MoloUtils.encodeText("MAJ0504"));
			OfflineService.instance.sendBroadcast(broadcastIntent);

			Log.i(logTag, "response_VersionUpdate()");
			// The loop casts listeners to List, so the collection must be a List at runtime or a
			// ClassCastException is thrown.
			for (ControllerListener emotionobserver : (List<ControllerListener>) listeners)
				if (emotionobserver instanceof ForceUpdateListener) {
					ForceUpdateListener forceupdatelistener = (ForceUpdateListener) emotionobserver;
					forceupdatelistener.response_ForceToUpdate();
				}
		}
    }

    public static void sendForceUpdateRequest()
    {
        OfflineService.model.postMessage(MessageFactory.createMessage(15027));
    }
}
