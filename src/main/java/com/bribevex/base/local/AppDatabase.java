/*
 * Room builds the implementation of this class and of both DAOs it returns; raising version needs
 * a migration to the new number.
 */
package com.bribevex.base.local;

import androidx.room.Database;
import androidx.room.RoomDatabase;
import unnamed.HistoryItem;

/**
 * The app's local tables: followed movies and the search history (unnamed.MovieDbMigration
 * brings older installs up to this version).
 */
@Database(entities = {FollowData.class, HistoryItem.class}, version = 4, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {

    public abstract FollowDataDao followDataDao();

    public abstract SearchHistoryDao searchHistoryDao();
}
