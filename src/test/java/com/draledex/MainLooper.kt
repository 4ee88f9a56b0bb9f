package com.draledex

import android.os.Looper
import org.robolectric.Shadows.shadowOf

/**
 * Runs what is posted to the main thread until cond holds or ms pass, while work on other threads
 * (Rx io, doAsync, OkHttp) goes on; gives cond.
 */
fun idleUntil(ms: Long = 5000, cond: () -> Boolean): Boolean {
    val deadline = System.currentTimeMillis() + ms
    while (!cond() && System.currentTimeMillis() < deadline) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
    return cond()
}
