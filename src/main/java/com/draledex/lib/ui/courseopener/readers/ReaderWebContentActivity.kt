package com.draledex.lib.ui.courseopener.readers

import android.app.Activity
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import com.draledex.lib.data.provider.downloadableDocument.DownloadableDocument.DownloadableDocuments

/**
 * Shows the document of db id extra "id": its downloaded file, else its page.
 */
class ReaderWebContentActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val doc = DownloadableDocuments.getDocumentWithDbId(contentResolver, intent.getStringExtra("id"))
        title = doc?.mName
        setContentView(WebView(this).apply {
            webViewClient = WebViewClient()
            settings.javaScriptEnabled = true
            doc?.let { loadUrl(it.contentUrl) }
        })
    }
}
