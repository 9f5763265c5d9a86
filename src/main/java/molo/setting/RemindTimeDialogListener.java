/*
 * Turns the chosen stop-reminder option into a timestamp in milliseconds and posts it as text
 * under message 20003, after showing loading.
 */
package molo.setting;

import android.content.DialogInterface;
import android.os.Message;

import java.util.Date;

import molo.appr.OfflineService;

import static gs.molo.moloapp.util.MessageFactory.createMessage;

final class RemindTimeDialogListener implements DialogInterface.OnClickListener {

    final NotificationsMenuClickListener parent;

    final int selection;

    RemindTimeDialogListener(NotificationsMenuClickListener parent, int selection) {
        this.parent = parent;
        this.selection = selection;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        long time = 0;
        Date date = new Date();
        // selection + which gives 0 for restart, which leaves time at 0; 1 for one hour; and 2 for
        // the next 8:00.
        switch (selection + which) {
            case 1: // one hour from now
                time = date.getTime() + 3600000;
                break;
            case 2: // next 8:00
                Date date2 = new Date(date.getYear(), date.getMonth(), date.getDate(), 8, 0, 0);
                time = date2.getTime();
                // At 21:30 today's 8:00 has passed, so a day is added; at 06:00 today's 8:00 is
                // used.
                if (date2.before(date)) {
                    time += 86400000;
                }
                break;
        }
        parent.activity.showLoading();
        Message message = createMessage(20003, String.valueOf(time));
        OfflineService.model.postMessage(message);
    }

}
