/*
 * Serves the "status" table of a migration SQLite database through a content provider whose
 * authority is the package name plus ".database". onCreate has to run first: it sets AUTHORITY,
 * registers the status and status/# patterns in the shared matcher and opens the one writable
 * handle that every other operation uses. Queries accept any caller but only the collection URI
 * and the mapped columns. Insert, update and delete run only when the calling UID resolves to this
 * app's own package name, and throw SecurityException otherwise.
 */
package com.melvovio.isubway.upgrade

import android.content.ContentProvider
import android.content.ContentValues
import android.content.UriMatcher
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteQueryBuilder
import android.net.Uri
import android.os.Binder
import logging.AppLog
import app.migration.MigrationDbHelper

class UpgradeProvider : ContentProvider() {
    /**
     * Set only in onCreate; reading it earlier, or after onCreate returned early for lack of a
     * context, throws UninitializedPropertyAccessException.
     */
    lateinit var AUTHORITY: String
    /**
     * Stays null until onCreate opens it, so the !! in each operation throws if called before
     * that.
     */
    var database: SQLiteDatabase? = null

    override fun delete(
        uri: Uri, selection: String?,
        selectionArgs: Array<String>?
    ): Int {
        // Identify the package ID using the UID
        val callingPackage =
            if (context != null) context!!.packageManager.getNameForUid(Binder.getCallingUid()) else null
        AppLog.debug("UpgradeProvider", "DELETE calling package is [$callingPackage]")
        // The caller's UID name must equal this package's name; selection and its arguments go to
        // SQLiteDatabase.delete as given, which returns the number of rows removed.
        if (callingPackage == if (context != null) context!!.packageName else null) {
            return database!!.delete("status", selection, selectionArgs)
        } else throw java.lang.SecurityException("Permission denied. You cannot delete from this database")
    }

    override fun getType(uri: Uri): String? {
        // Code 1 is the whole status table and code 2 a single row by numeric id, each with its
        // own MIME type under the authority.
        val match = uriMatcher.match(uri)
        val retVal: String
        retVal = when (match) {
            1 -> "vnd.android.cursor.dir/"+AUTHORITY+".status"
            2 -> "vnd.android.cursor.item/"+AUTHORITY+".status"
            else -> throw IllegalArgumentException("Unsupported URI: $uri")
        }
        return retVal
    }

    override fun insert(uri: Uri, initialValues: ContentValues?): Uri? {
        // Identify the package ID using the UID
        val callingPackage =
            if (context != null) context!!.packageManager.getNameForUid(Binder.getCallingUid()) else null
        AppLog.debug("UpgradeProvider", "INSERT calling package is [$callingPackage]")
        if (callingPackage != if (context != null) context!!.packageName else null) {
            throw java.lang.SecurityException("Permission denied. You cannot insert to this database")
        }
        // Only the collection URI accepts inserts; an item URI such as status/5 is rejected.
        if (uriMatcher.match(uri) != 1) {
            throw IllegalArgumentException("Unknown URI: $uri")
        }
        database!!.insert("status", null, initialValues)
        val resolver = if (context != null) context!!.contentResolver else null
        // Observers of the collection URI are notified, and that same URI is returned rather than
        // one naming the new row.
        resolver?.notifyChange(uri, null)
        return uri
    }

    override fun onCreate(): Boolean {
        AppLog.debug("UpgradeProvider", "CREATE")
        // Without a context it still reports success, but leaves the authority, matcher patterns
        // and database unset.
        val context = context ?: return true
        AUTHORITY = context.packageName + ".database"
        Uri.parse("content://$AUTHORITY/status")
        uriMatcher.addURI(AUTHORITY, "status", 1)
        uriMatcher.addURI(AUTHORITY, "status/#", 2)
        // Get a WRITABLE database
        val dbHelper = MigrationDbHelper(
            context, "migration_database.db", null,
            1
        )
        database = dbHelper.writableDatabase
        return true
    }

    override fun query(
        uri: Uri, projection: Array<String>?, selection: String?,
        selectionArgs: Array<String>?, sortOrder: String?
    ): Cursor? {
        AppLog.debug("UpgradeProvider", "QUERY $uri")
        var queryBuilder = SQLiteQueryBuilder()

        // List of the actual database column names
        val columnMap = mapOf(
            "_id" to "_id",
            "package_name" to "package_name",
            "app_name" to "app_name",
            "sps_city" to "sps_city",
            "status" to "status",
            "name" to "name",
            "had_trial" to "had_trial",
            "type" to "type",
            "endtime" to "endtime",
            "starttime" to "starttime"
        )

        queryBuilder.tables = "status"
        queryBuilder.isStrict = true
        queryBuilder.projectionMap = columnMap
        val match = uriMatcher.match(uri)
        var cursor: Cursor?
        when (match) {
            // Only code 1 is queryable; status/# reaches the else branch and throws.
            1 -> cursor = queryBuilder.query(
                database!!, projection, selection,
                selectionArgs, null, null, sortOrder
            )
            else -> throw IllegalArgumentException("Unknown URI: $uri")
        }
        return cursor
    }

    override fun update(
        uri: Uri, values: ContentValues?, selection: String?,
        selectionArgs: Array<String>?
    ): Int {
        // Identify the package ID using the UID
        val callingPackage =
            if (context != null) context!!.packageManager.getNameForUid(Binder.getCallingUid()) else null
        AppLog.debug("UpgradeProvider", "QUERY calling package is [$callingPackage]")
        // Same package check as delete; returns the number of rows SQLiteDatabase.update changed.
        if (callingPackage == if (context != null) context!!.packageName else null) {
            return database!!.update("status", values, selection, selectionArgs)
        } else throw java.lang.SecurityException("Permission denied. You cannot update this database")
    }

    companion object {
        /**
         * Shared by every instance of the provider and filled in by onCreate.
         */
        val uriMatcher = UriMatcher(UriMatcher.NO_MATCH)
    }
}
