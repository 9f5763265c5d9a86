/*
 * Forwards the outcome of a Glide request to an optional LoadCallback. A load error calls the
 * no-argument onFailure, and a ready resource calls onSuccess. Both methods return false, so Glide
 * still does its own handling afterwards.
 */
package gs.molo.moloapp.image.Glide;

import android.util.Log;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

final class CallbackListener implements RequestListener {
    final ImageLoader owner;
    final LoadCallback callback;

    CallbackListener(ImageLoader owner, LoadCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override public final boolean onException(Exception e, Object model, Target target, boolean isFirstResource) {
        if (callback != null) {
            callback.onFailure();
        }

        return false;
    }
    @Override
    public final boolean onResourceReady(Object resource, Object model, Target target, boolean isFromMemoryCache, boolean isFirstResource) {
        // The cast takes the resource as a GlideDrawable. A null resource is only logged, and
        // onSuccess is still called.
        GlideDrawable glideDrawable = (GlideDrawable) resource;
        if (glideDrawable == null) {
            Log.d("debug", "resource is null");
        }

        if (callback != null) {
            callback.onSuccess();
        }

        return false;
    }
}
