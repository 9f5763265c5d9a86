/*
 * Keeps the adapter, row holder and message for one image load. On failure it posts
 * ImageErrorRunnable to the activity's UI thread, because that runnable changes views, and it
 * ignores the failure text.
 */
package molo.chathistory;

import gs.molo.moloapp.image.Glide.LoadCallback;

import molo.DataStructure.MsgRecord;

final class ImageLoadCallback extends LoadCallback {
    final ChatHistoryAdapter adapter;
    final ChatMediaViewHolder holder;
    final MsgRecord transfer;

    ImageLoadCallback(ChatHistoryAdapter chathistoryadapter, ChatMediaViewHolder chatmediaviewholder, MsgRecord msgrecord) {
        adapter = chathistoryadapter;
        holder = chatmediaviewholder;
        transfer = msgrecord;
    }

    @Override
    public final void onFailure(String s) {
        adapter.activity.runOnUiThread(new ImageErrorRunnable(this));
    }
}
