/*
 * Broadcast receiver that turns on the update hint of its moloActivity for every broadcast it
 * receives, without reading the intent.
 */
package molo.appr;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class UpdateHintReceiver extends BroadcastReceiver
{
    final moloActivity mActivity;

    UpdateHintReceiver(moloActivity _activity)
    {
        this.mActivity = _activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent){ mActivity.setUpdateHintShow(true);}
}
