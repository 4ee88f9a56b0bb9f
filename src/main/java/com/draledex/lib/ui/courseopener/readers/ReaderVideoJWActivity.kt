package com.draledex.lib.ui.courseopener.readers

import android.app.Activity
import android.net.Uri
import android.os.Bundle
import android.widget.VideoView
import com.draledex.lib.data.provider.downloadableDocument.DownloadableDocument.DownloadableDocuments
import com.draledex.module_communication.jwPlayerDataProvider.presentation.entities.JwPlayerDataConfig

/**
 * Plays the media of extra "arg_jwplayer_data_config" when given, else the document of db id
 * extra "arg_document_id" (its downloaded file, else its URL).
 */
class ReaderVideoJWActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val doc = DownloadableDocuments.getDocumentWithDbId(contentResolver, intent.getStringExtra("arg_document_id"))
        val config = intent.getParcelableArrayListExtra<JwPlayerDataConfig>("arg_jwplayer_data_config")?.firstOrNull()
        title = doc?.mName
        setContentView(VideoView(this).apply {
            (config?.resourceUrl ?: doc?.contentUrl)?.let { setVideoURI(Uri.parse(it)) }
            start()
        })
    }
}
