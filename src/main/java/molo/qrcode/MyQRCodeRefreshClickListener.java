/*
 * Confirm handler for renewing one's own QR code: it closes the message dialog, shows the loading
 * dialog, then asks the self manager to refresh the code.
 */
package molo.qrcode;

import android.view.View;

import molo.appr.OfflineService;

final class MyQRCodeRefreshClickListener implements View.OnClickListener {
	final MyQRCodeActivity activity;
	MyQRCodeRefreshClickListener(MyQRCodeActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void onClick (View view) {
		activity.messageDialog.dismiss();
		activity.loadingDialog.show();
		OfflineService.getModel().selfManager.refreshQrCode();
	}
}
