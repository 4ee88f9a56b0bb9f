/*
 * Tests CourseOpener end to end under Robolectric against StandInServer on port 8089. Each test
 * stores resources through Resource.Resources, calls openDownloadableDocument, then reads back the
 * activity it started, the dialog it showed or the document rows the download service wrote. A
 * CourseOpener built without a service only opens what needs no download. With
 * DocumentDownloadService it offers download, pause, download manager and streaming choices, which
 * choose picks by label. Downloads are awaited with idleUntil, and MockWebServer or a silent
 * socket supply responses in a fixed order or none at all. The last test checks RichMediaHelper
 * alone.
 */
package com.draledex.lib.ui.courseopener

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.draledex.lib.data.provider.Resource
import com.draledex.lib.data.provider.downloadableDocument.DownloadableDocument
import com.draledex.lib.data.provider.downloadableDocument.DownloadableDocument.DownloadableDocuments
import com.draledex.idleUntil
import com.draledex.lib.services.downloads.DocumentDownloadService
import com.draledex.lib.ui.courseopener.CourseOpenerUserRequester.UserChoice
import com.draledex.lib.ui.courseopener.CourseOpenerUserRequester.UserChoice.*
import com.draledex.lib.ui.courseopener.readers.ReaderVideoJWActivity
import com.draledex.lib.ui.courseopener.readers.ReaderWebContentActivity
import com.draledex.lib.ui.download.DownloadQueueActivity
import com.draledex.standin.StandInServer
import com.google.firebase.analytics.FirebaseAnalytics
import com.studilib.R
import java.io.File
import java.net.ServerSocket
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.SocketPolicy
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class CourseOpenerTest {
    /**
     * Created eagerly per test instance and shared by every helper.
     */
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    private val cr = activity.contentResolver
    /**
     * Started when the test instance is made, since JUnit builds one instance per test; tearDown
     * stops it.
     */
    private val server = StandInServer().start(8089)
    /**
     * Built and created, not bound; only tests that need download choices pass it to CourseOpener.
     */
    private val service by lazy { Robolectric.buildService(DocumentDownloadService::class.java).create().get() }

    @After fun tearDown() = server.shutdown()

    /**
     * The default URL is the PDF that the download tests compare byte for byte with
     * stubs/server/data/files/cours.pdf.
     */
    private fun doc(name: String, type: String, url: String = "http://localhost:8089/files/cours.pdf", downloaded: Boolean = false) =
        DownloadableDocument().apply {
            mId = "id-$name"; mName = name; mType = type; mDownloadUrl = url; mDownloaded = downloaded
            // Only documents marked downloaded get file paths, generated from the name plus .bin.
            if (downloaded) generateDownloadFilePaths("$name.bin", activity)
        }

    private fun put(resId: String, vararg docs: DownloadableDocument) = Resource().apply {
        // The version id is derived from the resource id, e.g. r-pdf gives v-r-pdf, which the
        // reader extras must carry.
        mId = resId; mVersionId = "v-$resId"; mDocumentsList = arrayListOf(*docs)
        Resource.Resources.insertResourceInDb(cr, this)
    }

    /**
     * Reads the resource's first document again from the provider, so state written by the service
     * is seen; !! fails the test when the row is gone.
     */
    private fun stored(res: Resource) = DownloadableDocuments.getDocumentWithDbId(cr, res.mDocumentsList[0].mDbId)!!

    /** The next activity the caller started: its class, request code and extras. */
    private fun started(): Triple<String?, Int, Map<String, Any?>>? = shadowOf(activity).nextStartedActivityForResult?.let { r ->
        Triple(r.intent.component?.shortClassName?.substringAfterLast('.'), r.requestCode, r.intent.extras!!.keySet().associateWith { r.intent.extras!!.get(it) })
    }

    /** Picks `choice` in the dialog shown last, by its label; gives all the choices it offered. */
    private fun choose(choice: UserChoice): List<UserChoice> {
        val list = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        // Each row label is matched back to its UserChoice, so the list keeps the dialog's order;
        // first() throws if a label matches none.
        val offered = (0 until list.adapter.count).map { i -> UserChoice.values().first { activity.getString(it.label) == list.adapter.getItem(i) } }
        list.performItemClick(null, offered.indexOf(choice), 0)
        return offered
    }

    /**
     * First child of the content frame, the view the activity set as its content.
     */
    private fun content(a: Activity): View = a.findViewById<ViewGroup>(android.R.id.content).getChildAt(0)

    @Test fun eachTypeOpensItsReaderWithItsExtrasAndSavesTheOpenDate() {
        val pdf = put("r-pdf", doc("Bilan", "pdf", downloaded = true))
        val video = put("r-video", doc("Intro", "video", downloaded = true))
        val vimeo = put("r-vimeo", doc("Vimeo", "vimeo", "https://vimeo.example/1"))
        val page = put("r-interne", doc("Page", "interne", "http://localhost:8089/page.html"))
        val other = put("r-zip", doc("Zip", "zip", downloaded = true))
        put("r-later", doc("Later", "pdf"))
        // Without a service, a document that is not downloaded (r-later) opens nothing.
        val opener = CourseOpener(activity)
        val db = { r: Resource -> r.mDocumentsList[0].mDbId }

        opener.openDownloadableDocument("r-pdf", "q1")
        // peek keeps the intent for building the reader at the end; started() below then takes the
        // same entry.
        val pdfIntent = shadowOf(activity).peekNextStartedActivity()
        // The PDF reader is started for a result with request code 4242 and carries the document
        // db id, the resource id and version, the type and the question id.
        assertEquals(Triple("ReaderWebContentActivity", 4242, mapOf("id" to db(pdf), "ressource_id" to "r-pdf", "ressource_version_id" to "v-r-pdf",
            "document_type" to "pdf", CourseOpener.ARG_QUESTION_ID to "q1")), started())
        // Opening also logs an analytics event whose item_name is the document name.
        assertEquals("Bilan", FirebaseAnalytics.getInstance(activity).loggedEvents.last().second!!.getString("item_name"))
        opener.openDownloadableDocument("r-video", "q2")
        // A downloaded video goes to the player with only the document id and the question id.
        assertEquals(Triple("ReaderVideoJWActivity", -1, mapOf("arg_document_id" to db(video), CourseOpener.ARG_QUESTION_ID to "q2")), started())
        opener.openDownloadableDocument("r-vimeo", "q3")
        assertEquals("vimeo", started()!!.third["document_type"])
        opener.openDownloadableDocument("r-interne", "q4")
        // An "interne" document opens the same reader extras, but with document_type "Default".
        assertEquals(mapOf("id" to db(page), "ressource_id" to "r-interne", "ressource_version_id" to "v-r-interne",
            "document_type" to "Default", CourseOpener.ARG_QUESTION_ID to "q4"), started()!!.third)
        // Each opened resource gets a last open date; the zip one stays at 0 below.
        listOf(pdf, video, vimeo, page).forEach { assertTrue(Resource.getResourceWithDbId(cr, it.mDbId, false).mLastOpenDate > 0) }

        // unknown type: "not available", no reader, no date; unknown id or no service to download: nothing
        opener.openDownloadableDocument("r-zip", "q5")
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals(activity.getString(R.string.not_available), dialog.findViewById<TextView>(android.R.id.message).text.toString())
        assertEquals(0L, Resource.getResourceWithDbId(cr, other.mDbId, false).mLastOpenDate)
        opener.openDownloadableDocument("unknown", "q6")
        opener.openDownloadableDocument("r-later", "q7")
        assertNull(started())
        // No new dialog either: the not-available one is still the latest.
        assertSame(dialog, ShadowDialog.getLatestDialog())

        // the readers show the downloaded files
        val web = content(Robolectric.buildActivity(ReaderWebContentActivity::class.java, pdfIntent).setup().get())
        assertEquals("file://" + pdf.mDocumentsList[0].mFilePath, shadowOf(web as android.webkit.WebView).lastLoadedUrl)
        val player = Robolectric.buildActivity(ReaderVideoJWActivity::class.java, Intent().putExtra("arg_document_id", db(video))).setup().get()
        // Given only the document id, the player plays the stored file path.
        assertEquals("file://" + video.mDocumentsList[0].mFilePath, shadowOf(content(player) as android.widget.VideoView).videoURIString)
    }

    @Test fun notDownloadedPdfIsStreamedOrDownloadedAsChosen() {
        val res = put("r1", doc("Bilan", "pdf"))
        val missing = put("r2", doc("Absent", "pdf", "http://localhost:8089/files/absent.pdf"))
        val opener = CourseOpener(activity, service)

        opener.openDownloadableDocument("r1", "q")
        // A PDF that is not downloaded offers download, then stream; streaming opens the reader
        // with type pdf.
        assertEquals(listOf(START_DOWNLOAD, PLAY_STREAM_MEDIA), choose(PLAY_STREAM_MEDIA))
        assertEquals("pdf", started()!!.third["document_type"])

        opener.openDownloadableDocument("r1", "q")
        choose(START_DOWNLOAD)
        // The download finishes asynchronously, so the test waits until the stored row says
        // downloaded.
        assertTrue(idleUntil { stored(res).mDownloaded })
        val done = stored(res)
        // The path is relative to the working directory; the saved file must match the served one
        // byte for byte.
        assertArrayEquals(File("stubs/server/data/files/cours.pdf").readBytes(), File(done.mFilePath).readBytes())
        assertEquals(DownloadableDocument.STATE_DOWNLOADED, done.mDownloadState)

        // a file the host lacks: three attempts, then back to not downloaded
        opener.openDownloadableDocument("r2", "q")
        choose(START_DOWNLOAD)
        // STATE_NONE comes back only after the retries, so this waits through all three attempts.
        assertTrue(idleUntil { stored(missing).mDownloadState == DownloadableDocument.STATE_NONE })
        assertEquals(3, stored(missing).mAttemptCpt)
        assertFalse(stored(missing).mDownloaded)
    }

    @Test fun pauseStopsTheDownloadAndTheQueueListsItsState() {
        // Port 0 lets the system pick a free port; use closes the socket when the test ends.
        ServerSocket(0).use { silent -> // takes the connection, never answers
            val slow = put("r1", doc("Slow", "pdf", "http://localhost:${silent.localPort}/files/cours.pdf"))
            val fast = put("r2", doc("Fast", "pdf"))
            val opener = CourseOpener(activity, service)

            opener.openDownloadableDocument("r1", "q")
            choose(START_DOWNLOAD)
            opener.openDownloadableDocument("r1", "q")
            // While the first download hangs, the dialog offers pause in place of download.
            assertEquals(listOf(PAUSE_DOWNLOAD, OPEN_DOWNLOAD_MANAGER, PLAY_STREAM_MEDIA), choose(PAUSE_DOWNLOAD))
            // the paused call no longer holds the service: the next download goes through at once
            opener.openDownloadableDocument("r2", "q")
            choose(START_DOWNLOAD)
            assertTrue(idleUntil { stored(fast).mDownloaded })
            // The paused download keeps STATE_PAUSED and is not marked downloaded.
            assertEquals(DownloadableDocument.STATE_PAUSED, stored(slow).mDownloadState)
            assertFalse(stored(slow).mDownloaded)

            opener.openDownloadableDocument("r1", "q")
            // After the pause, START_DOWNLOAD is offered again; the download manager choice starts
            // the queue activity.
            assertEquals(listOf(START_DOWNLOAD, OPEN_DOWNLOAD_MANAGER, PLAY_STREAM_MEDIA), choose(OPEN_DOWNLOAD_MANAGER))
            val intent = shadowOf(activity).nextStartedActivity
            // The queue activity is built from the intent CourseOpener started.
            val list = content(Robolectric.buildActivity(DownloadQueueActivity::class.java, intent).setup().get()) as ListView
            val queued = { name: String, state: Int -> activity.getString(R.string.download_queue_item, name, activity.getString(state)) }
            // Each row is the document name with its state label, Slow before Fast, as they were
            // queued.
            assertEquals(listOf(queued("Slow", R.string.download_state_paused), queued("Fast", R.string.download_state_downloaded)),
                (0 until list.adapter.count).map { list.adapter.getItem(it) })
        }
    }

    @Test fun sameFileNamesKeepTheirOwnFilesAndADestroyedServiceLeavesItsDownloadsPaused() = MockWebServer().use { other ->
        other.enqueue(MockResponse().setBody("autre cours"))
        other.enqueue(MockResponse().setSocketPolicy(SocketPolicy.NO_RESPONSE))
        other.enqueue(MockResponse().setBody("cours lent"))
        val here = put("r1", doc("Ici", "pdf"))
        // Both URLs end in cours.pdf, so the two files share a name but must not overwrite each
        // other.
        val there = put("r2", doc("Ailleurs", "pdf", other.url("/b/cours.pdf").toString()))
        val opener = CourseOpener(activity, service)
        opener.openDownloadableDocument("r1", "q")
        choose(START_DOWNLOAD)
        opener.openDownloadableDocument("r2", "q")
        choose(START_DOWNLOAD)
        assertTrue(idleUntil { stored(here).mDownloaded && stored(there).mDownloaded })
        assertArrayEquals(File("stubs/server/data/files/cours.pdf").readBytes(), File(stored(here).mFilePath).readBytes())
        assertEquals("autre cours", File(stored(there).mFilePath).readText())

        // the service goes away while one download runs and one waits: both can be started again
        val slow = put("r3", doc("Lent", "pdf", other.url("/c/cours.pdf").toString()))
        val waiting = put("r4", doc("Attente", "pdf"))
        // A separate service, so destroying it leaves the first one running for the retry below.
        val bound = Robolectric.buildService(DocumentDownloadService::class.java).create()
        CourseOpener(activity, bound.get()).run {
            openDownloadableDocument("r3", "q")
            choose(START_DOWNLOAD)
            openDownloadableDocument("r4", "q")
            choose(START_DOWNLOAD)
        }
        // Two requests reached MockWebServer, r2's and r3's, and r3's now hangs.
        assertTrue(idleUntil { other.requestCount == 2 })
        bound.destroy()
        // Both the running download and the waiting one are left paused.
        assertEquals(listOf(DownloadableDocument.STATE_PAUSED, DownloadableDocument.STATE_PAUSED), listOf(slow, waiting).map { stored(it).mDownloadState })
        opener.openDownloadableDocument("r3", "q")
        // A paused download offers START_DOWNLOAD again; the retry through the first service gets
        // the third response.
        assertEquals(listOf(START_DOWNLOAD, OPEN_DOWNLOAD_MANAGER, PLAY_STREAM_MEDIA), choose(START_DOWNLOAD))
        assertTrue(idleUntil { stored(slow).mDownloaded })
        assertEquals("cours lent", File(stored(slow).mFilePath).readText())
    }

    @Test fun richMediaNeedsThreeDocumentsWithChapterAndSlides() {
        val jw = doc("Jw", "jwplayer")
        val res = Resource().apply { mDocumentsList = arrayListOf(jw, doc("C", "chapitre", "c.html"), doc("D", "diaporama", "d.html")) }
        // A jwplayer document followed by chapitre and diaporama documents is rich media; the two
        // URLs come from the second and third documents.
        assertTrue(RichMediaHelper.isRichMedia(res))
        assertEquals(listOf("c.html", "d.html"), listOf(RichMediaHelper.getChapterUrl(res), RichMediaHelper.getDiaporamaUrl(res)))
        // The same jwplayer instance is returned.
        assertSame(jw, RichMediaHelper.getDownloadableDoc(res))
        // With only two documents left the resource is no longer rich media, and asking for the
        // downloadable document throws.
        res.mDocumentsList.removeAt(0)
        assertFalse(RichMediaHelper.isRichMedia(res))
        assertThrows(RuntimeException::class.java) { RichMediaHelper.getDownloadableDoc(res) }
    }
}
