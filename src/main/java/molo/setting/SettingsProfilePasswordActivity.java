/*
 * Builds the change-password screen from set_password_panel and hooks its two fields and its save
 * button to helper listeners. It then waits for the server's answer as an IntStringEventListener.
 * The activity is registered with BadgeDispatcher only between onResume and onPause, so an answer
 * is handled only while this screen is in front. Either answer first dismisses the loading
 * indicator.
 */
package molo.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import gs.molo.moloapp.controller.MainController;
import gs.molo.moloapp.dispatch.listener.IntStringEventListener;
import gs.molo.moloapp.dispatch2.BadgeDispatcher;

import molo.appr.OfflineService;
import molo.appr.R;
import molo.appr.moloProcActivity;

/**
 * Changes the account password: the new password is typed twice and sent as 12012; the reply
 * arrives through BadgeDispatcher (notifyId on success, notifyIdText on failure). A change returns
 * result 2; leaving returns 3.
 */
public class SettingsProfilePasswordActivity extends moloProcActivity implements IntStringEventListener {

	/**
	 * Same object as this; used as the Context for the dialogs and toasts.
	 */
	Activity activity;
	BadgeDispatcher presenter;
	InputMethodManager inputMethodManager;

	FrameLayout panel;
	EditText passwordInput;
	EditText passwordCheckInput;
	TextView lengthText;
	Button submitButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		// Fetched from MainController through the service injector each time the screen is
		// created; it must be set here, before onResume adds the listener.
		this.presenter = (BadgeDispatcher) ((MainController) OfflineService.injector
				.getController(MainController.class)).getController(BadgeDispatcher.class);
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		// Inflated with no parent and then passed to setView as the whole screen.
		panel = (FrameLayout) getLayoutInflater().inflate(R.layout.set_password_panel, null);
		((TextView) panel.findViewById(R.id.tv_title)).setText(R.string.title_changePassword);
		passwordInput = (EditText) panel.findViewById(R.id.et_password_input);
		passwordCheckInput = (EditText) panel.findViewById(R.id.et_password_check);
		lengthText = (TextView) panel.findViewById(R.id.tv_NameLength);
		((TextView) panel.findViewById(R.id.tv_IdHint)).setText(R.string.password_limited_tip);
		submitButton = (Button) panel.findViewById(R.id.btn_SaveName);

		passwordInput.addTextChangedListener(new PasswordLengthWatcher(this));
		passwordInput.setOnFocusChangeListener(new PasswordFocusListener(this));
		passwordCheckInput.setOnFocusChangeListener(new ConfirmPasswordFocusListener(this));
		submitButton.setOnClickListener(new PasswordSubmitListener(this));
		// The counter starts as "0/20"; 20 is also the upper bound that MoloUtils.isValidPassword
		// allows.
		lengthText.setText("0/" + 20);

		setView(panel);
	}

	@Override
	protected void onPause() {
		// Removed before the pause, so a reply that arrives while another screen is in front is
		// not handled here.
		this.presenter.removeListener(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		this.presenter.addListener(this);
	}

	@Override
	public void onBackPressed() {
		// Result 3 tells the caller the password was left unchanged; it is set before
		// super.onBackPressed finishes the activity.
		setResult(3);
		super.onBackPressed();
	}

	/**
	 * Shows a message with an OK button that only closes it.
	 */
	final void showMessage(String text) {
		new AlertDialog.Builder(activity).setMessage(text).setNeutralButton(R.string.OK, null).show();
	}

	/**
	 * The password was changed.
	 */
	@Override
	public final void notifyId(int code) {
		dismissLoading();
		Toast.makeText(activity, R.string.hint_changePasswordSuccess, Toast.LENGTH_SHORT).show();
		// Set before finish so that the caller receives result 2.
		setResult(2);
		finish();
	}

	/**
	 * The password change failed.
	 */
	@Override
	public final void notifyIdText(int code, String text) {
		dismissLoading();
		// handleSpecialCode gets the first chance at the code, and the generic failure toast shows
		// only when it returns false; the server's text is not used.
		if (!handleSpecialCode(code)) {
			Toast.makeText(activity, R.string.hint_changePasswordError, Toast.LENGTH_SHORT).show();
		}
	}
}
