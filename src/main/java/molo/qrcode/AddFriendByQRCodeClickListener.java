/*
 * Click handler for the add-friend-by-QR-code screen. Depending on flags the owning activity sets,
 * it either closes that screen with a result or forwards to the self-introduction screen.
 */
package molo.qrcode;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import molo.addfriend.AddFriendBySelfIntroductionActivity;

final class AddFriendByQRCodeClickListener implements View.OnClickListener {
	final AddFriendByQRCodeActivity activity;
	AddFriendByQRCodeClickListener(AddFriendByQRCodeActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void onClick (View view) {
		// isFriendShown picks closing the screen. Within that, isFriend picks result 2 carrying
		// the user id under "moloid" over a bare result 1.
		if (activity.isFriendShown) {
			if (activity.isFriend) {
				Intent intent = new Intent();
				intent.putExtra ("type", 2);
				intent.putExtra ("moloid", activity.userId);
				activity.activity.setResult (2, intent);
				activity.activity.finish ();
			} else {
				activity.activity.setResult(1);
				activity.activity.finish();
			}
		} else {
			// While targetKey is null or empty nothing happens, so the click is ignored until the
			// key is filled in.
			if (!TextUtils.isEmpty (activity.targetKey)) {
				Intent intent = new Intent();
				intent.setClass (activity.activity, AddFriendBySelfIntroductionActivity.class);
				intent.putExtra ("type", 1);
				intent.putExtra ("name", activity.showName);
				intent.putExtra ("moloID", activity.userId);
				intent.putExtra ("moloKey", activity.qrCode);
				activity.activity.startActivityForResult (intent, 1);
			}
		}
	}
}
