/*
 * Checks whether external storage is mounted with read and write access by comparing its state
 * with MEDIA_MOUNTED.
 */
package molo.chathistory;

import android.os.Environment;

public final class StorageUtils {
	/**
	 * 外部儲存是否可用
	 */
	public static boolean isExternalStorageMounted() { return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED); }
}
