package gs.molo.moloapp.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

/** Drops all tables on upgrade and creates them again. */
public class DaoMaster$DevOpenHelper extends DaoMaster$OpenHelper {
    public DaoMaster$DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
        // All rows are discarded whatever oldVersion is. ifExists is true so a table that is
        // already missing does not throw.
        DaoMaster.dropAllTables(db, true);
        // Recreation with ifNotExists false succeeds because every table was just dropped.
        onCreate(db);
    }
}
