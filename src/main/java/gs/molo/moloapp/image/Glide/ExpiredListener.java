/*
 * Reports Glide's result for the fallback (ImageModel) path to an optional LoadCallback. On an
 * error it passes a message chosen by the model's expired flag. Both methods return false so
 * Glide's default error or display handling still runs.
 */
package gs.molo.moloapp.image.Glide;

import android.util.Log;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

final class ExpiredListener implements RequestListener {
    final ImageLoader owner;
    final LoadCallback callback;

    ExpiredListener(ImageLoader owner, LoadCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override public final boolean onException(Exception e, Object model, Target target, boolean isFirstResource) {
        // The cast expects an ImageModel, which is the model ImageLoader passes on its fallback
        // path.
        ImageModel imageModel = (ImageModel) model;
        if (callback != null) {
            // OkHttpDataFetcher sets this flag from the response status, so the message is
            // "Expired" when the flag is true and empty otherwise.
            if (imageModel.getExpired()) {
                callback.onFailure("Expired");
            } else {
                callback.onFailure("");
            }
            Log.d("debug", "onException model:" + imageModel.getExpired());
        }

        return false;
    }
    @Override
    public final boolean onResourceReady(Object resource, Object model, Target target, boolean isFromMemoryCache, boolean isFirstResource) {
        if (callback != null) {
            callback.onSuccess();
        }

        return false;
    }
}
