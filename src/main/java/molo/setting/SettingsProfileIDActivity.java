/*
 * Public ID screen. onCreate builds a field limited to 20 characters, a clear button and a submit
 * button that starts disabled with the counter at "0/20". The text watcher, clear listener and
 * submit listener are separate classes that receive this activity. StringDispatcher reaches the
 * screen only while it is resumed. currentId holds the ID that notifyText returns as result 2. A
 * refusal keeps the screen open and marks the input panel.
 */
package molo.setting;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import gs.molo.moloapp.controller.MainController;
import gs.molo.moloapp.dispatch.listener.TextEventListener;
import gs.molo.moloapp.dispatch2.StringDispatcher;

import molo.appr.OfflineService;
import molo.appr.R;
import molo.appr.moloProcActivity;
import molo.gui.utils.ConfirmPopup;

/**
 * Sets the user's public ID, which can be set once. The typed ID is confirmed in a dialog and sent
 * as 12008; the reply arrives through StringDispatcher (notifyText on success, notifyCount with
 * the refusal status otherwise). A set ID returns result 2 with the ID under "result".
 */
public class SettingsProfileIDActivity extends moloProcActivity implements TextEventListener {

	Activity activity;
	StringDispatcher presenter;
	InputMethodManager inputMethodManager;

	FrameLayout panel;
	FrameLayout idInputPanel;
	EditText idInput;
	ImageView clearImage;
	TextView nameLengthText;
	TextView statusText;
	Button submitButton;

	Dialog dialog;
	ConfirmPopup dialogHelper;

	/** The ID last submitted for confirmation. */
	String currentId = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		this.presenter = (StringDispatcher) ((MainController) OfflineService.injector
				.getController(MainController.class)).getController(StringDispatcher.class);
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		panel = (FrameLayout) getLayoutInflater().inflate(R.layout.set_publicid_panel, null);
		((TextView) panel.findViewById(R.id.tv_title)).setText(R.string.title_setPublicID);
		idInputPanel = (FrameLayout) panel.findViewById(R.id.fl_publicID_input);
		idInput = (EditText) panel.findViewById(R.id.et_publicID_input);
		// The 20 matches the "/20" shown by IdTextWatcher.
		idInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });
		clearImage = (ImageView) panel.findViewById(R.id.iv_publicID_clear);
		nameLengthText = (TextView) panel.findViewById(R.id.tv_NameLength);
		statusText = (TextView) panel.findViewById(R.id.tv_publicID_status);
		submitButton = (Button) panel.findViewById(R.id.btn_SaveName);

		idInput.addTextChangedListener(new IdTextWatcher(this));
		clearImage.setOnClickListener(new IdClearClickListener(this));
		submitButton.setOnClickListener(new PublicIdSubmitListener(this));
		nameLengthText.setText("0/20");
		// The submit button starts disabled to match the empty field.
		submitButton.setEnabled(false);

		// Cancel only closes the confirmation; OK sends the ID.
		dialogHelper = new ConfirmPopup(activity,
				getString(R.string.cancel), new IdDismissClickListener(this),
				getString(R.string.OK), new IdSaveClickListener(this));
		// The dialog is created without content; the confirmation panel is not put into it here.
		dialog = new Dialog(activity, R.style.dialog);

		setView(panel);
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

	@Override
	public void onBackPressed() {
		// The result is set before super.onBackPressed finishes the screen, so the caller sees 3.
		setResult(3);
		super.onBackPressed();
	}

	/**
	 * The server took the ID.
	 */
	@Override
	public final void notifyText(String s) {
		dismissLoading();
		showToast(R.string.setting_Success);
		// currentId is returned rather than the field text, so edits made after submitting do not
		// change the result.
		setResult(2, new Intent().putExtra("result", currentId));
		finish();
	}

	/**
	 * The server refused the ID: 1 means it is taken, other codes that it cannot be used.
	 */
	@Override
	public final void notifyCount(int code) {
		dismissLoading();
		// Codes that handleSpecialCode handles leave the input panel and status text unchanged.
		if (handleSpecialCode(code)) {
			return;
		}
		idInputPanel.setBackgroundResource(R.drawable.et_public_search_yellow);
		// For example, code 1 shows the already-used hint, and code 2 shows the set-failed hint.
		statusText.setText(code == 1 ? R.string.hint_PublicID_used : R.string.hint_PublicID_setFail);
		statusText.setVisibility(View.VISIBLE);
	}
}
