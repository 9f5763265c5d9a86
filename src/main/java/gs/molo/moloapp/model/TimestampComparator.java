/*
 * Orders Long values after dividing any value above baseTime by ten. baseTime is five times the
 * formatted current time and is fixed when the comparator is constructed.
 */
package gs.molo.moloapp.model;

import java.util.Comparator;
import java.util.Date;

import molo.util.MoloUtils;

public final class TimestampComparator implements Comparator {
    final ChatManager owner;
    Long baseTime;

    public TimestampComparator(ChatManager owner) {
        this.owner = owner;
        this.baseTime = Long.valueOf(MoloUtils.formatTimestamp((new Date()).getTime()) * 5L);
    }

    private long scaleTime(long time) {
        if (time > this.baseTime.longValue()) {
            time /= 10L;
        }

        return time;
    }

    @Override
    public final int compare(Object first, Object second) {
        // Example with baseTime 1000: 5000 scales to 500, so it sorts before 800. Two equal inputs
        // give 1.
        return this.scaleTime(((Long) first).longValue()) < this.scaleTime(((Long) second).longValue()) ? -1 : 1;
    }
}
