/*
 * Opens the media storage screen for the current room with request code 101. The bottom panel is
 * switched to 10000 at once, without waiting for the result.
 */
package molo.chathistory;

import android.content.Intent;
import android.view.View;

final class OpenMediaStorageListener implements View.OnClickListener {
	final ChatHistoryActivity activity;

	OpenMediaStorageListener(ChatHistoryActivity ctx) {
		activity = ctx;
	}
	@Override
	public void onClick(View view) {
		activity.self.startActivityForResult(
				new Intent(activity.self, ChatMediaStorageActivity.class)
						.putExtra("roomid", activity.currentRoom.getChatRoomID())
				, 101);
		activity.self.switchBottomPanel(10000);
	}
}
