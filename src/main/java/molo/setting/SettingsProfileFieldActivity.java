/*
 * Name editor screen. onCreate reads the original text, moloid, isSelf, shouldInputName and
 * friendName from the extras, and fills a 20-character field whose watcher updates the counter.
 * NoticeDispatcher replies are delivered only while the screen is resumed. A save ends in notifyId
 * or notifyIdText for the user's own name, and in onFieldUpdated for a friend's or a room's name.
 * Both success paths go through onSaved, which sets the result and closes only after the user
 * presses OK. On back, an unchanged field leaves at once; a changed one opens the
 * leave-confirmation dialog.
 */
package molo.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import gs.molo.moloapp.controller.MainController;
import gs.molo.moloapp.dispatch.listener.IntStringEventListener;
import gs.molo.moloapp.dispatch2.NoticeDispatcher;
import molo.appr.OfflineService;
import molo.appr.R;
import molo.appr.moloProcActivity;
import molo.gui.utils.ConfirmPopup;

/**
 * Edits a name: the user's own (isSelf, sent to the service, the reply arrives through
 * NoticeDispatcher) or the name shown for a friend or a room (stored locally, confirmed through
 * onFieldUpdated). A saved name returns result 2 with the new name under "result"; leaving without
 * saving returns 3. shouldInputName is set when a new account must choose its name.
 */
public class SettingsProfileFieldActivity extends moloProcActivity implements IntStringEventListener {

	// Member data
	long moloid;
	boolean isSelf;
	boolean shouldInputName;
	String originalData;
	String friendName;

	// State
	Activity activity;
	FrameLayout panel;
	TextView titleView, hintView, nameLengthText;
	EditText nameInput;
	Button saveButton;
	InputMethodManager inputMethodManager;
	Dialog dialog;
	ConfirmPopup leavePopup;
	NoticeDispatcher presenter;

	/**
	 * Shows a message with an OK button that only closes it.
	 */
	static void showAlert(SettingsProfileFieldActivity activity, String text) {
		// It reads the activity field, so it can only be used after onCreate has set it.
		AlertDialog.Builder b = new AlertDialog.Builder(activity.activity);
		b.setMessage(text).setNeutralButton(R.string.OK, null).show();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		this.presenter = (NoticeDispatcher) ((MainController) OfflineService.injector
				.getController(MainController.class)).getController(NoticeDispatcher.class);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			CharSequence original = extras.getCharSequence("originalData");
			originalData = original == null ? "" : original.toString();
			moloid = extras.getLong("moloid");
			isSelf = extras.getBoolean("isSelf");
			shouldInputName = extras.getBoolean("shouldInputName");
			friendName = extras.getString("friendName");
		}
		// This also covers intents with no extras at all, so later comparisons never see null.
		if (originalData == null) originalData = "";

		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		panel = (FrameLayout) getLayoutInflater().inflate(R.layout.set_userdata_onedata_panel, null);
		titleView = (TextView) panel.findViewById(R.id.tv_title);
		titleView.setText(R.string.title_editName);
		// A friend's own name is shown as the hint for the name given to them.
		hintView = (TextView) panel.findViewById(R.id.tv_IdHint);
		if (!TextUtils.isEmpty(friendName)) hintView.setText(friendName);
		nameLengthText = (TextView) panel.findViewById(R.id.tv_NameLength);
		nameInput = (EditText) panel.findViewById(R.id.et_Name_Input);
		// The 20 matches the "/20" shown by ProfileFieldTextWatcher.
		nameInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });
		nameInput.addTextChangedListener(new ProfileFieldTextWatcher(this));
		// The text is set after the watcher is added, so the counter reflects the original name
		// from the start.
		nameInput.setText(originalData);
		saveButton = (Button) panel.findViewById(R.id.btn_SaveName);
		saveButton.setOnClickListener(new ProfileFieldSaveClickListener(this));

		// Asked on back when the name was changed: cancel stays, OK leaves without saving.
		leavePopup = new ConfirmPopup(activity,
				getString(R.string.cancel), new ProfileFieldDismissClickListener(this),
				getString(R.string.OK), new ProfileFieldCancelClickListener(this));
		leavePopup.setMessageRes(R.string.ask_Not_Save_Leave);
		dialog = new Dialog(activity, R.style.dialog);
		// The dialog's content is set once here; onBackPressed only shows it.
		dialog.setContentView(leavePopup.getPanel());

		setView(panel);
	}

	@Override
	public void onBackPressed() {
		// The comparison uses the untrimmed text, while onSaved trims it. For example, with
		// original "Amy", typing "Amy " counts as a change and opens the dialog.
		if (nameInput.getText().toString().equals(originalData)) {
			setResult(3);
			finish();
		} else {
			dialog.show();
		}
	}

	@Override
	protected void onPause() {
		this.presenter.removeListener(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		this.presenter.addListener(this);
	}

	/**
	 * The name was saved: returns it as result 2 and closes once the notice is confirmed.
	 */
	private void onSaved() {
		dismissLoading();
		// The result is set before the dialog, so whichever way the screen later finishes, the
		// caller gets result 2 with the trimmed name.
		setResult(2, new Intent().putExtra("result", nameInput.getText().toString().trim()));
		AlertDialog.Builder b = new AlertDialog.Builder(activity);
		// The dialog cannot be cancelled, so the screen can only move on through its OK button.
		b.setCancelable(false);
		b.setMessage(R.string.hint_changeNameSuccess)
				.setNeutralButton(R.string.OK, new ProfileFieldFinishDialogListener(this)).show();
	}

	/**
	 * A friend's or room's name was stored (message 5 from the model).
	 */
	public final void onFieldUpdated(int code) {
		// For the user's own name, message 5 is ignored, because that result comes through
		// notifyId instead.
		if (!isSelf) {
			onSaved();
		}
	}

	/**
	 * The service changed the user's own name.
	 */
	@Override
	public final void notifyId(int code) {
		onSaved();
	}

	/**
	 * The service refused the user's own name.
	 */
	@Override
	public final void notifyIdText(int code, String text) {
		dismissLoading();
		// Codes that handleSpecialCode handles get no extra toast.
		if (!handleSpecialCode(code)) {
			Toast.makeText(activity, R.string.hint_changeNameError, Toast.LENGTH_SHORT).show();
		}
	}
}
