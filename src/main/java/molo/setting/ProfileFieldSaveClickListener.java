/*
 * Saves an edited name. After a network check and two input checks it shows loading, hides the
 * keyboard and sends the trimmed name. The name goes either as the user's own name through message
 * 12001 or as a friend's new name through the friend manager.
 */
package molo.setting;

import android.os.Message;
import android.view.View;
import android.widget.Toast;

import molo.appr.OfflineService;
import molo.appr.R;

import static gs.molo.moloapp.util.MessageFactory.createMessage;
import static molo.app.util.AppUtils.isNetworkAvailable;

final class ProfileFieldSaveClickListener implements View.OnClickListener {

    final SettingsProfileFieldActivity activity;

    ProfileFieldSaveClickListener(SettingsProfileFieldActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if (!isNetworkAvailable(activity.activity)) {
            Toast.makeText(activity.activity, R.string.hint_NoInterNet, Toast.LENGTH_SHORT).show();
        } else {
            String s = activity.nameInput.getText().toString().trim();
            // The trimmed value is tested, so a name of only spaces counts as empty. An empty name
            // is rejected with an alert only when moloid belongs to the signed-in user; for anyone
            // else it goes on to the checks below.
            if (s.length() <= 0 && activity.moloid == OfflineService.getModel().selfManager.getUserInfo().getMoloid()) {
                SettingsProfileFieldActivity.showAlert(activity, activity.getString(R.string.least_One_Word));
            } else {
                if (activity.nameInput.getText().toString().contains("'")) {
                    activity.showToast(R.string.hint_Illegal_PersonNickname);
                } else {
                    activity.showLoading();
                    // getCurrentFocus can be null when no view has focus, so the keyboard is
                    // hidden only when one does. Flag 2 is InputMethodManager.HIDE_NOT_ALWAYS.
                    if (activity.activity.getCurrentFocus() != null)
                        activity.inputMethodManager.hideSoftInputFromWindow(activity.activity.getCurrentFocus().getWindowToken(), 2);
                    // The user's own name goes through the service; the name given to a friend goes
                    // to the server as that friend's alias.
                    if (activity.isSelf) {
                        Message message = createMessage(12001, s);
                        OfflineService.model.postMessage(message);
                    } else {
                        OfflineService.getModel().friendManager.renameFriend(activity.moloid, s);
                    }
                }
            }
        }
    }

}
