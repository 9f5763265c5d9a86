/*
 * Five integer counts behind a synchronized setter, so several threads can write them.
 */
package molo.notify;

import android.content.Context;

/**
 * Unread counts per badge slot, kept by DataManager. Slot 2 is set from the sticker sets
 * (EmotionStoreActivity) and slot 3 from the news list (NewsCallback).
 */
public final class UnreadCounter {

    final Context context;
    private final int[] counts = new int[5];

    public UnreadCounter(Context context) {
        this.context = context;
    }

    public final synchronized void setCount(int slot, int count) {
        // The slot must be 0 to 4; any other value throws ArrayIndexOutOfBoundsException.
        this.counts[slot] = count;
    }
}
