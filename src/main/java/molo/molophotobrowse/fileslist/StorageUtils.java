package molo.molophotobrowse.fileslist;

import android.os.Environment;

public final class StorageUtils {

	/**
     * Determines whether the shared (external) storage is mounted and its
     * contents can be read / written
     * @return true if storage is mounted and readable / writable
     */
    public static boolean isStorageMounted() {
        // The state has to be exactly MEDIA_MOUNTED; read-only mounts give false.
        return Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED);
    }
}
