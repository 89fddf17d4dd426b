package zenbezo.com.cpmanager.localDB;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;

public class DatabaseManager {
    private Context context;
    private SQLiteDatabase database;
    private DatabaseHelper dbHelper;

    public DatabaseManager(Context context) {
        this.context = context;
    }

    /**
     * Opens the db connection
     *
     * @return this manager
     * @throws SQLException
     */
    public DatabaseManager open() throws SQLException {
        dbHelper = new DatabaseHelper(context);
        database = dbHelper.getWritableDatabase();
        return this;
    }

    /**
     * Close the connection
     */
    public void close() {
        dbHelper.close();
    }

    private ArrayList<String> data = new ArrayList<String>();

    /**
     * inserts an activity log in the database
     *
     * @param Id        activity id
     * @param Data      activity json
     * @param ActStatus activity status
     */
    public void insert(String Id, String Data, String ActStatus) {

        ContentValues contentValue = new ContentValues();
        contentValue.put("ActivityId", Id);
        contentValue.put("JsonString", Data);
        contentValue.put("ActivityStatus", ActStatus);
        // A duplicate ActivityId makes this return -1 and leaves the existing row as it was.
        database.insert(DatabaseHelper.TABLE1, null, contentValue);

        fetch();
    }

    /**
     * fetches the data from database
     *
     * @return database cursor of data
     */
    public Cursor fetch() {

        ArrayList<String> activityData = new ArrayList<>();

        String[] columns = new String[]{"ActivityId", "JsonString", "ActivityStatus"};
        Cursor cursor = database.query(DatabaseHelper.TABLE1, columns, null, null, null, null, null);
        if (cursor != null) {
            // On an empty table this leaves the cursor after the last row, so the loop body never
            // runs.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                activityData.add(cursor.getString(cursor.getColumnIndex("ActivityId")));
                activityData.add(cursor.getString(cursor.getColumnIndex("JsonString")));
                activityData.add(cursor.getString(cursor.getColumnIndex("ActivityStatus")));
                cursor.moveToNext();
            }
            Log.d("DatabaseManager", "activityData :");
            for (int i = 0;i<activityData.size();i++){
                System.out.println("\n :"+activityData.get(i) +"\n\n");
            }

        }



        String query = "SELECT * FROM " + DatabaseHelper.TABLE1;
        return database.rawQuery(query, null);
    }

    /**
     * sets ActivityStatus to "1" for all entries whose status equals the given value
     *
     * @param status status value to match
     */
    public void update(String status) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("ActivityStatus","1");
        // Rows are matched by status, not by id, so passing "1" leaves the table as it was.
        database.update(DatabaseHelper.TABLE1, contentValues, "ActivityStatus = ?", new String[]{status});
        System.out.println("activity status Updated successfully");
    }
}
