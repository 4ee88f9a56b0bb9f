/*
 * Runs document downloads on one background thread, one at a time in request order, while callers
 * on other threads change their states. Each document's state lives in its provider row: resume
 * marks the document downloading and queues it, pause marks it paused and cancels its call, and
 * download() rereads the row before each attempt and stops once the state is no longer
 * downloading. mCalls maps each document db id to its running call so pause can cancel it, and it
 * is the lock held around every state change. The body is written to a ".part" file and renamed to
 * the real path when complete.
 */
package com.draledex.lib.services.downloads

import android.app.Service
import android.content.Intent
import android.net.Uri
import android.os.Binder
import android.os.IBinder
import com.draledex.lib.data.provider.downloadableDocument.DownloadableDocument
import com.draledex.lib.data.provider.downloadableDocument.DownloadableDocument.DownloadableDocuments
import com.draledex.module_presentation_base.extensions.loge
import okhttp3.Call
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.io.IOException
import java.util.concurrent.Executors

/**
 * Downloads the documents it is asked for, one after the other, to their file paths, and keeps
 * their download state in the provider. Bind to it: its binder is a [LocalBinder].
 */
class DocumentDownloadService : Service() {
    inner class LocalBinder : Binder() {
        val service: DocumentDownloadService get() = this@DocumentDownloadService
    }

    private val mBinder = LocalBinder()
    private val mClient = OkHttpClient()
    private val mExecutor = Executors.newSingleThreadExecutor()
    private val mCalls = HashMap<String, Call>() // running download of each document db id; also the lock of the states

    override fun onBind(intent: Intent): IBinder = mBinder

    override fun onDestroy() {
        // shutdownNow interrupts the worker and drops queued tasks; their rows are still in
        // STATE_DOWNLOADING, which the loop below turns into paused.
        mExecutor.shutdownNow()
        synchronized(mCalls) {
            mCalls.values.forEach { it.cancel() }
            // what was under way or queued is offered again as paused
            DownloadableDocuments.getDocuments(contentResolver, "download_state = ?", DownloadableDocument.STATE_DOWNLOADING.toString())
                .forEach { setState(it.mDbId, DownloadableDocument.STATE_PAUSED) }
        }
        super.onDestroy()
    }

    fun resumeDownloadsForDocumentWithIds(ids: ArrayList<String>) {
        ids.forEach { id ->
            synchronized(mCalls) { setState(id, DownloadableDocument.STATE_DOWNLOADING) }
            // Each id gets its own task, and the single thread runs them in order, so a second id
            // waits until the first finishes. A task queued twice for one id returns at once the
            // second time unless the row is still downloading.
            mExecutor.execute { download(id) }
        }
    }

    /**
     * The state is set to paused and the call cancelled under the same lock, so the worker's next
     * locked check sees either the new state or the cancelled call, and stops without counting a
     * failed attempt.
     */
    fun pauseDownloadForDocumentsWithIds(ids: ArrayList<String>) = synchronized(mCalls) {
        ids.forEach { id ->
            setState(id, DownloadableDocument.STATE_PAUSED)
            mCalls.remove(id)?.cancel()
        }
    }

    private fun setState(id: String, state: Int) {
        // An unknown id is ignored.
        DownloadableDocuments.getDocumentWithDbId(contentResolver, id)?.let {
            it.mDownloadState = state
            DownloadableDocuments.updateDocument(contentResolver, it)
        }
    }

    /**
     * Up to MAX_ATTEMPTS tries, counted in mAttemptCpt. Stops as soon as the document is no longer
     * in the downloading state: a pause cancels the call under way.
     */
    private fun download(id: String) {
        while (true) {
            val doc: DownloadableDocument
            val call: Call
            synchronized(mCalls) {
                // Rereading the row on each turn picks up a pause or other state change made by
                // another thread since the last attempt.
                doc = DownloadableDocuments.getDocumentWithDbId(contentResolver, id)
                    ?.takeIf { it.mDownloadState == DownloadableDocument.STATE_DOWNLOADING } ?: return
                // After MAX_ATTEMPTS failures the state falls back to none and the loop ends: with
                // mAttemptCpt at 2, a third failure makes it 3, and the next turn returns here.
                if (doc.mAttemptCpt >= MAX_ATTEMPTS) return setState(id, DownloadableDocument.STATE_NONE)
                // The call is registered under the lock, so a pause arriving after this point can
                // find and cancel it.
                call = mClient.newCall(Request.Builder().url(doc.mDownloadUrl).build()).also { mCalls[id] = it }
            }
            // With no path yet, one is built from the db id and the URL's last segment: id 12 with
            // .../files/cours.pdf gives documents/12-cours.pdf.
            if (doc.mFilePath.isNullOrEmpty()) doc.generateDownloadFilePaths("$id-" + (Uri.parse(doc.mDownloadUrl).lastPathSegment ?: "document"), this)
            val file = File(doc.mFilePath)
            // The copy goes to the ".part" file first, so the real path only appears once the body
            // is complete; renameTo's result becomes done.
            val part = File(file.path + ".part")
            val done = try {
                call.execute().use { response ->
                    if (!response.isSuccessful) throw IOException("HTTP ${response.code}")
                    file.parentFile?.mkdirs()
                    part.outputStream().use { response.body!!.byteStream().copyTo(it) }
                }
                part.renameTo(file)
            } catch (e: IOException) {
                // A cancelled call also throws IOException; that case comes from a pause and is
                // not logged.
                if (!call.isCanceled()) loge("download(${doc.mDownloadUrl})", e)
                false
            }
            synchronized(mCalls) {
                mCalls.remove(id)
                // A call cancelled by a pause returns without writing the row, so the paused state
                // stays.
                if (call.isCanceled()) return
                if (done) {
                    doc.mDownloaded = true
                    doc.mDownloadState = DownloadableDocument.STATE_DOWNLOADED
                } else {
                    doc.mAttemptCpt++
                }
                // doc is the copy read at the start of this turn. On failure it is saved with the
                // higher count and a state still downloading, and the loop tries again.
                DownloadableDocuments.updateDocument(contentResolver, doc)
                if (done) return
            }
        }
    }

    companion object {
        const val MAX_ATTEMPTS = 3
    }
}
