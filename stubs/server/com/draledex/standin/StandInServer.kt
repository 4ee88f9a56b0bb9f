// Stand-in for the servers this library talks to, which can't be had here: the LMS (internal
// rules, monthly form, JwPlayer media), the Elephorm categories service, the Doorbell upload API and
// the hosts the download service fetches files from. One MockWebServer on this machine; each
// service's routes are in a file of their own beside this one and keep their own state.
// Start: StandInServer(dataDir).start(port).
package com.draledex.standin

import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import java.io.File

/**
 * One service's routes: the response to a request it answers, or null.
 */
interface StandInRoutes {
    fun handle(request: RecordedRequest): MockResponse?
}

class StandInServer(
    val dataDir: File = File("stubs/server/data"),
    formId: Int = DEFAULT_FORM_ID,
    formVersion: Int = DEFAULT_FORM_VERSION
) {
    val internalRules = InternalRulesStandIn()
    val monthlyForm = MonthlyFormStandIn(formId, formVersion)
    val files = FilesStandIn(File(dataDir, "files"))
    val jwPlayer = JwPlayerStandIn(files)
    val elephorm = ElephormStandIn(File(dataDir, "elephorm_categories.json"))
    val doorbell = DoorbellStandIn()

    private val routes: List<StandInRoutes> = listOf(internalRules, monthlyForm, jwPlayer, files, elephorm, doorbell)

    private val server = MockWebServer().apply {
        dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse =
                routes.firstNotNullOfOrNull { it.handle(request) } ?: MockResponse().setResponseCode(404)
        }
    }

    fun start(port: Int): StandInServer = apply { server.start(port) }

    fun shutdown() = server.shutdown()

    companion object {
        const val DEFAULT_PORT = 8089
        const val DEFAULT_FORM_ID = 1
        const val DEFAULT_FORM_VERSION = 2
    }
}
