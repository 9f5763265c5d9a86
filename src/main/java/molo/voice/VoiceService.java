/*
 * The service returns its binder from onBind. startCall moves it to the foreground with an ongoing
 * notification, and onUnbind removes that notification, so it lasts only while a client stays
 * bound.
 */
package molo.voice;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import molo.appr.R;

/**
 * Keeps a voice call in the foreground while VoiceCallController is bound to it. The
 * notification goes to the "molo.voice" channel that OfflineService creates and opens the call
 * screen with the intent that CallController built.
 */
public final class VoiceService extends Service {
	private static final int NOTIFICATION_ID = 16;
	private static final String CHANNEL_ID = "molo.voice";

	private final VoiceBinder binder = new VoiceBinder(this);

	@Override
	public IBinder onBind(Intent intent) {
		return this.binder;
	}

	/**
	 * @param callIntent the call screen intent (extras "caller" and "accept")
	 * @param isCaller   true when the own user started the call
	 */
	public final void startCall(Intent callIntent, boolean isCaller) {
		Notification.Builder builder = new Notification.Builder(this)
				.setSmallIcon(R.drawable.icon_logo)
				.setContentTitle(getString(R.string.voice_Talk_Notice))
				.setOngoing(true);
		if (callIntent != null) {
			// The text names the other party: the callee under "accept" when this user called, the
			// caller under "caller" otherwise. A missing extra leaves the text blank.
			String name = callIntent.getStringExtra(isCaller ? "accept" : "caller");
			if (name != null)
				builder.setContentText(name);
			int flags = PendingIntent.FLAG_UPDATE_CURRENT;
			// FLAG_IMMUTABLE exists from API 23 and is required for PendingIntents from API 31, so
			// it is added only where the platform knows it.
			if (Build.VERSION.SDK_INT >= 23)
				flags |= PendingIntent.FLAG_IMMUTABLE;
			builder.setContentIntent(PendingIntent.getActivity(this, 0, callIntent, flags));
		}
		if (Build.VERSION.SDK_INT >= 26)
			builder.setChannelId(CHANNEL_ID);
		startForeground(NOTIFICATION_ID, builder.build());
	}

	@Override
	public boolean onUnbind(Intent intent) {
		stopForeground(true);
		return super.onUnbind(intent);
	}
}
