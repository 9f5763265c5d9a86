/*
 * Download listener for one page. Start, failure and success are moved onto the UI thread as
 * ResetProgressRunnable, DownloadFailRunnable and DownloadResultRunnable, each of which reads the
 * adapter and holder from this object.
 */
package molo.gallery;

import gs.molo.moloapp.http.mission.MissionListener;

final class DownloadCallback extends MissionListener {

    final ChatPhotoAdapter adapter;
    final ImageViewHolder viewHolder;

    DownloadCallback(ChatPhotoAdapter adapter, ImageViewHolder viewHolder) {
        this.adapter = adapter;
        this.viewHolder = viewHolder;
    }

    @Override
    public void onStart() {
        adapter.activity.runOnUiThread(new ResetProgressRunnable(this));
    }

    @Override
    public void onFailure(int statusCode) {
        // The status code is not passed on; every failure shows the same error overlay.
        adapter.activity.runOnUiThread(new DownloadFailRunnable(this));
    }

    @Override
    public void onSuccess(final String responseBody) {
        adapter.activity.runOnUiThread(new DownloadResultRunnable(this, responseBody));
    }

    @Override
    public void onProgress(final int progress) {
        super.onProgress(progress);
        // Sets the bar directly rather than through runOnUiThread as the other callbacks do.
        viewHolder.progressBar.setProgress(progress);
    }
}
