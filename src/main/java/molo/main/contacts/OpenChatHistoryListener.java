/*
 * Official-data button handler for mode 7: posts message 11001 carrying the chatroom key to the
 * offline model, then opens ChatHistoryActivity for that room with request code 3. The result
 * therefore comes back to the panel's MainActivity, after which the panel is closed.
 */
package molo.main.contacts;

import android.content.Intent;
import android.os.Message;
import android.view.View;

import gs.molo.moloapp.util.MessageFactory;
import molo.appr.OfflineService;
import molo.chathistory.ChatHistoryActivity;

final class OpenChatHistoryListener implements android.view.View.OnClickListener {
	final FriendPanel panel;
	
	OpenChatHistoryListener(FriendPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void onClick(View v) {
		Message m1=MessageFactory.createMessage(11001,panel.chatroomKey);	
		OfflineService.model.postMessage(m1);
			Intent intent = new Intent();
			intent.setClass(panel.activity, ChatHistoryActivity.class);
			intent.putExtra("roomid", panel.chatroomKey);
			panel.activity.startActivityForResult(intent, 3);
		
		panel.faceBitmap = null;
		panel.dialog.dismiss();
	}
}
