/*
 * Click handler for the snooze button: it sets the snooze deadline to now plus snoozeSeconds and
 * hides the no-internet bar.
 */
package molo.main;

import android.view.View;

import molo.appr.OfflineService;

// ---------- Snooze ----------

final class SnoozeClickListener 
implements View.OnClickListener 
{
    final MainActivity activity;

    SnoozeClickListener(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        long millis = System.currentTimeMillis();
        // With snoozeSeconds 300, snoozeUntil becomes now + 300000 ms.
        millis += (OfflineService.model.snoozeSeconds*1000L);
        OfflineService.model.snoozeUntil = millis;

        activity.noInternetBar.setVisibility(View.GONE);
    }
}
