/*
 * Screen where the user enters the SMS PIN. onCreate reads the phone and password extras, builds
 * the PIN panel and dialogs, and starts PinResendCountdownTask, which drives resendCountdown and
 * resendActive through uiHandler. While resumed, the activity listens on the ServiceController
 * taken from CoreController, and its PinCodeView callbacks turn result codes into toasts or
 * dialogs. onMembersChanged ends the screen with result 2 and AuthCheckSuccess.
 */
package molo.registration;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import gs.molo.moloapp.controller.CoreController;
import gs.molo.moloapp.controller.listener.ServiceController;
import gs.molo.moloapp.listener.PinCodeView;
import molo.appr.OfflineService;
import molo.appr.R;
import molo.appr.baseProcActivity;
import molo.gui.utils.AlertDialogPanel;
import molo.gui.utils.ConfirmPopup;
import molo.gui.utils.ErrorCodePopup;
import molo.gui.utils.callback.DismissListener;

public class InputPinActivity extends baseProcActivity implements PinCodeView,
        DismissListener {

    // Member data
    public EditText pinInput;
    public Button sendButton, resendButton;
    String phoneName, password, countryCode, phoneNum;
    Handler uiHandler = new Handler();
    Handler timerHandler = new Handler();
    /**
     * Seconds left before resend; PinResendCountdownTask lowers it once per second and resets it
     * to 10 at zero.
     */
    int resendCountdown = 10;
    /**
     * True while the countdown runs; during that time onBackPressed does nothing.
     */
    boolean resendActive;

    // Dialogs
    AlertDialogPanel smsLimitDialog;
    ErrorCodePopup errorDialog;
    ConfirmPopup noRegisterDialog;
    /**
     * One dialog shared by the SMS-limit and no-register panels; setContentView picks which panel
     * it shows before each show.
     */
    Dialog pinDialog;

    // State
    Activity activity;
    FrameLayout codeLayout;
    InputMethodManager inputMethodManager;
    ServiceController pinController;
    Bundle extras;

    /**
     * Taken from the sendMode extra; it stays 0 when there are no extras.
     */
    public int sendMode;


    /**
     * Any result from a started activity, whatever its codes, ends this screen with result 1.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        activity.setResult(1);
        activity.finish();
    }

    /**
     * super is not called, so the back key never closes the screen directly; outside the countdown
     * it asks for confirmation through noRegisterDialog.
     */
    @Override
    public void onBackPressed() {
        if (!resendActive) {
            pinDialog.setContentView(noRegisterDialog.getPanel());
            pinDialog.show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        // Looked up once here; onPause and onResume use it to detach and attach this view.
        CoreController coreController=(CoreController)OfflineService.injector.getController(CoreController.class);
        pinController=(ServiceController)coreController.getController(ServiceController.class);

        extras = getIntent().getExtras();
        if (extras != null) {
            phoneName = extras.getString("name");
            password = extras.getString("Password");
            countryCode = extras.getString("mCountryCode");
            phoneNum = extras.getString("mPhoneNum");
            sendMode = getIntent().getExtras().getInt("sendMode");
        }

        codeLayout = (FrameLayout) getLayoutInflater().inflate(
                R.layout.mobilekey_panel, null);
        (
                (TextView) codeLayout.findViewById(R.id.tv_title))
                .setText(OfflineService.instance
                        .getString(R.string.title_inputPin)
                );
        // The first run of PinResendCountdownTask, posted at the end of onCreate, sets this back
        // to true.
        resendActive = false;
        errorDialog = new ErrorCodePopup(activity,
                getString(R.string.title_registError),this);
        smsLimitDialog = new AlertDialogPanel(activity, this);
        smsLimitDialog.setMessageResId(R.string.hint_lockSMSLimit);
        noRegisterDialog = new ConfirmPopup(
                activity,
                getString(R.string.cancel),
                new DismissDialogListener(this),
                getString(R.string.OK),
                new DismissAndCancelListener(this)

        );
        noRegisterDialog.setMessageRes(R.string.hint_NoRegiste);
        pinDialog = new Dialog(activity, R.style.dialog);
        pinInput =  (EditText) codeLayout
                .findViewById(R.id.input_mobilekey);
        pinInput.setInputType(InputType.TYPE_CLASS_PHONE);
        sendButton = (Button) codeLayout
                .findViewById(R.id.btn_mobile_sumit);
        // clickListener is a field initialiser, so it is already built when onCreate runs, even
        // though it is declared further down.
        sendButton.setOnClickListener(clickListener);
        inputMethodManager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);

        resendButton = (Button) codeLayout
                .findViewById(R.id.btn_ResendMobileKey);
        resendButton.setOnClickListener(clickListener);
        setContentView(codeLayout);
        // Posted instead of run directly, so the first countdown tick happens after onCreate has
        // set the content view.
        uiHandler.post(new PinResendCountdownTask(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Removing the listener before pausing stops callbacks while the screen is not in front;
        // onResume adds it back.
        pinController.removeListener(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        pinController.addListener(this);
        System.out.println("一秒後檢查一下有沒有簡訊");
        // Check the received SMS code again after one second
        String smsCode = pinInput.getText().toString();
        // smsCode is captured now, so PinSubmitRunnable gets the field's text as it was at resume,
        // not one second later.
        new Handler().postDelayed(
                        new PinSubmitRunnable(this, smsCode),
                1000);
    }

    View.OnClickListener clickListener = new PinClickListener(this);

    /**
     * Each callback hides progress and lets handleErrorCode claim the code first; only codes it
     * does not claim reach the switch.
     */
    @Override
    public final void onMemberAdded(int code) {
        hideProgress();
        if (!handleErrorCode(code)) {
            switch (code) {

                case 0:
                    showToast(R.string.hint_PinCodeError);
                    break;

                case 7:
                    pinDialog.setContentView(smsLimitDialog.getPanel());
                    pinDialog.show();
                    break;

                // Code 9 reuses smsLimitDialog with its message switched to hint_mutiAccountError.
                case 9:
                    smsLimitDialog.setMessageResId(R.string.hint_mutiAccountError);
                    pinDialog.setContentView(smsLimitDialog.getPanel());
                    pinDialog.show();
            }
        }
    }

    /**
     * Handles codes like onMemberAdded but has no code 9 case; other unclaimed codes show nothing.
     */
    @Override
    public final void onMemberStateChanged(int code) {
        hideProgress();
        if (!handleErrorCode(code)) {
            switch (code) {

                case 0:
                    showToast(R.string.hint_PinCodeError);
                    break;

                case 7:
                    pinDialog.setContentView(smsLimitDialog.getPanel());
                    pinDialog.show();
                    break;

            }
        }
    }

    /**
     * Here codes 0 and 1 give resend-related toasts, and any other unclaimed code shows nothing.
     */
    @Override
    public final void onMemberUpdated(int code) {
        hideProgress();
        if (!handleErrorCode(code)) {
            switch (code) {

                case 0:
                    showToast(R.string.hint_resendSMSLimit);
                    break;

                case 1:
                    showToast(R.string.hint_SMS_SendOver);
                    break;

            }
        }
    }

    @Override
    public final void onMemberRemoved(String msg) {
        pinInput.setText(msg);
    }

    @Override
    public final void onMembersCleared() {
        showToast(R.string.hint_AlreadySendPinCode);
    }

    /**
     * Success path, which returns result code 2 with AuthCheckSuccess set to true to the caller.
     */
    @Override
    public final void onMembersChanged() {
        hideProgress();
        Toast.makeText(activity,
                getString(R.string.newsletter_Authenticate_Success),
                Toast.LENGTH_LONG).show();
        activity.setResult(2, new Intent()
                .putExtra("AuthCheckSuccess", true));
        activity.finish();
    }

    /**
     * This activity is passed as the DismissListener to errorDialog and smsLimitDialog; the
     * callback closes the shared pinDialog.
     */
    @Override
    public void dialogDissmiss() {
        pinDialog.dismiss();
    }
}
