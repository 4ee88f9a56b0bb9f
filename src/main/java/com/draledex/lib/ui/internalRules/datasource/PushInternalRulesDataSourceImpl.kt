/*
 * Sends the user's acceptance and reduces the HTTP outcome to a PushErrorType. Any error from the
 * call is logged and replaced by an error response carrying the SRE_UNEXPECTED_ERROR code, so it
 * goes through the same code mapping as real responses and ends as PET_UNKNOWN_ERROR. A failure
 * inside the mapping also ends as PET_UNKNOWN_ERROR.
 */
package com.draledex.lib.ui.internalRules.datasource

import com.draledex.lib.ui.internalRules.data.PushErrorType
import com.draledex.lib.ui.internalRules.data.PushInternalRulesDataSource
import com.draledex.module_presentation_base.extensions.loge

import io.reactivex.Single

import okhttp3.ResponseBody.Companion.toResponseBody

import retrofit2.Response

class PushInternalRulesDataSourceImpl(
    private val api: PushInternalRulesApi,
    private val token: String,
    private val url: String
) : PushInternalRulesDataSource {

    override fun pushUserAcceptInternalRules(): Single<PushErrorType> {
        return api.pushUserDecision(url, token)
            .doOnError { loge("ERROR", it) }
            .onErrorReturn { mapToUnexpectedResponseError() }
            .map { mapToErrorType(it) }
            .doOnError { loge("ERROR", it) }
            .onErrorReturn { mapToUnknownError() }
    }

    private fun mapToUnknownError() = PushErrorType.PET_UNKNOWN_ERROR

    /**
     * Success is checked before any code. For example, a response with the SRE_ALREADY_SUBMITTED
     * code gives PET_ALREADY_SUBMITTED, and any other unsuccessful code not listed gives
     * PET_SERVER_ERROR.
     */
    private fun mapToErrorType(response: Response<Unit>): PushErrorType {
        return when {
            response.isSuccessful -> PushErrorType.PET_NONE
            response.code() == ServerResponseError.SRE_ALREADY_SUBMITTED.code -> PushErrorType.PET_ALREADY_SUBMITTED
            response.code() == ServerResponseError.SRE_UNEXPECTED_ERROR.code -> PushErrorType.PET_UNKNOWN_ERROR
            else -> PushErrorType.PET_SERVER_ERROR
        }
    }

    private fun mapToUnexpectedResponseError(): Response<Unit> {
        return Response.error<Unit>(ServerResponseError.SRE_UNEXPECTED_ERROR.code, "".toResponseBody())
    }
}
