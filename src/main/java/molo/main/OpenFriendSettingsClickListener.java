/*
 * Click handler for the "yes" button of the contact-import prompt: it stores the answered flag,
 * closes the dialog and opens SettingsFriendsActivity.
 */
package molo.main;

import android.content.Intent;
import android.view.View;

import molo.app.util.AppUtils;
import molo.setting.SettingsFriendsActivity;

final class OpenFriendSettingsClickListener 
implements View.OnClickListener 
{
    final ImportContractRunnable importRunnable;

    OpenFriendSettingsClickListener(final ImportContractRunnable importRunnable) {
        this.importRunnable = importRunnable;
    }

    @Override
    public final void onClick(View v) {
        AppUtils.putPreference(importRunnable.activity.activity, "MoloApp", 
                "moloAppOnceImportContract",
                "1", 4);
        importRunnable.activity.progressDialog2.dismiss();
        Intent intent = new Intent();
        intent.setClass(importRunnable.activity.activity, SettingsFriendsActivity.class);
        // The 1l makes this extra a long, so the receiver has to read it with getLongExtra.
        intent.putExtra("type", 1l);
        // It starts with plain startActivity, so no result comes back to MainActivity.
        importRunnable.activity.activity.startActivity(intent);
    }
}
