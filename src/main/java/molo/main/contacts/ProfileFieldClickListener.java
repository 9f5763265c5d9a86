/*
 * Click handler that opens SettingsProfileFieldActivity to edit a friend's field, passing the
 * current show name as originalData, the molo id, isSelf false and the friend's name, with request
 * code 999, then dismisses the panel dialog.
 */
package molo.main.contacts;

import android.content.Intent;
import android.view.View;

import molo.ser.model.MoloUser;
import molo.setting.SettingsProfileFieldActivity;

final class ProfileFieldClickListener implements View.OnClickListener
{
    final FriendPanel panel;

    final MoloUser user;

    ProfileFieldClickListener(FriendPanel friendpopup, MoloUser user1)
    {
        panel = friendpopup;
        user = user1;
    }

    public final void onClick(View view)
    {
        Intent intent = (new Intent()).setClass(panel.activity, SettingsProfileFieldActivity.class).putExtra("originalData", user.getShowName()).putExtra("moloid", user.getMoloid()).putExtra("isSelf", false).putExtra("friendName", user.getName());
        panel.activity.startActivityForResult(intent, 999);
        panel.dialog.dismiss();
    }
}
