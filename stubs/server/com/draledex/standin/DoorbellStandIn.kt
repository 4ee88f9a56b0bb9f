// Stand-in for the Doorbell upload API (support log files), which can't be called from here:
// POST …/applications/{id}/upload?key=… with multipart "file" parts keeps each file in memory and
// answers the JSON list of their ids; an upload without a key is refused (401).
package com.draledex.standin

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartReader
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import java.util.concurrent.CopyOnWriteArrayList

class DoorbellStandIn() : StandInRoutes {
    /** One uploaded file; its id is its position in uploads, from 1. */
    class Upload(val name: String, val bytes: ByteArray)

    val uploads: MutableList<Upload> = CopyOnWriteArrayList()

    override fun handle(request: RecordedRequest): MockResponse? {
        val url = request.requestUrl ?: return null
        if (request.method != "POST" || !url.encodedPath.matches(Regex(".*/applications/[^/]+/upload"))) return null
        if (url.queryParameter("key").isNullOrEmpty()) return MockResponse().setResponseCode(401)
        val boundary = request.getHeader("Content-Type")?.toMediaTypeOrNull()?.parameter("boundary")
            ?: return MockResponse().setResponseCode(400)
        val ids = mutableListOf<Int>()
        MultipartReader(request.body, boundary).use { reader ->
            while (true) {
                val part = reader.nextPart() ?: break
                // Content-Disposition: form-data; name="file"; filename="…"
                val params = part.headers["Content-Disposition"].orEmpty().split(';').drop(1)
                    .associate { it.substringBefore('=').trim() to it.substringAfter('=').trim().removeSurrounding("\"") }
                if (params["name"] != "file") continue
                synchronized(uploads) {
                    uploads += Upload(params["filename"].orEmpty(), part.body.readByteArray())
                    ids += uploads.size
                }
            }
        }
        if (ids.isEmpty()) return MockResponse().setResponseCode(400)
        return MockResponse().setHeader("Content-Type", "application/json").setBody(ids.toString())
    }
}
