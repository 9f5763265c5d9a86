/*
 * Intent service that logs two string extras, the error title and the stack trace, on its worker
 * thread.
 */
package gs.molo.moloapp.services;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

/**
 * Receives the crash report that ErrorCatch sends before it kills the process, and writes the
 * error title and stack trace to the log.
 */
public class ErrorReportService extends IntentService {

    public ErrorReportService() {
        super("ErrorReportService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent is skipped, so nothing is logged for it.
        if (intent == null) {
            return;
        }
        // A missing extra prints as "null" because of string concatenation.
        Log.e("ErrorReportService", intent.getStringExtra("errorTitle") + "\n"
                + intent.getStringExtra("errorStackTrace"));
    }
}
