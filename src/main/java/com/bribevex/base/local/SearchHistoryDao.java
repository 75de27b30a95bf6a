/*
 * Room generates these calls on the SearchHistory table that HistoryItem maps.
 */
package com.bribevex.base.local;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;
import unnamed.HistoryItem;

import java.util.List;

/** The search history, newest first. */
@Dao
public interface SearchHistoryDao {
    /**
     * An empty table gives an empty list.
     */
    @Query("SELECT * FROM SearchHistory ORDER BY update_at DESC")
    List<HistoryItem> getAll();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(HistoryItem item);

    /**
     * Returns the number of rows changed, 0 when no row has the item's key; delete below counts
     * the same way.
     */
    @Update
    int update(HistoryItem item);

    @Delete
    int delete(HistoryItem item);
}
