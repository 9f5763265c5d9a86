/*
 * Reads values left in an older LocalDatabase and can drop one of its tables. getAppidSimid takes
 * the first row of personal and of personalData and returns {appid, simid, used, mode, last}, or
 * null when no non-empty appid was read. dropAppidSimid drops personal. Both swallow every
 * exception, so a missing database or table gives null or silently does nothing.
 */
package gs.molo.moloapp.database;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import molo.database.LocalDatabase;

public class OldVersionDatabase {

	public static void dropAppidSimid(Context context) {
		try {
			LocalDatabase database = new LocalDatabase(context);
			if (!database.opened) {
				database.open();
			}
			// Any failure, such as a table already dropped, is swallowed by the empty catch.
			database.execute("DROP TABLE personal");
		} catch (Exception ex) {
		}
	}

	public static Object[] getAppidSimid(Context context) {
		Object[] result = null;
		String appid = null;
		String simid = null;
		long used = 0L;
		int mode = 0;
		long last = 0L;
		try {
			LocalDatabase database = new LocalDatabase(context);
			if (!database.opened) {
				database.open();
			}
			Cursor cursor1 = database.query("select * from personal");
			// getCount is checked before moveToFirst; on an empty table appid stays null and the
			// method returns null.
			if (cursor1.getCount() > 0) {
				cursor1.moveToFirst();
				appid = cursor1.getString(0);
				simid = cursor1.getString(1);
			}
			cursor1.close();

			Cursor cursor2 = database.query("select * from personalData");
			if (cursor2.getCount() > 0) {
				cursor2.moveToFirst();
				used = cursor2.getLong(0);
				mode = cursor2.getInt(1);
				last = cursor2.getLong(2);
			}
			cursor2.close();
			database.database.close();
		} catch (Exception ex) {
		} finally {
			// This runs in finally, so if personalData fails after appid was read, a result is
			// still built with used, mode and last left at 0.
			if (!TextUtils.isEmpty(appid)) {
				// Fixed order: appid, simid, used as Long, mode as Integer, last as Long, with the
				// longs autoboxed.
				result = new Object[] { appid, simid, used, Integer.valueOf(mode), last };
			}
		}
		return result;
	}
}
