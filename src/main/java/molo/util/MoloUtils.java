/*
 * Stateless static helpers. The byte and FILETIME conversions serve the wire format, and
 * rsaEncrypt wraps data for the chat server. encodeText and decodeText are a pair, as are
 * saveIntList and parseIntList, and each pair must keep the same rules on both sides, or round
 * trips break. The image helpers set drawables and view state.
 */
package molo.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.widget.ImageView;

import java.nio.charset.Charset;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.crypto.Cipher;

import molo.appr.R;

/**
 * Static helpers shared across the app: the wire byte order, Windows FILETIME conversion, the
 * password RSA step, the extras exchanged with partner apps, small files and a few image views.
 */
public final class MoloUtils {

	/**
	 * A fixed UTF-8 charset keeps text bytes independent of the device's default charset.
	 */
	private static final Charset UTF8 = Charset.forName("UTF-8");

	/**
	 * FILETIME counts 100-ns ticks since 1601-01-01 UTC; this is the tick count at 1970-01-01
	 * UTC, and one millisecond is 10000 ticks.
	 */
	private static final long FILETIME_UNIX_EPOCH = 116444736000000000L;
	private static final long TICKS_PER_MILLI = 10000L;

	/**
	 * The chat server's RSA public key (X.509 SubjectPublicKeyInfo, Base64). The private half is
	 * held by the chat server stand-in, molo.chatserver.ServerKeys under stubs/.
	 */
	private static final String SERVER_PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAls2Y1133LVAn9k6QI5uksrRJq4ILLx3z8L4eZzwSLSXoYnYkPNiVSExUx2wsmABaQuRfxzIPfiGDPp6JF7Q8SF4zFhhuIyqHc0eHyKl9y2jgPnu5+SsbExQ70gjX4smQgSEut9KxAe3n5FH6Qs16rMw1XlqqcBUtBFQrwDvNCTRaWoOO0ZvIm9zcxZ9SlhtXocr7JmQUYn2tYcN12Jc6Vy2tMGmW5RFhjl9nLiphTILskerIVBJ8vM+TTjn2NZu9tHq7wno6e11SkvQBQ9yiXhv5VKkECl1tLzJzU6xEHCj4vLC/R44s7seW0f0IRk/snuIsrAWzTRv8cC1U1dtvowIDAQAB";

	/** Block cipher for rsaEncrypt; the server decrypts with the same transformation. */
	private static final String RSA_TRANSFORMATION = "RSA/ECB/PKCS1Padding";

	private MoloUtils() {
	}

	// ---- byte order of the wire protocol: little-endian, like PacketBuffer.writeInt ----

	/** Reads 4 bytes, lowest byte first. */
	public static int bytesToInt(byte[] bytes) {
		// Reads only the first four bytes and needs at least four. Example: 78 56 34 12 gives
		// 0x12345678. The & 0xFF mask stops a negative byte from sign-extending over the higher
		// bits.
		return (bytes[0] & 0xFF) | (bytes[1] & 0xFF) << 8 | (bytes[2] & 0xFF) << 16
				| (bytes[3] & 0xFF) << 24;
	}

	/** Reads 8 bytes, lowest byte first. */
	public static long bytesToLong(byte[] bytes) {
		long value = 0L;
		// Walks from the highest index down, so bytes[7] ends up as the top byte. The 0xFFL mask
		// works in long arithmetic, and the array must hold at least 8 bytes.
		for (int i = 7; i >= 0; i--) {
			value = value << 8 | (bytes[i] & 0xFFL);
		}
		return value;
	}

	/** Writes 8 bytes, lowest byte first, for example 0x0102030405060708 as 08 07 .. 01. */
	public static byte[] longToBytes(long value) {
		byte[] bytes = new byte[8];
		for (int i = 0; i < 8; i++) {
			// The shift is arithmetic, but the cast keeps only the low 8 bits, so negative values
			// round-trip through bytesToLong.
			bytes[i] = (byte) (value >> (8 * i));
		}
		return bytes;
	}

	// ---- byte and sample arrays ----

	/** Joins the arrays in order; null arrays are skipped. */
	public static byte[] concatBytes(byte[]... parts) {
		int length = 0;
		for (byte[] part : parts) {
			if (part != null) {
				length += part.length;
			}
		}
		byte[] result = new byte[length];
		int pos = 0;
		for (byte[] part : parts) {
			if (part != null) {
				System.arraycopy(part, 0, result, pos, part.length);
				pos += part.length;
			}
		}
		return result;
	}

	/** Copies the payload of a UDP datagram: length bytes after its 4-byte length header. */
	public static byte[] copyPayload(byte[] buffer, int length) {
		// length comes from the caller, not from the header. copyOfRange pads with zeros when 4 +
		// length passes the buffer end, and it throws when the buffer is shorter than 4 bytes or
		// length is negative.
		return Arrays.copyOfRange(buffer, 4, 4 + length);
	}

	/** Copies up to length samples starting at from; fewer when the array ends first. */
	public static short[] copyShortRange(short[] samples, int from, int length) {
		// Clamping both ends makes a start past the end give an empty array instead of an
		// exception. Example: with 10 samples, from 8 and length 5 give samples 8 and 9.
		int start = Math.min(from, samples.length);
		int end = Math.min(start + length, samples.length);
		return Arrays.copyOfRange(samples, start, end);
	}

	public static short[] concatShorts(short[] first, short[] second) {
		// copyOf allocates the combined length with first at the front, and arraycopy fills in the
		// rest from second; neither argument may be null.
		short[] result = Arrays.copyOf(first, first.length + second.length);
		System.arraycopy(second, 0, result, first.length, second.length);
		return result;
	}

	// ---- times: server times are Windows FILETIME, app times are Unix milliseconds (UTC) ----

	/** FILETIME to Unix milliseconds; 0 (no time) stays 0. */
	public static long fileTimeToMillis(long fileTime) {
		if (fileTime == 0L) {
			return 0L;
		}
		// Integer division truncates, so sub-millisecond ticks are dropped. Example:
		// 116444736000010000 is 10000 ticks past the epoch constant, which gives 1 ms.
		return (fileTime - FILETIME_UNIX_EPOCH) / TICKS_PER_MILLI;
	}

	/** Same conversion as fileTimeToMillis, used for the server's clock and friend times. */
	public static long fileTimeToUnix(long fileTime) {
		return fileTimeToMillis(fileTime);
	}

	/** Same conversion as fileTimeToMillis, used to compare a FILETIME with message send times. */
	public static long toTimestamp(long fileTime) {
		return fileTimeToMillis(fileTime);
	}

	/** Unix milliseconds to FILETIME. */
	public static long millisToFileTime(long millis) {
		// There is no special case for 0: millis 0 gives the epoch constant itself, which
		// fileTimeToMillis turns back into 0. Example: 1 ms gives 116444736000010000.
		return millis * TICKS_PER_MILLI + FILETIME_UNIX_EPOCH;
	}

	/** Same conversion as millisToFileTime, used for thresholds compared with server times. */
	public static long formatTimestamp(long millis) {
		return millisToFileTime(millis);
	}

	/**
	 * Returns the time to format for display. App times are UTC instants in milliseconds and the
	 * SimpleDateFormat instances that show them apply the device's zone, daylight saving
	 * included, so the instant is returned unshifted; adding the zone offset here would show
	 * every time off by that offset and upset the elapsed-time checks that subtract it from
	 * System.currentTimeMillis().
	 */
	public static long adjustForTimeZone(long time) {
		return time;
	}

	// ---- text ----

	/**
	 * Encodes an extra sent to a partner app: the UTF-8 bytes of the text in Base64 (no line
	 * breaks). decodeText reverses it. Null stays null.
	 */
	public static String encodeText(String text) {
		if (text == null) {
			return null;
		}
		return Base64.encodeToString(text.getBytes(UTF8), Base64.NO_WRAP);
	}

	/** Decodes an extra from a partner app written by encodeText; null or malformed gives null. */
	public static String decodeText(String encoded) {
		if (encoded == null) {
			return null;
		}
		try {
			// Non-Base64 input throws IllegalArgumentException, which becomes null. Bytes that are
			// not valid UTF-8 are replaced by the String constructor rather than rejected.
			return new String(Base64.decode(encoded, Base64.DEFAULT), UTF8);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	/** Decodes the bytes of a text file as UTF-8. */
	public static String decodeString(byte[] bytes) {
		return new String(bytes, UTF8);
	}

	/** Lowercase hex MD5 of the UTF-8 bytes of the text. */
	public static String md5Hex(String text) {
		try {
			// MD5 is an algorithm every Java platform must provide, so the catch is not expected
			// to run; it only turns the checked exception into an unchecked one.
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(UTF8));
			StringBuilder hex = new StringBuilder(digest.length * 2);
			for (byte b : digest) {
				// Each byte gives two hex digits, high nibble first, and forDigit yields
				// lowercase. The masks keep a negative byte from giving a wrong digit. Example:
				// 0x0A gives "0a", so the result is always 32 characters.
				hex.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
			}
			return hex.toString();
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The text that stands for emoticon number index in a notification, for example "[13]". */
	public static String emoticonTag(int index) {
		return "[" + index + "]";
	}

	/** A password is 6 to 20 letters (A-Z, a-z) and digits. */
	public static boolean isValidPassword(String password) {
		// matches requires the whole string to fit, so 5 or 21 characters, a space or any symbol
		// fails. Null is rejected before the regex runs.
		return password != null && password.matches("[A-Za-z0-9]{6,20}");
	}

	// ---- phone numbers ----

	/** Two-digit country calling codes; 1 and 7 are the one-digit ones, all others have three. */
	private static final List<String> TWO_DIGIT_CALLING_CODES = Arrays.asList("20", "27", "30",
			"31", "32", "33", "34", "36", "39", "40", "41", "43", "44", "45", "46", "47", "48", "49",
			"51", "52", "53", "54", "55", "56", "57", "58", "60", "61", "62", "63", "64", "65", "66",
			"81", "82", "84", "86", "90", "91", "92", "93", "94", "95", "98");

	/**
	 * Splits an international number into {country code, national number}, both digits only. A
	 * leading "+" or "00" is dropped, separators are ignored and the national number loses its
	 * leading zeros (trunk prefix): "+886 0912-345-678" and "8860912345678" both give {"886",
	 * "912345678"}. A number that starts with 0 (no country code) gives an empty country code.
	 */
	public static String[] splitCountryCode(String phone) {
		String digits = phone == null ? "" : phone.trim();
		// Recorded before the non-digits are stripped, because a number that had a '+' keeps any
		// leading "00" as digits.
		boolean plus = digits.startsWith("+");
		digits = digits.replaceAll("[^0-9]", "");
		// Without a '+', a leading "00" is removed, so "0044..." is read the same as "+44...".
		if (!plus && digits.startsWith("00")) {
			digits = digits.substring(2);
		}
		int codeLength;
		// A leading 0 means there is no country code; the whole number goes to the national part
		// and loses its leading zeros.
		if (digits.length() == 0 || digits.charAt(0) == '0') {
			codeLength = 0;
		} else if (digits.charAt(0) == '1' || digits.charAt(0) == '7') {
			codeLength = 1;
		} else if (digits.length() >= 2 && TWO_DIGIT_CALLING_CODES.contains(digits.substring(0, 2))) {
			codeLength = 2;
		} else {
			// Math.min stops a short remainder from throwing: "+88" gives the code "88" and an
			// empty national number.
			codeLength = Math.min(3, digits.length());
		}
		// The ^0+ pattern strips every leading zero, so "0912" becomes "912", and an all-zero
		// remainder becomes empty.
		String national = digits.substring(codeLength).replaceFirst("^0+", "");
		return new String[] { digits.substring(0, codeLength), national };
	}

	/** A country code of 1 to 3 digits and a number of 6 to 15 digits. */
	public static boolean matchesPhonePattern(String countryCode, String phone) {
		return countryCode != null && phone != null && countryCode.matches("[0-9]{1,3}")
				&& phone.matches("[0-9]{6,15}");
	}

	// ---- RSA for the chat server ----

	/**
	 * Encrypts one block for the chat server with its RSA public key (2048 bit,
	 * RSA/ECB/PKCS1Padding), so at most 245 bytes in and always 256 bytes out. The callers pass
	 * the password (length-prefixed UTF-16LE) followed by the 4 session key bytes.
	 */
	public static byte[] rsaEncrypt(byte[] data) {
		try {
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(Base64.decode(SERVER_PUBLIC_KEY, Base64.DEFAULT)));
			Cipher cipher = Cipher.getInstance(RSA_TRANSFORMATION);
			cipher.init(Cipher.ENCRYPT_MODE, key);
			// With PKCS#1 v1.5 padding the padding is random, so the same input encrypts
			// differently each time. Input that is too long makes doFinal throw a
			// GeneralSecurityException, which reaches the caller as IllegalStateException.
			return cipher.doFinal(data);
		} catch (java.security.GeneralSecurityException e) {
			throw new IllegalStateException("RSA encryption failed", e);
		}
	}

	// ---- small files ----

	/** Writes the numbers as one comma-separated line of UTF-8 text, making folders as needed. */
	public static void saveIntList(String path, List list) {
		StringBuilder text = new StringBuilder();
		// Each entry is written through its toString, and nothing checks that it is a number; an
		// empty list writes an empty file.
		for (Object value : list) {
			if (text.length() > 0) {
				text.append(',');
			}
			text.append(value);
		}
		FileUtils2.writeBytes(path, text.toString().getBytes(UTF8));
	}

	/**
	 * Reads a file written by saveIntList. A missing file gives an empty list and entries that
	 * are not numbers are skipped; the list can be changed by the caller.
	 */
	public static List<Integer> parseIntList(String path) {
		List<Integer> result = new ArrayList<Integer>();
		byte[] bytes = FileUtils2.readFile(path);
		if (bytes == null) {
			return result;
		}
		// An empty file splits into one empty string, which fails to parse and is skipped, so it
		// also gives an empty list. Example: "3, x,5" gives [3, 5].
		for (String item : new String(bytes, UTF8).split(",")) {
			try {
				result.add(Integer.valueOf(item.trim()));
			} catch (NumberFormatException e) {
			}
		}
		return result;
	}

	// ---- images ----

	/** Fresh decode options, so a caller's changes do not leak into other decodes. */
	public static BitmapFactory.Options createDecodeOptions() {
		return new BitmapFactory.Options();
	}

	/** Decodes the image file at path; null when it is missing or not an image. */
	public static Bitmap loadBitmap(String path) {
		return BitmapFactory.decodeFile(path, createDecodeOptions());
	}

	/** Shows the checked or unchecked box, at full opacity, and keeps the state in the view's tag. */
	public static void setCheckBoxImage(ImageView view, boolean checked) {
		view.setImageResource(checked ? R.drawable.cb_relativeapp_content_checked
				: R.drawable.cb_relativeapp_content_normal);
		view.setAlpha(1f);
		// The tag holds a Boolean, so code reading the state back must cast the tag to Boolean.
		view.setTag(checked);
	}

	/** Shows a checked box that cannot be changed: the checked image, dimmed. */
	public static void setDisabledImage(ImageView view) {
		view.setImageResource(R.drawable.cb_relativeapp_content_checked);
		// The tag is not changed here, so the view keeps whatever state setCheckBoxImage stored
		// last; setCheckBoxImage restores the alpha to 1.
		view.setAlpha(0.4f);
	}

	/** Shows the arrow of a list section: open (but_under_2) or closed (but_under_1). */
	public static void setToggleImage(ImageView view, boolean expanded) {
		view.setImageResource(expanded ? R.drawable.but_under_2 : R.drawable.but_under_1);
	}
}
