/*
 * Click handler for the no-internet bar: it pushes the snooze deadline forward and hides the bar
 * until BannerRevealRunnable finds the deadline passed.
 */
package molo.main;

import android.view.View;

import molo.appr.OfflineService;

// ---------- NoNet ----------

final class DismissBannerClickListener 
implements View.OnClickListener 
{
    final MainActivity activity;

    DismissBannerClickListener(final MainActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(View v) {
        long millis = System.currentTimeMillis();
        // Seconds become milliseconds; with snoozeSeconds 60, snoozeUntil becomes now + 60000.
        millis += (OfflineService.model.snoozeSeconds*1000L);
        OfflineService.model.snoozeUntil = millis;
        activity.noInternetBar.setVisibility(View.GONE);
    }
}
