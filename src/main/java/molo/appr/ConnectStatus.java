/*
 * Receives connectivity changes and starts CheckReadService whenever the reported network reaches
 * the CONNECTED state. It uses startForegroundService on Android O and later and startService
 * before that. Any other state, a missing NetworkInfo extra or a different action does nothing.
 */
package molo.appr;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

public class ConnectStatus extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            NetworkInfo networkInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
            if (networkInfo != null) {
                NetworkInfo.State state = networkInfo.getState();
                if (state == NetworkInfo.State.CONNECTED) {
                    Intent intent1 = new Intent(context,CheckReadService.class);
                    // From O on, a background app may not call startService. The foreground start
                    // obliges the service to call startForeground, which CheckReadService does in
                    // onCreate.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        context.startForegroundService(intent1);
                    } else {
                        context.startService(intent1);
                    }

                } else if (state == NetworkInfo.State.CONNECTING) {
                } else if (state == NetworkInfo.State.DISCONNECTED) {
                } else if (state == NetworkInfo.State.DISCONNECTING) {
                } else if (state == NetworkInfo.State.SUSPENDED) {
                } else if (state == NetworkInfo.State.UNKNOWN) {
                }
            }
        }
    }
}
