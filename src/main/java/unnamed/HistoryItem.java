/*
 * Maps one search-history row for Room, with Java-style accessors over its two fields.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A search-history entry (table SearchHistory, created by the migration): the keyword, which is
 * the key, so searching it again only moves its time, and when it was last searched, which the
 * history sorts on.
 */
@Entity(tableName = "SearchHistory")
public class HistoryItem {
    /**
     * As the non-null primary key, a keyword can have at most one row in the table.
     */
    @PrimaryKey
    @NonNull
    @ColumnInfo(name = "key_word")
    public String keyword;

    /**
     * Stored as a long in the update_at column. getTime and setTime read and write this same
     * field.
     */
    @ColumnInfo(name = "update_at")
    public long sortKey;

    /**
     * The parameter names match the field names, which lets Room build rows through this
     * constructor.
     */
    public HistoryItem(@NonNull String keyword, long sortKey) {
        this.keyword = keyword;
        this.sortKey = sortKey;
    }

    public long getTime() {
        return sortKey;
    }

    public void setTime(long time) {
        sortKey = time;
    }

    /** The keyword, as the history list shows it. */
    @NonNull
    public String getQuery() {
        return keyword;
    }
}
