/*
 * Loads the terms page into a web view while a progress dialog shows, and keeps the agree checkbox
 * and continue button disabled until AgreementWebViewClient enables them. Button clicks go to
 * AgreementButtonListener, which works on this activity's fields. Results from the next screen
 * come back through onActivityResult under request code 2, where only result 2 is passed up.
 */
package molo.registration;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import gs.molo.moloapp.controller.CoreController;
import gs.molo.moloapp.controller.listener.ChildController;
import molo.appr.OfflineService;
import molo.appr.R;
import molo.appr.baseActivity;

/**
 * Shows the terms of service in a web view; the user leaves (result 1) or agrees and continues to
 * the phone number screen (request 2). With isForce (the renewed terms from MainActivity) agreeing
 * returns result 3 instead.
 */
public class AgreementActivity extends baseActivity {

	// State
	Activity activity;
	ChildController offlineService;
	/**
	 * Stays false when the starting intent has no extras or no isForce entry, since getBoolean
	 * defaults to false.
	 */
	boolean isForce;
	/**
	 * True after the page failed to load, until the user taps retry.
	 */
	boolean pendingAgree;

	// Views
	FrameLayout rootView;
	ProgressDialog progressDialog;
	WebView webView;
	View retryLayout;
	CheckBox agreeCheckBox;
	Button continueButton, leaveButton, retryButton;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 2:
			switch (resultCode) {
			// Result 2 (verified or logged in) goes up to MoloRoot with its data; after a back
			// press (3) the terms stay open.
			case 2:
				// Passes the next screen's code and data through unchanged, so the caller sees
				// result 2 directly.
				setResult(resultCode, data);
				finish();
				break;
			default:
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
		// Same as the leave button.
		activity.setResult(1);
		activity.finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		CoreController coreController = (CoreController) OfflineService.injector.getController(CoreController.class);
		offlineService = (ChildController) coreController.getController(ChildController.class);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			isForce = extras.getBoolean("isForce");
		}

		rootView = (FrameLayout) getLayoutInflater().inflate(R.layout.agreement_activity, null);
		((TextView) rootView.findViewById(R.id.tv_title)).setText(OfflineService.instance
				.getString(R.string.title_agreement));

		View.OnClickListener clickListener = new AgreementButtonListener(this);
		retryLayout = rootView.findViewById(R.id.ll_agreement_retry);
		retryButton = (Button) rootView.findViewById(R.id.btn_retry);
		retryButton.setOnClickListener(clickListener);
		leaveButton = (Button) rootView.findViewById(R.id.btn_Leave);
		leaveButton.setOnClickListener(clickListener);
		continueButton = (Button) rootView.findViewById(R.id.btn_Continue);
		continueButton.setOnClickListener(clickListener);
		// Continue starts disabled; only checking the box enables it, and unchecking disables it
		// again.
		continueButton.setEnabled(false);

		// The checkbox is enabled by AgreementWebViewClient once the page has loaded; continuing
		// needs it checked.
		agreeCheckBox = (CheckBox) rootView.findViewById(R.id.cb_agreement);
		agreeCheckBox.setEnabled(false);
		agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				continueButton.setEnabled(isChecked);
			}
		});

		progressDialog = new ProgressDialog(activity);
		// Not cancelable, so the user cannot close it while the page loads; only code dismisses
		// it.
		progressDialog.setCancelable(false);
		progressDialog.setMessage(OfflineService.instance.getString(R.string.string_loadingMSG));

		webView = (WebView) rootView.findViewById(R.id.wv_agreement);
		webView.setWebViewClient(new AgreementWebViewClient(this));
		setContentView(rootView);

		// Shown before the load starts, so it covers the whole load.
		progressDialog.show();
		webView.loadUrl(getString(R.string.url_agreement));
	}

	@Override
	protected void onDestroy() {
		// Dismissed here so a dialog still showing does not outlive the activity's window.
		progressDialog.dismiss();
		super.onDestroy();
	}
}
