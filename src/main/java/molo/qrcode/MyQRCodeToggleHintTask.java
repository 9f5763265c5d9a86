/*
 * Task that gives feedback chosen by the activity's isBusy flag, then flips that flag and
 * dismisses the loading dialog.
 */
package molo.qrcode;

import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import molo.appr.OfflineService;
import molo.appr.R;

final class MyQRCodeToggleHintTask implements Runnable {
	final MyQRCodeActivity activity;
	MyQRCodeToggleHintTask(MyQRCodeActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void run () {
		// When isBusy is set, the hint_QRCodeCreated text appears in a toast built from a padded
		// TextView on black. Otherwise the hint_Disconnect17 text appears in the non-cancelable
		// message dialog.
		if (activity.isBusy) {
			TextView tv = new TextView (activity.activity);
			tv.setText (OfflineService.instance.getString (R.string.hint_QRCodeCreated));
			tv.setGravity (Gravity.CENTER);
			tv.setPadding (20, 20, 20, 20);
			tv.setBackgroundColor (Color.rgb (0, 0, 0));
			Toast toast = new Toast (activity.getApplicationContext());
			toast.setDuration (300);
			toast.setView (tv);
			toast.show ();
		} else {
	        activity.messagePanel.setTitle ("");
	        activity.messagePanel.setMessage (activity.getString (R.string.hint_Disconnect17));
	        activity.messageDialog.setContentView (activity.messagePanel.getPanel());
	        activity.messageDialog.setCancelable (false);
	        activity.messageDialog.show();
		}
		// Inverted on every run, so consecutive runs take opposite branches; for example, a run
		// starting with true shows the toast and leaves false.
		activity.isBusy = !activity.isBusy;
		activity.loadingDialog.dismiss();
	}
}
