/*
 * Runs the three-item menu from MessageLongClickListener. Item 0 copies the message's remoteUrl to
 * the clipboard, item 1 starts transfer selection and item 2 starts delete selection at the stored
 * position.
 */
package molo.chathistory;

import android.content.DialogInterface;

import molo.app.util.AppUtils;

final class MessageMenuListener implements DialogInterface.OnClickListener {
    final ChatMediaViewHolder holder;
    final MessageLongClickListener parent;
    final long position;

    MessageMenuListener(MessageLongClickListener messagelongclicklistener, ChatMediaViewHolder chatmediaviewholder, long l) {
        parent = messagelongclicklistener;
        holder = chatmediaviewholder;
        position = l;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        // Unlike the other dialog listeners, this one does not clear the input field, and indexes
        // outside 0 to 2 do nothing.
        switch (i) {
            case 0:
                AppUtils.copyToClipboard(parent.adapter.activity, holder.message.remoteUrl);
                break;

            case 1:
                ChatHistoryAdapter.startTransferSelection(parent.adapter, position);
                break;

            case 2:
                ChatHistoryAdapter.startDeleteSelection(parent.adapter, position);
                break;
        }
    }
}
