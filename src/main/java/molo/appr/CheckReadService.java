/*
 * Started-only service that runs a read-check task on its own looper thread. onCreate goes
 * foreground on API 26+, readies OfflineService and starts the thread. Each start command then
 * clears the checking flag and posts the task.
 */
package molo.appr;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;

import gs.molo.moloapp.controller.MessageController;
import gs.molo.moloapp.services.MessageCheckService;

public class CheckReadService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null refuses binding, so clients can only start this service.
        return null;
    }

    boolean checking;


    /**
     * Synchronized on the service, because onStartCommand calls this on the main thread while r
     * runs on ht.
     */
    final synchronized void setChecking(boolean aBoolean) {
        this.checking = aBoolean;
    }

    private Runnable r = new ReadServiceTask(this);
    Runnable readCheckTask = new ServiceStopRunnable(this);

    private HandlerThread ht;
    Handler hHandler;

    long lastTime;
    MessageController checker;

    @Override
    public void onCreate() {
        super.onCreate();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From API 26 a foreground notification needs a channel: the message service's,
            // which OfflineService.onCreate creates.
            startForeground(3, MessageCheckService.buildNotification(this, MessageCheckService.CHANNEL_ID));
        }

        OfflineService.instance.initServices();
        OfflineService.connection.setActive(true);

        // Tasks posted to hHandler run one at a time, in post order, on this thread rather than
        // the main thread.
        ht = new HandlerThread("checkReadHandlerThread");
        ht.start();
        hHandler = new Handler(ht.getLooper());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Every start, repeats included, clears the flag and then queues the same r instance
        // again.
        setChecking(false);
        hHandler.post(r);
        return super.onStartCommand(intent, flags, startId);
    }

}
