package com.draledex.lib.data.provider.downloadableDocument;

import android.content.ContentValues;
import android.database.Cursor;
import android.webkit.MimeTypeMap;

import com.draledex.module_communication.jwPlayerDataProvider.presentation.providers.JwPlayerMediaType;

/**
 * A document of type "jwplayer": its media file's URL is asked of the LMS (stream, audio, or a
 * video of a given height) before it is played or downloaded.
 */
public class JwPlayerDownloadableDocument extends DownloadableDocument {
    public JwPlayerMediaType mJwPlayerMediaType;
    public int mJwPlayerVideoHeight;
    public String mJwPlayerPosterUrl;
    public String mJwPlayerResourceId;

    public JwPlayerDownloadableDocument() {
        mType = "jwplayer";
    }

    /** The media's id, the video's height, the URL's extension: e.g. "abc_720p.mp4", "abc.mp3" for an audio file. */
    public static String buildFileNameFromDocument(JwPlayerDownloadableDocument doc) {
        return doc.mJwPlayerResourceId + (doc.mJwPlayerMediaType == JwPlayerMediaType.VIDEO ? "_" + doc.mJwPlayerVideoHeight + "p." : ".")
                + MimeTypeMap.getFileExtensionFromUrl(doc.mDownloadUrl);
    }

    @Override
    protected void putValues(ContentValues values) {
        super.putValues(values);
        values.put("jw_media_type", mJwPlayerMediaType == null ? null : mJwPlayerMediaType.name());
        values.put("jw_video_height", mJwPlayerVideoHeight);
        values.put("jw_poster_url", mJwPlayerPosterUrl);
        values.put("jw_resource_id", mJwPlayerResourceId);
    }

    @Override
    protected void readCursor(Cursor c) {
        super.readCursor(c);
        String mediaType = c.getString(c.getColumnIndexOrThrow("jw_media_type"));
        mJwPlayerMediaType = mediaType == null ? null : JwPlayerMediaType.valueOf(mediaType);
        mJwPlayerVideoHeight = c.getInt(c.getColumnIndexOrThrow("jw_video_height"));
        mJwPlayerPosterUrl = c.getString(c.getColumnIndexOrThrow("jw_poster_url"));
        mJwPlayerResourceId = c.getString(c.getColumnIndexOrThrow("jw_resource_id"));
    }
}
