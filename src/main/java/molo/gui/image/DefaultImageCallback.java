/*
 * Holds its ChatImageLoader and overrides nothing, so LoadCallback's own handling applies.
 */
package molo.gui.image;

import gs.molo.moloapp.image.Glide.LoadCallback;

final class DefaultImageCallback extends LoadCallback {
    final ChatImageLoader owner;

    DefaultImageCallback(ChatImageLoader loader) {
        owner = loader;
    }

}
