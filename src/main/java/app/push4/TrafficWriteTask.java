/*
 * A QueuedTask whose kind selects its job. Kind 0 runs the payload as a PendingAction. Any other
 * value treats the payload as a Context and writes all pending TrafficRecords from StatsReporter
 * into the traffic table of traffic.db.
 */
package app.push4;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import app.push.db.TrafficDbHelper;
import app.push.log.ErrorLogger;

public final class TrafficWriteTask extends QueuedTask {
    public final int kind;
    public final Object payload;

    public TrafficWriteTask(Object obj, int i) {
        super();
        this.kind = i;
        this.payload = obj;
    }

    @Override
    public final void process() {
        int i = this.kind;
        Object obj = this.payload;
        switch (i) {
            case 0:
                ((PendingAction) obj).run();
                break;
            default:
                // Copies and clears the pending list under StatsReporter.lock. The database work
                // below then runs without holding that lock, and records added in the meantime
                // wait for a later task.
                ArrayList arrayList = new ArrayList();
                synchronized (StatsReporter.lock) {
                    List list = StatsReporter.pendingRecords;
                    arrayList.addAll(list);
                    list.clear();
                }
                Context context = (Context) obj;
                try {
                    synchronized (TrafficDbHelper.lock) {
                        // The helper is created once, on first use, while TrafficDbHelper.lock is
                        // held; that lock also serialises all the writes made here.
                        if (StatsReporter.dbHelper == null) {
                            StatsReporter.dbHelper = new TrafficDbHelper(context, "traffic.db", null,
                                    1);
                        }
                        SQLiteDatabase writableDatabase = StatsReporter.dbHelper.getWritableDatabase();
                        // All rows go in one transaction. setTransactionSuccessful runs only after
                        // the loop, so an exception from any row makes endTransaction roll the
                        // whole batch back. An empty batch commits an empty transaction.
                        writableDatabase.beginTransaction();
                        try {
                            for (TrafficRecord trafficRecord : (ArrayList<TrafficRecord>) arrayList) {
                                ContentValues contentValues = new ContentValues();
                                contentValues.put("package_name", trafficRecord.packageName);
                                contentValues.put("message_ts",
                                        Long.valueOf(trafficRecord.messageTs));
                                contentValues.put("network_type",
                                        Integer.valueOf(trafficRecord.networkType));
                                contentValues.put("bytes", Long.valueOf(trafficRecord.bytes));
                                contentValues.put("rcv", Integer.valueOf(trafficRecord.rcv));
                                contentValues.put("imsi", trafficRecord.imsi);
                                writableDatabase.insert("traffic", null, contentValues);
                            }
                            writableDatabase.setTransactionSuccessful();
                        } finally {
                            writableDatabase.endTransaction();
                        }
                    }
                } catch (Throwable t) {
                    ErrorLogger.log(t);
                }
                break;
        }
    }
}
