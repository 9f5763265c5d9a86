package molo.gui.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import molo.appr.R;

/**
 * Dialog button handler that starts a phone call to the number held in a string resource, using
 * the activity it was given.
 */
final class CallServiceListener implements DialogInterface.OnClickListener {
	
	final ErrorCodePopup popup;
	final Activity activity;
	
	CallServiceListener(ErrorCodePopup popup, Activity activity) {
		this.popup = popup;
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Which button was pressed is ignored; ACTION_CALL places the call directly rather than
		// opening the dialer first.
		Intent intent = new Intent(
				Intent.ACTION_CALL, 
				Uri.parse(activity.getString(R.string.string_servicePhone)));
		activity.startActivity(intent);
	}
}
