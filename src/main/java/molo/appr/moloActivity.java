package molo.appr;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import gs.molo.moloapp.controller.CoreController;
import gs.molo.moloapp.controller.listener.LogoutController;
import gs.molo.moloapp.listener.SessionListener;
import gs.molo.moloapp.model.DataManager;
import molo.gui.utils.AlertDialogPanel;
import molo.gui.utils.callback.DismissListener;
import molo.passlock.InputPassActivtiy;

/**
 * Base screen for the app's pages. It hosts page content inside a shared panel with an update
 * banner. It listens for logout callbacks while resumed and asks for the lock password when the
 * user comes back from outside the app.
 */
public class moloActivity extends baseActivity implements SessionListener,
		DismissListener {

	LogoutController controller;
	/**
	 * Set from getLocalClassName() in every onCreate, so it holds the name of whichever subclass
	 * was created most recently.
	 */
	public static String LOCAL_CLASS_NAME;
	/**
	 * True while a result from a started activity is being handled. onPause clears it, and
	 * onActivityResult sets it again, so onResume can tell a return from a child apart from a
	 * return from outside.
	 */
	public boolean isResult = true;

	FrameLayout molo_display_panel;
	/**
	 * Static so the static checkVersion can reach it. Each onCreate and onResume replaces it, so it
	 * points at the banner of the screen most recently created or resumed. Static calls made before
	 * any onCreate fail on null.
	 */
	static LinearLayout ll_broadcast_message;

	LinearLayout ll_Content;
	public static final int FLAG_molocome = 999;

	Activity activity;
	Dialog openDialog;
	AlertDialogPanel alertPanel;
	IntentFilter intentFilter_moloActivtiy = new IntentFilter();
	BroadcastReceiver broadcastReceiver_moloActivtiy
			= new UpdateHintReceiver(this);

	/**
	 * Shows the banner only once DataManager is initialized. The measure call fills in the
	 * measured height that getCheckVersionLayoutHeight reports, even before layout runs.
	 */
	public static void checkVersion() {
		if (DataManager.initialized) {
			ll_broadcast_message.setVisibility(View.VISIBLE);
			ll_broadcast_message.measure(View.MeasureSpec.UNSPECIFIED,
					View.MeasureSpec.UNSPECIFIED);
		} else {
			ll_broadcast_message.setVisibility(View.GONE);
		}
	}

	/**
	 * Returns 0 while DataManager is not initialized, which matches the banner being GONE in
	 * checkVersion.
	 */
	public static int getCheckVersionLayoutHeight() {
		return DataManager.initialized
				? ll_broadcast_message.getMeasuredHeight()
				: 0;
	}

	/**
	 * Closes every dialog, requests logout of all sessions, and finishes with result 6.
	 * onActivityResult forwards 6 to the parent, so the whole stack unwinds.
	 */
	@Override
	public void dialogDissmiss() {
		openDialog.dismiss();
		LogoutController.sendLogoutAllRequest();
		setResult(6);
		finish();
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(0, 0);
	}

	@Override
	public void logout(Byte s) {
		alertPanel.setMessageResId(R.string.hint_Logout);
		openDialog.setContentView(alertPanel.getPanel());
		openDialog.setCancelable(false);
		openDialog.show();
	}

	@Override
	public void notifyUpdate() {
		checkVersion();
	}

	/**
	 * Called when an activity you launched exits, giving you the requestCode
	 * you started it with, the resultCode it returned, and any additional data
	 * from it. The resultCode will be RESULT_CANCELED if the activity explicitly
	 * returned that, didn't return any result, or crashed during its operation.
	 *
	 * <p/>You will receive this call immediately before onResume() when your
	 * activity is re-starting.
	 *
	 * @param requestCode The integer request code originally supplied to
	 *                    startActivityForResult(), allowing you to identify who this
	 *                    result came from.
	 * @param resultCode  The integer result code returned by the child activity
	 *                    through its setResult().
	 * @param data        An Intent, which can return result data to the caller
	 *                    (various data can be attached to Intent "extras").
	 * @see #startActivityForResult
	 * @see #createPendingResult
	 * @see #setResult(int)
	 */
	@Override
	protected void onActivityResult(
			int requestCode,
			int resultCode,
			Intent data) {
		// Results 4 and 6 are passed up unchanged and this screen finishes, so a child's result
		// closes every moloActivity above the root. Any other code counts as a normal return and
		// sets isResult so no password prompt follows.
		switch (resultCode) {
			case 4:
			case 6:
				setResult(resultCode, data);
				finish();
				break;
			default:
				super.onActivityResult(requestCode, resultCode, data);
				isResult = true;
				break;
		}
	}

	/**
	 * Called when the activity is first created.
	 *
	 * @param savedInstanceState If the activity is being re-initialized after
	 *                           previously being shut down then this Bundle contains the data it most
	 *                           recently supplied in onSaveInstanceState(Bundle). Note: Otherwise it
	 *                           is null.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;

		// The controller must be taken before onResume, which registers this screen with it.
		controller = (LogoutController) ((CoreController) OfflineService.injector
				.getController(CoreController.class))
				.getController(LogoutController.class);
		LOCAL_CLASS_NAME = getLocalClassName();

		molo_display_panel = (FrameLayout) getLayoutInflater().inflate(
				R.layout.molo_display_panel, null);
		this.ll_Content = (LinearLayout) molo_display_panel.findViewById(
				R.id.ll_Content);

		ll_broadcast_message = (LinearLayout) molo_display_panel.findViewById(
				R.id.ll_broadcast_message);

		ll_broadcast_message.setOnClickListener(
				new RetryUpdateClickListener(this));

		// Registering and unregistering happen in onResume and onPause, so broadcasts arrive only
		// while this screen is in front.
		intentFilter_moloActivtiy.addAction(
				"molo.molo.moloActivity");

		setContentView(molo_display_panel);
		this.openDialog = new Dialog(activity, R.style.dialog);
		this.alertPanel = new AlertDialogPanel(this, this);
	}

	@Override
	protected void onPause() {
		// Unregistering here pairs with addListener in onResume, so a paused screen never shows
		// the logout dialog.
		controller.removeListener(this);
		super.onPause();
		isResult = false;
		unregisterReceiver(broadcastReceiver_moloActivtiy);
	}

	@Override
	protected void onResume() {
		super.onResume();
		controller.addListener(this);
		LogoutController.sendLogoutRequest();

		// Prompts only after a return that was not a child's result, and only when a lock password
		// is set. SINGLE_TOP with REORDER_TO_FRONT reuses an existing prompt instead of stacking a
		// second one.
		if (!isResult && !DataManager.screenLockPassword
				.equals("")) {
			// 出來後要檢查密碼
			Intent inputpass = new Intent(activity,
					InputPassActivtiy.class);
			inputpass.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			inputpass.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivityForResult(inputpass, 0);
		}
		ll_broadcast_message = (LinearLayout) molo_display_panel.findViewById(
				R.id.ll_broadcast_message);
		checkVersion();
		registerReceiver(broadcastReceiver_moloActivtiy,
				intentFilter_moloActivtiy);
	}

	public void setUpdateHintShow(boolean isShow) {
		if (isShow) {
			ll_broadcast_message.setVisibility(View.VISIBLE);
		} else {
			ll_broadcast_message.setVisibility(View.GONE);
		}
	}

	/**
	 * The view fills the whole content area. Repeated calls stack views inside the LinearLayout
	 * rather than replacing the earlier one.
	 */
	public void setView(View code) {
		ll_Content.addView(code, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
	}
}
