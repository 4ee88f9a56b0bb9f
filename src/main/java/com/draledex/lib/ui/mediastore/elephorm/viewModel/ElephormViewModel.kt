package com.draledex.lib.ui.mediastore.elephorm.viewModel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.draledex.lib.comm.ObservableTask.ObservableTaskServices
import com.studilib.R
import org.json.JSONArray
import java.io.File

/**
 * Fetches the Elephorm categories from their web service and keeps their names; the last answer is
 * cached in a file of the cache directory.
 */
class ElephormViewModel(application: Application) : AndroidViewModel(application) {

    enum class FetchStatus { NONE, FETCHING, SUCCESS, FAILED }

    interface Listener {
        fun onFetchCategoriesSuccess()
        fun onFetchCategoriesFailed()
    }

    var mListener: Listener? = null
    var mFetchStatus = FetchStatus.NONE
    var mCategories: List<String> = emptyList()
        private set

    private val mRemoteListener = ElephormRemoteListener(this)

    fun fetchCategories() {
        mFetchStatus = FetchStatus.FETCHING
        ObservableTaskServices(getApplication<Application>().getString(R.string.elephorm_categories_url)).apply {
            addObserver(mRemoteListener)
            execute()
        }
    }

    /**
     * The result is a JSON array of categories, each with its name.
     */
    internal fun onFetchDataSuccess(result: String) {
        val categories = JSONArray(result)
        mCategories = (0 until categories.length()).map { categories.getJSONObject(it).getString("name") }
        mFetchStatus = FetchStatus.SUCCESS
    }

    internal fun persistDataInCache(result: String) {
        File(getApplication<Application>().cacheDir, CACHE_FILE).writeText(result)
    }

    companion object {
        internal const val CACHE_FILE = "elephorm_categories.json"
    }
}
