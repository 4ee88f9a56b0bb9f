package com.draledex.lib.ui.monthlyForm.data

import com.draledex.lib.ui.monthlyForm.data.datasource.FetchMetadataMonthlyFormRemoteDataSource
import com.draledex.lib.ui.monthlyForm.domain.entities.ErrorSource
import com.draledex.lib.ui.monthlyForm.domain.entities.MFDomainData
import com.draledex.lib.ui.monthlyForm.domain.entities.MonthlyFormMetaData
import com.draledex.lib.ui.monthlyForm.domain.repositories.MetadataMonthlyFormRepository
import io.reactivex.Single

class MetadataMonthlyFormRepositoryImpl(private val dataSource: FetchMetadataMonthlyFormRemoteDataSource) :
    MetadataMonthlyFormRepository {

    override fun fetchFormMetaData(): Single<MFDomainData<MonthlyFormMetaData>> = dataSource.fetchFormMetaData()
        .map { MFDomainData(ErrorSource.NONE, it) }
        .onErrorReturn { MFDomainData(it.toErrorSource()) }
}
