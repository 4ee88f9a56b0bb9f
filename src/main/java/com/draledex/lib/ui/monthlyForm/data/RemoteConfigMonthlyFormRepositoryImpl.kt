package com.draledex.lib.ui.monthlyForm.data

import com.draledex.lib.ui.monthlyForm.data.datasource.FetchRemoteConfigMonthlyFormDataSource
import com.draledex.lib.ui.monthlyForm.domain.entities.ErrorSource
import com.draledex.lib.ui.monthlyForm.domain.entities.MFDomainData
import com.draledex.lib.ui.monthlyForm.domain.repositories.RemoteConfigMonthlyFormRepository
import io.reactivex.Single

class RemoteConfigMonthlyFormRepositoryImpl(private val dataSource: FetchRemoteConfigMonthlyFormDataSource) :
    RemoteConfigMonthlyFormRepository {

    override fun isMonthlyFormEnabled(): Single<MFDomainData<Boolean>> =
        dataSource.isMonthlyFormEnabled().map { MFDomainData(ErrorSource.NONE, it) }
}
