package molo.appr;

import android.util.Log;

import gs.molo.moloapp.http.mission.MissionListener;

/**
 * Failures are only logged, and success is ignored.
 */
final class ErrorLogger
        extends MissionListener {
    final OfflineService service;

    ErrorLogger(
            OfflineService offlineService) {
        this.service = offlineService;
    }

    @Override
    public final void onFailure(int errorMsg) {
        Log.d("debug", "errorMsg:" + errorMsg);
    }

    @Override
    public final void onSuccess(String s) {
    }
}
