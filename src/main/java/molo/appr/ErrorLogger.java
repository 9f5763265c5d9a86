package molo.appr;

import android.util.Log;

import java.io.File;

import gs.molo.moloapp.http.mission.MissionListener;

/**
 * A failure is logged and removes the file the download created (the sender's avatar file), and
 * success is ignored.
 */
final class ErrorLogger
        extends MissionListener {
    final OfflineService service;
    final File file;

    ErrorLogger(
            OfflineService offlineService, File file) {
        this.service = offlineService;
        this.file = file;
    }

    @Override
    public final void onFailure(int errorMsg) {
        Log.d("debug", "errorMsg:" + errorMsg);
        if (this.file.exists()) {
            this.file.delete();
        }
    }

    @Override
    public final void onSuccess(String s) {
    }
}
