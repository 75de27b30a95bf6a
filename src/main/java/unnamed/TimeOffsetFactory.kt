/*
 * Reads one value from the database and pairs it with now, which was fixed when the factory was
 * built, as a TimeWindow.
 */
package unnamed

import android.database.sqlite.SQLiteDatabase

/**
 * The time window from the last metrics upload (global_log_event_state) to now.
 */
class TimeOffsetFactory(val now: Long, val kind: Int) : Mapper {
    override fun apply(db: Any?): Any? {
        val database = db as SQLiteDatabase
        val start = SQLiteEventStore.i(
            database.rawQuery("SELECT last_metrics_upload_ms FROM global_log_event_state LIMIT 1", null),
            object : Mapper {
                override fun apply(db: Any?): Any? {
                    val cursor = db as android.database.Cursor
                    // With no row, start is 0 and the window runs from 0 to now; only the first
                    // row is ever read.
                    return if (cursor.moveToNext()) cursor.getLong(0) else 0L
                }
            }
        ) as Long
        return TimeWindow(start, now)
    }
}
