/*
 * Passes the rules check straight through to the repository. When pushing acceptance, it maps the
 * repository's PushData to one Status.
 */
package com.draledex.lib.ui.internalRules.domain

import io.reactivex.Single

class InternalRulesUseCase(
        private val repository: InternalRulesRepository
) {
    fun checkIfRulesAcceptedByUser() = repository.checkIfRulesAcceptedByUser()

    fun pushUserAcceptsInternalRules(): Single<Status> = repository.pushUserAcceptInternalRules()
            .map(::mapToStatus)

    private fun mapToStatus(pushData: PushData): Status {
        // An IRFR_ALREADY_SUBMITTED failure is reported as IRS_SUCCESS, so resubmitting does not
        // surface as an error.
        return if (pushData.failReason == FailReason.IRFR_ALREADY_SUBMITTED) Status.IRS_SUCCESS
        else pushData.status
    }
}
