package com.draledex.lib.ui.internalRules.data

import io.reactivex.Single

interface PushInternalRulesDataSource {
    fun pushUserAcceptInternalRules(): Single<PushErrorType>
}
