/*
 * Content provider that caches a single sign-on user (a name and an optional photo) in its own
 * SQLite table, which other components read by content URI. onCreate opens the writable database
 * through DatabaseHelper, and insert, query and delete then all use it. They notify the content
 * resolver so that observers and cursors refresh.
 */
package es.dravafen.android.utils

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

import java.util.HashMap

class VCFSingleSignOnContentProvider : ContentProvider() {

    companion object {
        private const val PROVIDER_NAME = "es.valenciacf.android.app.singlesignoncontentprovider"
        private const val URL = "content://$PROVIDER_NAME/singlesignon"
        private const val DATABASE_NAME = "SingleSignOnDB"
        private const val TABLE_NAME = "SingleSignOnUser"
        private const val DATABASE_VERSION = 1

        /**
         * Public so callers can name these columns in ContentValues and projections.
         */
        const val DATABASE_COLUMN_NAME = "name"
        const val DATABASE_COLUMN_PHOTO = "photo"

        private const val CREATE_DB_TABLE = (" CREATE TABLE " + TABLE_NAME
                + " (id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + " $DATABASE_COLUMN_NAME TEXT NOT NULL, "
                + " $DATABASE_COLUMN_PHOTO TEXT);")

        val CONTENT_URI: Uri = Uri.parse(URL)
    }

    private val uriCode = 1
    private var uriMatcher: UriMatcher = UriMatcher(UriMatcher.NO_MATCH)
    private var database: SQLiteDatabase? = null
    private var values: HashMap<String, String>? = null

    init {
        // The base path and any child path map to the same code, so a path suffix does not narrow
        // what is deleted or queried; only the selection does.
        uriMatcher.addURI(PROVIDER_NAME, "singlesignon", uriCode)
        uriMatcher.addURI(PROVIDER_NAME, "singlesignon/*", uriCode)
    }

    /**
     * Unmatched URIs delete nothing and return 0, though observers of the URI are still notified.
     */
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {
        var count = 0
        when (uriMatcher.match(uri)) {
            uriCode -> count = database?.delete(TABLE_NAME, selection, selectionArgs) ?: 0
            else -> {}
        }
        context?.contentResolver?.notifyChange(uri, null)
        return count
    }

    override fun getType(uri: Uri): String? = when (uriMatcher.match(uri)) {
        uriCode ->"vnd.android.cursor.dir/singlesignon"
        else -> ""
    }

    override fun insert(uri : Uri, contentValues: ContentValues?): Uri? {
        // One user in cache
        database?.delete(TABLE_NAME, "$DATABASE_COLUMN_NAME != ?", arrayOf(""))
        // A failed insert or a missing database yields a row id that is not positive, and null is
        // returned without notifying. Success returns CONTENT_URI with the id appended, such as
        // .../singlesignon/5.
        val rowID = database?.insert(TABLE_NAME, "", contentValues) ?: 0L
        if (rowID > 0) {
            val _uri = ContentUris.withAppendedId(CONTENT_URI, rowID)
            context?.contentResolver?.notifyChange(_uri, null)
            return _uri
        }
        return null
    }

    override fun onCreate(): Boolean {
        // Without a context the provider reports failed creation and database stays null.
        val context = context ?: return false
        database = DatabaseHelper(context).writableDatabase
        return database != null
    }

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor? {

        val qb = SQLiteQueryBuilder()
        qb.tables = TABLE_NAME
        qb.setStrict(true)
        when (uriMatcher.match(uri)) {
            uriCode -> qb.projectionMap = values
            else -> {}
        }
        // A blank or null sort order falls back to sorting by name.
        val cursor: Cursor = qb.query(database, projection, selection, selectionArgs, null, null, if (sortOrder.isNullOrBlank()) DATABASE_COLUMN_NAME else sortOrder)
        // Registering the URI lets this cursor see the notifyChange calls made by insert and
        // delete.
        cursor.setNotificationUri(context?.contentResolver, uri)
        return cursor
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int = 0

    inner class DatabaseHelper(context: Context) :
            SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {
        override fun onCreate(db: SQLiteDatabase?) {
            db?.execSQL(CREATE_DB_TABLE)
        }
        /**
         * Any version change drops the table and recreates it, discarding the cached user.
         */
        override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
            db?.execSQL("DROP TABLE IF EXISTS $TABLE_NAME")
            onCreate(db)
        }
    }
}
