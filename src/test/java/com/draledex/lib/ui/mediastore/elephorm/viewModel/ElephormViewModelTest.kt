package com.draledex.lib.ui.mediastore.elephorm.viewModel

import com.draledex.idleUntil
import com.draledex.standin.StandInServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ElephormViewModelTest {
    private val app = RuntimeEnvironment.getApplication()
    private val viewModel = ElephormViewModel(app)

    /**
     * Records which listener callback fires, starts the fetch and waits up to 10 000 ms; an empty
     * string means neither callback has fired yet.
     */
    private fun fetch(): String {
        var event = ""
        viewModel.mListener = object : ElephormViewModel.Listener {
            override fun onFetchCategoriesSuccess() { event = "success" }
            override fun onFetchCategoriesFailed() { event = "failed" }
        }
        viewModel.fetchCategories()
        idleUntil(10_000) { event.isNotEmpty() }
        return event
    }

    @Test
    fun categoriesAreParsedCachedAndReported() {
        val server = StandInServer().start(8089)
        try {
            assertEquals("success", fetch())
        } finally {
            server.shutdown()
        }
        // These are checked after shutdown, so they come from the view model's own state and not
        // from a new request.
        assertEquals(listOf("3D", "Audio", "Bureautique", "Photo", "Vidéo"), viewModel.mCategories)
        assertEquals(ElephormViewModel.FetchStatus.SUCCESS, viewModel.mFetchStatus)
        assertEquals(File(server.dataDir, "elephorm_categories.json").readText(),
            File(app.cacheDir, ElephormViewModel.CACHE_FILE).readText())
    }

    @Test
    fun failedCallIsMarkedAndReported() {
        // Starting the server and stopping it at once leaves port 8089 closed, so the call fails.
        StandInServer().start(8089).shutdown()
        assertEquals("failed", fetch())
        assertEquals(ElephormViewModel.FetchStatus.FAILED, viewModel.mFetchStatus)
        assertEquals(emptyList<String>(), viewModel.mCategories)
    }
}
