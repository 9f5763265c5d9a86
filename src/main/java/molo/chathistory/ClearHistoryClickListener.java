/*
 * Clears the current room's chat history, then passes the room's message list to
 * chatManager.sendMessageIds, closing the progress dialog either way.
 */
package molo.chathistory;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import molo.appr.OfflineService;
import molo.appr.R;

final class ClearHistoryClickListener implements View.OnClickListener {
	ClearHistoryClickListener(ChatSettingsActivity act) {
		this.activity = act;
	}

	final ChatSettingsActivity activity;

	@Override
	public void onClick(View v) {
		// An empty room only gets a short toast (0 is Toast.LENGTH_SHORT), and the dialog still
		// has to be closed before returning.
		if (OfflineService.getModel().chatManager.getAllMessages(activity.chatRoomInfo.getChatRoomID()).size() == 0) {
			Toast.makeText(activity.activity, activity.getString(R.string.delete_NoMessage), 0).show();

			activity.progressDialog.dismiss();
			return;
		}

		activity.clearHistory();

		// The message list is fetched again here, after clearHistory has run.
		OfflineService.getModel().chatManager.sendMessageIds(activity.chatRoomInfo.getChatRoomID(), OfflineService.getModel().chatManager.getAllMessages(activity.chatRoomInfo.getChatRoomID()));
		Log.e("", OfflineService.getModel().counter + "");
		activity.progressDialog.dismiss();
	}
}
