/*
 * Wraps the caller's callback for chat image loads. Failures are forwarded to it when one was
 * given, and other events keep LoadCallback's base handling.
 */
package molo.gui.image;

import gs.molo.moloapp.image.Glide.LoadCallback;

final class DelegatingImageCallback extends LoadCallback {
    final ChatImageLoader owner;
    final LoadCallback delegate;

    DelegatingImageCallback(ChatImageLoader loader, LoadCallback callback) {
        owner = loader;
        delegate = callback;
    }

    @Override
    public final void onFailure(String failureReason) {
        if (delegate != null) {
            delegate.onFailure(failureReason);
        }
    }

}
