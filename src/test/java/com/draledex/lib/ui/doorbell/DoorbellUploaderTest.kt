/*
 * Tests DoorbellUploader against StandInServer, which keeps each upload it receives in
 * server.doorbell.uploads. upload makes one uploadFile call, then waits, idling the main looper,
 * for the first outcome the listener reports: the ids on success, or "error". A valid key must
 * deliver the file whole under its own name. A refused key or an unreachable base URL must end in
 * onError.
 */
package com.draledex.lib.ui.doorbell

import android.os.Looper
import com.draledex.standin.StandInServer
import java.io.File
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DoorbellUploaderTest {
    @get:Rule val tmp = TemporaryFolder()
    private val server = StandInServer().start(8089)
    /**
     * Created on first use in the temporary folder: 2000 numbered lines with a non-ASCII character
     * in each, so the byte compare also checks encoding.
     */
    private val file: File by lazy {
        tmp.newFile("support_log.txt").apply { writeText((1..2000).joinToString("\n") { "ligne $it : état OK" }) }
    }

    @After fun tearDown() = server.shutdown()

    /** Runs uploadFile as a caller would; gives the ids the listener got, or "error". */
    private fun upload(key: String, baseUrl: String = "http://localhost:8089/doorbell/api/"): Any? {
        val outcome = LinkedBlockingQueue<Any>()
        DoorbellUploader(RuntimeEnvironment.getApplication(), "42", key, baseUrl).apply {
            listener = object : DoorbellUploader.Listener {
                override fun onSuccess(ids: List<Int>) { outcome.add(ids) }
                override fun onError() { outcome.add("error") }
            }
        }.uploadFile(file)
        // Waits up to 10 s in 20 ms polls; null on timeout makes the assertion fail rather than
        // hang.
        val deadline = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < deadline) {
            // Idling runs callbacks posted to the main thread, so a listener called there is
            // reached.
            shadowOf(Looper.getMainLooper()).idle()
            outcome.poll(20, TimeUnit.MILLISECONDS)?.let { return it }
        }
        return null
    }

    @Test fun uploadedFileArrivesWholeUnderItsNameAndListenerGetsIds() {
        assertEquals(listOf(1), upload("key-1"))
        val stored = server.doorbell.uploads.single()
        assertEquals("support_log.txt", stored.name)
        assertArrayEquals(file.readBytes(), stored.bytes)
    }

    @Test fun refusedOrUnreachableUploadReachesOnError() {
        assertEquals("error", upload(""))
        assertTrue(server.doorbell.uploads.isEmpty())
        // A base URL where no server answers also ends in onError.
        assertEquals("error", upload("key-1", "http://localhost:1/"))
    }
}
