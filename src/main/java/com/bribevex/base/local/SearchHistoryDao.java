package com.bribevex.base.local;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

/** The search history, newest first. */
@Dao
public interface SearchHistoryDao {
    @Query("SELECT * FROM SearchHistory ORDER BY update_at DESC")
    List<SearchHistory> getAll();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(SearchHistory item);

    @Update
    int update(SearchHistory item);

    @Delete
    int delete(SearchHistory item);
}
