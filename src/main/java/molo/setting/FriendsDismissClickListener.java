/*
 * Closes the contact dialog and then starts importing contacts, for the dialog button that accepts
 * the import.
 */
package molo.setting;

import android.view.View;

final class FriendsDismissClickListener implements View.OnClickListener {

    final SettingsFriendsActivity activity;

    FriendsDismissClickListener(SettingsFriendsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.contactDialog.dismiss();
        activity.importContacts();
    }

}
