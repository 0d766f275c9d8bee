/*
 * Room migration from schema 1 straight to 3 that creates the WebConfigBean,
 * BusinessModuleConfigBean and ImFileTypeConfigBean tables.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

/**
 * Version 1 → 3: creates the config tables that version 1 lacks; existing rows stay.
 */
public class ConfigMigration1To3 extends Migration {
  public ConfigMigration1To3() {
    // Room applies this object only when upgrading a database from version 1 to version 3.
    super(1, 3);
  }

  @Override
  public void migrate(@NonNull final SupportSQLiteDatabase db) {
    // IF NOT EXISTS leaves an existing table and its rows untouched. Column names, types and NOT
    // NULL flags must match the entity schema, or Room's check after migrating fails.
    db.execSQL("CREATE TABLE IF NOT EXISTS `WebConfigBean` (`id` TEXT NOT NULL, `serialNumber` TEXT, `leftMenuState` INTEGER NOT NULL, `titlePosition` INTEGER NOT NULL, `showMoreMenu` INTEGER NOT NULL, `title` TEXT, `url` TEXT, `adaptiveScreen` INTEGER NOT NULL, `toolbarType` INTEGER NOT NULL, `permissions` TEXT, `extras` TEXT, `parameters` TEXT, `domainsRules` TEXT, `apis` TEXT, PRIMARY KEY(`id`))");
    // Only id and name are NOT NULL here. The other flag columns are nullable INTEGER.
    db.execSQL("CREATE TABLE IF NOT EXISTS `BusinessModuleConfigBean` (`id` TEXT NOT NULL, `type` TEXT, `name` TEXT NOT NULL, `isLauncher` INTEGER, `path` TEXT, `needLogin` INTEGER, `canLaunchFromLauncher` INTEGER, `canLaunchFromShortcuts` INTEGER, `supportShortcutId` TEXT, `canLaunchFromShare` INTEGER, `supportShareMimeTypes` TEXT, `canLaunchFromNotification` INTEGER, `supportNotificationType` TEXT, `canLaunchFromDeepLink` INTEGER, `deepLinkScheme` TEXT, `deepLinkHost` TEXT, `extras` TEXT, `updateTime` INTEGER, PRIMARY KEY(`id`))");
    db.execSQL("CREATE TABLE IF NOT EXISTS `ImFileTypeConfigBean` (`id` TEXT NOT NULL, `blockMode` TEXT, `checkFileHeader` INTEGER NOT NULL, `checkFileExtensionCorrect` INTEGER NOT NULL, `fileExtensionsList` TEXT, PRIMARY KEY(`id`))");
  }
}
