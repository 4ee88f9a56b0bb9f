/*
 * Checks that the landscape animator hides a view just added to its container and reveals it only
 * later. A real Robolectric activity hosts a FrameLayout, and the view's root is attached before
 * the animator is called. The main looper is then drained once before the test waits for the
 * reveal.
 */
package com.draledex.lib.ui.mediastore.elephorm.elephormViewsManager.animator

import com.draledex.idleUntil
import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import com.draledex.lib.ui.mediastore.elephorm.elephormView.ElephormView
import com.draledex.lib.ui.mediastore.elephorm.viewMvc.elephormViewMvc.CategoryElephormViewMvc
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LandscapeViewManagerAnimatorTest {
    private val animator = LandscapeViewManagerAnimator()

    @Test
    fun addedViewIsRevealedAfterItsDelay() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val container = FrameLayout(activity).also { activity.setContentView(it) }
        val view = ElephormView(CategoryElephormViewMvc(activity.layoutInflater, container))
        container.addView(view.rootView)
        val main = shadowOf(Looper.getMainLooper())

        animator.onAfterViewAddedToViewGroup(view)
        // Draining runs only the tasks already due, so the view still being invisible here shows
        // that the reveal is deferred.
        main.idle()
        assertEquals(View.INVISIBLE, view.rootView.visibility)
        idleUntil { view.rootView.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, view.rootView.visibility)
    }
}
