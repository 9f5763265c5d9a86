/*
 * Asks the home-screen launcher, through the INSTALL_SHORTCUT broadcast, to add an icon that
 * reopens the chat room of ChatSettingsActivity. The inner intent targets ShortcutLauncherActivity
 * with the room id. The outer intent carries the room name and an icon bitmap built from the
 * roomer's image file.
 */
package molo.chathistory;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import gs.molo.moloapp.model.DataManager;
import molo.appr.R;
import molo.shortcut.ShortcutLauncherActivity;

final class AddShortcutClickListener implements View.OnClickListener {
	AddShortcutClickListener(ChatSettingsActivity act) {
		this.activity = act;
	}

	final ChatSettingsActivity activity;

	@Override
	public void onClick(View v) {
		Intent shortcutIntent = new Intent(activity.getApplicationContext(), ShortcutLauncherActivity.class);
		shortcutIntent.putExtra("roomid", activity.chatRoomInfo.getChatRoomID());
		shortcutIntent.putExtra("openType", 2);
		// Clear-top plus single-top reuses a ShortcutLauncherActivity already at the top of the
		// task instead of stacking a new copy.
		shortcutIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		shortcutIntent.setAction("molo.intent.action.MOLOSHORTCUT");

		Intent addShortcutIntent = new Intent();
		addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
		addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, activity.chatRoomInfo.roomInfo.getRoomName());
		// For a roomer id "abc" this gives userDataDir + "person/abc/abc".
		String imagePath = DataManager.userDataDir + "person/" + activity.chatRoomInfo.roomInfo.getRoomerMoloID() + "/" + activity.chatRoomInfo.roomInfo.getRoomerMoloID();

		addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, activity.createBackgroundBitmap(imagePath));
		addShortcutIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");

		// The broadcast returns no reply, so the toast below shows whether or not the launcher
		// adds the icon.
		activity.getApplicationContext().sendBroadcast(addShortcutIntent);
		// Throw out a toast to inform users shortcut has been
		// created.
		Toast.makeText(activity.activity, activity.getString(R.string.setting_Success), Toast.LENGTH_SHORT).show();
	}
}
