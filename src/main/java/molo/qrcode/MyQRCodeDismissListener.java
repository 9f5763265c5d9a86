/*
 * Click handler that closes the owning QR code screen's message dialog, whichever panel that
 * dialog currently holds.
 */
package molo.qrcode;

import android.view.View;

final class MyQRCodeDismissListener implements View.OnClickListener {
	final MyQRCodeActivity activity;
	MyQRCodeDismissListener(MyQRCodeActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void onClick (View view) {
		activity.messageDialog.dismiss();
	}
}
