package molo.gui.image;

import gs.molo.moloapp.image.Glide;

/**
 * Callback for plain message loads; holds its loader only.
 */
final class DefaultImageCallback extends Glide.c {
    final ChatImageLoader owner;

    DefaultImageCallback(ChatImageLoader loader) {
        owner = loader;
    }

}
