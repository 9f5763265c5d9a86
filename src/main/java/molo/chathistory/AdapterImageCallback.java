/*
 * Load callback for photo-paste image loads, holding the history adapter whose cell started the
 * load.
 */
package molo.chathistory;

import gs.molo.moloapp.image.Glide.LoadCallback;

final class AdapterImageCallback extends LoadCallback {
    final EmotionHistoryAdapter adapter;

    AdapterImageCallback(EmotionHistoryAdapter historyAdapter) {
        adapter = historyAdapter;
    }
}
