/*
 * Runs in the background of an Anko async call, waits 300 ms, then on the UI thread makes the root
 * of the given ElephormView visible with a slide-in from the end edge. The transition is
 * registered before the visibility change, so that change is what gets animated.
 */
package com.draledex.lib.ui.mediastore.elephorm.elephormViewsManager.animator

import android.os.Build
import android.transition.Slide
import android.transition.Transition
import android.transition.TransitionManager
import android.transition.TransitionSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.ProgressBar
import com.draledex.lib.ui.mediastore.elephorm.elephormView.ElephormView
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread

/**
 * Serves as the task body for an Anko async context: it is a plain function object whose invoke
 * receives the context.
 */
internal class LandscapeRevealTask(
    private val view: ElephormView)
    : (AnkoAsyncContext<LandscapeViewManagerAnimator>) -> Unit {

    override fun invoke(context: AnkoAsyncContext<LandscapeViewManagerAnimator>) {
        // This blocks only the background thread running the task, so the reveal starts roughly
        // 300 ms after launch without freezing the UI.
        Thread.sleep(300)
        context.uiThread {
            val transitionSet = TransitionSet()
            val slide: Transition =
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) Slide(Gravity.END)
                else Slide(Gravity.RIGHT)
            slide.interpolator = DecelerateInterpolator()
            slide.duration = 800
            transitionSet.addTransition(slide)

            // Passing true excludes every descendant of type ProgressBar, so spinners appear in
            // place instead of sliding in.
            transitionSet.excludeChildren(ProgressBar::class.java, true)
            // This must come before the visibility change so the next frame's layout difference is
            // animated by the set.
            TransitionManager.beginDelayedTransition(
                view.rootView as ViewGroup,
                transitionSet)
            view.rootView?.visibility = View.VISIBLE
        }
    }
}
