package com.bribevex.base.local;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A searched keyword and when it was last searched (table created by the migration). The keyword is
 * the key, so searching it again only moves its time.
 */
@Entity(tableName = "SearchHistory")
public class SearchHistory {
    @PrimaryKey
    @NonNull
    @ColumnInfo(name = "key_word")
    public String keyword;

    @ColumnInfo(name = "update_at")
    public long time;

    public SearchHistory(@NonNull String keyword, long time) {
        this.keyword = keyword;
        this.time = time;
    }

    /** The keyword, as the history list shows it. */
    @NonNull
    public String getQuery() {
        return keyword;
    }
}
