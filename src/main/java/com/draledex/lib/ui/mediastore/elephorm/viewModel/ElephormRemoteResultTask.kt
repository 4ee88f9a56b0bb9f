/*
 * Handles the outcome of a remote fetch. It reads the result string from the finished observable
 * and hands it to the view model to parse and cache, or marks the fetch as failed. Either way it
 * reports to the view model's listener on the UI thread.
 */
package com.draledex.lib.ui.mediastore.elephorm.viewModel

import com.draledex.lib.comm.ObservableTask.ObservableTaskServices
import java.util.Observable
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread

internal class ElephormRemoteResultTask(
    private val remoteListener: ElephormRemoteListener,
    private val observable: Observable
) : (AnkoAsyncContext<ElephormRemoteListener>) -> Unit {

    override fun invoke(task: AnkoAsyncContext<ElephormRemoteListener>) {

        // The observable must be an ObservableTaskServices; the cast throws otherwise.
        val result = (observable as ObservableTaskServices).getmResult()

        // An error is recognised only by this leading JSON prefix; any other response is treated
        // as data.
        if (!result.startsWith("{\"ERROR\":")) {
            remoteListener.viewModel.apply {

                onFetchDataSuccess(result)

                // Parsing comes first and caching second, and both run off the UI thread.
                persistDataInCache(result)

                // The callback is posted to the UI thread and skipped when no listener is set.
                task.uiThread {
                    mListener?.onFetchCategoriesSuccess()
                }
            }
        } else {
            remoteListener.viewModel.apply {
                mFetchStatus = ElephormViewModel.FetchStatus.FAILED
                task.uiThread {
                    mListener?.onFetchCategoriesFailed()
                }
            }
        }
    }
}
