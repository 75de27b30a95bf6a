/*
 * Keeps pending transport event data in SQLite and funnels each write through c, which runs a
 * Mapper in one transaction on the writable database. e records dropped events: it looks up the
 * (log_source, reason) row and either adds to its count or inserts a new row, both inside that one
 * transaction. The static i closes every cursor once its reader has run. b finds a transport
 * context's row by backend name, priority and optional extras.
 */
package unnamed

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.util.Base64
import com.google.android.datatransport.Encoding
import com.google.android.datatransport.runtime.util.PriorityMapping
import javax.inject.Provider

/**
 * The database of events waiting for upload (tables events, event_payloads, event_metadata,
 * transport_contexts, log_event_dropped and global_log_event_state, made by helper).
 * b is the wall clock, d the store's limits and e gives the app's package name.
 */
class SQLiteEventStore(
    private val helper: SQLiteOpenHelper,
    @JvmField val b: Clock,
    @JvmField val d: EventStoreConfig,
    @JvmField val e: Provider<String>
) {
    /** The writable database. */
    fun a(): SQLiteDatabase = helper.writableDatabase

    /** Runs work in one transaction and returns its result; a failure rolls it back. */
    fun c(work: Mapper): Any? {
        val db = a()
        db.beginTransaction()
        try {
            val result = work.apply(db)
            // Marked successful only after work returns, so an exception leaves the flag unset,
            // endTransaction rolls back, and the exception propagates instead of a result.
            db.setTransactionSuccessful()
            return result
        } finally {
            db.endTransaction()
        }
    }

    /** Adds count dropped events of logSource for reason to log_event_dropped. */
    fun e(count: Long, reason: DropReason, logSource: String) {
        c(object : Mapper {
            override fun apply(db: Any?): Any? {
                val database = db as SQLiteDatabase
                val args = arrayOf(logSource, reason.number.toString())
                // Only existence matters, so the query selects a constant and the reader just
                // checks the row count.
                val known = i(
                    database.rawQuery("SELECT 1 FROM log_event_dropped WHERE log_source = ? AND reason = ?", args),
                    object : Mapper {
                        override fun apply(db: Any?): Any? = (db as Cursor).count > 0
                    }
                ) as Boolean
                if (known) {
                    // Example: an existing row with count 5 and a call with count 3 leaves 8; the
                    // count is added, not replaced.
                    database.execSQL(
                        "UPDATE log_event_dropped SET events_dropped_count = events_dropped_count + ? WHERE log_source = ? AND reason = ?",
                        arrayOf<Any>(count, logSource, reason.number)
                    )
                } else {
                    val values = ContentValues()
                    values.put("log_source", logSource)
                    values.put("reason", reason.number)
                    values.put("events_dropped_count", count)
                    database.insert("log_event_dropped", null, values)
                }
                return null
            }
        })
    }

    companion object {
        /** The encoding of payloads stored without one. */
        @JvmField
        val f: Encoding = Encoding.of("proto")

        /** Hands cursor to reader and closes it afterwards. */
        @JvmStatic
        fun i(cursor: Cursor, reader: Mapper): Any? {
            try {
                return reader.apply(cursor)
            } finally {
                cursor.close()
            }
        }

        /** The row id of the transport context, or null when it is not stored yet. */
        @JvmStatic
        fun b(db: SQLiteDatabase, context: TransportContext): Long? {
            val selection = StringBuilder("backend_name = ? and priority = ?")
            // Priority is stored as its integer mapping and passed as a string, like every
            // selection argument.
            val args = arrayListOf(context.backendName, PriorityMapping.toInt(context.priority).toString())
            val extras = context.extras
            if (extras != null) {
                // Extras are compared as their Base64 text; a context without extras must match a
                // null column, because = ? never matches NULL in SQL.
                selection.append(" and extras = ?")
                args.add(Base64.encodeToString(extras, Base64.DEFAULT))
            } else {
                selection.append(" and extras is null")
            }
            return i(
                db.query("transport_contexts", arrayOf("_id"), selection.toString(), args.toTypedArray(), null, null, null),
                object : Mapper {
                    override fun apply(db: Any?): Any? {
                        val cursor = db as Cursor
                        // Only the first matching row's _id is read; any further rows are ignored.
                        return if (cursor.moveToNext()) cursor.getLong(0) else null
                    }
                }
            ) as Long?
        }
    }
}
