/*
 * Positive action of the panel's phone-call confirmation dialog. It starts an ACTION_CALL intent
 * to "tel:+" followed by the panel's phoneNumber, then closes the panel dialog.
 */
package molo.chathistory;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class CallConfirmListener implements DialogInterface.OnClickListener {

	final FriendDetailPanel panel;

	CallConfirmListener(FriendDetailPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:+" + this.panel.phoneNumber));
		this.panel.activity.startActivity(intent);
		this.panel.dialog.dismiss();
	}
}
