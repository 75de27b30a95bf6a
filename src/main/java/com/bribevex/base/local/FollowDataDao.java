/*
 * Room generates these calls, which look a movie's row up, insert it or update it.
 */
package com.bribevex.base.local;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

/** The followed movies. */
@Dao
public interface FollowDataDao {
    /**
     * Returns null when the movie has no row.
     */
    @Query("SELECT * FROM FollowData WHERE id = :id LIMIT 1")
    FollowData getFollowDataById(int id);

    /**
     * REPLACE overwrites a row with the same id instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void addFollowData(FollowData data);

    @Update
    void updateFollowData(FollowData data);
}
