/*
 * Handles the refresh menu item. It hides the popup menu and its mask, then shows either a
 * too-soon warning or a confirmation that the old code will stop working.
 */
package molo.qrcode;

import android.view.View;

import java.util.Date;

import molo.appr.OfflineService;
import molo.appr.R;

final class MyQRCodeRefreshLimitClickListener implements View.OnClickListener {
	final MyQRCodeActivity activity;
	MyQRCodeRefreshLimitClickListener(MyQRCodeActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void onClick (View view) {
	  long nowTime = new Date().getTime();
	  activity.popupMenu.setVisibility(View.GONE);
	  activity.maskLayout.setVisibility(View.GONE);

	  // A stored qrCodeRefreshTime of 0 means no limit applies. Otherwise refreshing is blocked
	  // while the current time in milliseconds is at or before it; for example, a stored time
	  // 60000 ms ahead blocks for one more minute.
	  if (OfflineService.getModel().qrCodeRefreshTime != 0L && nowTime <= OfflineService.getModel().qrCodeRefreshTime) {
		   activity.messagePanel.setTitle ("");
		   activity.messagePanel.setMessage (OfflineService.instance.getString (R.string.hint_QRCodeRefreshTofast));
		   activity.messageDialog.setContentView (activity.messagePanel.getPanel());
		   activity.messageDialog.setCancelable (false);
		   activity.messageDialog.show();
	  } else {
		   activity.confirmDialog.setMessage (activity.getString (R.string.oriQRcode_Will_Invalid));
		   // Both branches reuse the same messageDialog and only swap its content panel, so it
		   // shows whichever panel was set last.
		   activity.messageDialog.setContentView (activity.confirmDialog.getPanel());
		   activity.messageDialog.setCancelable (false);
		   activity.messageDialog.show();
	  }
	}
}
