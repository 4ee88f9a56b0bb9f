// The LMS's internal-rules routes (stand-in). GET …/api/connection/user/{id}/MustUserAcceptInternalRules
// answers true until that user has accepted; POST …/UserAcceptsInternalRules records the acceptance,
// and a repeated one answers 409 (already submitted). A request without a Bearer token gets 401.
package com.draledex.standin

import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest

class InternalRulesStandIn() : StandInRoutes {
    private val accepted = mutableSetOf<String>()
    private val route = Regex("/api/connection/user/([^/]+)/(MustUserAcceptInternalRules|UserAcceptsInternalRules)$")

    @Synchronized
    override fun handle(request: RecordedRequest): MockResponse? {
        val (user, action) = route.find(request.requestUrl?.encodedPath ?: return null)?.destructured ?: return null
        val must = action == "MustUserAcceptInternalRules"
        if (request.method != if (must) "GET" else "POST") return null
        if (request.getHeader("Authorization")?.matches(Regex("Bearer \\S+")) != true) return MockResponse().setResponseCode(401)
        return when {
            must -> MockResponse().setHeader("Content-Type", "application/json").setBody((user !in accepted).toString())
            accepted.add(user) -> MockResponse()
            else -> MockResponse().setResponseCode(409)
        }
    }
}
