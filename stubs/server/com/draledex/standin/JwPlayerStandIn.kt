// Stand-in for the LMS's JwPlayer media route:
// GET /api/jwplayer/resource?id=<resource id>&media=stream|audio|video[&quality=HD|SD], with
// "Authorization: Bearer <token>". A resource's media are files of the served files folder:
// <id>.m3u8 (stream), <id>.mp3 (audio), <id>_hd.mp4 / <id>_sd.mp4 (video), <id>.png (poster).
// Answers {resourceId, url, posterUrl, height} with the files' URLs, 404 when the file is missing,
// 401 without a token. The sample resource "jwdemo" has a stream, audio and HD video, no SD.
package com.draledex.standin

import com.google.gson.Gson
import okhttp3.HttpUrl
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import java.io.File

class JwPlayerStandIn(private val files: FilesStandIn) : StandInRoutes {

    override fun handle(request: RecordedRequest): MockResponse? {
        val url = request.requestUrl ?: return null
        if (request.method != "GET" || url.encodedPath != "/api/jwplayer/resource") return null
        if (request.getHeader("Authorization").orEmpty().removePrefix("Bearer").isBlank()) return MockResponse().setResponseCode(401)

        val id = url.queryParameter("id") ?: return MockResponse().setResponseCode(400)
        val quality = url.queryParameter("quality")
        val height = HEIGHTS[quality]
        val name = when (url.queryParameter("media")) {
            "stream" -> "$id.m3u8"
            "audio" -> "$id.mp3"
            "video" -> if (height == null) return MockResponse().setResponseCode(400) else "${id}_${quality!!.lowercase()}.mp4"
            else -> return MockResponse().setResponseCode(400)
        }
        if (!File(files.folder, name).isFile) return MockResponse().setResponseCode(404)

        val poster = if (File(files.folder, "$id.png").isFile) fileUrl(url, "$id.png") else ""
        val body = mapOf("resourceId" to id, "url" to fileUrl(url, name), "posterUrl" to poster, "height" to (height ?: 0))
        return MockResponse().setHeader("Content-Type", "application/json").setBody(Gson().toJson(body))
    }

    private fun fileUrl(requestUrl: HttpUrl, name: String) = requestUrl.resolve("/files/$name").toString()

    companion object {
        private val HEIGHTS = mapOf("HD" to 720, "SD" to 360)
    }
}
