/*
 * Writes the registration id and the app's current version code side by side into the private
 * GcmIdStore preferences.
 */
package gs.molo.moloapp.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

/**
 * Keeps the GCM registration id together with the app version it was issued for, in a
 * preferences file of its own.
 */
public final class GcmIdStore {
	private static final String PREFS_NAME = "GcmIdStore";
	private static final String KEY_REG_ID = "registration_id";
	private static final String KEY_APP_VERSION = "appVersion";

	public static void save(Context context, String regId) {
		// Stays 0 when the package lookup fails, so the id is still saved, with version 0.
		int appVersion = 0;
		try {
			appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
		editor.putString(KEY_REG_ID, regId);
		editor.putInt(KEY_APP_VERSION, appVersion);
		// commit writes synchronously and blocks until the values are stored.
		editor.commit();
	}
}
