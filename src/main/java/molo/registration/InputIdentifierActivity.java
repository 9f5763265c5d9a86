/*
 * Password login step for a phone that already has an account. onCreate reads the country code and
 * phone from the extras, looks up AccountController through the core controller and builds the
 * view with its login and cancel listeners. The activity is the controller's listener only between
 * onResume and onPause, so replies that arrive while it is paused never reach it. Both replies
 * first hide the progress. Success opens the PIN screen under request 6, and only result 2 from
 * that request finishes this screen; any other error not handled by handleErrorCode goes to a
 * reusable dialog.
 */
package molo.registration;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import gs.molo.moloapp.controller.CoreController;
import gs.molo.moloapp.controller.listener.AccountController;
import gs.molo.moloapp.listener.LoginListener;
import molo.appr.OfflineService;
import molo.appr.R;
import molo.appr.baseProcActivity;
import molo.gui.utils.AlertDialogPanel;
import molo.gui.utils.callback.DismissListener;

/**
 * Logs in to the existing account of the entered phone with its password. The reply arrives
 * through AccountController; success goes on to the SMS PIN (InputPinActivity), whose result 2 with
 * AuthCheckSuccess is passed up; back or cancel returns 3.
 */
public class InputIdentifierActivity extends baseProcActivity implements LoginListener,
		DismissListener {

	// Member data
	String countryCode, phoneNum;

	// Dialogs
	Dialog dialog;
	AlertDialogPanel dialogView;

	// State
	Activity activity;
	FrameLayout rootView;
	EditText passwordEdit;
	Button loginButton, cancelButton;
	InputMethodManager inputMethodManager;
	AccountController loginController;

	@Override
	public void onBackPressed() {
		activity.setResult(3);
		activity.finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		// The controller is fetched once and kept for the screen's life, because onPause and
		// onResume must remove and add the same instance.
		CoreController coreController = (CoreController) OfflineService.injector.getController(CoreController.class);
		loginController = (AccountController) coreController.getController(AccountController.class);

		Bundle extras = getIntent().getExtras();
		// Without extras, countryCode and phoneNum stay null: the phone label keeps its layout
		// text, and onLoginSuccess forwards nulls to the PIN screen.
		if (extras != null) {
			countryCode = extras.getString("mCountryCode");
			phoneNum = extras.getString("mPhoneNum");
		}

		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		rootView = (FrameLayout) getLayoutInflater().inflate(R.layout.inputidentifier_activity, null);
		((TextView) rootView.findViewById(R.id.tv_title)).setText(OfflineService.instance
				.getString(R.string.title_loginmoloapp));
		// For example, countryCode "81" and phoneNum "9012345678" show "+81 9012345678".
		if (!TextUtils.isEmpty(phoneNum)) {
			((TextView) rootView.findViewById(R.id.tv_phonenumber)).setText("+" + countryCode + " " + phoneNum);
		}

		dialog = new Dialog(activity, R.style.dialog);
		// The panel's DismissListener is this activity, so closing the panel ends in
		// dialogDissmiss, which dismisses the shared dialog.
		dialogView = new AlertDialogPanel(activity, this);

		passwordEdit = (EditText) rootView.findViewById(R.id.et_PassWord_Input);
		loginButton = (Button) rootView.findViewById(R.id.btn_login_submit);
		loginButton.setOnClickListener(new InputIdentifierClickListener(this));
		cancelButton = (Button) rootView.findViewById(R.id.btn_cancel);
		cancelButton.setOnClickListener(new InputIdentifierCancelListener(this));

		setContentView(rootView);
	}

	@Override
	protected void onPause() {
		// The listener is removed before super.onPause, and added again only after super.onResume.
		loginController.removeListener(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		loginController.addListener(this);
	}

	@Override
	public final void onLoginSuccess() {
		hideProgress();
		// The password is right; the phone is then confirmed with the SMS PIN (verify, sendMode 2).
		activity.startActivityForResult(new Intent(activity, InputPinActivity.class).putExtra("sendMode", 2)
				.putExtra("mCountryCode", countryCode).putExtra("mPhoneNum", phoneNum), 6);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result 2 of the PIN step (verified) goes up with its AuthCheckSuccess data.
		if (requestCode == 6 && resultCode == 2) {
			activity.setResult(resultCode, data);
			activity.finish();
		} else {
			// Any other outcome, such as the PIN screen returning without result 2, leaves this
			// screen open so the password can be tried again.
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public final void onLoginError(int code, String message) {
		hideProgress();
		if (!handleErrorCode(code)) {
			// The model sends a text for the codes it knows; the others show the bare code. For
			// code 0 (wrong password) the text is the number of tries left.
			if (code == 0) {
				// The message is formatted into the wrong-password text rather than shown on its
				// own.
				message = getString(R.string.error_inputPasswd_wrong, message);
			} else if (TextUtils.isEmpty(message)) {
				// For example, code 7 with a null or empty message shows the error-code label
				// followed by ": 7".
				message = getString(R.string.string_errorCode) + ": " + code;
			}
			dialogView.setMessage(message);
			// The content is set again on every error, so the panel shows the message just set.
			dialog.setContentView(dialogView.getPanel());
			dialog.show();
		}
	}

	@Override
	public void dialogDissmiss() {
		dialog.dismiss();
	}
}
