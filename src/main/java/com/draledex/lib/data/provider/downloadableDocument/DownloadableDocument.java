/*
 * Stores a resource's documents as rows of the provider's documents table and maps them to and
 * from objects. putValues and readCursor are the two halves of that mapping, and the jwplayer
 * subclass overrides both for its extra columns. DownloadableDocuments inserts, updates and reads
 * rows through a ContentResolver, and picks each row's class from its type column. The download
 * service moves mDownloadState through the STATE_ values and sets mDownloaded, mAttemptCpt and
 * mFilePath; getContentUrl then chooses between the local file and the URL.
 */
package com.draledex.lib.data.provider.downloadableDocument;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.draledex.lib.data.provider.Provider;

import java.io.File;
import java.util.ArrayList;

/**
 * A file of a resource, as the back office gives it, with its download state. Stored in the
 * provider's documents table.
 */
public class DownloadableDocument {
    // mDownloadState: where the document stands in the download queue
    public static final int STATE_NONE = 0;
    /**
     * These ints are what download_state holds in saved rows, so changing a value changes the
     * meaning of rows already stored.
     */
    public static final int STATE_DOWNLOADING = 1;
    public static final int STATE_PAUSED = 2;
    public static final int STATE_DOWNLOADED = 3;

    /**
     * The row's _id as a string, set by insertDocument or readCursor; it stays null until the
     * document is inserted.
     */
    public String mDbId;
    public String mRessourceDbId; // db id of the parent resource
    public String mId;
    public String mName;
    public String mType;
    public String mDownloadUrl;
    public String mFilePath; // where the downloaded file is (or will be)
    /**
     * The download service sets this together with STATE_DOWNLOADED; getContentUrl reads only this
     * flag.
     */
    public boolean mDownloaded;
    public int mDownloadState = STATE_NONE;
    public int mAttemptCpt; // download attempts that failed since the last request

    /**
     * Only fileName is used: "cours.pdf" gives <filesDir>/documents/cours.pdf. The directory is
     * not created here; the download service creates it before writing.
     */
    public void generateDownloadFilePaths(String fileName, Context context) {
        mFilePath = new File(new File(context.getFilesDir(), "documents"), fileName).getPath();
    }

    /** The downloaded file when there is one, else the document's URL. */
    public String getContentUrl() {
        return mDownloaded ? Uri.fromFile(new File(mFilePath)).toString() : mDownloadUrl;
    }

    /**
     * mDbId is not written, so the same values serve for an insert and for an update by _id.
     */
    protected void putValues(ContentValues values) {
        values.put("resource_db_id", mRessourceDbId);
        values.put("id", mId);
        values.put("name", mName);
        values.put("type", mType);
        values.put("download_url", mDownloadUrl);
        values.put("file_path", mFilePath);
        // The boolean is stored as 1 or 0, and readCursor reads it back as != 0.
        values.put("downloaded", mDownloaded);
        values.put("download_state", mDownloadState);
        values.put("attempt_cpt", mAttemptCpt);
    }

    protected void readCursor(Cursor c) {
        mDbId = c.getString(c.getColumnIndexOrThrow("_id"));
        mRessourceDbId = c.getString(c.getColumnIndexOrThrow("resource_db_id"));
        mId = c.getString(c.getColumnIndexOrThrow("id"));
        mName = c.getString(c.getColumnIndexOrThrow("name"));
        mType = c.getString(c.getColumnIndexOrThrow("type"));
        mDownloadUrl = c.getString(c.getColumnIndexOrThrow("download_url"));
        mFilePath = c.getString(c.getColumnIndexOrThrow("file_path"));
        mDownloaded = c.getInt(c.getColumnIndexOrThrow("downloaded")) != 0;
        mDownloadState = c.getInt(c.getColumnIndexOrThrow("download_state"));
        mAttemptCpt = c.getInt(c.getColumnIndexOrThrow("attempt_cpt"));
    }

    public static class DownloadableDocuments {
        public static void insertDocument(ContentResolver cr, DownloadableDocument doc) {
            ContentValues values = new ContentValues();
            doc.putValues(values);
            // The new id is the last path segment of the returned URI, e.g. "5" from
            // .../documents/5.
            doc.mDbId = cr.insert(Provider.DOCUMENTS_URI, values).getLastPathSegment();
        }

        public static void updateDocument(ContentResolver cr, DownloadableDocument doc) {
            ContentValues values = new ContentValues();
            doc.putValues(values);
            // Rewrites every column of the row from this object, so a caller holding a copy read
            // earlier replaces any changes made to the row since.
            cr.update(Provider.DOCUMENTS_URI, values, "_id = ?", new String[]{doc.mDbId});
        }

        public static DownloadableDocument getDocumentWithDbId(ContentResolver cr, String dbId) {
            ArrayList<DownloadableDocument> docs = getDocuments(cr, "_id = ?", dbId);
            // Null when no row has that _id.
            return docs.isEmpty() ? null : docs.get(0);
        }

        /** The documents matching selection, in the order they were inserted. */
        public static ArrayList<DownloadableDocument> getDocuments(ContentResolver cr, String selection, String... selectionArgs) {
            ArrayList<DownloadableDocument> docs = new ArrayList<>();
            // Sorting on _id keeps insertion order; a null cursor gives an empty list.
            try (Cursor c = cr.query(Provider.DOCUMENTS_URI, null, selection, selectionArgs, "_id")) {
                while (c != null && c.moveToNext()) {
                    // A type of "jwplayer" selects the subclass, so its readCursor also fills the
                    // jw_ fields; any other type, or null, gives the plain class.
                    DownloadableDocument doc = "jwplayer".equals(c.getString(c.getColumnIndexOrThrow("type")))
                            ? new JwPlayerDownloadableDocument() : new DownloadableDocument();
                    doc.readCursor(c);
                    docs.add(doc);
                }
            }
            return docs;
        }
    }
}
