/*
 * Runnable that scrolls the photo grid back to the position saved when grid scrolling last went
 * idle.
 */
package molo.molophotobrowse.photo;

final class ScrollToPositionRunnable implements Runnable {

    final PhotoActivity activity;

    ScrollToPositionRunnable(PhotoActivity photoactivity) {
        super();
        activity = photoactivity;
    }

    @Override
    public final void run() {
        activity.gridView.setSelection(activity.previousPosition);
    }
}
