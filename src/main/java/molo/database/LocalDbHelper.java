/*
 * SQLiteOpenHelper for a database opened by name at schema version 1; onCreate and onUpgrade are
 * empty, so the helper creates no tables and changes nothing on upgrade.
 */
package molo.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class LocalDbHelper extends SQLiteOpenHelper 
{
	// 實作建構子 (加入資料庫名稱參數, 版本固定為 1)
	public LocalDbHelper(Context context, String name) {
		super(context, name, null, 1);
	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	@Override
	public final void onCreate(SQLiteDatabase db) {

	}

}
