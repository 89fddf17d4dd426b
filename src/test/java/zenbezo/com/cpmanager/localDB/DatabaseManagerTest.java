/*
 * Checks DatabaseManager against Robolectric's SQLite, giving each test a freshly opened manager
 * and closing it afterwards. Rows are read back through fetch into a map keyed by ActivityId, so
 * each test compares the stored JSON and status as one string. The tests cover rows surviving a
 * close and reopen, a second insert with an existing id, and update changing the status of only
 * the matching rows.
 */
package zenbezo.com.cpmanager.localDB;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
public class DatabaseManagerTest {

    private DatabaseManager db;

    @Before
    public void openDb() {
        db = new DatabaseManager(RuntimeEnvironment.getApplication()).open();
    }

    @After
    public void closeDb() {
        db.close();
    }

    /** ActivityId -> "JsonString|ActivityStatus" for every stored row. */
    private static Map<String, String> rows(DatabaseManager manager) {
        // TreeMap keeps the ids sorted, and a repeated id would overwrite the earlier entry, so
        // size counts distinct ids.
        Map<String, String> rows = new TreeMap<>();
        // try-with-resources closes the cursor even when a read fails.
        try (Cursor c = manager.fetch()) {
            while (c.moveToNext()) {
                rows.put(c.getString(c.getColumnIndex("ActivityId")),
                        c.getString(c.getColumnIndex("JsonString")) + "|" + c.getString(c.getColumnIndex("ActivityStatus")));
            }
        }
        return rows;
    }

    @Test
    public void insertedRowsComeBackAfterReopening() {
        db.insert("a1", "{\"activityLogs\":[{\"assetId\":\"TS1\"}]}", "0");
        db.insert("a2", "{}", "1");
        db.close();

        // A new manager opened after close shows that the rows were written to the database and
        // not only kept in memory.
        db = new DatabaseManager(RuntimeEnvironment.getApplication()).open();
        Map<String, String> rows = rows(db);

        assertEquals(2, rows.size());
        assertEquals("{\"activityLogs\":[{\"assetId\":\"TS1\"}]}|0", rows.get("a1"));
        assertEquals("{}|1", rows.get("a2"));
    }

    @Test
    public void insertWithAnExistingIdKeepsTheStoredRow() {
        db.insert("a1", "{\"first\":true}", "0");
        // Same id a1. The asserts below expect the first JSON and status 0 to remain, so this
        // second insert does not overwrite the row.
        db.insert("a1", "{\"second\":true}", "1");

        Map<String, String> rows = rows(db);
        assertEquals(1, rows.size());
        assertEquals("{\"first\":true}|0", rows.get("a1"));
    }

    @Test
    public void updateMarksEveryRowWithTheGivenStatusAsDone() {
        db.insert("a1", "{}", "0");
        db.insert("a2", "{}", "0");
        db.insert("a3", "{}", "2");

        // Traced: a1 and a2 go from 0 to 1, and a3 stays at 2 because its status is not 0.
        db.update("0");

        Map<String, String> rows = rows(db);
        assertEquals("{}|1", rows.get("a1"));
        assertEquals("{}|1", rows.get("a2"));
        assertEquals("{}|2", rows.get("a3"));
    }
}
