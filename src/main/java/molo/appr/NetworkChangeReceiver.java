/*
 * Reacts to connectivity broadcasts for the service. Each broadcast refreshes the service's
 * connectivityManager and networkInfo fields. When the active network is connected, it marks
 * OfflineService.connection active and starts CheckReadService. Connecting, disconnected,
 * suspended and unknown states fall into empty branches.
 */
package molo.appr;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

/**
 * 這裡是我偵測網路狀態的地方，假設網路狀態有所變更，就進行次動作
 */
final class NetworkChangeReceiver
        extends BroadcastReceiver {
    final OfflineService service;

    NetworkChangeReceiver(
            OfflineService offlineService) {
        this.service = offlineService;
    }

    // 網路狀態變更使用
    @Override
    public final void onReceive(
            Context context,
            Intent intent) {
        // Both fields are rewritten on every broadcast, so other code reading them sees the latest
        // network. With no active network, networkInfo becomes null and nothing else happens.
        this.service.connectivityManager =
                (ConnectivityManager) service
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
        service.networkInfo =
                service.connectivityManager.getActiveNetworkInfo();
        if (this.service.networkInfo != null) {
            NetworkInfo.State state = service.networkInfo.getState();
            // 對網路連接狀態進行判斷
            if (state == NetworkInfo.State.CONNECTED) {
                OfflineService.connection.setActive(true);

                Intent intent1 = new Intent(service, CheckReadService.class);

                // From API 26 a background app must use startForegroundService, and the started
                // service then has to call startForeground promptly.
                if (Build.VERSION.SDK_INT >= 26) {
                    service.startForegroundService(intent1);
                } else {
                    service.startService(intent1);
                }

            } else if (state == NetworkInfo.State.CONNECTING) {

            } else if (state == NetworkInfo.State.DISCONNECTED
                    || state == NetworkInfo.State.DISCONNECTING
                    || state == NetworkInfo.State.SUSPENDED) {

            } else if (state == NetworkInfo.State.UNKNOWN) {

            }
        }
    }
}
