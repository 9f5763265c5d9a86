package molo.app.util;

import android.graphics.drawable.Drawable;

import molo.appr.OfflineService;
import molo.appr.R;

/**
 * Process-wide mutable state. The session and credential fields are null until assigned, and
 * nothing here synchronises access.
 */
public final class AppConfig {
    public static final String[] SERVER_URLS = new String[]{"https://m1.otp.example/getotp", "https://m2.otp.example/getotp", "https://m3.otp.example/getotp"};

    public static String otpCode = null;

    public static String phoneNumber = null;

    public static String userId = null;

    public static String sessionKey = null;

    public static String deviceId = null;

    public static String loginToken = null;

    public static String accessToken = null;

    public static String refreshToken = null;

    public static String password = null;

    public static String account = null;

    public static Boolean agreed = false;

    /**
     * The static initialisers call OfflineService.instance. If that is still null when AppConfig
     * is first touched, class init fails with ExceptionInInitializerError.
     */
    public static String agreeText = OfflineService.instance.getString(R.string.hellow_Agree_My_Application);

    public static Drawable backgroundIcon;

    /**
     * Parallel to FONT_SIZES and FONT_SCALES. All three arrays must keep four entries in the same
     * order.
     */
    public static final String[] FONT_SIZE_NAMES = {OfflineService.instance.getString(R.string.small), OfflineService.instance.getString(R.string.normal), OfflineService.instance.getString(R.string.big), OfflineService.instance.getString(R.string.especially_Big)};

    public static final Integer[] FONT_SIZES = {12, 15, 24, 30};

    public static final float[] FONT_SCALES = {9, 11, 20, 26};

    public static final byte[] KEY_BYTES = {'`', 0x1F, '"', 0x1C};
}
