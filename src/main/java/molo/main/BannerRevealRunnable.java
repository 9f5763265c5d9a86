/*
 * Runnable that shows MainActivity's no-internet bar when the connection is offline and the user's
 * snooze period has run out.
 */
package molo.main;

import android.view.View;

import molo.appr.OfflineService;

final class BannerRevealRunnable implements Runnable {
    final MainActivity activity;

    BannerRevealRunnable(final MainActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void run() {
        long millis = System.currentTimeMillis();

        // snoozeUntil is an epoch-millisecond deadline set by the snooze and dismiss listeners;
        // until that moment passes, the bar stays hidden even while offline.
        if (!OfflineService.connection.isOnline()  && 
                (millis > OfflineService.model.snoozeUntil)) 
        {
            activity.noInternetBar.setVisibility(View.VISIBLE);
        }
    }
}
