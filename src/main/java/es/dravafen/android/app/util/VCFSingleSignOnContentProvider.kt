/*
 * Exposes a small SQLite table of a signed-in user's name and photo through a content URI. The URI
 * matcher is filled in the init block. onCreate opens the writable database through
 * DatabaseHelper. insert, delete and query all use that shared handle and notify the content
 * resolver, so cursors from query see changes. Insert first clears every row whose name is not
 * empty.
 */
package es.dravafen.android.app.util

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.UriMatcher
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.database.sqlite.SQLiteQueryBuilder
import android.net.Uri
import android.text.TextUtils

class VCFSingleSignOnContentProvider : ContentProvider() {

    private var uriMatcher: UriMatcher? = UriMatcher(UriMatcher.NO_MATCH)
    private var database: SQLiteDatabase? = null
    private var values: HashMap<String, String>? = null
    companion object {

        // database declarations
        private const val TABLE_NAME = "SingleSignOnUser"
        private const val DATABASE_NAME = "SingleSignOnDB"
        const val DATABASE_COLUMN_NAME = "name"
        const val DATABASE_COLUMN_PHOTO = "photo"

        // Provider
        private const val PROVIDER_NAME = "es.valenciacf.android.app.singlesignoncontentprovider"
        private const val URL = "content://$PROVIDER_NAME/singlesignon"

        val CONTENT_URI: Uri = Uri.parse(URL)
        private const val uriCode = 1

        private const val DATABASE_VERSION = 1
        private const val CREATE_DB_TABLE = " CREATE TABLE $TABLE_NAME " +
                "(id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                " $DATABASE_COLUMN_NAME TEXT NOT NULL, " +
                " $DATABASE_COLUMN_PHOTO TEXT);"
    }

    init {
        // The bare path and any one extra segment map to the same code, so a trailing id is
        // ignored and a delete on ".../singlesignon/5" applies only the given selection to the
        // whole table. uriMatcher is already set here because it is declared before this block.
        uriMatcher?.addURI(PROVIDER_NAME, "singlesignon", uriCode)
        uriMatcher?.addURI(PROVIDER_NAME, "singlesignon/*", uriCode)
    }

    inner class DatabaseHelper(context: Context) : SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {
        override fun onCreate(database: SQLiteDatabase?) {
            database?.execSQL(CREATE_DB_TABLE)
        }

        override fun onUpgrade(database: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
            // Upgrades drop the table with its data and recreate it empty.
            database?.execSQL("DROP TABLE IF EXISTS $TABLE_NAME")
            onCreate(database)
        }
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {
        val count = when (uriMatcher?.match(uri)) {
            // With no match, or before onCreate has opened the database, nothing is deleted and 0
            // is returned, but listeners on the uri are notified either way.
            uriCode -> database?.delete(TABLE_NAME, selection, selectionArgs) ?: 0
            else -> 0
        }
        context?.contentResolver?.notifyChange(uri, null)
        return count
    }

    override fun getType(uri: Uri): String? {
        return  when (uriMatcher?.match(uri)) {
            uriCode -> "vnd.android.cursor.dir/singlesignon"
            else -> ""
        }
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        // Only one signed-in user is kept at a time
        database?.delete(TABLE_NAME, "$DATABASE_COLUMN_NAME != ?",  arrayOf(""))
        // SQLite returns -1 when the insert fails, so only a positive row id yields a URI such as
        // CONTENT_URI/3 and a change notification.
        val row =  database?.insert(TABLE_NAME, "", values)
        if (row != null && row > 0) {
            val newUri = ContentUris.withAppendedId(CONTENT_URI, row)
            context?.contentResolver?.notifyChange(newUri, null)
            return newUri
        }
        return null;
    }

    override fun onCreate(): Boolean {


        // Without a context the provider reports a failed start and database stays null, so delete
        // then returns 0 and insert returns null.
        val context = context ?: return false
        val dbHelper = DatabaseHelper(context)
        database = dbHelper.writableDatabase
        return database != null
    }

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor? {
        val qb = SQLiteQueryBuilder()
        qb.tables = TABLE_NAME
        qb.isStrict = true
        when (uriMatcher?.match(uri)) {
            uriCode -> qb.projectionMap = values
        }
        // A null or empty sort order falls back to sorting by name.
        val rSortOrder = if (TextUtils.isEmpty(sortOrder)) DATABASE_COLUMN_NAME else sortOrder
        val c = qb.query(database, projection, selection, selectionArgs, null, null, rSortOrder)
        // Registering the request URI lets the cursor observe the notifyChange calls made by
        // insert and delete.
        c.setNotificationUri(context?.contentResolver, uri)
        return c
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int {
        return 0
    }

}
