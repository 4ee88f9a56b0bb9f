package com.draledex.lib.ui.mediastore.elephorm.viewModel

import org.jetbrains.anko.doAsync
import java.util.Observable
import java.util.Observer

/**
 * The view model's listener on its web-service task: the result is handled off the UI thread.
 */
internal class ElephormRemoteListener(val viewModel: ElephormViewModel) : Observer {

    override fun update(observable: Observable, arg: Any?) {
        doAsync(task = ElephormRemoteResultTask(this, observable))
    }
}
