/*
 * Handles the item chosen in the group long-press menu for one room key. Item 0 sends a notice for
 * the room and opens the chat history screen for it. Item 1 replaces the fragment's shared dialog
 * content with a confirmation popup. That popup's cancel and OK buttons are a
 * DismissAfterExitListener and an ExitConfirmClickListener, and both read this object's fragment
 * and roomKey.
 */
package molo.main.contacts;

import android.content.DialogInterface;
import android.content.Intent;

import molo.appr.OfflineService;
import molo.appr.R;
import molo.chathistory.ChatHistoryActivity;
import molo.gui.utils.ConfirmPopup;

final class ChatOrExitDialogListener implements DialogInterface.OnClickListener {

    final FriendFragment fragment;

    final String roomKey;

    ChatOrExitDialogListener(final FriendFragment fragment, final String roomKey) {
        this.fragment = fragment;
        this.roomKey = roomKey;
    }

    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
        switch (paramInt) {
            // Index 0 is the first entry of the group menu array built in
            // ContactLongClickListener, the group_Talk item, because setItems reports the chosen
            // position.
            case 0:
                fragment.roomManager.sendNotice(roomKey);
                Intent intent = new Intent();
                intent.setClass(fragment.mainActivity, ChatHistoryActivity.class);
                intent.putExtra("roomid", roomKey);
                intent.putExtra("type", 4);
                fragment.mainActivity.startActivity(intent);
                break;

            case 1:
                fragment.dialogHelper = new ConfirmPopup(fragment.mainActivity,
                        OfflineService.instance.getString(R.string.cancel),
                        new DismissAfterExitListener(ChatOrExitDialogListener.this),
                        OfflineService.instance.getString(R.string.OK),
                        new ExitConfirmClickListener(ChatOrExitDialogListener.this));
                fragment.dialogHelper
                        .setMessage(OfflineService.instance.getString(R.string.hint_exit));
                fragment.dialog.setContentView(fragment.dialogHelper.getPanel());
                // Not cancelable, so the popup closes only through its two buttons, and each of
                // them dismisses the dialog.
                fragment.dialog.setCancelable(false);
                fragment.dialog.show();

        }

    }
}
