/*
 * Opens ChatRoomSetActivity for a result with request code 2 on click, launching it from the
 * activity held in the given SetActivity's activity field.
 */
package molo.setting;

import android.content.Intent;
import android.view.View;

import molo.gui.other.set.ChatRoom.ChatRoomSetActivity;

final class ChatRoomClickListener implements View.OnClickListener
{
    final SetActivity activity;
    
    ChatRoomClickListener(SetActivity setActivity)
    {
        this.activity = setActivity;
    }

    public final void onClick(View view)
    {
        this.activity.activity.startActivityForResult((new Intent(this.activity.activity, ChatRoomSetActivity.class)).addFlags(65536), 2);
    }
}
