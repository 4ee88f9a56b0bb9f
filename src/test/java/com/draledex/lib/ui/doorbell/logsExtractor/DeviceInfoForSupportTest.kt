/*
 * Checks that DeviceInfoForSupport lays out the same rows for the log and the email formats, each
 * split on its own separator. Rows 1 to 4 hold the four app fields and rows 6 to 17 the twelve
 * device fields, so there are sixteen non-empty values. values[7] is Build.DEVICE from row 9, and
 * values[15], from RESOLUTION at row 17, must read as width x height with both numbers positive.
 */
package com.draledex.lib.ui.doorbell.logsExtractor

import android.os.Build
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DeviceInfoForSupportTest {
    @Test fun logAndEmailGiveAppOsAndDeviceFieldsInOrder() {
        val info = DeviceInfoForSupport(RuntimeEnvironment.getApplication())
        for ((text, sep) in listOf(info.getInfoFormattedLog("\n") to "\n", info.getInfoFormattedEmail("<br>") to "<br>")) {
            val rows = text.split(sep)
            // A lone separator opens the app and OS sections and closes the text.
            assertEquals(listOf(0, 5, 18, 19), rows.indices.filter { rows[it].isEmpty() })
            assertTrue(rows[1].startsWith("App Name") && rows[9].startsWith("DEVICE") && rows[17].startsWith("RESOLUTION"))
            val values = rows.filter { it.isNotEmpty() }.map { it.substringAfter(": ") }
            assertEquals(listOf("comptalia", "release", "1.0.0", "1", Build.VERSION.RELEASE, "35", "VANILLA_ICE_CREAM",
                Build.DEVICE, Build.MODEL, Build.PRODUCT), values.take(10))
            assertTrue(values[15], values[15].matches(Regex("[1-9]\\d*x[1-9]\\d*")))
        }
    }
}
