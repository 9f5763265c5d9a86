package gs.molo.moloapp.services;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import molo.appr.OfflineService;
import molo.appr.R;

/**
 * Keeps chat messages arriving while no screen is open: started by OfflineService.onCreate as a
 * foreground service, it initialises the services (which open the connection) and keeps the
 * connection active.
 */
public class MessageCheckService extends Service {
    /**
     * Created by OfflineService.onCreate before the service is started.
     */
    public static final String CHANNEL_ID = "moLo.app.Message.Service";
    static final int NOTIFICATION_ID = 1;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // A service started with startForegroundService must call startForeground promptly.
        startForeground(NOTIFICATION_ID, buildNotification(this, CHANNEL_ID));

        OfflineService.instance.initServices();
        if (OfflineService.connection != null) {
            OfflineService.connection.setActive(true);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Restarted by the system after being killed, so messages keep arriving.
        return START_STICKY;
    }

    /**
     * Silent notification for a foreground service; from API 26 it is posted on the given channel.
     */
    public static Notification buildNotification(Service service, String channelId) {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            builder = new Notification.Builder(service, channelId);
        } else {
            builder = new Notification.Builder(service);
        }
        return builder.setSmallIcon(R.drawable.icon_logo).build();
    }
}
