/*
 * Stores resources and their documents in a SQLite database behind a ContentProvider. table() maps
 * the first path segment of a URI to one of two tables, so query, insert, update and delete all
 * use the same helper, and any other path throws. Each write notifies observers of the URI it was
 * given, and each query cursor registers on its URI, so cursors on a table are told when it
 * changes. Resource and DownloadableDocument build their queries on RESOURCES_URI and
 * DOCUMENTS_URI.
 */
package com.draledex.lib.data.provider

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.net.Uri
import com.draledex.BuildConfig

/**
 * The library's content provider: the resources and their documents, one SQLite table each
 * (content://AUTHORITY/resources, content://AUTHORITY/documents).
 */
class Provider : ContentProvider() {
    private lateinit var mHelper: SQLiteOpenHelper

    override fun onCreate(): Boolean {
        // Database version 1. onCreate creates both tables the first time the database is opened;
        // onUpgrade does nothing, so raising the version leaves existing tables unchanged.
        mHelper = object : SQLiteOpenHelper(context, "provider.db", null, 1) {
            override fun onCreate(db: SQLiteDatabase) {
                db.execSQL("CREATE TABLE $RESOURCES (_id INTEGER PRIMARY KEY AUTOINCREMENT, id TEXT, version_id TEXT, unique_id TEXT, last_open_date INTEGER)")
                // One table holds both plain and jwplayer documents; the jw_ columns stay null for
                // plain rows because only the subclass writes them. resource_db_id holds the
                // parent resource's _id as text.
                db.execSQL("CREATE TABLE $DOCUMENTS (_id INTEGER PRIMARY KEY AUTOINCREMENT, resource_db_id TEXT, id TEXT, name TEXT, type TEXT, download_url TEXT, file_path TEXT, " +
                        "downloaded INTEGER, download_state INTEGER, attempt_cpt INTEGER, jw_media_type TEXT, jw_video_height INTEGER, jw_poster_url TEXT, jw_resource_id TEXT)")
            }

            override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}
        }
        return true
    }

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor =
        mHelper.readableDatabase.query(table(uri), projection, selection, selectionArgs, null, null, sortOrder)
            .apply { setNotificationUri(context!!.contentResolver, uri) }

    /**
     * insertOrThrow throws SQLException on failure instead of returning -1. The returned URI ends
     * with the new row id, e.g. .../resources/5, and callers read it with getLastPathSegment.
     */
    override fun insert(uri: Uri, values: ContentValues?): Uri =
        ContentUris.withAppendedId(uri, mHelper.writableDatabase.insertOrThrow(table(uri), null, values)).also { notifyChange(uri) }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?): Int =
        mHelper.writableDatabase.update(table(uri), values, selection, selectionArgs).also { notifyChange(uri) }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int =
        mHelper.writableDatabase.delete(table(uri), selection, selectionArgs).also { notifyChange(uri) }

    override fun getType(uri: Uri): String? = null

    private fun notifyChange(uri: Uri) = context!!.contentResolver.notifyChange(uri, null)

    private fun table(uri: Uri): String = uri.pathSegments.firstOrNull()?.takeIf { it == RESOURCES || it == DOCUMENTS }
        ?: throw IllegalArgumentException("Unknown uri $uri")

    companion object {
        private const val RESOURCES = "resources"
        private const val DOCUMENTS = "documents"
        private val AUTHORITY_URI: Uri = Uri.parse("content://" + BuildConfig.AUTHORITY_PREFIX + BuildConfig.AUTHORITY_SUFFIX)
        @JvmField val RESOURCES_URI: Uri = Uri.withAppendedPath(AUTHORITY_URI, RESOURCES)
        @JvmField val DOCUMENTS_URI: Uri = Uri.withAppendedPath(AUTHORITY_URI, DOCUMENTS)
    }
}
