package com.draledex.lib.ui.internalRules.domain

import io.reactivex.Single

interface InternalRulesRepository {
    fun checkIfRulesAcceptedByUser(): Single<FetchData>

    fun pushUserAcceptInternalRules(): Single<PushData>
}
