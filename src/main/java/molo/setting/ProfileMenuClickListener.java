/*
 * Dispatches taps on the profile screen. The name, signature and introduction buttons open their
 * editors with the user's moloid and the text currently shown as originalData. The ID button opens
 * the public-ID screen. The ID-visibility switch asks the self manager for the opposite of its
 * tag's Boolean.
 */
package molo.setting;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import molo.appr.OfflineService;
import molo.appr.R;

import static molo.app.util.AppUtils.isNetworkAvailable;

final class ProfileMenuClickListener implements View.OnClickListener {

    final SettingsProfileActivity activity;

    ProfileMenuClickListener(SettingsProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.btn_ChangeName:
                // Request codes 4, 5, 6 and 3 tell the editors' results apart. Each editor gets
                // isSelf true, so it edits the user's own profile.
                intent = new Intent(activity.activity, SettingsProfileFieldActivity.class)
                        .putExtra("isSelf", true)
                        .putExtra("moloid", activity.userInfo.getMoloid())
                        .putExtra("originalData", activity.nameButton.getText());
                activity.activity.startActivityForResult(intent, 4);
                break;
            case R.id.btn_PersonalSign:
                intent = new Intent(activity.activity, EditStatusActivity.class)
                        .putExtra("isSelf", true)
                        .putExtra("moloid", activity.userInfo.getMoloid())
                        .putExtra("originalData", activity.signButton.getText());
                activity.activity.startActivityForResult(intent, 5);
                break;
            case R.id.btn_selfIntroduction:
                intent = new Intent(activity.activity, EditSelfIntroductionActivity.class)
                        .putExtra("isSelf", true)
                        .putExtra("moloid", activity.userInfo.getMoloid())
                        .putExtra("originalData", activity.introText.getText());
                activity.activity.startActivityForResult(intent, 6);
                break;
            case R.id.btn_IDSetting:
                intent = new Intent(activity.activity, SettingsProfileIDActivity.class);
                activity.activity.startActivityForResult(intent, 3);
                break;
            case R.id.btn_IDShowSetting:
                // Does nothing while no public ID is set; offline it shows a toast rather than
                // changing anything.
                if (!activity.userInfo.publicID.equals("")) {
                    if (isNetworkAvailable(activity)) {
                        activity.showLoading();
                        // The tag holds the switch's current state, so the request carries its
                        // negation; a true tag gives setNotifyEnabled(false).
                        boolean z = (boolean) activity.showIdCheckBox.getTag();
                        OfflineService.getModel().selfManager.setNotifyEnabled(!z);
                    } else
                        Toast.makeText(activity.activity, activity.getString(R.string.hint_Disconnect), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

}
