/*
 * Positive button of the permission error dialog. When the user had ticked the don't-ask-again
 * option, it first opens this app's details page in the system settings, where permissions can be
 * granted by hand. In both cases the activity then finishes.
 */
package molo.appr;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class PermissionSettingsClickListener implements DialogInterface.OnClickListener
{
    final baseActivity mActivity;
    final boolean openSettings;

    PermissionSettingsClickListener(baseActivity _activity, boolean openSettings)
    {
        this.mActivity = _activity;
        this.openSettings = openSettings;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        if (openSettings)
        { // 选中了不再提醒
            Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
            // A package: URI carrying the app's own package name selects which app's details page
            // is shown.
            intent.setData(Uri.fromParts("package", mActivity.getApplicationContext().getPackageName(), null));
            mActivity.startActivity(intent);
        }
        mActivity.finish();
    }
}
