/*
 * Starts SettingsNotificationsActivity for a result on click, from the SetActivity's activity,
 * with request code 999, the same code EmotionClickListener passes.
 */
package molo.setting;

import android.content.Intent;
import android.view.View;

final class NotificationsClickListener implements View.OnClickListener
{
    final SetActivity activity;
    
    NotificationsClickListener(SetActivity setActivity)
    {
        this.activity = setActivity;
    }

    public final void onClick(View view)
    {
        Intent intent = (new Intent()).setClass(this.activity.activity, SettingsNotificationsActivity.class);
        intent.addFlags(65536);
        this.activity.activity.startActivityForResult(intent, 999);
    }
}
