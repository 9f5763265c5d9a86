package molo.util;

import java.util.TimeZone;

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
}
