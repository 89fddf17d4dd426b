/*
 * Creates and versions the local SQLite database that holds activity logs in one table keyed by
 * activity id, with JSON text and a status per row. SQLiteOpenHelper calls onCreate the first time
 * the database is opened and onUpgrade when the stored version is below DATABASE_VERSION.
 */
package zenbezo.com.cpmanager.localDB;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DatabaseHelper extends SQLiteOpenHelper{

    public static final String TABLE1 = "ActivityLogs";
    private static final String CREATE_TABLE = "create table " + TABLE1
            + "(ActivityId TEXT PRIMARY KEY,JsonString TEXT,ActivityStatus TEXT "
            + ")";
    private static final String DATABASE_NAME = "CPM_ACTIVITYLOGS";
    private static final int DATABASE_VERSION = 1;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            db.execSQL(CREATE_TABLE);
            Log.d("tablecheck","onCreate:created");
        }
        catch (Exception e){
            Log.d("tablecheck","onCreate: "+e.toString());
        }

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Dropping the table discards every stored log before the table is rebuilt empty.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE1);
        onCreate(db);
    }
}
