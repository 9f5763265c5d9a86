/*
 * The default-background choice opens ChatBackgroundSetActivity and passes backgroundSetCaller on
 * as the "caller" extra. Its request code is 999, which
 * ChatBackgroundTypeSetActivity.onActivityResult has no case for.
 */
package molo.gui.other.set.ChatRoom;

import android.content.Intent;
import android.view.View;

import molo.chathistory.ChatBackgroundSetActivity;

final class OpenBackgroundSetListener implements View.OnClickListener {
	final ChatBackgroundTypeSetActivity activity;
	OpenBackgroundSetListener(ChatBackgroundTypeSetActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void onClick(View view){
		Intent intent = new Intent(activity.activity, ChatBackgroundSetActivity.class)
							.putExtra("caller", activity.backgroundSetCaller);
		activity.activity.startActivityForResult(intent, 999);
	}
}
