package com.draledex.lib.ui.internalRules.data

import io.reactivex.Single

interface FetchInternalRulesDataSource {
    fun checkIfRulesAcceptedByUser(): Single<ServerData>
}
