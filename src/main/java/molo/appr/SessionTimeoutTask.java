/*
 * When run, it logs, zeroes the service's callCount and retryCount, and sets sessionExpired,
 * without checking any previous value.
 */
package molo.appr;

import android.util.Log;

final class SessionTimeoutTask
        implements Runnable {
    final OfflineService service;

    SessionTimeoutTask(
            OfflineService offlineService) {
        this.service = offlineService;
    }

    @Override
    public final void run() {
        Log.i("newcontract", "超過時間了  我要去清掉資料");
        service.callCount = 0;
        service.retryCount = 0;
        service.sessionExpired = true;
    }
}
