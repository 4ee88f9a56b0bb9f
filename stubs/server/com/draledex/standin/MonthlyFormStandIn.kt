package com.draledex.standin

import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import java.io.File

class MonthlyFormStandIn(var releaseId: Int, var releaseVersion: Int) : StandInRoutes {
    override fun handle(request: RecordedRequest): MockResponse? = null
}
