// Runs the example under Robolectric, the library's host here: starts the stand-in server, plays the
// part of Android (the activity's lifecycle, the service binding, a user's taps) and prints what the
// library did. Run it with the README's example command.
package com.draledex.example

import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import com.draledex.lib.data.provider.Resource
import com.draledex.lib.data.provider.downloadableDocument.DownloadableDocument
import com.draledex.lib.services.downloads.DocumentDownloadService
import com.draledex.standin.StandInServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LibraryExample {
    /**
     * Idles the main looper every 20 ms until cond holds or 10 seconds pass, then returns cond's
     * last value, so a timeout prints false instead of failing the run. Work posted to the main
     * thread from other threads only runs while the looper is idled here.
     */
    private fun idleUntil(cond: () -> Boolean): Boolean {
        val deadline = System.currentTimeMillis() + 10_000
        while (!cond() && System.currentTimeMillis() < deadline) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
        return cond()
    }

    @Test
    fun run() {
        // The documents' and the upload's URLs all point at DEFAULT_PORT on localhost, so the
        // server starts first; the finally block shuts it down even when a step throws.
        val server = StandInServer().start(StandInServer.DEFAULT_PORT)
        try {
            // What Android does when the activity binds the download service
            val app = RuntimeEnvironment.getApplication()
            val intent = Intent(app, DocumentDownloadService::class.java)
            val service = Robolectric.buildService(DocumentDownloadService::class.java, intent).create().get()
            // Robolectric does not start services on bindService by itself. Registering this
            // service's binder for the intent makes the activity's bindService deliver the
            // LocalBinder to onServiceConnected. This must happen before the activity is built,
            // because its onCreate binds.
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, ComponentName(app, DocumentDownloadService::class.java), service.onBind(intent))

            // setup() takes the activity through create, start and resume, so both components are
            // initialized, started and resumed before the fragment checks.
            val activity = Robolectric.buildActivity(ExampleActivity::class.java).setup().get()
            val fragments = activity.supportFragmentManager
            println("Internal rules dialog shown: " + idleUntil { fragments.findFragmentByTag("InternalRulesFragment") != null })
            println("Monthly form shown: " + idleUntil { fragments.findFragmentByTag("MonthlyFormFragment") != null })

            // A course whose pdf is already downloaded
            Resource.Resources.insertResourceInDb(activity.contentResolver, Resource().apply {
                mId = "course-1"; mVersionId = "1"; mUniqueId = "course-1"
                mDocumentsList = arrayListOf(DownloadableDocument().apply {
                    // With mDownloaded true, getContentUrl returns the local file's URI rather
                    // than the URL, so opening needs no download.
                    mId = "doc-1"; mName = "Cours"; mType = "pdf"; mDownloaded = true
                    mDownloadUrl = "http://localhost:${StandInServer.DEFAULT_PORT}/files/cours.pdf"
                    // Sets mFilePath to <filesDir>/documents/cours.pdf.
                    generateDownloadFilePaths("cours.pdf", activity)
                })
            })
            // Waits for the binding; if it never connects within 10 s, the !! below throws.
            idleUntil { activity.courseOpener != null }
            activity.courseOpener!!.openDownloadableDocument("course-1", "")
            // The next intent the activity started for a result, as Robolectric recorded it; if
            // there is none, opened is null and both values print null.
            val opened = shadowOf(activity).nextStartedActivityForResult
            println("Document opened: ${opened?.intent?.component?.shortClassName} for result ${opened?.requestCode}")

            activity.uploadSupportLog("http://localhost:${StandInServer.DEFAULT_PORT}/doorbell/api/")
            // Waits until the server has recorded the upload.
            idleUntil { server.doorbell.uploads.isNotEmpty() }
            // Keeps idling for about half a second after the upload is recorded, so the upload's
            // answer can reach the listener.
            repeat(25) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) } // the answer reaches the listener
        } finally {
            server.shutdown()
        }
    }
}
