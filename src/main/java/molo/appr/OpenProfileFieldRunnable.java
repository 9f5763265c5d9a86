/*
 * Opens the profile field settings screen for the user's own profile with the given id, requires a
 * name to be entered, and asks for a result under request code 7.
 */
package molo.appr;

import android.content.Intent;

import molo.setting.SettingsProfileFieldActivity;

final class OpenProfileFieldRunnable implements Runnable
{
    final MoloRoot root;
    final long userId;

    OpenProfileFieldRunnable(MoloRoot _root, long userId)
    {
        this.root = _root;
        this.userId = userId;
    }

    @Override
    public final void run()
    {
        root.activity.startActivityForResult(
                new Intent(root.activity, SettingsProfileFieldActivity.class).putExtra("isSelf", true)
                        .putExtra("moloid", userId).putExtra("shouldInputName", true),
                7);
    }
}
