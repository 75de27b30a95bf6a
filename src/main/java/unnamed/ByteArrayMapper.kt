/*
 * Maps a database query result to a single byte array for callers of Mapper.apply.
 */
package unnamed

import android.database.Cursor
import java.io.ByteArrayOutputStream

/**
 * Joins the byte chunks of the cursor's first column, in row order, into one array.
 */
class ByteArrayMapper(val kind: Int) : Mapper {
    /**
     * db must be a Cursor, otherwise the cast throws ClassCastException; a cursor with no rows
     * left gives an empty array.
     */
    override fun apply(db: Any?): Any? {
        val cursor = db as Cursor
        val out = ByteArrayOutputStream()
        // Reading starts after the cursor's current position, so rows already passed are skipped.
        while (cursor.moveToNext()) {
            out.write(cursor.getBlob(0))
        }
        return out.toByteArray()
    }
}
