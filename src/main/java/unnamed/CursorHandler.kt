package unnamed

import android.database.Cursor

/**
 * Reads rows of (count, transport name) of events that reached the retry limit and records them
 * in the store as dropped for MAX_RETRIES_REACHED.
 */
class CursorHandler(val store: SQLiteEventStore, val kind: Int) : Mapper {
    override fun apply(db: Any?): Any? {
        val cursor = db as Cursor
        while (cursor.moveToNext()) {
            store.e(cursor.getInt(0).toLong(), DropReason.MAX_RETRIES_REACHED, cursor.getString(1))
        }
        return null
    }
}
