/*
 * Thin wrapper over an SQLite database file named local.db. open creates the helper and records
 * success in opened; execute and query do nothing unless opened is true. Each call then gets the
 * writable or readable database from the helper. A failure prints the exception and makes execute
 * return false or query return null.
 */
package molo.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public final class LocalDatabase {

	Context context;
	public LocalDbHelper helper;
	public SQLiteDatabase database;
	public boolean opened;

	public LocalDatabase(Context context) {
		this.context = context;
		this.open();
	}

	public final boolean open() {

		this.opened = false;

		try {

			this.helper = new LocalDbHelper(this.context, "local.db");

			this.opened = true;

		} catch (Exception e) {
			System.out.println("資料庫連結出問題" + e);
			this.opened = false;

		}

		return this.opened;

	}

	// 實行更新資料庫
	public final boolean execute(String sql) {
		boolean state = false;
		if (this.opened) {

			try {
				System.out.println("下update:" + sql);
				this.database = this.helper.getWritableDatabase();
				this.database.execSQL(sql);
				state = true;

			} catch (Exception e) {
				System.out.println(e);
			}
		}

		return state;

	}

	// 實行查詢資料庫
	public final Cursor query(String sql) {
		Cursor cursor = null;

		if (this.opened) {

			try {
				this.database = this.helper.getReadableDatabase();
				cursor = this.database.rawQuery(sql, null);

			} catch (Exception e) {
				System.out.println(e);
			}
		}

		return cursor;

	}
}
