/*
 * Background task that passes the add-friend screen's qrCode to the friend manager's sendText; a
 * null or empty code sends nothing.
 */
package molo.qrcode;

import android.text.TextUtils;

import molo.appr.OfflineService;

final class AddFriendByQRCodeRequestTask implements Runnable {
	final AddFriendByQRCodeActivity activity;
	AddFriendByQRCodeRequestTask(AddFriendByQRCodeActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void run () {
		if (!TextUtils.isEmpty (activity.qrCode)) {
			OfflineService.getModel().friendManager.sendText (activity.qrCode);
		}
	}
}
