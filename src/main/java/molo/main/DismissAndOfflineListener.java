/*
 * Click handler that dismisses the activity's dialog, asks GroupNotifier for a sync, then
 * constructs an ApkDownloader on the activity's context without keeping a reference to it.
 */
package molo.main;

import android.view.View;

import gs.molo.moloapp.notify.GroupNotifier;

import molo.appr.ApkDownloader;

final class DismissAndOfflineListener implements View.OnClickListener
{
    final baseFragmentActivity activity;

    DismissAndOfflineListener(baseFragmentActivity mainapp)
    {
        activity = mainapp;
    }

    @Override
    public final void onClick(View view)
    {
        activity.dialog.dismiss();
        GroupNotifier.requestSync();
        new ApkDownloader(activity.context);
    }
}
