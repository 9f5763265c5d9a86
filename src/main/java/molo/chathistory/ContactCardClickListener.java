/*
 * Handles a click on a shared contact card. It copies the name, status, id and key from the
 * message's MsgContactInfo into a new MoloUser stored in adapter.contact, then posts a command for
 * that contact id through ChatHistoryAdapter.postMessageCommand.
 */
package molo.chathistory;

import android.view.View;

import molo.DataStructure.chat.MsgContactInfo;
import molo.appr.R;
import molo.ser.model.MoloUser;

final class ContactCardClickListener implements View.OnClickListener {
    final ChatHistoryAdapter adapter;

    ContactCardClickListener(ChatHistoryAdapter adapter1) {
        adapter = adapter1;
    }

    @Override
    public final void onClick(View view) {
        ChatMediaViewHolder chatmediaviewholder = (ChatMediaViewHolder) view.getTag(R.id.tag_first);
        if (chatmediaviewholder == null || chatmediaviewholder.message == null) {
            return;
        }
        MsgContactInfo msgcontactinfo = (MsgContactInfo) chatmediaviewholder.message.extraInfo;
        // adapter.contact is replaced on each click, so code that reads it later sees the card
        // clicked last.
        adapter.contact = new MoloUser();
        adapter.contact.setName(msgcontactinfo.name);
        adapter.contact.setStatus(msgcontactinfo.status);
        adapter.contact.setMoloid(msgcontactinfo.moloID);
        adapter.contact.setMoloKey(msgcontactinfo.moloKey);
        ChatHistoryAdapter.postMessageCommand(msgcontactinfo.moloID);
    }
}
