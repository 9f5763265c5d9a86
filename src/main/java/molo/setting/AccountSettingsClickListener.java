/*
 * Dispatches taps on the account settings screen by view id. Editor buttons open another activity
 * for a result, each under its own request code. The image-lock and public-ID switches act in
 * place: they read their current on/off state from the Boolean kept in a view's tag and ask for
 * the opposite. That tag must already hold a Boolean before any tap arrives.
 */
package molo.setting;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import molo.appr.OfflineService;
import molo.appr.R;
import molo.passlock.RegistPassActivity;

import static molo.app.util.AppUtils.isNetworkAvailable;
import static molo.app.util.AppUtils.putPreference;

final class AccountSettingsClickListener implements View.OnClickListener {

    final SettingsAccountActivity activity;

    AccountSettingsClickListener(SettingsAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_SetEmailAccount:
                // The email editor gets the user's moloid and current email as originalData, so it
                // starts from the existing value. Request code 1 separates its result from the
                // other launches here, which use 2, 3 and 4.
                Intent intent = new Intent()
                        .setClass(activity.activity, EditEmailActivity.class)
                        .putExtra("isSelf", true)
                        .putExtra("moloid", activity.userInfo.getMoloid())
                        .putExtra("originalData", activity.userInfo.email);
                activity.activity.startActivityForResult(intent, 1);
                break;
            case R.id.btn_ResetPassword:
                intent = new Intent().setClass(activity.activity, SettingsProfilePasswordActivity.class);
                activity.activity.startActivityForResult(intent, 2);
                break;
            case R.id.btn_ImagePassword:
                // A true tag means the image lock is on. Turning it off hides its rows and
                // overwrites the stored lock password with an empty value in both the preference
                // file and the self manager, so neither copy keeps the old one.
                if ((Boolean) activity.imagePasswordCheck.getTag()) {
                    activity.setImagePasswordVisible(false);
                    putPreference(activity.activity, "MoloApp", "SCREEN_LOCK_PASSWORD", "", Context.MODE_MULTI_PROCESS);
                    OfflineService.getModel().selfManager.saveScreenLockPassword("");
                }
                else {
                    // With the lock off, setting it goes through RegistPassActivity under request
                    // code 3, the same code the reset button uses.
                    intent = new Intent();
                    intent.setClass(activity.activity, RegistPassActivity.class);
                    activity.activity.startActivityForResult(intent, 3);
                }
                break;
            case R.id.btn_ResetImagePassword:
                intent = new Intent();
                intent.setClass(activity.activity, RegistPassActivity.class);
                activity.activity.startActivityForResult(intent, 3);
                break;
            case R.id.btn_IDSetting:
                intent = new Intent();
                intent.setClass(activity.activity, SettingsProfileIDActivity.class);
                activity.activity.startActivityForResult(intent, 4);
                break;
            case R.id.btn_IDShowSetting:
                // Acts only once a public ID exists; with an empty one the tap does nothing.
                // Offline it shows a toast and leaves the switch unchanged.
                if (!activity.userInfo.publicID.equals("")) {
                    if (isNetworkAvailable(activity)) {
                        activity.showLoading();
                        boolean z = (boolean) activity.showIdCheck.getTag();
                        OfflineService.getModel().selfManager.setNotifyEnabled(!z);
                    } else
                        activity.showToast(activity.getString(R.string.hint_Disconnect12));
                }
                break;
        }
    }

}
