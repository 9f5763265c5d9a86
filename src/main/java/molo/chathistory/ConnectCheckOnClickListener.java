/*
 * Handles a tap in the friend detail panel. With a network it closes the dialog, shows loading and
 * posts message 10003 with a one-element list holding the panel's moloKey; this is the same code
 * the submenu lock item posts. Without a network it shows a disconnect toast.
 */
package molo.chathistory;

import android.content.Context;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import gs.molo.moloapp.controller.MessageController;

import java.util.Arrays;

import molo.app.util.AppUtils;
import molo.appr.OfflineService;
import molo.appr.R;
import gs.molo.moloapp.util.MessageFactory;

final class ConnectCheckOnClickListener implements View.OnClickListener {

	final FriendDetailPanel owner;

	ConnectCheckOnClickListener(final FriendDetailPanel owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(final View v) {
		if (AppUtils.isNetworkAvailable((Context) owner.activity)) {
			owner.dialog.dismiss();
			owner.activity.showLoading();
			final MessageController messageController = owner.activity.messageController;
			final Message msg11 = MessageFactory.createMessage(10003, Arrays.asList(owner.moloKey));
			OfflineService.model.postMessage(msg11);
		} else {
			Toast
					.makeText(owner.activity, OfflineService.instance.getString(R.string.hint_Disconnect12), Toast.LENGTH_SHORT)
					.show();
		}
		// Runs in both branches, so the dialog also closes when offline.
		owner.dialog.dismiss();
	}
}
