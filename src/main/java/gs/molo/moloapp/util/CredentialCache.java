package gs.molo.moloapp.util;

import android.os.SystemClock;

public final class CredentialCache {
	private static String token = "";	
	private static String userId = "";	
	
	private static long savedAt = 0; 
	
	public static synchronized void store(String userName, String password) {
		userId = userName;
		token = password;
		savedAt = SystemClock.elapsedRealtime();
	}
	// 5분이 지나면 보관된 값을 돌려주지 않는다.
	public static synchronized String[] load() {
		// Values expire five minutes (300000 ms) after the last store. elapsedRealtime keeps
		// counting through deep sleep and ignores wall-clock changes.
		// Nothing stored yet (savedAt 0) counts as expired, however soon after boot this runs.
		if(savedAt != 0 && SystemClock.elapsedRealtime() - savedAt < 1000 * 60 * 5) {
			return new String[] {userId, token};
		}
		// Callers must handle null once the values have expired.
		return null;
	}
}
