/*
 * Opens the migration database through SQLiteOpenHelper. A new database gets the single status
 * table built from the statement below.
 */
package app.migration

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import logging.AppLog

private const val CREATE_STATUS_TABLE =
    "CREATE TABLE status (_id INTEGER PRIMARY KEY AUTOINCREMENT,package_name TEXT,app_name TEXT,sps_city TEXT,status INTEGER DEFAULT 0,name TEXT,had_trial INTEGER DEFAULT 0,type TEXT,endtime INTEGER DEFAULT 0,starttime INTEGER DEFAULT 0)"

class MigrationDbHelper(
    context: Context?,
    name: String?,
    factory: SQLiteDatabase.CursorFactory?,
    version: Int,
) : SQLiteOpenHelper(context, name, factory, version) {

    override fun onCreate(db: SQLiteDatabase) {
        AppLog.log("UpgradeProvider", "DB CREATE $CREATE_STATUS_TABLE")
        db.execSQL(CREATE_STATUS_TABLE)
    }

    /**
     * An upgrade only logs, so existing tables and rows stay as they are whatever the old and new
     * versions.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        AppLog.log("UpgradeProvider", "DB UPGRADE")
    }
}
