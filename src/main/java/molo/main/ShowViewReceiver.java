/*
 * Broadcast receiver that makes the activity's broadcast layout visible (0 is View.VISIBLE) on
 * every intent it receives, ignoring both the intent and the context.
 */
package molo.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ShowViewReceiver extends BroadcastReceiver
{
    final baseFragmentActivity activity;

    ShowViewReceiver(baseFragmentActivity mainapp)
    {
        activity = mainapp;
    }

    @Override
    public final void onReceive(Context context, Intent intent)
    {
        activity.broadcastLayout.setVisibility(0);
    }
}
