package com.draledex.lib.ui.monthlyForm.domain.entities

enum class ErrorSource {
    NONE,
    SERVER,
    UNKNOWN
}

/**
 * A fetch result: data when errorSource is NONE.
 */
class MFDomainData<T>(val errorSource: ErrorSource, val data: T? = null)

/**
 * A push result: codeError is the server's code when errorSource is SERVER.
 */
class MFDomainErrorData(val errorSource: ErrorSource, val codeError: Int = 0)
