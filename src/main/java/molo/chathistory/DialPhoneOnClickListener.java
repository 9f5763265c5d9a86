/*
 * Places the call when the phone confirmation's OK button is pressed, using ACTION_CALL, which
 * dials without showing the dialer.
 */
package molo.chathistory;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class DialPhoneOnClickListener implements DialogInterface.OnClickListener {

	final PhoneCallOnClickListener parent;

	DialPhoneOnClickListener(final PhoneCallOnClickListener parent) {
		this.parent = parent;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		// For example, country code 1 and number 5550100 give tel:+15550100.
		parent.owner.activity.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:+" + parent.contact.getCountryCode()
				+ parent.contact.getPhoneNumber())));
	}
}
