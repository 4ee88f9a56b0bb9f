/*
 * Each public constructor sets either the fetched answer or an error type and leaves the other
 * null.
 */
package com.draledex.lib.ui.internalRules.data

data class ServerData private constructor(val data: Boolean?, val errorType: FetchErrorType?) {
    constructor(errorType: FetchErrorType) : this(null, errorType)
    constructor(data: Boolean) : this(data, null)
}
