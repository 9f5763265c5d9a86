package molo.gui.image;

import gs.molo.moloapp.image.Glide;

/**
 * Wraps a caller callback so that a null callback is tolerated.
 */
final class DelegatingImageCallback extends Glide.c {
    final ChatImageLoader owner;
    final Glide.c delegate;

    DelegatingImageCallback(ChatImageLoader loader, Glide.c callback) {
        owner = loader;
        delegate = callback;
    }

    @Override
    public final void a(String failureReason) {
        if (delegate != null) {
            delegate.a(failureReason);
        }
    }

}
