package com.draledex.standin

import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import java.io.File

class JwPlayerStandIn(private val files: FilesStandIn) : StandInRoutes {
    override fun handle(request: RecordedRequest): MockResponse? = null
}
