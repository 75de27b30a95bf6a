/*
 * One class covers three Room schema migrations: the step chosen at construction sets the version
 * pair given to Migration and which single SQL statement migrate runs.
 */
package unnamed

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * Maps step 0 to 1→2, 1 to 2→3 and 2 to 3→4. Each step runs the matching branch below.
 */
class MovieDbMigration(val step: Int): Migration(if(step == 1) 2 else if (step == 2) 3 else 1, if(step == 1) 3 else if (step == 2) 4 else 2) {
    override fun migrate(database: SupportSQLiteDatabase) {
        when(step) {
            // Adds the FollowData table, keyed by id with a required is_follow integer.
            0 -> {
                database.execSQL("CREATE TABLE `FollowData` (`id` INTEGER NOT NULL, `is_follow` INTEGER NOT NULL, PRIMARY KEY(`id`))")
            }
            1 -> {
                // Adds SearchHistory keyed by the keyword text itself, so each keyword can appear
                // only once.
                database.execSQL("CREATE TABLE `SearchHistory` (`key_word` TEXT NOT NULL, `update_at` INTEGER NOT NULL, PRIMARY KEY(`key_word`))")
            }
            else -> {
                // The new column is nullable, so rows that already exist get NULL for
                // last_time_watched.
                database.execSQL("ALTER TABLE MovieHistory ADD COLUMN last_time_watched INTEGER")
            }
        }
    }
}
