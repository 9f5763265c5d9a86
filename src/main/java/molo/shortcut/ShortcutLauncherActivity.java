/*
 * Picks the chat screen or the app root from the room id and the signed-in state, starts it in a
 * new task, and finishes at once without showing anything.
 */
package molo.shortcut;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import molo.appr.MoloRoot;
import molo.appr.OfflineService;
import molo.chathistory.ChatHistoryActivity;

/**
 * Target of the home-screen chat shortcuts (action molo.intent.action.MOLOSHORTCUT, the room in
 * "roomid"): opens that chat when the user is signed in and the room is known, otherwise the app
 * from its start, then closes itself.
 */
public class ShortcutLauncherActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String roomId = getIntent().getStringExtra("roomid");
		Intent intent;
		// All three must hold to open the chat: a non-empty room id, a moloid other than 0, and a
		// room known to the chat manager. Otherwise MoloRoot is opened.
		if (!TextUtils.isEmpty(roomId)
				&& OfflineService.getModel().selfManager.getUserInfo().getMoloid() != 0L
				&& OfflineService.getModel().chatManager.getChatRoom(roomId) != null) {
			intent = new Intent(this, ChatHistoryActivity.class);
			intent.putExtra("roomid", roomId);
			intent.putExtra("startFrom", getClass().getName());
		} else {
			intent = new Intent(this, MoloRoot.class);
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}
}
