/*
 * Routes clicks from the error panel's buttons by view id, and every matched case first calls the
 * popup's dismiss callback. Close stops there, deal then shows the popup's call dialog, and mail
 * opens an email chooser.
 */
package molo.gui.utils;

import android.content.Intent;
import android.view.View;

import molo.appr.OfflineService;
import molo.appr.R;

final class ErrorPopupClickListener implements View.OnClickListener {
	
	final ErrorCodePopup popup;
	
	ErrorPopupClickListener(ErrorCodePopup popup) {
		this.popup = popup;
	}
	
	@Override
	public void onClick(View v) {
		// Views with any other id match no case, and nothing happens.
		switch( v.getId() ){
		case R.id.btn_close:
			popup.callback.dialogDissmiss();
			break;
		case R.id.btn_dealToService:
			popup.callback.dialogDissmiss();
			popup.dialog.show();
			break;
		case R.id.btn_mailToService:
			popup.callback.dialogDissmiss();
			
			Intent email = new Intent(android.content.Intent.ACTION_SEND);
			email.putExtra(Intent.EXTRA_EMAIL, new String[]{popup.activity.getString(R.string.string_serviceEmail)});
			// The body template is filled with accountId, deviceInfo and errorDetail in that
			// order; the subject is a fixed string followed by the account id in parentheses.
			email.putExtra(Intent.EXTRA_TEXT, String.format(OfflineService.instance.getString(R.string.error_Msg1), popup.accountId, popup.deviceInfo, popup.errorDetail));
			email.putExtra(Intent.EXTRA_SUBJECT, (OfflineService.instance.getString(R.string.register_Fail) + "(" + popup.accountId + ")"));
			email.setType("text/plain");
			popup.activity.startActivity(Intent.createChooser(email, "Choose Email Client"));
			break;
		}
		
	}
}
