package molo.qrcode;

import android.view.View;

/**
 * Hides the popup and its mask and runs shareTask on a new background thread behind the loading dialog.
 */
final class MyQRCodeLoadClickListener implements View.OnClickListener {
	final MyQRCodeActivity activity;
	MyQRCodeLoadClickListener(MyQRCodeActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void onClick (View view) {
		activity.popupMenu.setVisibility (View.GONE);
		activity.maskLayout.setVisibility (View.GONE);
		activity.loadingDialog.show();
		new Thread (activity.shareTask).start();
	}
}
