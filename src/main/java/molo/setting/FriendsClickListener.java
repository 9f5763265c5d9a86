/*
 * Starts SettingsFriendsActivity for a result with request code 1 on click, using the activity
 * held by the given SetActivity.
 */
package molo.setting;

import android.content.Intent;
import android.view.View;

final class FriendsClickListener implements View.OnClickListener
{
    final SetActivity activity;

    FriendsClickListener(SetActivity setActivity)
    {
        this.activity = setActivity;
    }

    public final void onClick(View view)
    {
        this.activity.activity.startActivityForResult((new Intent(this.activity.activity, SettingsFriendsActivity.class)).addFlags(65536), 1);
    }
}
