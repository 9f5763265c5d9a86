package molo.util;

import java.util.TimeZone;

import molo.app.util.AppUtils;

public final class AppConfig {
	
	public static int serverPort = 41001;
	/**
	 * The raw offset leaves out daylight saving time.
	 */
	public static long timeZoneOffset = TimeZone.getDefault().getRawOffset();
	public static String apiKey = "YOUR_API_KEY";
	/**
	 * Starts empty.
	 */
	public static String suffix = "";
	
	public static String userName = null;
	public static String userToken = null;

	/**
	 * The password-reset endpoint; the SETTING_FORGET_API_URL preference points it at another host.
	 */
	public static String forgetApiUrl() {
		return (String) AppUtils.getPreference("SETTING_FORGET_API_URL",
				"https://www.messenger.example/forgetAPI.ashx", String.class);
	}
}
