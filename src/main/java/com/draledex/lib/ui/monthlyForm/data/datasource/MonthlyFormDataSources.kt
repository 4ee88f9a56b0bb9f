package com.draledex.lib.ui.monthlyForm.data.datasource

import com.draledex.lib.ui.monthlyForm.domain.entities.MonthlyForm
import com.draledex.lib.ui.monthlyForm.domain.entities.MonthlyFormMetaData
import io.reactivex.Completable
import io.reactivex.Single

/*
 * The remote sources fail with data.Error when the server explains its refusal.
 */

interface FetchMetadataMonthlyFormRemoteDataSource {
    fun fetchFormMetaData(): Single<MonthlyFormMetaData>
}

interface FetchRemoteConfigMonthlyFormDataSource {
    fun isMonthlyFormEnabled(): Single<Boolean>
}

interface UserMonthlyFormRemoteDataSource {
    fun push(form: MonthlyForm): Completable
}
