/*
 * Checks TrafficWriteTask, which either runs a PendingAction or writes StatsReporter's pending
 * traffic records into traffic.db. It also checks the Thrift round trip of ClientUploadData
 * through PushUtils. trafficRows reads the traffic table back as one string so the whole table can
 * be compared in a single assertion.
 */
package app.push4;

import static org.junit.Assert.*;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PushStatsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Opens traffic.db read-write (flag 0) and renders each row as package,bytes,rcv,message_ts
     * followed by a semicolon. The cursor is closed by try-with-resources and the database right
     * after.
     */
    public static String trafficRows(Application app) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("traffic.db").getPath(), null, 0);
        StringBuilder rows = new StringBuilder();
        try (Cursor c = db.rawQuery("SELECT package_name, bytes, rcv, message_ts FROM traffic", null)) {
            while (c.moveToNext()) {
                rows.append(c.getString(0)).append(',').append(c.getLong(1)).append(',').append(c.getInt(2))
                        .append(',').append(c.getLong(3)).append(';');
            }
        }
        db.close();
        return rows.toString();
    }

    @Test
    public void trafficWriteTaskRunsActionOrFlushesRecords() {
        boolean[] ran = {false};
        // Given a PendingAction, process just runs it.
        new TrafficWriteTask((PendingAction) () -> ran[0] = true, 0).process();
        assertTrue(ran[0]);
        TrafficRecord record = new TrafficRecord();
        record.packageName = "com.a";
        record.bytes = 120;
        record.rcv = 1;
        record.messageTs = 99;
        // pendingRecords is shared with StatsReporter and guarded by its lock, so the test adds
        // the record under the same lock.
        synchronized (StatsReporter.lock) {
            StatsReporter.pendingRecords.add(record);
        }
        // dbHelper is static and may still hold a helper from another test, so it is cleared
        // before the write.
        StatsReporter.dbHelper = null;
        // Given the application, process writes the pending records to the traffic table and
        // empties the list.
        new TrafficWriteTask(app, 1).process();
        assertEquals("com.a,120,1,99;", trafficRows(app));
        assertTrue(StatsReporter.pendingRecords.isEmpty());
    }

    @Test
    public void clientUploadDataRoundTrip() throws Exception {
        TinyDataItem item = new TinyDataItem();
        item.category = "cat";
        item.name = "n";
        ClientUploadData data = new ClientUploadData();
        data.uploadDataItems = new ArrayList<>(Arrays.asList(item));
        ClientUploadData back = new ClientUploadData();
        PushUtils.bytesToThrift(back, PushUtils.thriftToBytes(data));
        // The parsed object must equal the original, including its item list.
        assertEquals(data, back);
        assertEquals("cat", ((TinyDataItem) back.uploadDataItems.get(0)).category);
        // An object with no items serializes to null.
        assertNull(PushUtils.thriftToBytes(new ClientUploadData()));
        try {
            // Parsing the single byte {0} must throw ReadException.
            PushUtils.bytesToThrift(new ClientUploadData(), new byte[]{0});
            fail();
        } catch (ReadException expected) {
        }
    }
}
