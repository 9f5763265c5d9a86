/*
 * Click handler that sends a notice for the panel's chatroom key, then opens ChatHistoryActivity
 * for that room with request code 3, so the result returns to the panel's activity. It dismisses
 * the panel dialog last.
 */
package molo.main.contacts;

import android.content.Intent;
import android.view.View;

import gs.molo.moloapp.controller.MessageController;

import molo.chathistory.ChatHistoryActivity;

final class ChatHistoryClickListener implements View.OnClickListener
{
    final FriendPanel panel;

    ChatHistoryClickListener(FriendPanel friendpopup)
    {
        panel = friendpopup;
    }

    public final void onClick(View view)
    {
        MessageController.sendNotice(panel.chatroomKey);
        Intent intent = new Intent();
        intent.setClass(panel.activity, ChatHistoryActivity.class);
        intent.putExtra("roomid", panel.chatroomKey);
        panel.activity.startActivityForResult(intent, 3);
        panel.dialog.dismiss();
    }
}
