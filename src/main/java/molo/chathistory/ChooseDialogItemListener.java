/*
 * Runs the choice made in the dialog that ChooseDialogClickListener opens. It reads the message id
 * from the stored holder and the room id from the adapter's activity, builds a message with
 * MessageFactory and posts it to OfflineService.model.
 */
package molo.chathistory;

import android.content.DialogInterface;
import android.os.Message;

import gs.molo.moloapp.controller.MessageController;
import gs.molo.moloapp.util.MessageFactory;

import java.util.Arrays;

import molo.appr.OfflineService;

final class ChooseDialogItemListener implements DialogInterface.OnClickListener {
    final ChatMediaViewHolder holder;
    final ChooseDialogClickListener parent;

    ChooseDialogItemListener(ChooseDialogClickListener choosedialogclicklistener, ChatMediaViewHolder chatmediaviewholder) {
        parent = choosedialogclicklistener;
        holder = chatmediaviewholder;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        // Requires a holder with a non-null message, which arrives as-is from the clicked view's
        // tag.
        Long long1 = Long.valueOf(holder.message.msgId);
        switch (i) {
            default:
                break;

            // Item 0 posts code 11027 with the single id. Item 1 posts code 11020 with a
            // one-element list of ids. Any other index does nothing.
            case 0:
                MessageController messagecontroller = parent.adapter.activity.messageController;
                Message message = MessageFactory.createMessage(11027, parent.adapter.activity.currentRoom.getChatRoomID(), long1);
                OfflineService.model.postMessage(message);
                break;

            case 1:
                MessageController messagecontroller1 = parent.adapter.activity.messageController;
                Long along[] = { long1 };
                Message message1 = MessageFactory.createMessage(11020, parent.adapter.activity.currentRoom.getChatRoomID(), Arrays.asList(along));
                OfflineService.model.postMessage(message1);
                break;
        }
    }
}
