/*
 * Dispatches clicks from the three capture-screen buttons by comparing the clicked view with each
 * button field. Show-QR opens MyQRCodeActivity with request code 0. Choose-picture opens the photo
 * list with "Type" 0 and request code 2, whose returned path onActivityResult decodes.
 * Back-to-scan restores the scanning layout.
 */
package molo.qrcode;

import android.content.Intent;
import android.view.View;

import molo.molophotobrowse.photo.PhotoListActivity;

final class QRCodeCaptureClickListener implements View.OnClickListener {
	final QRCodeCaptureActivity activity;
	QRCodeCaptureClickListener(QRCodeCaptureActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void onClick (View view) {
		if (view.equals (activity.showQRCodeButton)) {
			Intent in = new Intent();
			in.setClass (activity.activity, MyQRCodeActivity.class);
			activity.activity.startActivityForResult (in, 0);
		} else if (view.equals (activity.choosePicButton)) {
			Intent intent = new Intent (activity.activity, PhotoListActivity.class);
			intent.putExtra ("Type", 0);
			activity.activity.startActivityForResult (intent, 2);
		} else if (view.equals (activity.backToScanButton)) {
			// The same visibility settings onCreate applies at start, bringing back the scanning
			// layout.
			activity.blackBackLayout.setVisibility (View.GONE);
			activity.hintView.setVisibility (View.VISIBLE);
			activity.backToScanButton.setVisibility (View.GONE);
			activity.choosePicButton.setVisibility (View.VISIBLE);
			activity.showQRCodeButton.setVisibility (View.VISIBLE);
		}
	}
}
