package com.draledex.lib.data.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import com.draledex.lib.data.provider.downloadableDocument.DownloadableDocument;
import com.draledex.lib.data.provider.downloadableDocument.DownloadableDocument.DownloadableDocuments;

import java.util.ArrayList;

/**
 * A course resource and its documents (mDocumentsList, loaded "with child"). Stored in the
 * provider's resources table.
 */
public class Resource {
    public String mDbId;
    public String mId;
    public String mVersionId;
    public String mUniqueId;
    public long mLastOpenDate; // ms since the epoch, 0 if never opened
    public ArrayList<DownloadableDocument> mDocumentsList;

    /** The resource whose id is resId, or null. */
    public static Resource getResourceByIdWithChild(ContentResolver cr, String resId, boolean withChild) {
        return getResource(cr, "id = ?", resId, withChild);
    }

    /** The resource whose db id is dbId, or null. */
    public static Resource getResourceWithDbId(ContentResolver cr, String dbId, boolean withChild) {
        return getResource(cr, "_id = ?", dbId, withChild);
    }

    private static Resource getResource(ContentResolver cr, String selection, String arg, boolean withChild) {
        Resource res = new Resource();
        try (Cursor c = cr.query(Provider.RESOURCES_URI, null, selection, new String[]{arg}, null)) {
            if (c == null || !c.moveToFirst()) return null;
            res.mDbId = c.getString(c.getColumnIndexOrThrow("_id"));
            res.mId = c.getString(c.getColumnIndexOrThrow("id"));
            res.mVersionId = c.getString(c.getColumnIndexOrThrow("version_id"));
            res.mUniqueId = c.getString(c.getColumnIndexOrThrow("unique_id"));
            res.mLastOpenDate = c.getLong(c.getColumnIndexOrThrow("last_open_date"));
        }
        if (withChild) res.mDocumentsList = DownloadableDocuments.getDocuments(cr, "resource_db_id = ?", res.mDbId);
        return res;
    }

    private ContentValues toValues() {
        ContentValues values = new ContentValues();
        values.put("id", mId);
        values.put("version_id", mVersionId);
        values.put("unique_id", mUniqueId);
        values.put("last_open_date", mLastOpenDate);
        return values;
    }

    public static class Resources {
        /** Inserts the resource, then its documents, which get it as their parent. */
        public static void insertResourceInDb(ContentResolver cr, Resource res) {
            res.mDbId = cr.insert(Provider.RESOURCES_URI, res.toValues()).getLastPathSegment();
            if (res.mDocumentsList == null) return;
            for (DownloadableDocument doc : res.mDocumentsList) {
                doc.mRessourceDbId = res.mDbId;
                DownloadableDocuments.insertDocument(cr, doc);
            }
        }

        /** Saves the resource's own fields (not its documents). */
        public static void updateResourceInDb(ContentResolver cr, Resource res) {
            cr.update(Provider.RESOURCES_URI, res.toValues(), "_id = ?", new String[]{res.mDbId});
        }
    }
}
