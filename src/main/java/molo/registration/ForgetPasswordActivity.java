/*
 * Drives a two-step reset through step, updateViewForStep and model messages. Confirm checks the
 * passwords and posts 15032 with the new one. The model's reply, delivered to this TextListener
 * only between onResume and onPause, switches to the code step and starts a 10-second resend lock
 * that ResendCountdownTask runs on handler. One Dialog serves both the leave prompt and the
 * success notice by swapping its content view, and onDestroy clears the handler so no countdown
 * tick runs after the activity ends.
 */
package molo.registration;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import gs.molo.moloapp.controller.CoreController;
import gs.molo.moloapp.controller.listener.AuthController;
import gs.molo.moloapp.listener.TextListener;
import gs.molo.moloapp.util.MessageFactory;
import molo.appr.OfflineService;
import molo.appr.R;
import molo.appr.baseProcActivity;
import molo.gui.utils.AlertDialogPanel;
import molo.gui.utils.ConfirmPopup;
import molo.util.MoloUtils;

/**
 * Resets a forgotten password in two steps: the new password (sent to the model, which has a
 * verification code sent by SMS), then that code. Model events arrive through AuthController:
 * ready (SMS sent), the code read from an SMS, an error with its text, and the reset done.
 */
public class ForgetPasswordActivity extends baseProcActivity implements TextListener {

	/**
	 * 0 while the new password is entered, 1 while the SMS code is entered.
	 */
	int step;
	/**
	 * Seconds shown on the resend button; ResendCountdownTask counts it down to 0.
	 */
	int countdown;
	/**
	 * True while the resend countdown runs, so a second countdown is not started.
	 */
	boolean counting;
	/**
	 * Created on the UI thread, so tasks posted to it run there; onDestroy removes them all.
	 */
	Handler handler = new Handler();

	// Dialogs
	Dialog dialog;
	ConfirmPopup leavePopup;
	AlertDialogPanel resultPanel;

	// State
	Activity activity;
	FrameLayout rootView;
	View passwordLayout, validationLayout;
	EditText passwordEdit, passwordCheckEdit, validationEdit;
	Button confirmButton, sendPinButton, resendPinButton, cancelButton;
	InputMethodManager inputMethodManager;
	/**
	 * Registered in onResume and removed in onPause, so events sent while paused are not delivered
	 * here.
	 */
	AuthController resetController;

	@Override
	public void onBackPressed() {
		// Asks before leaving, like the cancel button.
		dialog.setContentView(leavePopup.getPanel());
		// Sets the leave prompt again first, because onClear may have swapped in the result panel.
		dialog.show();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		CoreController coreController = (CoreController) OfflineService.injector.getController(CoreController.class);
		resetController = (AuthController) coreController.getController(AuthController.class);
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		rootView = (FrameLayout) getLayoutInflater().inflate(R.layout.forgetpassword_activity, null);
		((TextView) rootView.findViewById(R.id.tv_title)).setText(OfflineService.instance
				.getString(R.string.title_forgetPassword));

		// The leave prompt is the dialog's default content: cancel stays, OK ends the screen.
		leavePopup = new ConfirmPopup(activity,
				getString(R.string.cancel), new ForgetPasswordCancelListener(this),
				getString(R.string.OK), new ForgetPasswordFinishListener(this));
		leavePopup.setMessageRes(R.string.hint_leaveForgetPassword);
		// Confirming the result of the reset ends the screen.
		resultPanel = new AlertDialogPanel(activity, new ForgetPasswordDismissListener(this));
		// One dialog serves both popups, and whoever shows it sets its content view first.
		dialog = new Dialog(activity, R.style.dialog);
		dialog.setContentView(leavePopup.getPanel());

		View.OnClickListener clickListener = new ForgetPasswordClickListener(this);
		passwordLayout = rootView.findViewById(R.id.ll_forget_password);
		passwordEdit = (EditText) rootView.findViewById(R.id.et_PassWord_Input);
		passwordCheckEdit = (EditText) rootView.findViewById(R.id.et_PassWord_Check);
		confirmButton = (Button) rootView.findViewById(R.id.btn_confirm);
		confirmButton.setOnClickListener(clickListener);

		validationLayout = rootView.findViewById(R.id.ll_forget_validation);
		validationEdit = (EditText) rootView.findViewById(R.id.et_validation_input);
		sendPinButton = (Button) rootView.findViewById(R.id.btn_sendPin);
		sendPinButton.setOnClickListener(clickListener);
		resendPinButton = (Button) rootView.findViewById(R.id.btn_resendPin);
		resendPinButton.setOnClickListener(clickListener);

		cancelButton = (Button) rootView.findViewById(R.id.btn_cancel);
		cancelButton.setOnClickListener(clickListener);

		step = 0;
		updateViewForStep();
		setContentView(rootView);
	}

	@Override
	protected void onDestroy() {
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		resetController.removeListener(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		resetController.addListener(this);
	}

	/**
	 * Checks the new password and its confirmation and sends it to the model (15032), which asks
	 * for the verification SMS; the screen goes on to the code step.
	 */
	static void prepareConfirm(ForgetPasswordActivity activity) {
		// Checks the format first, then the match; each failure shows a toast and returns without
		// sending anything.
		String newPass = activity.passwordEdit.getText().toString();
		if (!MoloUtils.isValidPassword(newPass)) {
			activity.showToast(R.string.password_limited_tip);
			return;
		}
		if (!newPass.equals(activity.passwordCheckEdit.getText().toString())) {
			activity.showToast(R.string.hint_passwdNotMatch);
			// Only the confirmation is cleared and focused; the first entry is kept.
			activity.passwordCheckEdit.setText("");
			activity.passwordCheckEdit.requestFocus();
			return;
		}
		// getCurrentFocus is null when no view has focus, and the keyboard is hidden only when one
		// has it.
		if (activity.getCurrentFocus() != null)
			activity.inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		// step becomes 1 here, but the views change only in onRefresh, once the model reports the
		// SMS was sent.
		activity.step = 1;
		activity.showProgress();
		OfflineService.model.postMessage(MessageFactory.createMessage(15032, newPass));
	}

	/**
	 * Shows the inputs of the current step.
	 */
	final void updateViewForStep() {
		passwordLayout.setVisibility(step == 0 ? View.VISIBLE : View.GONE);
		validationLayout.setVisibility(step == 1 ? View.VISIBLE : View.GONE);
	}

	/**
	 * Disables resending for 10 seconds, counted down on the resend button.
	 */
	final void startCountdown() {
		// Disabled on every call, even while a countdown already runs, so a repeated onRefresh
		// keeps the button off.
		resendPinButton.setEnabled(false);
		if (!counting) {
			counting = true;
			countdown = 10;
			// post runs the first tick right away on the UI thread, and the counting guard keeps
			// two tasks from running at once.
			handler.post(new ResendCountdownTask(this));
		}
	}

	/**
	 * Static so that the countdown task, which holds only the activity, can clear the guard when
	 * it reaches 0.
	 */
	static void onCountdownFinished(ForgetPasswordActivity activity) {
		activity.counting = false;
	}

	/**
	 * The verification SMS was sent.
	 */
	@Override
	public final void onRefresh() {
		hideProgress();
		// Sets step again, so the code step shows whatever step was before.
		step = 1;
		updateViewForStep();
		startCountdown();
	}

	/**
	 * The code being checked (typed, or read from the verification SMS): fills it in. The model
	 * sends it itself (15034, or the SMS reader); sending it again here would repeat without end.
	 */
	@Override
	public final void onMessage(String code) {
		validationEdit.setText(code);
	}

	/**
	 * An error code with its text.
	 */
	@Override
	public final void onMessageWithSender(String code, String text) {
		// Closes the progress from prepareConfirm; step is left as it was, so the current inputs
		// stay.
		hideProgress();
		showToast(text);
	}

	/**
	 * The password was reset; confirming the notice ends the screen.
	 */
	@Override
	public final void onClear() {
		hideProgress();
		resultPanel.setMessageResId(R.string.hint_resetPassword_success);
		dialog.setContentView(resultPanel.getPanel());
		// Not cancelable, so the back key cannot close the notice; only confirming it ends the
		// screen.
		dialog.setCancelable(false);
		dialog.show();
	}
}
