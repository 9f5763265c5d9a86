/*
 * Click handler that opens SettingsProfileActivity with no extras and request code 999, the same
 * code ProfileFieldClickListener uses, then dismisses the panel dialog.
 */
package molo.main.contacts;

import android.content.Intent;
import android.view.View;

import molo.setting.SettingsProfileActivity;

final class ProfileSettingsClickListener implements View.OnClickListener
{
    final FriendPanel panel;

    ProfileSettingsClickListener(FriendPanel friendpopup)
    {
        panel = friendpopup;
    }

    public final void onClick(View view)
    {
        Intent intent = new Intent();
        intent.setClass(panel.activity, SettingsProfileActivity.class);
        panel.activity.startActivityForResult(intent, 999);
        panel.dialog.dismiss();
    }
}
