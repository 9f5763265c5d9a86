/*
 * Handles a tap on a contact shown in a row. For sender id -1 it builds adapter.contact from the
 * message itself, with fileKey as the name, localPath as the key and id 0. In every case it posts
 * a command for the message's sender id.
 */
package molo.chathistory;

import android.view.View;

import molo.appr.R;
import molo.ser.model.MoloUser;

final class NewContactClickListener implements View.OnClickListener {
    final ChatHistoryAdapter adapter;

    NewContactClickListener(ChatHistoryAdapter adapter1) {
        adapter = adapter1;
    }

    @Override
    public final void onClick(View view) {
        ChatMediaViewHolder chatmediaviewholder = (ChatMediaViewHolder) view.getTag(R.id.tag_first);
        if (chatmediaviewholder == null || chatmediaviewholder.message == null) {
            return;
        }
        if (chatmediaviewholder.message.senderMoloId == -1L) {
            adapter.contact = new MoloUser();
            adapter.contact.setName(chatmediaviewholder.message.fileKey);
            adapter.contact.setStatus("");
            adapter.contact.setMoloid(0L);
            adapter.contact.setMoloKey(chatmediaviewholder.message.localPath);
        }
        ChatHistoryAdapter.postMessageCommand(chatmediaviewholder.message.senderMoloId);
    }
}
