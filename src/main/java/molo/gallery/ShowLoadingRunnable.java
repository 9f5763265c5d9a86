/*
 * Runs on the UI thread after ImageLoadCallback.onError and makes the page's error overlay
 * visible.
 */
package molo.gallery;

import android.view.View;

final class ShowLoadingRunnable implements Runnable {

    final ImageLoadCallback callback;

    ShowLoadingRunnable(ImageLoadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.viewHolder.errorView.setVisibility(View.VISIBLE);
    }
}
