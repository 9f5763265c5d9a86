/*
 * Replaces the friend detail dialog with a non-cancelable confirmation before a phone call. Its
 * cancel button is wired as the positive button and reopens the detail dialog. OK, the negative
 * button, dials through DialPhoneOnClickListener.
 */
package molo.chathistory;

import android.view.View;

import molo.appr.R;
import molo.ser.model.MoloUser;

final class PhoneCallOnClickListener implements View.OnClickListener {

	final FriendDetailPanel owner;
	final MoloUser contact;

	PhoneCallOnClickListener(final FriendDetailPanel owner, final MoloUser contact) {
		this.owner = owner;
		this.contact = contact;
	}

	@Override
	public final void onClick(final View v) {
		owner.alertBuilder.setCancelable(false);
		owner.alertBuilder.setMessage(R.string.hint_realPhoneDeal);
		owner.alertBuilder.setPositiveButton(R.string.cancel, new ReshowDialogOnClickListener(this));
		owner.alertBuilder.setNegativeButton(R.string.OK, new DialPhoneOnClickListener(this));
		owner.dialog.dismiss();
		owner.alertBuilder.show();
	}
}
