// The hosts the download service fetches from (stand-in): GET /files/<name> gives the file <name>
// of folder, or 404 when there is none.
package com.draledex.standin

import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import java.io.File

class FilesStandIn(val folder: File) : StandInRoutes {
    override fun handle(request: RecordedRequest): MockResponse? {
        val segments = request.requestUrl?.pathSegments ?: return null
        if (request.method != "GET" || segments.size != 2 || segments[0] != "files") return null
        val file = File(folder, segments[1]).takeIf { it.isFile } ?: return MockResponse().setResponseCode(404)
        return MockResponse().setBody(Buffer().apply { file.inputStream().use { readFrom(it) } })
    }
}
