/*
 * Forwards each incoming intent to GcmIntentService in the app's own package and reports success
 * to the broadcast sender.
 */
package gs.molo.moloapp.gcm;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

/**
 * Receives GCM messages and hands them to GcmIntentService while holding a wake lock, which
 * GcmIntentService releases through completeWakefulIntent when it is done.
 */
public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		ComponentName service = new ComponentName(context.getPackageName(), GcmIntentService.class.getName());
		// startWakefulService acquires the wake lock before the service starts, so the device
		// stays awake until the intent is handled.
		startWakefulService(context, intent.setComponent(service));
		// RESULT_OK tells the sender of an ordered broadcast that the message was accepted.
		setResultCode(Activity.RESULT_OK);
	}
}
