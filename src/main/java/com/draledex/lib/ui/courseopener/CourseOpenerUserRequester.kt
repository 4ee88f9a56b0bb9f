/*
 * Shows a dialog listing what the user can do with a document, and passes the tapped choice to a
 * listener. Two request overloads, one for plain documents and one for jwplayer ones, build the
 * list from the document's download state and add streaming last when the network is connected.
 * Both use show(), which labels each choice with its string resource. The listener is called only
 * when an item is tapped.
 */
package com.draledex.lib.ui.courseopener

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import com.draledex.lib.data.provider.downloadableDocument.DownloadableDocument
import com.draledex.lib.data.provider.downloadableDocument.JwPlayerDownloadableDocument
import com.draledex.module_presentation_base.extensions.ConnectivityHelper
import com.studilib.R

/**
 * Asks the user what to do with a document: the choices follow its download state, and streaming
 * is offered only when the network is there. The chosen one goes to the listener.
 */
class CourseOpenerUserRequester(private val mActivity: Activity) {

    /**
     * Each choice carries the string resource used as its label in the dialog.
     */
    enum class UserChoice(val label: Int) {
        PLAY_STREAM_MEDIA(R.string.course_opener_choice_stream),
        START_DOWNLOAD(R.string.course_opener_choice_download),
        PAUSE_DOWNLOAD(R.string.course_opener_choice_pause),
        OPEN_DOWNLOAD_MANAGER(R.string.course_opener_choice_queue)
    }

    enum class JwPlayerUserChoice(val label: Int) {
        PLAY_LOCAL_MEDIA(R.string.course_opener_choice_play_local),
        RESUME_DOWNLOAD(R.string.course_opener_choice_download),
        PAUSE_DOWNLOAD(R.string.course_opener_choice_pause),
        OPEN_DOWNLOAD_MANAGER(R.string.course_opener_choice_queue),
        PLAY_STREAM_MEDIA(R.string.course_opener_choice_stream),
        START_DOWNLOAD_AUDIO(R.string.course_opener_choice_download_audio),
        START_DOWNLOAD_HD(R.string.course_opener_choice_download_hd),
        START_DOWNLOAD_SD(R.string.course_opener_choice_download_sd)
    }

    interface Listener {
        fun onUserChoice(choice: UserChoice)
    }

    interface JwPlayerListener {
        fun onUserChoice(choice: JwPlayerUserChoice)
    }

    /**
     * Kotlin picks the overload by static type, so a JwPlayerDownloadableDocument held as a
     * DownloadableDocument gets this plain list.
     */
    fun request(doc: DownloadableDocument, listener: Listener) {
        val choices = when {
            // For example, a paused document while connected gives START_DOWNLOAD,
            // OPEN_DOWNLOAD_MANAGER, PLAY_STREAM_MEDIA; without a network the last one is left
            // out.
            doc.mDownloadState == DownloadableDocument.STATE_DOWNLOADING -> listOf(UserChoice.PAUSE_DOWNLOAD, UserChoice.OPEN_DOWNLOAD_MANAGER)
            doc.mDownloadState == DownloadableDocument.STATE_PAUSED -> listOf(UserChoice.START_DOWNLOAD, UserChoice.OPEN_DOWNLOAD_MANAGER)
            else -> listOf(UserChoice.START_DOWNLOAD)
        }
        show(doc, choices + streamIfConnected(UserChoice.PLAY_STREAM_MEDIA), UserChoice::label, listener::onUserChoice)
    }

    fun request(doc: JwPlayerDownloadableDocument, listener: JwPlayerListener) {
        val choices = when {
            // mDownloaded is checked first, so a downloaded file offers local play whatever
            // mDownloadState holds.
            doc.mDownloaded -> listOf(JwPlayerUserChoice.PLAY_LOCAL_MEDIA, JwPlayerUserChoice.OPEN_DOWNLOAD_MANAGER)
            doc.mDownloadState == DownloadableDocument.STATE_DOWNLOADING -> listOf(JwPlayerUserChoice.PAUSE_DOWNLOAD, JwPlayerUserChoice.OPEN_DOWNLOAD_MANAGER)
            doc.mDownloadState == DownloadableDocument.STATE_PAUSED -> listOf(JwPlayerUserChoice.RESUME_DOWNLOAD, JwPlayerUserChoice.OPEN_DOWNLOAD_MANAGER)
            else -> listOf(JwPlayerUserChoice.START_DOWNLOAD_AUDIO, JwPlayerUserChoice.START_DOWNLOAD_HD, JwPlayerUserChoice.START_DOWNLOAD_SD)
        }
        show(doc, choices + streamIfConnected(JwPlayerUserChoice.PLAY_STREAM_MEDIA), JwPlayerUserChoice::label, listener::onUserChoice)
    }

    /**
     * The network is checked when the list is built, not when the choice is tapped.
     */
    private fun <T> streamIfConnected(stream: T): List<T> =
        if (ConnectivityHelper.isConnectedToNetwork(mActivity)) listOf(stream) else emptyList()

    private fun <T> show(doc: DownloadableDocument, choices: List<T>, label: (T) -> Int, onChoice: (T) -> Unit) {
        AlertDialog.Builder(mActivity)
            .setTitle(doc.mName)
            .setItems(choices.map { mActivity.getString(label(it)) }.toTypedArray()) { _, which -> onChoice(choices[which]) }
            .show()
    }
}
