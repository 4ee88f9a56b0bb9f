/*
 * Plays a video above a slides web page on one screen, both taken from the starting intent's
 * extras.
 */
package com.draledex.lib.ui.courseopener.readers

import android.app.Activity
import android.net.Uri
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import android.widget.VideoView

/**
 * A rich media: the video of extra "VIDEO_URL" above the slides of extra "SLIDE_URL".
 */
class ReaderSlidesActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = intent.getStringExtra("DOC_NAME")
        // Playback starts as soon as the view is built; setVideoURI has to come before start.
        val video = VideoView(this).apply {
            setVideoURI(Uri.parse(intent.getStringExtra("VIDEO_URL")))
            start()
        }
        val slides = WebView(this).apply {
            webViewClient = WebViewClient()
            settings.javaScriptEnabled = true
            // SLIDE_URL is required, because a missing extra throws on the !!. The WebViewClient
            // keeps pages loading inside this view.
            loadUrl(intent.getStringExtra("SLIDE_URL")!!)
        }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            // Both views have height 0 and weight 1, so they split the screen's height equally.
            addView(video, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
            addView(slides, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
        })
    }
}
