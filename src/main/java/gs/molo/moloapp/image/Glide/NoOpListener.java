/*
 * Glide listener that reacts to nothing. Returning false lets Glide's default error and display
 * handling proceed unchanged.
 */
package gs.molo.moloapp.image.Glide;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

final class NoOpListener implements RequestListener {
    final ImageLoader owner;

    NoOpListener(ImageLoader owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onException(Exception e, Object m, Target target, boolean b) {return false;}

    @Override
    public final boolean onResourceReady(Object r, Object m, Target target, boolean b1, boolean b2) { return false; }
}
