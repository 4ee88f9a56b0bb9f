/*
 * Checks what CourseOpener does, under Robolectric with StandInServer on port 8089, for a resource
 * whose first document has type "jwplayer". Each test stores resources in the content provider,
 * opens one through CourseOpener and picks an entry in the dialog it shows. It then reads back the
 * started activity, the saved document row or the toasts. Streaming and downloads answer
 * asynchronously, so results are awaited with idleUntil. The LMS token set in setUp lets the
 * server answer, and emptying it makes the requests fail.
 */
package com.draledex.lib.ui.courseopener

import com.draledex.idleUntil
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.draledex.lib.data.profile.UserLMS
import com.draledex.lib.data.provider.Resource
import com.draledex.lib.data.provider.downloadableDocument.DownloadableDocument
import com.draledex.lib.data.provider.downloadableDocument.DownloadableDocument.DownloadableDocuments
import com.draledex.lib.data.provider.downloadableDocument.JwPlayerDownloadableDocument
import com.draledex.lib.services.downloads.DocumentDownloadService
import com.draledex.lib.ui.courseopener.CourseOpenerUserRequester.JwPlayerUserChoice
import com.draledex.lib.ui.courseopener.CourseOpenerUserRequester.JwPlayerUserChoice.*
import com.draledex.lib.ui.courseopener.readers.*
import com.draledex.module_communication.jwPlayerDataProvider.presentation.entities.JwPlayerDataConfig
import com.draledex.module_communication.jwPlayerDataProvider.presentation.providers.JwPlayerMediaType
import com.draledex.standin.StandInServer
import com.studilib.R
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class CourseOpenerJwPlayerTest {
    private lateinit var server: StandInServer
    /**
     * Built once per test on first use and shared by insert, choose and the assertions.
     */
    private val activity by lazy { Robolectric.buildActivity(AppCompatActivity::class.java).setup().get() }
    /**
     * Created through Robolectric and passed to CourseOpener, so the download choices have a
     * service to run on.
     */
    private val service by lazy { Robolectric.setupService(DocumentDownloadService::class.java) }
    /**
     * Base of the URLs StandInServer serves; the expected media, poster and slide URLs are all
     * built from it.
     */
    private val files = "http://localhost:8089/files/"

    /**
     * Starts the server on the port that files points at, and gives the user a token before any
     * choice is made.
     */
    @Before fun setUp() { server = StandInServer().start(8089); UserLMS.getInstance(activity).mToken = "token" }
    @After fun tearDown() = server.shutdown()

    private fun doc(type: String, url: String?) = DownloadableDocument().apply { mType = type; mDownloadUrl = url }

    /** A resource resId whose first document is a "jwplayer" one; rich media adds chapters and slides. */
    private fun insert(resId: String, uniqueId: String = "jwdemo", richMedia: Boolean = false, downloaded: Boolean = false): JwPlayerDownloadableDocument {
        // Marked downloaded only when asked; the local path is set either way, once per resId,
        // e.g. /local/r1.mp4.
        val jw = JwPlayerDownloadableDocument().apply { mId = "doc-$resId"; mName = "Lesson"; mDownloaded = downloaded; mFilePath = "/local/$resId.mp4" }
        val docs = arrayListOf<DownloadableDocument>(jw)
        // The chapter and slide documents follow the jwplayer one, which makes the resource rich
        // media as RichMediaHelper judges it.
        if (richMedia) docs += listOf(doc("chapitre", files + "chapters.xml"), doc("diaporama", files + "slides.html"))
        // The server has media for uniqueId "jwdemo"; the error test passes another value to get a
        // failure.
        Resource.Resources.insertResourceInDb(activity.contentResolver, Resource().apply { mId = resId; mVersionId = "1"; mUniqueId = uniqueId; mDocumentsList = docs })
        return jw
    }

    /** Opens the resource as a user would and picks choice in its dialog. */
    private fun choose(resId: String, choice: JwPlayerUserChoice) {
        // A fresh CourseOpener for each choice; the question id is not checked in these tests.
        CourseOpener(activity, service).openDownloadableDocument(resId, "q")
        val list = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        // Finds the row by its label text; first() throws when the dialog does not offer the
        // choice, which fails the test.
        val i = (0 until list.adapter.count).first { list.adapter.getItem(it) == activity.getString(choice.label) }
        list.performItemClick(null, i, i.toLong())
    }

    /**
     * Takes the next started activity out of the queue, so each call sees a newer one; null when
     * none was started.
     */
    private fun started() = shadowOf(activity).nextStartedActivity
    /**
     * Reads the document back from the provider by its db id, to see what the download wrote.
     */
    private fun saved(doc: DownloadableDocument) = DownloadableDocuments.getDocumentWithDbId(activity.contentResolver, doc.mDbId) as JwPlayerDownloadableDocument

    @Test fun streamAndPlayLocalOpenTheReaders() {
        val local = insert("r1", downloaded = true)
        insert("r2", richMedia = true)
        choose("r1", PLAY_LOCAL_MEDIA)
        started().let {
            assertEquals(ReaderVideoJWActivity::class.java.name, it.component!!.className)
            assertEquals(local.mDbId, it.getStringExtra("arg_document_id"))
            // A local play carries no stream config.
            assertNull(it.getParcelableArrayListExtra<JwPlayerDataConfig>("arg_jwplayer_data_config"))
        }

        choose("r1", PLAY_STREAM_MEDIA)
        // Streaming fetches its config first, so the activity starts later; peek waits without
        // taking the activity from the queue.
        assertTrue(idleUntil { shadowOf(activity).peekNextStartedActivity() != null })
        // Exactly one config, built from "jwdemo": stream URL jwdemo.m3u8 and poster jwdemo.png
        // under files.
        val config = started().getParcelableArrayListExtra<JwPlayerDataConfig>("arg_jwplayer_data_config")!!.single()
        assertEquals(JwPlayerDataConfig("jwdemo", files + "jwdemo.m3u8", files + "jwdemo.png"), config)
        assertFalse(ShadowDialog.getLatestDialog().isShowing) // the progress dialog

        // r2 has chapter and slides, so its stream goes to the slides reader, with the same video
        // URL plus the diaporama document's URL.
        choose("r2", PLAY_STREAM_MEDIA)
        assertTrue(idleUntil { shadowOf(activity).peekNextStartedActivity() != null })
        started().let {
            assertEquals(ReaderSlidesActivity::class.java.name, it.component!!.className)
            assertEquals(files + "jwdemo.m3u8", it.getStringExtra("VIDEO_URL"))
            assertEquals(files + "slides.html", it.getStringExtra("SLIDE_URL"))
        }
    }

    @Test fun hdAndAudioDownloadsSetTheMediaSaveAndDownloadIt() {
        // The attempt counter is set to 2 and saved, so that its reset to 0 after the download can
        // be seen.
        val video = insert("r1").apply { mAttemptCpt = 2; DownloadableDocuments.updateDocument(activity.contentResolver, this) }
        val audio = insert("r2")
        choose("r1", START_DOWNLOAD_HD)
        choose("r2", START_DOWNLOAD_AUDIO)
        // Both downloads were started before waiting, so they share the one service; the wait ends
        // only when both rows are saved as downloaded.
        assertTrue(idleUntil { saved(video).mDownloaded && saved(audio).mDownloaded })
        saved(video).run {
            assertEquals(JwPlayerMediaType.VIDEO, mJwPlayerMediaType)
            // HD gives height 720 and the _hd.mp4 URL; the file is named from the resource id and
            // height, jwdemo_720p.mp4, under filesDir/documents.
            assertEquals(720, mJwPlayerVideoHeight)
            assertEquals(files + "jwdemo.png", mJwPlayerPosterUrl)
            assertEquals("jwdemo", mJwPlayerResourceId)
            assertEquals(files + "jwdemo_hd.mp4", mDownloadUrl)
            assertEquals(0, mAttemptCpt)
            assertEquals(File(activity.filesDir, "documents/jwdemo_720p.mp4").path, mFilePath)
            // The whole served body, 24 bytes, was written.
            assertEquals(24L, File(mFilePath).length())
        }
        saved(audio).run {
            assertEquals(JwPlayerMediaType.AUDIO, mJwPlayerMediaType)
            assertEquals(files + "jwdemo.mp3", mDownloadUrl)
            assertTrue(mFilePath.endsWith("documents/jwdemo.mp3"))
        }
        // Downloads start no reader.
        assertNull(started())
    }

    /**
     * Toast counts add up over the test, so each step waits for its own count before reading the
     * latest text.
     */
    @Test fun unknownMediaAndLmsErrorsGiveTheirToasts() {
        val failed = activity.getString(R.string.course_opener_jwplayer_error_download_failed)
        insert("r1", uniqueId = "unknown")
        val r2 = insert("r2")
        choose("r1", PLAY_STREAM_MEDIA)
        // uniqueId "unknown" gets no stream data, which ends in the generic download-failed toast.
        assertTrue(idleUntil { ShadowToast.shownToastCount() == 1 })
        assertEquals(failed, ShadowToast.getTextOfLatestToast())
        // No SD variant is found for r2, and the toast names the quality, SD.
        choose("r2", START_DOWNLOAD_SD)
        assertTrue(idleUntil { ShadowToast.shownToastCount() == 2 })
        assertEquals(activity.getString(R.string.course_opener_jwplayer_error_video_not_found, "SD"), ShadowToast.getTextOfLatestToast())

        UserLMS.getInstance(activity).mToken = "" // the LMS refuses the request
        choose("r2", START_DOWNLOAD_HD)
        assertTrue(idleUntil { ShadowToast.shownToastCount() == 3 })
        assertEquals(failed, ShadowToast.getTextOfLatestToast())
        // The refused request leaves the document's download URL unset.
        assertNull(saved(r2).mDownloadUrl)
        assertNull(started())
    }
}
