package com.draledex.module_presentation_base.extensions

import android.os.Handler
import android.os.Looper
import android.view.View

private const val FADE_DURATION_MS = 200L

fun View.gone() {
    visibility = View.GONE
}

fun View.invisible() {
    visibility = View.INVISIBLE
}

fun View.visibleOrGone(show: Boolean, animate: Boolean = false) = showOrHide(show, View.GONE, animate)

fun View.visibleOrInvisible(show: Boolean, animate: Boolean = false) = showOrHide(show, View.INVISIBLE, animate)

/**
 * Animated, the view fades in or out; its visibility is set at once either way.
 */
private fun View.showOrHide(show: Boolean, hiddenVisibility: Int, animate: Boolean) {
    animate().cancel()
    visibility = if (show) View.VISIBLE else hiddenVisibility
    if (animate) {
        alpha = if (show) 0f else 1f
        animate().alpha(if (show) 1f else 0f).setDuration(FADE_DURATION_MS).withEndAction { alpha = 1f }
    } else {
        alpha = 1f
    }
}

/**
 * Runs the block on the main thread: at once when already there, else posted.
 */
fun runOnUiThread(block: () -> Unit) {
    if (Looper.myLooper() == Looper.getMainLooper()) block()
    else Handler(Looper.getMainLooper()).post(block)
}
