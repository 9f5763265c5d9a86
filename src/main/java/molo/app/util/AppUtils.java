/*
 * Static helpers for an Android client that decode and mask bitmaps, read and write
 * SharedPreferences, copy files, drive the keyboard and notifications, run background HTTP calls
 * and reversibly scramble chat text. Preferences are reached two ways. getPreference and
 * savePreference use the lazily cached "MoloApp" file and look up a numeric code by boxed class in
 * typeCodes. putPreference, readPreference, loadList and saveList open a named file on each call,
 * take the same 0–4 codes as an int, and leave that file in the shared static prefs field.
 * getAsync returns its result through HttpGetTask, a Handler and HandlerCallback to a
 * ResultListener.
 */
package molo.app.util;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.media.ThumbnailUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore.MediaColumns;
import android.provider.MediaStore.Video.Thumbnails;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.google.gson.Gson;

import gs.molo.moloapp.communication.ByteUtils;
import gs.molo.moloapp.image.BitmapUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.StreamCorruptedException;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import molo.appr.OfflineService;
import molo.appr.R;
import molo.util.MoloUtils;

import org.apache.commons.codec.binary.Base64;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has only static members, and several of them read OfflineService.instance, so that must be set
 * before they are first called.
 */
public final class AppUtils {

	public static Gson gson = new Gson();
	static List list = new ArrayList();
	/**
	 * Maps a boxed value class to the code that getPreference and savePreference switch on; codes
	 * 0–4 are the numbers putPreference and readPreference take as valueType, and 5 marks Byte,
	 * which getPreference reads as a stored int.
	 */
	private static HashMap typeCodes;
	/**
	 * Holds the last file opened by loadList, putPreference, saveList or readPreference; each of
	 * them overwrites it, so what it points to depends on which ran last.
	 */
	static SharedPreferences prefs;
	/**
	 * Cached handle to the "MoloApp" file, filled by the first getDefaultPrefs call.
	 */
	private static SharedPreferences defaultPrefs = null;
	static {
		typeCodes = new HashMap();
		typeCodes.put(Boolean.class, 0);
		typeCodes.put(Float.class, 1);
		typeCodes.put(Integer.class, 2);
		typeCodes.put(Long.class, 3);
		typeCodes.put(String.class, 4);
		typeCodes.put(Byte.class, 5);
	}

	/**
	 * Adds or subtracts the bit's weight only when its current state differs, so the arithmetic
	 * never carries into neighbouring bits. Example: 0x05 with index 1 and true becomes 0x07, and
	 * with index 0 and false becomes 0x04. For index 7 the weight casts to -128, and 0x01 + -128
	 * wraps to 0x81.
	 */
	public static byte setBit(byte target, boolean bValue, int index) {
		int nTable = 0x1 << index;
		// For indexes 8 to 31 the shifted 1 lies above the low byte, so this cast gives 0 and
		// target comes back unchanged.
		byte byTable = (byte) nTable;
		if (isBitSet(target, index)) {
			if (!bValue) {
				target -= byTable;
			}
		} else if (bValue) {
			target += byTable;
		}
		return target;
	}

	/**
	 * Opens the private "MoloApp" file once and reuses it; the first call needs
	 * OfflineService.instance to be non-null.
	 */
	private static SharedPreferences getDefaultPrefs() {
		if (defaultPrefs == null) {
			defaultPrefs = OfflineService.instance.getSharedPreferences("MoloApp", Context.MODE_PRIVATE);
		}
		return defaultPrefs;
	}

	public static Bitmap loadThumbnail(int resId) {
		// Passes a fixed 75 by 75 target size to BitmapUtils.decodeResourceScaled.
		return BitmapUtils.decodeResourceScaled(resId, 75, 75);
	}

	public static Bitmap loadScaledBitmap(int resId, int width, int hight) {
		return BitmapUtils.decodeResourceScaled(resId, width, hight);
	}

	public static Bitmap maskBitmap(Context context, Bitmap bitmap) {
		// Uses the bundled launcher_mask drawable as the mask.
		return maskBitmap(context, bitmap, R.drawable.launcher_mask);
	}

	/**
	 * Masks the bitmap with the given mask drawable, scaled to the bitmap's size.
	 */
	public static Bitmap maskBitmap(Context context, Bitmap bitmap, int maskResId) {
		int wsc = bitmap.getWidth();
		int hsc = bitmap.getHeight();

		// Decode options come from MoloUtils, with the mask's pixel config then forced to RGB_565.
		BitmapFactory.Options options = MoloUtils.createDecodeOptions();
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		Bitmap mask = BitmapFactory.decodeResource(context.getResources(), maskResId, options);
		Log.i("ChatSettingsActivity", "GetMaskedBitmap mask width:" + mask.getWidth() + " height:" + mask.getHeight());
		// These factors stretch the mask to the bitmap's exact size: a 200x100 bitmap with a 50x50
		// mask gives wt 4 and ht 2, so the scaled mask is 200x100.
		float wt = (float) wsc / mask.getWidth();
		float ht = (float) hsc / mask.getHeight();
		Matrix matrix = new Matrix();
		matrix.postScale(wt, ht);
		Bitmap scaledMask = Bitmap.createBitmap(mask, 0, 0, mask.getWidth(), mask.getHeight(), matrix, true);
		// creating a new final masked bitmap
		Bitmap finalBMP = Bitmap.createBitmap(wsc, hsc, Bitmap.Config.ARGB_8888);
		Canvas finalCanvas = new Canvas(finalBMP);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// With DST_IN, the pixels already on the canvas keep their colour and take the alpha of
		// what is drawn next, so the source bitmap must be drawn before the mask.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		finalCanvas.drawBitmap(bitmap, 0, 0, null);
		finalCanvas.drawBitmap(scaledMask, 0, 0, paint);
		paint.setXfermode(null);

		// Both mask bitmaps are intermediates and are recycled here; the caller's bitmap is only
		// read and is neither changed nor recycled.
		mask.recycle();
		scaledMask.recycle();

		return finalBMP;
	}

	/**
	 * Decodes the image file at the given path, or the default avatar when the
	 * file does not exist.
	 */
	public static Bitmap loadBitmap(String key, int width, int height) {
		// key is a file path; when no file exists there, the icon_person_default resource is
		// decoded instead.
		if (new File(key).exists()) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The first pass reads only the dimensions and returns null, so calculateInSampleSize
			// can choose a subsampling factor before the real decode.
			options.inJustDecodeBounds = true;
			Bitmap avatar1 = BitmapFactory.decodeFile(key, options);
			options.inSampleSize = BitmapUtils.calculateInSampleSize(options, width, height);
			options.inJustDecodeBounds = false;
			avatar1 = BitmapFactory.decodeFile(key, options);
			return avatar1;
		} else {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			Bitmap avatar = BitmapFactory.decodeResource(OfflineService.instance.getResources(), R.drawable.icon_person_default, options);
			// The fallback ignores width and height and always targets 120 by 120.
			options.inSampleSize = BitmapUtils.calculateInSampleSize(options, 120, 120);
			options.inJustDecodeBounds = false;
			avatar = BitmapFactory.decodeResource(OfflineService.instance.getResources(), R.drawable.icon_person_default, options);
			return avatar;
		}
	}

	/**
	 * Reverses saveList by Base64-decoding the tag's string and reading it back with Java
	 * serialization. A missing tag gives "" and so zero bytes, and the ObjectInputStream
	 * constructor then fails with an IOException, which is printed and turns into an empty list.
	 * Corrupt data or an unknown class ends the same way.
	 */
	public static ArrayList loadList(Context context, String prefsKey, String tag) {

		prefs = context.getSharedPreferences(prefsKey, Context.MODE_PRIVATE);

		String base64 = prefs.getString(tag, "");

		byte[] mobileBytes = Base64.decodeBase64(base64.getBytes());

		ByteArrayInputStream bais = new ByteArrayInputStream(mobileBytes);
		ObjectInputStream ois;

		ArrayList<String> restoredMobileList = null;

		try {
			ois = new ObjectInputStream(bais);
			restoredMobileList = (ArrayList) ois.readObject();
		} catch (StreamCorruptedException e2) {
			e2.printStackTrace();
		} catch (IOException e2) {
			e2.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}

		if (restoredMobileList == null) {
			restoredMobileList = new ArrayList<String>();
		}

		return restoredMobileList;
	}

	/**
	 * Reads key from the "MoloApp" file with the typed getter chosen through typeCodes. type must
	 * be one of the six mapped classes, because an unmapped class yields null and unboxing it
	 * throws. A Byte read takes an Integer default and narrows the stored int, so a stored 300
	 * comes back as 44.
	 */
	public static Object getPreference(String key, Object defTag, Class type) {
		Object result = null;
		SharedPreferences p = getDefaultPrefs();
		switch ((Integer) typeCodes.get(type)) {
		case 0:
			result = p.getBoolean(key, (Boolean) defTag);
			break;
		case 1:
			result = p.getFloat(key, (Float) defTag);
			break;
		case 2:
			result = p.getInt(key, (Integer) defTag);
			break;
		case 3:
			result = p.getLong(key, (Long) defTag);
			break;
		case 4:
			result = p.getString(key, (String) defTag);
			break;
		case 5:
			result = (byte) p.getInt(key, (Integer) defTag);
			break;
		default:
			result = null;
		}
		return result == null ? null : result;
	}

	/**
	 * Returns the DATA column of the first row of a managed query, which is tied to the activity's
	 * lifecycle.
	 */
	public static String getRealPathFromUri(Activity activity, Uri contentUri) {
		String[] proj = { MediaColumns.DATA };
		Cursor cursor = activity.managedQuery(contentUri, proj, null, null, null);
		int column_index = cursor.getColumnIndexOrThrow(MediaColumns.DATA);
		cursor.moveToFirst();
		return cursor.getString(column_index);
	}

	/**
	 * Copies the file at path key into the folder named by the ChatMediaStorePATH preference,
	 * which defaults to moLoApp on external storage, and creates that folder if absent. Returns
	 * the new path, or "" when the source is missing or any step throws.
	 */
	public static String copyToMediaStore(String key, String fileName) {
		// ext keeps the dot, so "a.b.jpg" gives ".jpg"; a name with no dot gets no extension.
		CharSequence ext = "";
		if (fileName.lastIndexOf('.') != -1) {
			ext = fileName.subSequence(fileName.lastIndexOf('.'), fileName.length());
		}
		try {

			String f = (String) getPreference("ChatMediaStorePATH", Environment.getExternalStorageDirectory().getPath() + "/moLoApp", String.class);
			File folder = new File(f);
			if (!folder.exists()) {
				folder.mkdirs();
			}
			File inputFile = new File(key);
			String outputFileName = "";
			// Only an exact lowercase ".jpg" gets an MD5 name built from the user's molo key and
			// the current time, so "x.JPG" falls to the plain millisecond timestamp name.
			if (ext.equals(".jpg")) {
				outputFileName = MoloUtils.md5Hex(OfflineService.model.selfManager.getUserInfo().getMoloKey() + "_" + String.valueOf(System.currentTimeMillis()));
			} else {
				outputFileName = String.valueOf(System.currentTimeMillis());
			}

			if (inputFile.exists()) {
				InputStream inStream = new FileInputStream(key);
				OutputStream outStream = new FileOutputStream(f + "/" + outputFileName + ext);
				// Copies in 10 KB chunks until read reports the end of the stream.
				byte[] buffer = new byte[10240];
				int length;
				while ((length = inStream.read(buffer)) > 0) {
					outStream.write(buffer, 0, length);
				}
				outStream.flush();
				inStream.close();
				outStream.close();
				return f + "/" + outputFileName + ext;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Reverses encodeMessage. Returns "" when input is shorter than 28 bytes (the 25-byte header
	 * plus one triple) or when bytes 1, 7, 12 and 20 differ from the four key bytes. Each content
	 * byte is the first byte of a triple starting at offset 25, shifted back by header bytes 7, 12
	 * and 20, each taken mod 100, in rotation.
	 */
	public static String decodeMessage(byte[] input, byte[] key) {
		if (input.length < 28) {
			return "";
		}
		// check the key
		if (input[1] != key[0] || input[7] != key[1] || input[12] != key[2] || input[20] != key[3]) {
			return "";
		}
		int n1 = (input[7] & 0xFF) % 100, n2 = (input[12] & 0xFF) % 100, n3 = (input[20] & 0xFF) % 100;
		// Integer division drops any incomplete trailing triple, so 31 bytes give 2 content bytes.
		byte[] content = new byte[(input.length - 25) / 3];
		for (int i = 0; i < content.length; i++) {
			// Adding 256 keeps m non-negative before % 256: a stored -106 with shift 45 gives 256
			// - 106 - 45 = 105.
			int m = input[3 * i + 25] + 256;
			switch (i % 3) {
			case 0:
				m -= n1;
				break;
			case 1:
				m -= n2;
				break;
			case 2:
				m -= n3;
				break;
			}
			content[i] = (byte) (m % 256);
		}
		return ByteUtils.bytesToString(content);
	}

	public static void hideKeyboard(Activity activity) {
		// Hiding needs a window token, so nothing happens when no view in the activity has focus.
		View focus = activity.getCurrentFocus();
		if (focus != null) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	public static void cancelNotification(Context context, int notifyId) {
		NotificationManager notiManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notiManager.cancel(notifyId);
	}

	public static void clearPreferences(Context context, String prefsKey) {
		SharedPreferences prefs = context.getSharedPreferences(prefsKey, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		// commit writes the empty file synchronously before returning.
		editor.clear();
		editor.commit();
	}

	/**
	 * valueType uses the 0–4 codes of typeCodes (boolean, float, int, long, String), and value
	 * must be that boxed type; any other code writes nothing, though commit still runs.
	 */
	public static void putPreference(Context context, String prefsKey, String tag, Object value, int valueType) {
		prefs = context.getSharedPreferences(prefsKey, Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = prefs.edit();
		switch (valueType) {
		case 0:
			editor.putBoolean(tag, (Boolean) value);
			break;
		case 1:
			editor.putFloat(tag, (Float) value);
			break;
		case 2:
			editor.putInt(tag, (Integer) value);
			break;
		case 3:
			editor.putLong(tag, (Long) value);
			break;
		case 4:
			editor.putString(tag, (String) value);
			break;
		}
		editor.commit();
	}

	/**
	 * Stores the list as a Base64 String of its Java-serialized bytes under tag, the format
	 * loadList decodes; every element must be Serializable for writeObject to succeed.
	 */
	public static void saveList(Context context, ArrayList l, String prefsKey, String tag) {
		prefs = context.getSharedPreferences(prefsKey, Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = prefs.edit();
		ByteArrayOutputStream baos = new ByteArrayOutputStream(3000);
		ObjectOutputStream oos;
		try {
			oos = new ObjectOutputStream(baos);
			oos.writeObject(l);
		} catch (IOException e) {
			e.printStackTrace();
		}
		byte[] array = baos.toByteArray();

		String mobileArray = new String(Base64.encodeBase64(array));

		editor.putString(tag, mobileArray);
		editor.commit();
	}

	public static void deleteFile(File file) {
		// The delete result is ignored, and a missing file is a no-op.
		if (file.exists()) {
			file.delete();
		}
	}

	/**
	 * Fires a POST to url on a new thread and discards the outcome; the caller gets neither a
	 * result nor an error.
	 */
	public static void postAsync(final String url) {
		Runnable runnable = new HttpPostTask(url);
		new Thread(runnable).start();
	}

	public static void getAsync(final String url, ResultListener callback) {
		// The Handler is created on the calling thread, which therefore needs a Looper, and the
		// listener later runs on that thread rather than on the worker started here.
		final Handler handler = new Handler(new HandlerCallback(callback));
		Runnable runnable = new HttpGetTask(url, handler);
		new Thread(runnable).start();
	}

	/**
	 * Tests one bit against its mask; an index outside 0–7 matches no case and reads as false.
	 */
	public static boolean isBitSet(byte target, int index) {
		boolean result = false;
		switch (index) {
		case 0:
			result = (target & 0x01) == 0x01 ? true : false;
			break;
		case 1:
			result = (target & 0x02) == 0x02 ? true : false;
			break;
		case 2:
			result = (target & 0x04) == 0x04 ? true : false;
			break;
		case 3:
			result = (target & 0x08) == 0x08 ? true : false;
			break;
		case 4:
			result = (target & 0x10) == 0x10 ? true : false;
			break;
		case 5:
			result = (target & 0x20) == 0x20 ? true : false;
			break;
		case 6:
			result = (target & 0x40) == 0x40 ? true : false;
			break;
		case 7:
			result = (target & 0x80) == 0x80 ? true : false;
			break;
		}
		return result;
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		// Reports false both when there is no active network at all and when the active one is
		// unavailable.
		return activeNetInfo != null && activeNetInfo.isAvailable();
	}

	/**
	 * Writes JPEG at quality 100 whatever the path's extension, and returns false instead of
	 * throwing on an IOException.
	 */
	public static boolean saveBitmap(Bitmap bitmap, String path) {
		boolean saved = false;
		try {
			FileOutputStream os = new FileOutputStream(path);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
			os.flush();
			os.close();
			saved = true;
		} catch (IOException e) {
		}
		return saved;
	}

	/**
	 * Fills 25 random header bytes, then overwrites bytes 1, 7, 12 and 20 with the four key bytes
	 * so decodeMessage can check them. Each content byte is added to key byte 1, 2 or 3 (unsigned,
	 * mod 100) in rotation and followed by two random filler bytes, giving 25 + 3n bytes. Example:
	 * key bytes of 123, 45 and 200 give shifts 23, 45 and 0, so content bytes 72 and 105 encode to
	 * 95 and 150.
	 */
	public static byte[] encodeMessage(String input, byte[] writeKey) {
		byte[] content = ByteUtils.stringToBytes(input);

		byte[] stableHead = new byte[25];
		for (byte i = 0; i < stableHead.length; i++) {
			stableHead[i] = (byte) (Math.random() * 256);
		}
		stableHead[1] = writeKey[0];
		stableHead[7] = writeKey[1];
		stableHead[12] = writeKey[2];
		stableHead[20] = writeKey[3];

		// encoding.
		int m;
		int[] encodeContent = new int[content.length * 3];
		int n1 = (stableHead[7] & 0xFF) % 100, n2 = (stableHead[12] & 0xFF) % 100, n3 = (stableHead[20] & 0xFF) % 100;
		for (int i = 0; i < content.length; i++) {
			m = 0;
			switch (i % 3) {
			case 0:
				m = content[i] + n1;
				break;
			case 1:
				m = content[i] + n2;
				break;
			case 2:
				m = content[i] + n3;
				break;
			}
			// m is negative for content bytes above 127 (-100 + 23 = -77); the later byte cast
			// keeps the low 8 bits, and decodeMessage's +256 step recovers -100.
			encodeContent[i * 3] = m % 256;
			encodeContent[i * 3 + 1] = (int) (Math.random() * 256);
			encodeContent[i * 3 + 2] = (int) (Math.random() * 256);
		}

		// construct the final message
		byte[] result = new byte[stableHead.length + encodeContent.length];
		for (int i = 0; i < stableHead.length; i++) {
			result[i] = stableHead[i];
		}
		for (int i = 0; i < encodeContent.length; i++) {
			result[i + stableHead.length] = (byte) encodeContent[i];
		}
		return result;
	}

	public static int dipToPx(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// Always converts 20 dp, adding 0.5 to round: density 2.625 gives 52.5 + 0.5, which
		// truncates to 53 px.
		return (int) (20 * metrics.density + 0.5f);
	}

	/**
	 * Counterpart of putPreference with the same 0–4 codes; defTag must be the matching boxed
	 * type, and an unknown code returns null.
	 */
	public static Object readPreference(Context context, String prefsKey, String tag, Object defTag, int valueType) {
		Object result = null;

		prefs = context.getSharedPreferences(prefsKey, Context.MODE_PRIVATE);

		switch (valueType) {
		case 0:
			result = prefs.getBoolean(tag, (Boolean) defTag);
			break;
		case 1:
			result = prefs.getFloat(tag, (Float) defTag);
			break;
		case 2:
			result = prefs.getInt(tag, (Integer) defTag);
			break;
		case 3:
			result = prefs.getLong(tag, (Long) defTag);
			break;
		case 4:
			result = prefs.getString(tag, (String) defTag);
			break;
		}
		return result;
	}

	/**
	 * 根据文件后缀名获得对应的MIME类型。
	 * 
	 * @param file
	 */
	public static String getMimeType(File file) {
		String type = "application/*";
		String fileName = file.getName().toLowerCase();

		if (fileName.endsWith("mpg") || fileName.endsWith("mp4"))
			return "video/*";
		if (fileName.endsWith("mp3"))
			return "audio/*";

		if (fileName.endsWith("bmp") || fileName.endsWith("gif") || fileName.endsWith("jpg") || fileName.endsWith("png")) {
			return "image/*";
		}
		if (fileName.endsWith("txt") || fileName.endsWith("html")) {
			return "text/*";
		}
		if (fileName.endsWith("apk")) {
			return "application/vnd.android.package-archive";
		}

		if (fileName.endsWith("doc") || fileName.endsWith("docx")) {
			return "application/msword";
		}
		if (fileName.endsWith("xls") || fileName.endsWith("xlsx")) {
			return "application/vnd.ms-excel";
		}
		if (fileName.endsWith("pdf")) {
			return "application/pdf";
		}
		return type;
	}

	public static void copyToClipboard(Context context, String copy) {
		// Uses the text-only android.text.ClipboardManager interface of the clipboard service.
		android.text.ClipboardManager clipboard = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.setText(copy);
	}

	/**
	 * Writes tag to the "MoloApp" file with the typed setter chosen through typeCodes; type must
	 * be a mapped class, or unboxing the null code throws.
	 */
	public static void savePreference(String tag, Object value, Class type) {
		SharedPreferences p = getDefaultPrefs();
		SharedPreferences.Editor editor = p.edit();
		switch ((Integer) typeCodes.get(type)) {
		case 0:
			editor.putBoolean(tag, (Boolean) value);
			break;
		case 1:
			editor.putFloat(tag, (Float) value);
			break;
		case 2:
			editor.putInt(tag, (Integer) value);
			break;
		case 3:
			editor.putLong(tag, (Long) value);
			break;
		case 4:
			editor.putString(tag, (String) value);
			break;
		}
		editor.commit();
	}

	public static boolean isNumeric(String code) {
		// matches() requires the whole string to be digits, so "" and "12a" both give false.
		Pattern pattern = Pattern.compile("[\\d]+");
		Matcher matcher = pattern.matcher(code);
		return matcher.matches();
	}

	public static Bitmap createVideoThumbnail(String videoPath) {
		// ThumbnailUtils returns null when no frame can be extracted from the video.
		Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, Thumbnails.MINI_KIND);
		return bitmap;
	}

	public static void toggleKeyboard(Context context) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Toggles the keyboard without needing a focused view, unlike hideKeyboard.
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	public static void showToast(Context context, String content) {
		Toast toast = Toast.makeText(context, content, Toast.LENGTH_SHORT);
		toast.show();
	}

	public static String guessContentType(String path) {
		String result = "";
		try {
			// The JDK file-name map returns null for an unknown name, and trim() on that throws,
			// which the catch turns into "".
			result = URLConnection.getFileNameMap().getContentTypeFor(path).trim();
		} catch (Exception e) {
		}
		return result;
	}

	public static void deletePath(String string) {
		File file = new File(string);
		deleteFile(file);
	}

	// Turns a system message template sent as JSON into a localized text.
	public static String formatSystemMessage(String formatStr) {
		// A null input comes back as "", and text without the "內容": key comes back unchanged.
		if (formatStr == null) {
			formatStr = "";
		} else if (formatStr.contains("\"內容\":")) {
			if (formatStr == null) {
				formatStr = "";
			} else {
				try {
					// The JSON carries the template under "內容" and its arguments under "0" and
					// "1". The first switch maps an exact template to an index, and the second
					// fills the matching localized resource, so the two switches must stay in
					// step.
					JSONObject jsonObject = new JSONObject(formatStr);
					String format = jsonObject.getString("內容");
					int index = -1;
					switch (format) {
					case "{0}加入了群組":
						index = 1;
						break;
					case "{0}邀請{1}加入":
						index = 7;
						break;
					case "{0}離開了群組":
						index = 2;
						break;
					case "{0}更改了群組頭貼":
						index = 3;
						break;
					case "{0}更改了群組名稱":
						index = 4;
						break;
					case "{0}刪除了{1}":
						index = 5;
						break;
					case "{0}離開了聊天室":
						index = 6;
						break;
					case "{0}邀請{1}加入群組":
						index = 0;
						break;
					case "{0}來電，將對方設為好友才能進行通話。":
						index = 8;
						break;
					}
					// An unknown template leaves index at -1 and the input unchanged; invalid JSON
					// or a missing argument key throws JSONException, which also leaves it
					// unchanged.
					switch (index) {
					case 0:
						String inviter = jsonObject.getString("0");
						String invitee = jsonObject.getString("1");
						formatStr = String.format(OfflineService.instance.getString(R.string.a_invite_b), inviter, invitee);
						break;
					case 1:
						String joiner = jsonObject.getString("0");
						formatStr = String.format(OfflineService.instance.getString(R.string.a_join_group), joiner);
						break;
					case 2:
						String leaver = jsonObject.getString("0");
						formatStr = String.format(OfflineService.instance.getString(R.string.a_left_group), leaver);
						break;
					case 3:
						String iconChanger = jsonObject.getString("0");
						formatStr = String.format(OfflineService.instance.getString(R.string.a_change_icon), iconChanger);
						break;
					case 4:
						String nameChanger = jsonObject.getString("0");
						formatStr = String.format(OfflineService.instance.getString(R.string.a_change_name), nameChanger);
						break;
					case 5:
						String remover = jsonObject.getString("0");
						String removed = jsonObject.getString("1");
						formatStr = String.format(OfflineService.instance.getString(R.string.a_delete_b), remover, removed);
						break;
					case 6:
						String roomLeaver = jsonObject.getString("0");
						formatStr = String.format(OfflineService.instance.getString(R.string.a_left_room), roomLeaver);
						break;
					case 7:
						String groupInviter = jsonObject.getString("0");
						String groupInvitee = jsonObject.getString("1");
						formatStr = String.format(OfflineService.instance.getString(R.string.a_invite_b_1), groupInviter, groupInvitee);
						break;
					case 8:
						String caller = jsonObject.getString("0");
						formatStr = String.format(OfflineService.instance.getString(R.string.no_notfriendcantcall), caller);
						break;
					}
				} catch (JSONException e) {
				}
			}
		}
		return formatStr;
	}

	/**
	 * Replaces a few exact names with localized resource strings and returns any other name
	 * unchanged; name must be non-null, because switching on a null String throws.
	 */
	public static String localizeName(String name) {
		switch (name) {
		case "紙袋貓":
			name = OfflineService.instance.getString(R.string.paper_bag_cat);
			break;
		case "moLo App明星大集合":
		case "Spiral Lion":
			name = OfflineService.instance.getString(R.string.moLo_stars);
			break;
		case "請接受我的好友邀請":
		case "您好，希望你能同意我的好友申請":
			name = OfflineService.instance.getString(R.string.hellow_Agree_My_Application);
			break;
		}
		return name;
	}

}
