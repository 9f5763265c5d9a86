/*
 * LoadCallback tied to a ChatImageLoader that adds no behaviour of its own.
 */
package molo.gui.image;

import gs.molo.moloapp.image.Glide.LoadCallback;

final class ChatImageCallback extends LoadCallback {
    final ChatImageLoader owner;

    ChatImageCallback(ChatImageLoader loader) {
        owner = loader;
    }

}
