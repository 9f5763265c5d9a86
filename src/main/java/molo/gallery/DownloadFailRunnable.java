/*
 * Runs on the UI thread after a failed download: shows the error overlay, hides the progress
 * overlay and deletes the file path.
 */
package molo.gallery;

import android.view.View;

import java.io.File;

final class DownloadFailRunnable implements Runnable {

    final DownloadCallback callback;

    DownloadFailRunnable(DownloadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.viewHolder.errorView.setVisibility(View.VISIBLE);
        callback.viewHolder.downloadView.setVisibility(View.INVISIBLE);
        // Deleting the file makes the next instantiateItem find no file and start a fresh download
        // instead of loading what was left.
        new File(callback.viewHolder.filePath).delete();
    }
}
