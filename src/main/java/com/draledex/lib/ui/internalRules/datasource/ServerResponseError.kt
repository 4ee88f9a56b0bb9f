package com.draledex.lib.ui.internalRules.datasource

/**
 * HTTP codes the LMS answers a push with when it is not accepted.
 */
enum class ServerResponseError(val code: Int) {
    SRE_ALREADY_SUBMITTED(409),
    SRE_UNEXPECTED_ERROR(500)
}
