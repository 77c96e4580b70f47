/*
 * Opens the local SQLite database "ecap_kot_db" at version 1 and routes creation and upgrades
 * through one switch on the old version.
 */
package in.evnedex.ecapkot.db_controller;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBController extends SQLiteOpenHelper {
    public static final int db_ver  = 1;
    public DBController(Context context) {
        super(context, "ecap_kot_db", null, db_ver);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        // Creation reuses the upgrade path, with both versions equal to db_ver.
        onUpgrade(database, db_ver, db_ver);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int old_ver, int new_ver) {
        switch (old_ver) {
            default:
        }
    }

}
