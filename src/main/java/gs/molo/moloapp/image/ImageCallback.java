/*
 * Receives the result of an asynchronous bitmap load: a bitmap or an error.
 */
package gs.molo.moloapp.image;

import android.graphics.Bitmap;

public abstract interface ImageCallback {
    public abstract void onLoaded(Bitmap bitmap);
    public abstract void onError();
}
