/*
 * Registration step for the country and phone number. onCreate copies the parallel country_names
 * and country_codes arrays into a name list and a name-to-code map, and starts countryCode at the
 * first code. The spinner shows the same names in the same order, and its CountrySelectedListener
 * gets the name list. The screen listens to SettingsController only while it is resumed. Each
 * reply first hides the progress. onPageLoaded then opens the next screen with the countryCode and
 * phoneNum fields as they are at that moment. A single Dialog is shared by the plain alert panel
 * and the force-update panel.
 */
package molo.registration;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import gs.molo.moloapp.controller.CoreController;
import gs.molo.moloapp.controller.listener.SettingsController;
import gs.molo.moloapp.listener.PageListener;
import molo.appr.OfflineService;
import molo.appr.R;
import molo.appr.baseProcActivity;
import molo.gui.utils.AlertDialogPanel;
import molo.gui.utils.ConfirmPopup;
import molo.gui.utils.callback.DismissListener;
import molo.handler.ChatNotifier;

/**
 * Registration step where the user picks a country and enters a phone number. The model answers
 * through SettingsController: 1 means a new phone (go on to InputProfileActivity), 2 means the
 * phone already has an account (go on to SelectRegsiteringWayActivity).
 */
public class InputPhoneActivity extends baseProcActivity implements PageListener,
		DismissListener {

	// Member data
	String countryCode;
	String phoneNum;
	/**
	 * Country name to calling code, from the country_names and country_codes arrays.
	 */
	HashMap countryCodes = new HashMap();
	/**
	 * Same order as the spinner adapter's names, so a spinner position indexes this list directly.
	 */
	List countryNames;

	// Dialogs
	Dialog dialog;
	AlertDialogPanel dialogView;
	ConfirmPopup updatePanel;

	// State
	Activity activity;
	FrameLayout rootView;
	Spinner countrySpinner;
	EditText phoneEdit;
	Button submitButton;
	/**
	 * It is the settings controller, even though the field is named loginController; its listener
	 * set is changed in onPause and onResume.
	 */
	SettingsController loginController;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// Request 1 is InputProfileActivity and 2 SelectRegsiteringWayActivity; result 2 from
		// either (verified or logged in) is passed up with its data.
		case 1:
		case 2:
			switch (resultCode) {
			case 2:
				setResult(resultCode, data);
				finish();
				break;
			default:
				// Any other result keeps this screen open, so the user can change the number and
				// submit again.
				super.onActivityResult(requestCode, resultCode, data);
				break;
			}
			break;
		default:
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onBackPressed() {
		// Result 3 tells the agreement screen that the user went back.
		activity.setResult(3);
		activity.finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		CoreController coreController = (CoreController) OfflineService.injector.getController(CoreController.class);
		loginController = (SettingsController) coreController.getController(SettingsController.class);

		String[] names = getResources().getStringArray(R.array.country_names);
		String[] codes = getResources().getStringArray(R.array.country_codes);
		countryNames = new ArrayList(Arrays.asList(names));
		// The loop bound comes from names, so codes needs at least as many entries. If two names
		// are the same, the map keeps the later code.
		for (int i = 0; i < names.length; i++) {
			countryCodes.put(names[i], codes[i]);
		}
		// Position 0 is the spinner's first selection, so the default code matches the country
		// shown before the user picks one.
		countryCode = codes[0];

		rootView = (FrameLayout) getLayoutInflater().inflate(R.layout.inputphone_activity, null);
		((TextView) rootView.findViewById(R.id.tv_title)).setText(OfflineService.instance
				.getString(R.string.title_inputPhone));

		// Whichever panel was last passed to setContentView is the one the shared dialog shows.
		dialog = new Dialog(activity, R.style.dialog);
		dialogView = new AlertDialogPanel(activity, this);
		// The force-update prompt of this screen: close the app or download the update.
		updatePanel = new ConfirmPopup(activity,
				OfflineService.instance.getString(R.string.btn_closeApp),
				new PhoneCancelListener(this),
				OfflineService.instance.getString(R.string.btn_toUpdate),
				new PhoneDialogListener(this));

		countrySpinner = (Spinner) rootView.findViewById(R.id.sp_country);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity,
				android.R.layout.simple_spinner_item, names);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		countrySpinner.setAdapter(adapter);
		countrySpinner.setOnItemSelectedListener(new CountrySelectedListener(this, countryNames));

		phoneEdit = (EditText) rootView.findViewById(R.id.et_phone_input);
		submitButton = (Button) rootView.findViewById(R.id.btn_phone_submit);
		submitButton.setOnClickListener(new PhoneSubmitListener(this));

		setContentView(rootView);
	}

	@Override
	protected void onPause() {
		loginController.removeListener(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		loginController.addListener(this);
	}

	@Override
	public void response_ForceToUpdate() {
		// When the inherited flag is false, the force-update reply is ignored and no prompt
		// appears.
		if (mIsOpenChekForceUpdate) {
			updatePanel.setMessageRes(R.string.hint_update_for_official);
			// Not cancellable: the user must close the app or update.
			dialog.setContentView(updatePanel.getPanel());
			// Cancellable stays false on this shared Dialog after the prompt.
			dialog.setCancelable(false);
			dialog.show();
			// Login is enabled again in the model's login handler even though the prompt blocks
			// this screen.
			OfflineService.getModel().loginHandler.setLoginEnabled(true);
		}
	}

	/**
	 * The phone check request failed (message 130); the failure itself is reported through
	 * onPageFailed.
	 */
	public static void onRequestFailed() {
		((InputPhoneActivity) ChatNotifier.getActivity()).hideProgress();
	}

	/**
	 * A phone number for this screen (message 36): fills it in.
	 */
	public final void onPhoneResult(String phone) {
		// The given phone replaces whatever the user had typed.
		phoneEdit.setText(phone);
	}

	@Override
	public final void onPageLoaded(int page) {
		hideProgress();
		// Page values other than 1 and 2 only hide the progress.
		switch (page) {
		case 1:
			// A new phone: register with a name and password.
			activity.startActivityForResult(new Intent(activity, InputProfileActivity.class)
					.putExtra("mCountryCode", countryCode).putExtra("mPhoneNum", phoneNum), 1);
			break;
		case 2:
			// The phone already has an account: log in with it or reset its password.
			activity.startActivityForResult(new Intent(activity, SelectRegsiteringWayActivity.class)
					.putExtra("mCountryCode", countryCode).putExtra("mPhoneNum", phoneNum), 2);
			break;
		}
	}

	@Override
	public final void onPageFailed(int code) {
		hideProgress();
		// Codes that handleErrorCode handles stop here. Codes other than 0, 2 and 3 show nothing
		// more.
		if (!handleErrorCode(code)) {
			switch (code) {
			case 0:
				// Code 0 shows the phone-input error toast.
				showToast(R.string.error_inputPhone);
				break;
			// 2 and 3: the country code is not served.
			case 2:
			case 3:
				showToast(R.string.hint_country_noService);
				break;
			}
		}
	}

	@Override
	public void dialogDissmiss() {
		dialog.dismiss();
	}
}
