/*
 * Runs on the UI thread once a bitmap has loaded. It sizes the page's ScaleImageView, sets the
 * bitmap, attaches the activity's callback as the view's listener and passes the view size on.
 */
package molo.gallery;

import android.graphics.Bitmap;
import android.widget.FrameLayout;

final class SetBitmapRunnable implements Runnable {

    final ImageLoadCallback callback;
    final Bitmap bitmap;

    SetBitmapRunnable(ImageLoadCallback callback, Bitmap bitmap) {
        this.callback = callback;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        // Matches the size loadImage requested; a 1080 by 1920 screen with position 120 gives 1080
        // by 1800.
        FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(callback.adapter.screenWidth, callback.adapter.screenHeight - callback.adapter.position);

        callback.viewHolder.imageView.setLayoutParams(params1);
        callback.viewHolder.imageView.setImageBitmap(bitmap);
        callback.viewHolder.imageView.setListener(callback.adapter.activity.callback);
        callback.viewHolder.imageView.setViewSize(callback.adapter.screenWidth, callback.adapter.screenHeight - callback.adapter.position);
    }
}
