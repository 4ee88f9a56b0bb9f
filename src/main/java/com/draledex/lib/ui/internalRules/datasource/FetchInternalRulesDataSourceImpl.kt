/*
 * Asks the API whether the user accepted the rules and wraps the reply in ServerData. The Single
 * emits a value instead of failing: any error from the call or from the mapping is logged and
 * becomes an unknown error.
 */
package com.draledex.lib.ui.internalRules.datasource

import com.draledex.lib.ui.internalRules.data.FetchErrorType
import com.draledex.lib.ui.internalRules.data.FetchInternalRulesDataSource
import com.draledex.lib.ui.internalRules.data.ServerData
import com.draledex.module_presentation_base.extensions.loge

import io.reactivex.Single

class FetchInternalRulesDataSourceImpl(
    private val api: FetchInternalRulesApi,
    private val token: String,
    private val url: String
) : FetchInternalRulesDataSource {

    override fun checkIfRulesAcceptedByUser(): Single<ServerData> {
        return api.checkIfRulesAcceptedByUser(url, token)
            .doOnError { loge("ERROR", it) }
            .map { mapToServerData(it) }
            .doOnError { loge("ERROR", it) }
            .onErrorReturn { mapToUnknownError() }
    }

    private fun mapToUnknownError(): ServerData = ServerData(FetchErrorType.FET_UNKNOWN_ERROR)

    /**
     * A null reply maps to FET_SERVER_ERROR, which the repository reports as IRS_FAILED.
     */
    private fun mapToServerData(response: Boolean?): ServerData = when (response == null) {
        true -> ServerData(FetchErrorType.FET_SERVER_ERROR)
        else -> ServerData(response!!)
    }
}
