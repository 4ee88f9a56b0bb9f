// The Elephorm categories service (stand-in): GET /elephorm/categories answers the categories file.
package com.draledex.standin

import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import java.io.File

class ElephormStandIn(private val categoriesFile: File) : StandInRoutes {
    override fun handle(request: RecordedRequest): MockResponse? =
        if (request.method == "GET" && request.path == "/elephorm/categories")
            MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(categoriesFile.readText())
        else null
}
