/*
 * Runs on the loader's handler thread and puts the finished drawable on its button. It does
 * nothing if the drawable is null or the button was given another pack meanwhile.
 */
package molo.gui.image;

import android.graphics.drawable.StateListDrawable;

final class SetDrawableTask implements Runnable {
    StateListDrawable drawable;
    ButtonRequest request;
    final StateButtonLoader loader;

    public SetDrawableTask(StateButtonLoader this0, StateListDrawable bitmapObject, ButtonRequest buttonToLoadInfo) {
        loader = this0;
        drawable = bitmapObject;
        request = buttonToLoadInfo;
    }

    @Override
    public final void run() {
        if (!loader.isStale(request) && drawable != null) {
            request.button.setImageDrawable(drawable);
        }
    }
}
