package com.draledex.lib.ui.monthlyForm.data.datasource

/**
 * The codes of the monthly-form server's error schema; PF_UNKNOWN stands for any other.
 */
enum class ServerResponseError(val code: Int) {
    PF_UNAUTHORIZED(401),
    PF_WRONG_FORM(1001),
    PF_MISSING_SOURCE(1002),
    PF_UNKNOWN_RESPONSE(1003),
    PF_INVALID_VALUE(1004),
    PF_UNKNOWN(-1)
}
