/*
 * Thread-safe badge state kept in two five-slot string arrays. Counts are set in memory by tab
 * index, while marks change only when refresh reads them from the preferences. The methods lock
 * the instance, and the number and string setters all end in setCount(int, String).
 */
package gs.molo.moloapp.model;

import android.content.Context;

import molo.app.util.AppUtils;

/**
 * Badge texts of the main tabs, one count per tab (0 friend requests, 2 member news, 3 others),
 * and the five news marks that the Others tab saves as "OtherStatus" once they have been seen.
 * Counts and marks are numeric strings, "0" when nothing is new.
 */
public final class NewsStatus {

    private final Context context;
    /**
     * Five slots each; an index outside 0 to 4 throws ArrayIndexOutOfBoundsException.
     */
    private final String[] counts = {"0", "0", "0", "0", "0"};
    private final String[] marks = {"0", "0", "0", "0", "0"};

    public NewsStatus(Context context) {
        this.context = context;
    }

    public final synchronized String getCount(int index) {
        return this.counts[index];
    }

    public final synchronized void setCount(int index, String count) {
        this.counts[index] = count;
    }

    /**
     * Sets the count of tab index from a number, e.g. the invited-friend total for tab 0.
     */
    public final void updateCount(int index, int count) {
        // For example, updateCount(0, 7) stores "7" for tab 0.
        setCount(index, String.valueOf(count));
    }

    public final synchronized String getMark(int index) {
        return this.marks[index];
    }

    public final String getText(int index) {
        return getMark(index);
    }

    /**
     * Sets the count of the Others tab (index 3).
     */
    public final void setOtherCount(String count) {
        setCount(3, count);
    }

    public final void setCount(String count) {
        setOtherCount(count);
    }

    /**
     * Reloads the marks saved under "OtherStatus" ("a,b,c,d,e"); a missing or short value keeps
     * the current marks for the missing places.
     */
    public final synchronized void refresh() {
        String saved = (String) AppUtils.readPreference(this.context, "MoloApp", "OtherStatus", "", 4);
        // A missing preference gives the empty default, and both null and empty leave all five
        // marks as they are.
        if (saved == null || saved.length() == 0) {
            return;
        }
        // For example, "1,0,1" sets marks 0 to 2 and leaves marks 3 and 4; parts past the fifth
        // are ignored.
        String[] parts = saved.split(",");
        for (int i = 0; i < parts.length && i < this.marks.length; i++) {
            this.marks[i] = parts[i];
        }
    }
}
