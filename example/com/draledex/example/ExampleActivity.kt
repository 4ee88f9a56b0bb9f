// The library's example: the part of an app's activity that uses it. It creates the library's
// components with the signed-in user's id and token, forwards its lifecycle to them, and prints what
// each did. LibraryExample runs it under Robolectric against the stand-in server (see README).
package com.draledex.example

import android.content.ComponentName
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import androidx.appcompat.app.AppCompatActivity
import com.draledex.lib.data.profile.UserLMS
import com.draledex.lib.services.downloads.DocumentDownloadService
import com.draledex.lib.ui.courseopener.CourseOpener
import com.draledex.lib.ui.doorbell.DoorbellUploader
import com.draledex.lib.ui.doorbell.logsExtractor.DeviceInfoForSupport
import com.draledex.lib.ui.internalRules.InternalRules
import com.draledex.lib.ui.internalRules.InternalRulesImpl
import com.draledex.lib.ui.monthlyForm.MonthlyFormComponent
import com.draledex.lib.ui.monthlyForm.MonthlyFormFragmentComponent
import java.io.File

/**
 * The activity is its own ServiceConnection, so bindService in onCreate and unbindService in
 * onDestroy pass this same object; courseOpener stays null until onServiceConnected runs.
 */
class ExampleActivity : AppCompatActivity(), ServiceConnection {
    private lateinit var internalRules: InternalRules
    private lateinit var monthlyForm: MonthlyFormComponent
    var courseOpener: CourseOpener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The token is written to the user's preferences before the components are built, so any
        // later read through UserLMS returns it.
        UserLMS.getInstance(this).mToken = TOKEN
        internalRules = InternalRulesImpl(this, supportFragmentManager, USER_ID, TOKEN)
        // initialize() runs once here, before startAsync() is called in onStart.
        monthlyForm = MonthlyFormFragmentComponent(this, supportFragmentManager).apply { initialize() }
        // BIND_AUTO_CREATE creates the service if it is not running; the binder arrives later, on
        // the main thread, through onServiceConnected.
        bindService(Intent(this, DocumentDownloadService::class.java), this, BIND_AUTO_CREATE)
    }

    override fun onStart() {
        super.onStart()
        internalRules.start()
        monthlyForm.startAsync()
    }

    override fun onResume() {
        super.onResume()
        internalRules.onResume()
        monthlyForm.onResume()
    }

    /**
     * onPause and onDestroy call the components before super, mirroring onCreate, onStart and
     * onResume, which call super first.
     */
    override fun onPause() {
        internalRules.onPause()
        monthlyForm.onPause()
        super.onPause()
    }

    override fun onDestroy() {
        internalRules.onDestroy()
        monthlyForm.onDestroy()
        // Releases the binding made in onCreate; if the service is then destroyed, its onDestroy
        // marks documents still downloading as paused.
        unbindService(this)
        super.onDestroy()
    }

    override fun onServiceConnected(name: ComponentName, binder: IBinder) {
        // The cast works because the binding is in-process and the service's onBind returns its
        // LocalBinder, whose service property hands the running instance to the CourseOpener.
        courseOpener = CourseOpener(this, (binder as DocumentDownloadService.LocalBinder).service)
        println("Course opener ready, download service bound")
    }

    override fun onServiceDisconnected(name: ComponentName) {
        // Cleared when the connection is lost, so callers must check courseOpener for null before
        // use.
        courseOpener = null
    }

    /** Sends the device's description to support as a log file. */
    fun uploadSupportLog(doorbellBaseUrl: String) {
        // The device description, lines joined with "\n", overwrites any earlier file of the same
        // name in the cache directory, and that file is what gets uploaded.
        val log = File(cacheDir, "support-log.txt").apply { writeText(DeviceInfoForSupport(this@ExampleActivity).getInfoFormattedLog("\n")) }
        DoorbellUploader(this, DOORBELL_APP_ID, DOORBELL_KEY, doorbellBaseUrl).apply {
            // The listener is set before uploadFile is called, so the answer, either the ids or an
            // error, reaches it.
            listener = object : DoorbellUploader.Listener {
                override fun onSuccess(ids: List<Int>) = println("Support log uploaded, ids $ids")
                override fun onError() = println("Support log upload failed")
            }
        }.uploadFile(log)
    }

    companion object {
        const val USER_ID = 7
        const val TOKEN = "example-token"
        const val DOORBELL_APP_ID = "1234"
        const val DOORBELL_KEY = "example-key"
    }
}
