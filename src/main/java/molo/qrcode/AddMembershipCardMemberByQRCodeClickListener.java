/*
 * Click handler for the membership-card member QR screen. It branches like the add-friend handler
 * but is keyed on isRunning and isLoading.
 */
package molo.qrcode;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import molo.addfriend.AddFriendBySelfIntroductionActivity;

final class AddMembershipCardMemberByQRCodeClickListener implements View.OnClickListener {
	final AddMembershipCardMemberByQRCodeActivity activity;
	AddMembershipCardMemberByQRCodeClickListener(AddMembershipCardMemberByQRCodeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick (View view) {
		if (activity.isRunning)
		{
			// When isLoading is set the screen returns result 2 with the user id under "moloid";
			// when it is clear it returns a bare result 1.
			if (activity.isLoading) 
			{
				Intent intent = new Intent();
				intent.putExtra ("type", 2);
				intent.putExtra ("moloid", activity.userId);
				activity.activity.setResult (2, intent);
				activity.activity.finish ();
			} 
			else 
			{
				activity.activity.setResult(1);
				activity.activity.finish();
			}
		} else {
			// Unlike the add-friend handler, no "type" extra is added, so the self-introduction
			// screen receives only name, id and code; nothing happens while targetKey is empty.
			if (!TextUtils.isEmpty (activity.targetKey)) {
				Intent intent = new Intent();
				intent.setClass (activity.activity, AddFriendBySelfIntroductionActivity.class);
				intent.putExtra ("name", activity.showName);
				intent.putExtra ("moloID", activity.userId);
				intent.putExtra ("moloKey", activity.qrCode);
				activity.activity.startActivityForResult (intent, 1);
			}
		}
	}
}
