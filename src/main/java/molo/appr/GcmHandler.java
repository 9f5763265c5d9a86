/*
 * Handles two message codes on whatever looper the constructor receives. Code 1 registers with
 * Google Cloud Messaging and stores the returned id locally. When RequestManager2 is paused and
 * the id differs from the saved GCM_ID preference, it also posts message 12015 with the id to
 * OfflineService.model. Code 3 queues the service's serviceTask five seconds ahead, and any other
 * code is ignored.
 */
package molo.appr;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import gs.molo.moloapp.communication.RequestManager2;
import gs.molo.moloapp.controller.ControllerManager;
import gs.molo.moloapp.util.GcmIdStore;
import gs.molo.moloapp.util.MessageFactory;
import molo.app.util.AppUtils;

public final class GcmHandler
        extends Handler {
    final OfflineService service;

    public GcmHandler(OfflineService context,
                      Looper looper) {
        super(looper);
        this.service = context;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // Message type 1: GCM register
                try {
                    GoogleCloudMessaging gcm =
                            GoogleCloudMessaging
                                    .getInstance(OfflineService.instance);
                    // register blocks until an id comes back, so it holds the thread of the looper
                    // given to the constructor. Any exception it throws lands in the catch below,
                    // and then nothing is saved.
                    String gcmId = gcm.register(
                            "YOUR_GCM_SENDER_ID");
                    // A null or empty id skips both saving and reporting.
                    if (!TextUtils.isEmpty(gcmId)) {
                        GcmIdStore.save(OfflineService.instance, gcmId);
                        AppUtils.savePreference("TEMP_GCM_ID", gcmId,
                                String.class);
                        if (RequestManager2.isPaused()) {
                            Log.i("OfflineService",
                                    "isLogin");
                            // Message 12015 goes out only when the new id differs from GCM_ID.
                            // TEMP_GCM_ID was already overwritten above, but GCM_ID is not written
                            // here.
                            if (!TextUtils.isEmpty(gcmId)
                                    && !gcmId
                                    .equals(AppUtils
                                            .getPreference(
                                                    "GCM_ID",
                                                    "",
                                                    String.class)
                                    )
                                    ) {
                                ControllerManager injector =
                                        OfflineService.injector;
                                Message msg2 =
                                        MessageFactory.createMessage(12015, gcmId);
                                OfflineService.model.postMessage(msg2);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Each such message adds another pending post and cancels none.
            // ServiceConnectionCallbacks.resetHeartbeat removes every pending serviceTask from
            // that handler.
            case 3:
                Log.i("newcontract", "我接到五秒倒數");
                // Runs serviceTask on the service handler after 5000 ms.
                service.handler.postDelayed(service.serviceTask,
                        5000L);
                break;
        }
    }
}
