// The LMS's monthly-form routes (stand-in): GET …/monthlyform/v1/monthlyForm gives the released form
// and whether the user (known by the bearer token) has still to answer it; a POST there checks the
// answers against the schema and keeps them, or answers an error schema with a code. Requests without
// a bearer token are refused. State in memory; `requests` and `answers` show what was received.
package com.draledex.standin

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import java.util.concurrent.CopyOnWriteArrayList

class MonthlyFormStandIn(var releaseId: Int, var releaseVersion: Int) : StandInRoutes {

    /** Answers accepted from the user holding `token`, responses as (id, value) in the order sent. */
    class Answers(val token: String, val formId: Int, val formVersion: Int, val source: Source, val responses: List<Response>)

    class Source(val name: String?, @SerializedName("code_version") val codeVersion: String?)
    class Response(val id: Int?, val value: String?)
    private class Form(val id: Int?, val version: Int?)
    private class Body(val source: Source?, val form: Form?, val responses: List<Response>?)

    val requests = CopyOnWriteArrayList<RecordedRequest>()
    val answers = CopyOnWriteArrayList<Answers>()

    private val gson = Gson()

    override fun handle(request: RecordedRequest): MockResponse? {
        if (request.requestUrl?.encodedPath != PATH) return null
        requests.add(request)
        val token = request.getHeader("Authorization")?.takeIf { it.startsWith("Bearer ") }?.substring(7)?.trim()
        if (token.isNullOrEmpty()) return error(401, UNAUTHORIZED, "A bearer token is required")
        return when (request.method) {
            "GET" -> json(200, mapOf("show" to answers.none { it.token == token && it.formId == releaseId && it.formVersion == releaseVersion },
                "id" to releaseId, "version" to releaseVersion))
            "POST" -> receive(token, request.body.readUtf8())
            else -> null
        }
    }

    private fun receive(token: String, text: String): MockResponse {
        val body = runCatching { gson.fromJson(text, Body::class.java) }.getOrNull()
        val form = body?.form
        val source = body?.source
        val responses = body?.responses
        val known = when (releaseVersion) { 1 -> 1..5; 2 -> 1..15; else -> IntRange.EMPTY }
        return when {
            form == null || form.id != releaseId || form.version != releaseVersion ->
                error(400, WRONG_FORM, "Not the released form ($releaseId v$releaseVersion)")
            source?.name.isNullOrEmpty() || source?.codeVersion.isNullOrEmpty() -> error(400, MISSING_SOURCE, "Source missing")
            responses == null || responses.any { it.id == null || it.id !in known } ->
                error(400, UNKNOWN_RESPONSE, "Unknown response id for version $releaseVersion")
            responses.any { it.id in RATINGS && it.value?.toIntOrNull() !in 1..5 } -> error(400, INVALID_VALUE, "Rating out of 1..5")
            else -> {
                answers.add(Answers(token, releaseId, releaseVersion, source!!, responses))
                json(200, emptyMap<String, Any>())
            }
        }
    }

    private fun error(status: Int, code: Int, message: String) = json(status, mapOf("code" to "$code", "message" to message))

    private fun json(status: Int, body: Map<String, Any>) = MockResponse().setResponseCode(status)
        .setHeader("Content-Type", "application/json").setBody(gson.toJson(body))

    companion object {
        const val PATH = "/monthlyform/v1/monthlyForm"
        val RATINGS = 1..5
        const val UNAUTHORIZED = 401
        const val WRONG_FORM = 1001
        const val MISSING_SOURCE = 1002
        const val UNKNOWN_RESPONSE = 1003
        const val INVALID_VALUE = 1004
    }
}
