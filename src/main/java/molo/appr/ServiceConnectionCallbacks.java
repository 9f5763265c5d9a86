/*
 * Answers connection events for OfflineService. It saves the current server address list, records
 * and broadcasts network changes, cancels the pending heartbeat task, and resets request state on
 * reconnect. Both updateIpList and reconnectNetwork begin by resetting the shared
 * connectionStatusListener.
 */
package molo.appr;

import android.os.SystemClock;
import android.util.Base64;
import android.util.Log;

import gs.molo.moloapp.communication.ConnectionListener;
import gs.molo.moloapp.communication.IpAddress;
import gs.molo.moloapp.communication.RequestManager2;
import gs.molo.moloapp.communication.SocketEndpoint;
import gs.molo.moloapp.os.TimeUtils;
import gs.molo.moloapp.util.MessageFactory;
import molo.app.util.AppConfig;
import molo.app.util.AppUtils;

import java.util.ArrayList;

final class ServiceConnectionCallbacks
        extends ConnectionListener {
    final OfflineService service;

    ServiceConnectionCallbacks(
            OfflineService offlineService) {
        this.service = offlineService;
    }

    @Override
    public final void updateIpList() {
        service.connectionStatusListener.reset();
        OfflineService.connection.addChannel(service.connectionStatusListener);
        ArrayList<SocketEndpoint> iplst =
                OfflineService.connection.getServerAddresses();
        // With an empty address list, SETTING_NEW_IP_LIST keeps its previous value. Otherwise, two
        // endpoints become a two-element JSON list of host and port. That list is encoded with
        // AppConfig.KEY_BYTES, then with Base64 DEFAULT, which wraps output lines.
        if (iplst.size() > 0) {
            // 把ip轉成對應list格式
            ArrayList<IpAddress> lst = new ArrayList<>();
            for (SocketEndpoint ip : iplst) {
                IpAddress ipp = new IpAddress(ip.host, ip.getPort());
                lst.add(ipp);
            }
            String newIP = Base64.encodeToString(
                    AppUtils.encodeMessage(
                            AppUtils.gson.toJson(lst),
                            AppConfig.KEY_BYTES),
                    Base64.DEFAULT);
            AppUtils.savePreference("SETTING_NEW_IP_LIST", newIP,
                    String.class);
        }
    }

    @Override
    public final void onNetworkStateChanged(
            boolean isConnected) {
        // elapsedRealtime keeps counting through deep sleep and ignores wall-clock changes.
        // Messages 11035 and 22002 go out in that order whether isConnected is true or false.
        TimeUtils.setStoreTime("NETWORK_STATE_CHANGE_TIME", SystemClock.elapsedRealtime());
        OfflineService.model.dispatchMessage(MessageFactory
                .createMessage(11035));
        OfflineService.model.dispatchMessage(MessageFactory
                .createMessage(22002));

        Log.e("isConnected", String.valueOf(isConnected));
    }

    @Override
    public final void resetHeartbeat() {
        // Removes every pending post of serviceTask, including the one GcmHandler schedules five
        // seconds ahead.
        service.handler.removeCallbacks(service.serviceTask);
    }

    @Override
    public final void reconnectNetwork() {
        service.connectionStatusListener.reset();
        RequestManager2.setPaused(false);
        RequestManager2.cancelAll();
    }
}
