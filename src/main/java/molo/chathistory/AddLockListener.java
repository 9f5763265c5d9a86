/*
 * Click handler for the panel's add-lock button. It checks network availability first. When
 * connected, it closes the dialog, shows loading and posts request 10003 with a list holding the
 * friend's moloKey; otherwise it shows a disconnect toast.
 */
package molo.chathistory;

import android.content.Context;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import gs.molo.moloapp.controller.MessageController;
import gs.molo.moloapp.util.MessageFactory;

import java.util.Arrays;
import java.util.List;

import molo.appr.OfflineService;
import molo.appr.R;
import molo.app.util.AppUtils;
import molo.ser.model.MoloUser;

final class AddLockListener implements View.OnClickListener {

	final FriendDetailPanel panel;
	final MoloUser friend;

	AddLockListener(FriendDetailPanel panel, MoloUser friend) {
		this.panel = panel;
		this.friend = friend;
	}

	@Override
	public final void onClick(View v) {
		boolean connected = AppUtils.isNetworkAvailable((Context) this.panel.activity);

		if (connected) {
			this.panel.dialog.dismiss();

			this.panel.activity.showLoading();

			MessageController messageController = this.panel.activity.messageController;
			// Arrays.asList wraps the single key in a fixed-size list of length one.
			List<String> moloKeys = Arrays.asList(friend.getMoloKey());
			Message reqeustMsg = MessageFactory.createMessage(10003, moloKeys);
			OfflineService.model.postMessage(reqeustMsg);
		} else {
			Toast.makeText(this.panel.activity, OfflineService.instance.getString(R.string.hint_Disconnect12), Toast.LENGTH_SHORT).show();
		}

		// Runs on both paths, so the dialog also closes after the offline toast.
		this.panel.dialog.dismiss();
	}
}
