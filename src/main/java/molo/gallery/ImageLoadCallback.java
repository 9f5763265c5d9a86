/*
 * Receives the ImageLoader outcome for one page and posts it to the UI thread. A bitmap goes to
 * SetBitmapRunnable; an error goes to ShowLoadingRunnable, which shows the error overlay.
 */
package molo.gallery;

import android.graphics.Bitmap;

import gs.molo.moloapp.image.ImageCallback;

final class ImageLoadCallback implements ImageCallback {

    final ChatPhotoAdapter adapter;
    final ImageViewHolder viewHolder;

    ImageLoadCallback(ChatPhotoAdapter adapter, ImageViewHolder viewHolder) {
        this.adapter = adapter;
        this.viewHolder = viewHolder;
    }

    @Override
    public void onLoaded(Bitmap result) {
        adapter.activity.runOnUiThread(new SetBitmapRunnable(this, result));
    }

    @Override
    public void onError() {
        adapter.activity.runOnUiThread(new ShowLoadingRunnable(this));
    }
}
