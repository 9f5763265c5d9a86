/*
 * Submits the chosen public ID. Offline it only shows a toast. Otherwise it hides the old status
 * text, shows loading, posts message 12008 with the activity's currentId and closes the dialog.
 */
package molo.setting;

import android.os.Message;
import android.view.View;
import android.widget.Toast;

import molo.appr.OfflineService;
import molo.appr.R;

import static gs.molo.moloapp.util.MessageFactory.createMessage;
import static molo.app.util.AppUtils.isNetworkAvailable;

final class IdSaveClickListener implements View.OnClickListener {

    final SettingsProfileIDActivity activity;

    IdSaveClickListener(SettingsProfileIDActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if (!isNetworkAvailable(activity.activity)) {
            Toast.makeText(activity.activity, R.string.hint_NoInterNet, Toast.LENGTH_SHORT).show();
        } else {
            // The status line is hidden before the request so an earlier result is not shown
            // beside the new one.
            activity.statusText.setVisibility(View.INVISIBLE);
            activity.showLoading();
            Message message = createMessage(12008, activity.currentId);
            OfflineService.model.postMessage(message);
            activity.dialog.dismiss();
        }
    }

}
