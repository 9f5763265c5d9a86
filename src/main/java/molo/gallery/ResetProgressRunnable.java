/*
 * Sets the page's progress bar back to zero; DownloadCallback.onStart posts it to the UI thread.
 */
package molo.gallery;

final class ResetProgressRunnable implements Runnable {

    final DownloadCallback callback;

    ResetProgressRunnable(DownloadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.viewHolder.progressBar.setProgress(0);
    }
}
