/*
 * Handles the server's reply on the UI thread. The body is read as an integer: nonzero loads the
 * image, while zero shows the error overlay and deletes the file.
 */
package molo.gallery;

import android.view.View;

import java.io.File;

final class DownloadResultRunnable implements Runnable {

    final DownloadCallback callback;
    final String responseBody;

    DownloadResultRunnable(DownloadCallback callback, String responseBody) {
        this.callback = callback;
        this.responseBody = responseBody;
    }

    @Override
    public void run() {
        callback.viewHolder.downloadView.setVisibility(View.INVISIBLE);
        // Set before the branch, so both outcomes mark the page loaded.
        callback.viewHolder.loaded = true;
        // A body that is not an integer throws NumberFormatException here, after the download
        // overlay is already hidden.
        if (Integer.valueOf(responseBody) != 0) {
            callback.viewHolder.errorView.setVisibility(View.INVISIBLE);
            callback.adapter.loadImage(callback.viewHolder);
        } else {
            callback.viewHolder.errorView.setVisibility(View.VISIBLE);
            new File(callback.viewHolder.filePath).delete();
        }
    }
}
