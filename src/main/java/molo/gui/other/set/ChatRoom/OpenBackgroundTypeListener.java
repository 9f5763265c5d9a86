/*
 * Opens ChatBackgroundTypeSetActivity with BackGroundSetCaller set to 0, the extra that activity's
 * onCreate requires, using request code 999.
 */
package molo.gui.other.set.ChatRoom;

import android.content.Intent;
import android.view.View;

final class OpenBackgroundTypeListener implements View.OnClickListener {
	final ChatRoomSetActivity activity;
	OpenBackgroundTypeListener(ChatRoomSetActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void onClick(View view){
		Intent intent = new Intent()
				.setClass(	
						activity.self, 
						ChatBackgroundTypeSetActivity.class)
				.putExtra("BackGroundSetCaller", 0);
		activity.self.startActivityForResult(intent, 999);
	}
}
