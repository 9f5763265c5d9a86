package gs.molo.moloapp.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import molo.appr.OfflineService;

/**
 * 수신된 GCM 메시지의 종류를 로그로 남기고 OfflineService 를 호출한 뒤
 * wake lock 을 해제한다.
 */
public class GcmIntentService extends IntentService {

	public GcmIntentService() {
		super("GcmIntentService");
	}

	

	@Override
	protected void onHandleIntent(Intent intent) {
		// getExtras may return null here; the check below guards against that before isEmpty.
		Bundle extras = intent.getExtras();		
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
		String messageType = gcm.getMessageType(intent);

		// Messages with no extras skip both logging and the OfflineService calls. The wake lock is
		// still released below.
		if (extras != null && !extras.isEmpty()) {
			if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
				Log.i(GcmIntentService.class.getSimpleName(),
						"Send error: " + extras.toString());
			} else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
				Log.i(GcmIntentService.class.getSimpleName(),
						"Deleted messages on server: " + extras.toString());
			} else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
				Log.i(GcmIntentService.class.getSimpleName(),
						"Received: " + extras.toString());
			}
			
			// postToMainThread runs before stopConnection; the service instance must already exist
			// at this point.
			OfflineService.instance.postToMainThread();
			OfflineService.stopConnection();
		}
		// Release the wake lock provided by the WakefulBroadcastReceiver.
		// 일이 끝나면 CPU를 절전화한다.
		GcmBroadcastReceiver.completeWakefulIntent(intent);
	}

}
