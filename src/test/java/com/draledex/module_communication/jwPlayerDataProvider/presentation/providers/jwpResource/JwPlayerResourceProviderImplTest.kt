package com.draledex.module_communication.jwPlayerDataProvider.presentation.providers.jwpResource

import com.draledex.idleUntil
import com.draledex.module_communication.jwPlayerDataProvider.data.JwPlayerResourceRepositoryImpl
import com.draledex.module_communication.jwPlayerDataProvider.datasource.remote.JwPlayerResourceApi
import com.draledex.module_communication.jwPlayerDataProvider.datasource.remote.JwpResourceRemoteDataSourceImpl
import com.draledex.module_communication.jwPlayerDataProvider.domain.usecase.FetchJwPlayerResourceUseCase
import com.draledex.module_communication.jwPlayerDataProvider.domain.VideoUtils.VideoQualityType
import com.draledex.module_communication.jwPlayerDataProvider.presentation.providers.jwpResource.entities.*
import com.draledex.module_communication.jwPlayerDataProvider.presentation.providers.jwpResource.requester.JwPlayerResourceRequesterFactory
import com.draledex.module_network.createNetworkClient
import com.draledex.standin.StandInServer
import com.studilib.R
import org.junit.*
import org.junit.Assert.assertEquals
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class JwPlayerResourceProviderImplTest {
    private lateinit var server: StandInServer

    /**
     * The server is started before each test and stopped after it, so every test gets a fresh
     * server.
     */
    @Before fun setUp() { server = StandInServer().start(8089) }
    @After fun tearDown() = server.shutdown()

    private fun provider(): JwPlayerResourceProvider {
        val context = RuntimeEnvironment.getApplication()
        val api = createNetworkClient("http://localhost:8089/").create(JwPlayerResourceApi::class.java)
        // The data source gets the LMS prefix and the resource path from string resources, plus a
        // fixed token.
        val dataSource = JwpResourceRemoteDataSourceImpl(api, context.getString(R.string.PREFIX_LMS_URL), context.getString(R.string.LMS_GET_JWPLAYER_RESOURCE), "token")
        return JwPlayerResourceProviderImpl(JwPlayerResourceRequesterFactory(FetchJwPlayerResourceUseCase(JwPlayerResourceRepositoryImpl(dataSource)), context))
    }

    /**
     * onEnd runs on success, not found and failure, and never on loading.
     */
    private class Recorder(val onEnd: () -> Unit = {}) : JwPlayerResourceProvider.Listener {
        val events = mutableListOf<String>()
        override fun onJwPlayerResourceLoading() { events += "loading" }
        override fun onJwPlayerResourceSuccess(result: JwPlayerResourceResult) { events += "success"; onEnd() }
        override fun onJwPlayerResourceNotFound(request: JwPlayerResourceRequest) { events += "notFound"; onEnd() }
        override fun onJwPlayerResourceFailed(message: String) { events += "failed"; onEnd() }
    }

    @Test fun noCallbackAfterDestroyEvenWhenTheAnswerComes() {
        val destroyed = provider()
        val control = provider()
        val dropped = Recorder().also { destroyed.registerListener(it) }
        val kept = Recorder().also { control.registerListener(it) }
        // Both providers make the same audio request; one is destroyed right after, while the
        // other shows that the answer did arrive.
        listOf(destroyed, control).forEach { it.getResourceUrl(JwPlayerAudioResourceRequest("jwdemo")) }
        destroyed.destroy()
        idleUntil { kept.events.size == 2 }
        assertEquals(listOf("loading", "success"), kept.events)
        // Loading was delivered before destroy; the answer that came later was not.
        assertEquals(listOf("loading"), dropped.events)
    }

    @Test fun aListenerThatDestroysTheProviderSilencesTheOthers() {
        val provider = provider()
        val first = Recorder { provider.destroy() }.also { provider.registerListener(it) }
        val second = Recorder().also { provider.registerListener(it) }
        // The SD video request ends in notFound, and the first listener destroys the provider
        // inside that callback.
        provider.getResourceUrl(JwPlayerVideoResourceRequest("jwdemo", VideoQualityType.SD))
        idleUntil { first.events.size == 2 }
        assertEquals(listOf("loading", "notFound"), first.events)
        // The second listener, registered later, never hears the end, so destroy also stops
        // listeners that have not yet been called.
        assertEquals(listOf("loading"), second.events)
    }
}
