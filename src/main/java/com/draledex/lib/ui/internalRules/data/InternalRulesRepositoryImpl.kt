/*
 * Converts the data sources' results into the domain's FetchData and PushData, each carrying a
 * Status. Both public calls pass through to their data source and map the single emitted value.
 * Errors arrive here already turned into values, so nothing is retried or cached. A fetch that
 * carries data is a success, and otherwise its error type chooses between failed and error. A push
 * result becomes success, failed with a reason, or error.
 */
package com.draledex.lib.ui.internalRules.data

import com.draledex.lib.ui.internalRules.domain.FailReason
import com.draledex.lib.ui.internalRules.domain.FetchData
import com.draledex.lib.ui.internalRules.domain.InternalRulesRepository
import com.draledex.lib.ui.internalRules.domain.PushData
import com.draledex.lib.ui.internalRules.domain.Status

import io.reactivex.Single

class InternalRulesRepositoryImpl(
    private val fetchDatasource: FetchInternalRulesDataSource,
    private val pushDatasource: PushInternalRulesDataSource
) : InternalRulesRepository {

    override fun checkIfRulesAcceptedByUser(): Single<FetchData> {
        return fetchDatasource
            .checkIfRulesAcceptedByUser()
            .map { mapToFetchData(it) }
    }

    /**
     * ServerData's public constructors set either data or errorType, so the throw is reached only
     * when both are null; for example, a true answer becomes FetchData(IRS_SUCCESS, true).
     */
    private fun mapToFetchData(serverData: ServerData): FetchData {
        return when {
            // data present -> success, otherwise the error type decides the status
            serverData.data != null -> FetchData(Status.IRS_SUCCESS, serverData.data)
            else -> {
                (serverData.errorType ?: throw RuntimeException("InternalRulesRepositoryImpl - mapToFetchData(): ServerData.errorType CANNOT BE null when ServerData.data is NULL"))
                    .let {
                        when (it) {
                            FetchErrorType.FET_SERVER_ERROR -> FetchData(Status.IRS_FAILED, null)
                            FetchErrorType.FET_UNKNOWN_ERROR -> FetchData(Status.IRS_ERROR, null)
                        }
                    }
            }
        }
    }

    override fun pushUserAcceptInternalRules(): Single<PushData> {
        return pushDatasource
            .pushUserAcceptInternalRules()
            .map { mapToPushData(it) }
    }

    /**
     * Only an already-submitted push gets a specific FailReason, and other server errors fall back
     * to IRFR_UNKNOWN; PET_UNKNOWN_ERROR is reported as IRS_ERROR with no reason.
     */
    private fun mapToPushData(errorType: PushErrorType): PushData {
        return when (errorType) {
            PushErrorType.PET_NONE -> PushData(Status.IRS_SUCCESS, null)
            PushErrorType.PET_SERVER_ERROR -> PushData(Status.IRS_FAILED, FailReason.IRFR_UNKNOWN)
            PushErrorType.PET_ALREADY_SUBMITTED -> PushData(Status.IRS_FAILED, FailReason.IRFR_ALREADY_SUBMITTED)
            PushErrorType.PET_UNKNOWN_ERROR -> PushData(Status.IRS_ERROR, null)
        }
    }
}
