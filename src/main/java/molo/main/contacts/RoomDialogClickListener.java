/*
 * Acts on the item picked from a contact's option list by index 0 to 3: open the chat history, or
 * show one of three confirmation popups in the fragment's shared dialog. Each popup is a
 * ConfirmPopup that pairs a cancel listener with a confirming listener, both given this object so
 * they can reach the user and the fragment. The message formats the user's show name into a
 * question string. Indexes outside 0 to 3 do nothing.
 */
package molo.main.contacts;

import android.content.DialogInterface;
import android.content.Intent;

import gs.molo.moloapp.controller.MessageController;

import molo.appr.OfflineService;
import molo.appr.R;
import molo.chathistory.ChatHistoryActivity;
import molo.gui.utils.ConfirmPopup;
import molo.ser.model.MoloUser;

final class RoomDialogClickListener
    implements android.content.DialogInterface.OnClickListener
{

    final FriendFragment fragment;

    final MoloUser user;

    RoomDialogClickListener(FriendFragment friendfragment, MoloUser user1)
    {
        fragment = friendfragment;
        user = user1;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
        switch(i)
        {
        // Same path as ChatHistoryClickListener: send a notice for the user's chatroom key, then
        // open ChatHistoryActivity with request code 3; no dialog is shown.
        case 0: // '\0'
            MessageController.sendNotice(user.getChatroomKey());
            Intent intent = new Intent();
            intent.setClass(fragment.mainActivity, ChatHistoryActivity.class);
            intent.putExtra("roomid", user.getChatroomKey());
            fragment.mainActivity.startActivityForResult(intent, 3);
            break;

        case 1: // '\001'
            // The new popup replaces any earlier one in fragment.dialogHelper. Its panel becomes
            // the content of fragment.dialog, which is made non-cancelable so that back presses
            // cannot dismiss it.
            fragment.dialogHelper = new ConfirmPopup(fragment.mainActivity, OfflineService.instance.getString(R.string.cancel), new DismissClickListener(this), OfflineService.instance.getString(R.string.OK), new SendConfirmClickListener(this));
            fragment.dialogHelper.setMessage(String.format(OfflineService.instance.getString(R.string.hint_HiddenAsk), new Object[] {
                user.getShowName()
            }));
            fragment.dialog.setContentView(fragment.dialogHelper.getPanel());
            fragment.dialog.setCancelable(false);
            fragment.dialog.show();
            break;

        case 2: // '\002'
            // Same setup with the block question and its own pair of listeners.
            fragment.dialogHelper = new ConfirmPopup(fragment.mainActivity, OfflineService.instance.getString(R.string.cancel), new CloseClickListener(this), OfflineService.instance.getString(R.string.OK), new SendKeyClickListener(this));
            fragment.dialogHelper.setMessage(String.format(OfflineService.instance.getString(R.string.hint_BlockAsk), new Object[] {
                user.getShowName()
            }));
            fragment.dialog.setContentView(fragment.dialogHelper.getPanel());
            fragment.dialog.setCancelable(false);
            fragment.dialog.show();
            break;

        case 3: // '\003'
            fragment.dialogHelper = new ConfirmPopup(fragment.mainActivity, OfflineService.instance.getString(R.string.cancel), new CancelClickListener(this), OfflineService.instance.getString(R.string.OK), new SendMoloIdClickListener(this));
            // Unlike the other cases, this text comes from the fragment's getString, which throws
            // if the fragment is not attached.
            fragment.dialogHelper.setMessage(String.format(fragment.getString(R.string.hint_DeletAsk2), new Object[] {
                user.getShowName()
            }));
            fragment.dialog.setContentView(fragment.dialogHelper.getPanel());
            fragment.dialog.setCancelable(false);
            fragment.dialog.show();
            break;
        }
    }
}
