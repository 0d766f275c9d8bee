/*
 * Room database with one table built from FileEntity at schema version 1, reached through a
 * process-wide singleton that hands out the table's FileDao.
 */
package com.quanelor.storage.database;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import unnamed.FileDao;
import unnamed.FileEntity;

@Database(entities = {FileEntity.class}, version = 1, exportSchema = false)
public abstract class FileDataBase extends RoomDatabase {

    public static FileDataBase instance;

    // The instance is built under the class lock on the first call. Later calls return that first
    // instance, whatever context or dbName they pass.
    public static FileDataBase getInstance(Context context, String dbName) {
        synchronized (FileDataBase.class) {
            if (instance == null) {
                instance = Room.databaseBuilder(context, FileDataBase.class, dbName).build();
            }
            return instance;
        }
    }

    public abstract FileDao entityDao();
}
