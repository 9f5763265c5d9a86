/*
 * Opens SettingsAccountActivity from the settings screen with no transition animation, as an
 * activity for result under request code 999.
 */
package molo.setting;

import android.content.Intent;
import android.view.View;

final class AccountOpenClickListener implements View.OnClickListener {

    final SetActivity owner;

    AccountOpenClickListener(SetActivity owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View arg0) {
        Intent intent = new Intent().setClass(owner.activity, SettingsAccountActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        owner.activity.startActivityForResult(intent, 999);
    }
}
