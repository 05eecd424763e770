/*
 * SQLite helper that creates the traffic table on first open. Each row stores a package name, a
 * message timestamp, a network type, a byte count, the rcv value and an IMSI string. AUTOINCREMENT
 * makes each new _id larger than any used before, even after rows are deleted.
 */
package app.push.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The traffic statistics database: one row per message sent or received.
 */
public final class TrafficDbHelper extends SQLiteOpenHelper {
    public static final Object lock = new Object();

    public TrafficDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE traffic(_id INTEGER PRIMARY KEY AUTOINCREMENT, package_name TEXT,"
                + " message_ts INTEGER, network_type INTEGER, bytes INTEGER, rcv INTEGER, imsi TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
