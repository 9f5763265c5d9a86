/*
 * Foreground service, with notification id 2, that runs the shared service setup once on creation
 * and requests the root state on every start; it cannot be bound.
 */
package gs.molo.moloapp.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import gs.molo.moloapp.controller.listener.RootController;

import molo.appr.OfflineService;

/**
 * Login check started by OfflineService.onCreate as a foreground service: it initialises the
 * services, so the connection and its login run without a screen, and on each start asks the
 * models for the login state (code 15001), which RootController passes to its listeners.
 */
public class CheckLoginService extends Service {
    /**
     * Created by OfflineService.onCreate before the service is started.
     */
    static final String CHANNEL_ID = "moLo.app.Login.Service";
    static final int NOTIFICATION_ID = 2;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is only started.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // A service started with startForegroundService must call startForeground promptly.
        startForeground(NOTIFICATION_ID, MessageCheckService.buildNotification(this, CHANNEL_ID));

        // Called after startForeground, so the foreground requirement is met before the setup work
        // runs.
        OfflineService.instance.initServices();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        RootController.sendRootRequest();
        // START_STICKY asks the system to recreate the service after it is killed, which repeats
        // the login-state request.
        return START_STICKY;
    }
}
