/*
 * Holds only the context it was created with; it has no counter fields or methods.
 */
package molo.notify;

import android.content.Context;

/**
 * Notification counters of the application, created once by OfflineService.initServices.
 */
public final class NotificationCounters {

    final Context context;

    public NotificationCounters(Context context) {
        this.context = context;
    }
}
