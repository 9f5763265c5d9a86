/*
 * Opens SettingsProfileActivity from the settings screen with no transition animation, as an
 * activity for result under request code 999, the same code the account screen uses.
 */
package molo.setting;

import android.content.Intent;
import android.view.View;

final class ProfileOpenClickListener implements View.OnClickListener {

    final SetActivity owner;

    ProfileOpenClickListener(SetActivity owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View arg0) {
        Intent intent = new Intent();
        intent.setClass(owner.activity, SettingsProfileActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        owner.activity.startActivityForResult(intent, 999);
    }
}
