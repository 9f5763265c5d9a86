/*
 * Background task that hands the membership-card screen's qrCode to the friend manager's sendText,
 * the same call the add-friend request task makes; it is skipped when the code is null or empty.
 */
package molo.qrcode;

import android.text.TextUtils;

import molo.appr.OfflineService;

final class AddMembershipCardMemberByQRCodeRequestTask implements Runnable 
{
	final AddMembershipCardMemberByQRCodeActivity activity;
	AddMembershipCardMemberByQRCodeRequestTask(AddMembershipCardMemberByQRCodeActivity activity) 
	{
		this.activity = activity;
	}
	@Override
	public final void run () {
		if (!TextUtils.isEmpty (activity.qrCode)) {
			OfflineService.getModel().friendManager.sendText (activity.qrCode);
		}
	}
}
