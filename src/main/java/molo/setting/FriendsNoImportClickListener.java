/*
 * Closes the contact dialog without importing and shows a toast saying the contacts were not
 * imported.
 */
package molo.setting;

import android.view.View;

import molo.appr.R;

final class FriendsNoImportClickListener implements View.OnClickListener {

    final SettingsFriendsActivity activity;

    FriendsNoImportClickListener(SettingsFriendsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.contactDialog.dismiss();
        activity.showToast(activity.getString(R.string.contactPerson_No_Import));
    }

}
