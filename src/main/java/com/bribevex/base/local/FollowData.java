/*
 * One Room row per movie id. Room builds rows through the constructor, whose parameter names match
 * the fields, and writes them through the getters.
 */
package com.bribevex.base.local;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/** A followed movie: its id and whether its notifications are on (table created by the migration). */
@Entity(tableName = "FollowData")
public class FollowData {
    @PrimaryKey
    @ColumnInfo(name = "id")
    private int id;

    @ColumnInfo(name = "is_follow")
    private boolean isFollowed;

    public FollowData(int id, boolean isFollowed) {
        this.id = id;
        this.isFollowed = isFollowed;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isFollowed() {
        return isFollowed;
    }

    public void setFollowed(boolean followed) {
        isFollowed = followed;
    }

    /** Whether notifications for the movie are on; the same column as isFollowed. */
    public boolean getEnabled() {
        return isFollowed;
    }

    /**
     * Changes only this object; the row changes when it is saved again through the DAO.
     */
    public void setEnabled(boolean enabled) {
        isFollowed = enabled;
    }
}
