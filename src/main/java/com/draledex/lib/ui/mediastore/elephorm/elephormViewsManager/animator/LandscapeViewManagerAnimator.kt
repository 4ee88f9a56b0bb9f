package com.draledex.lib.ui.mediastore.elephorm.elephormViewsManager.animator

import com.draledex.lib.ui.mediastore.elephorm.elephormView.ElephormView
import org.jetbrains.anko.doAsync

/**
 * Animates the Elephorm views of the landscape layout. Keep a reference to it while it runs: the
 * reveal posts back through it.
 */
class LandscapeViewManagerAnimator {

    fun onAfterViewAddedToViewGroup(view: ElephormView) {
        doAsync(task = LandscapeRevealTask(view))
    }
}
