/*
 * Builds an error panel that shows a code string with three buttons, and prepares a confirmation
 * dialog for phoning the service line. All three buttons share one ErrorPopupClickListener, which
 * reads this object's fields (callback, dialog, activity and the account, device and detail
 * strings) to dismiss, call or compose an email.
 */
package molo.gui.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import molo.appr.R;
import molo.gui.utils.callback.DismissListener;

public final class ErrorCodePopup {
	
	Activity activity;
	LinearLayout panel;
	DismissListener callback;
	TextView titleView;
	TextView commentView;
	TextView errorCodeView;
	Button dealButton;
	Button mailButton;
	Button closeButton;
	/**
	 * These three strings are read only by the mail button, which puts them into the email body
	 * and subject.
	 */
	String accountId;
	String errorDetail;
	String deviceInfo;
	AlertDialog.Builder dialog;
	
	public ErrorCodePopup(
			Activity activity, 
			String codeString,
			DismissListener callback) {
		
		this.activity = activity;
		this.callback = callback;
		//加載視窗資訊
		this.panel = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.popup_errorcode_panel, null);
		this.titleView = (TextView) panel.findViewById(R.id.tv_title);
		titleView.setText(codeString);
		this.commentView = (TextView) panel.findViewById(R.id.tv_comment);
		this.errorCodeView = (TextView) panel.findViewById(R.id.tv_errorCode);
		//設定按鈕
		this.dealButton = (Button) panel.findViewById(R.id.btn_dealToService);
		// clickListener is a field initializer, so Java has already run it before this constructor
		// body and it is not null here.
		dealButton.setOnClickListener(clickListener);
		this.mailButton = (Button) panel.findViewById(R.id.btn_mailToService);
		mailButton.setOnClickListener(clickListener);
		this.closeButton = (Button) panel.findViewById(R.id.btn_close);
		closeButton.setOnClickListener(clickListener);
		
		this.dialog = new AlertDialog.Builder(activity);
		// The dialog can't be dismissed by back or an outside tap; the button labelled cancel just
		// closes it, while the one labelled OK starts the call.
		dialog.setCancelable(false);
		dialog.setMessage(R.string.hint_realPhoneDeal);
		dialog.setPositiveButton(R.string.cancel, null);
		dialog.setNegativeButton(
				R.string.OK, 
				new CallServiceListener(this, activity));
	}
	
	View.OnClickListener clickListener = new ErrorPopupClickListener(this);
}
