/*
 * Adapts a Glide SimpleTarget to ImageCallback: a finished load casts the resource to Bitmap and
 * hands it to onLoaded, and a failed load runs Glide's own failure handling first, then calls
 * onError.
 */
package gs.molo.moloapp.image;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

final class BitmapTarget extends SimpleTarget {

    final ImageCallback callback;

    BitmapTarget(ImageCallback imageCallback) {
        callback = imageCallback;
    }

    @Override
    public final void onLoadFailed(Exception exception, Drawable errorDrawable) {
        super.onLoadFailed(exception, errorDrawable);
        callback.onError();
    }

    @Override
    public final void onResourceReady(Object bitmap, GlideAnimation animation) {
        callback.onLoaded((Bitmap) bitmap);
    }
}
