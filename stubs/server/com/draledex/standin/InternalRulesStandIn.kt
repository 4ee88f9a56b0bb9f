package com.draledex.standin

import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import java.io.File

class InternalRulesStandIn() : StandInRoutes {
    override fun handle(request: RecordedRequest): MockResponse? = null
}
