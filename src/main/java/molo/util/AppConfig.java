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

	/**
	 * An address of the app's HTTP hosts (file host, news, games, updates), with its scheme and host
	 * replaced by the SETTING_HTTP_HOST_URL preference (e.g. "http://127.0.0.1:8080") when that is set;
	 * with the setting empty the address stays as it is.
	 */
	public static String httpUrl(String url) {
		String host = (String) AppUtils.getPreference("SETTING_HTTP_HOST_URL", "", String.class);
		if (url == null || host == null || host.isEmpty()) {
			return url;
		}
		int start = url.indexOf("://");
		if (start < 0) {
			return url;
		}
		int end = url.indexOf('/', start + 3);
		return end < 0 ? host : host + url.substring(end);
	}
}
