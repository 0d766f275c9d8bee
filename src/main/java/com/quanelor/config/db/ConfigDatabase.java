/*
 * Declares the Room database at schema version 3, with three entity tables and one automatic
 * migration that takes version 1 straight to 3. Room supplies the implementations of the abstract
 * DAO getters. Changing an entity's fields requires raising the version and adding a migration, or
 * the identity check fails when the file is opened.
 */
package com.quanelor.config.db;

import androidx.room.AutoMigration;
import androidx.room.Database;
import androidx.room.RoomDatabase;

import com.quanelor.cmc.bean.BusinessModuleConfigBean;
import com.quanelor.cmc.bean.ImFileTypeConfigBean;
import com.quanelor.cmc.bean.WebConfigBean;

import unnamed.BusinessModuleConfigDao;
import unnamed.BusinessModuleConfigDao2;
import unnamed.ImFileTypeConfigDao;

@Database(
        version = 3,
        entities = {WebConfigBean.class, BusinessModuleConfigBean.class, ImFileTypeConfigBean.class},
        autoMigrations = {
                @AutoMigration(from = 1, to = 3)
        }
)
public abstract class ConfigDatabase extends RoomDatabase {
    public abstract BusinessModuleConfigDao webConfigDao();

    public abstract BusinessModuleConfigDao2 businessModuleConfigDao();

    public abstract ImFileTypeConfigDao imFileTypeConfigDao();
}
