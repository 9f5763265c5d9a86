package molo.gui.image;

import gs.molo.moloapp.image.Glide;

/**
 * Callback for unpadded message loads; holds its loader only.
 */
final class ChatImageCallback extends Glide.c {
    final ChatImageLoader owner;

    ChatImageCallback(ChatImageLoader loader) {
        owner = loader;
    }

}
