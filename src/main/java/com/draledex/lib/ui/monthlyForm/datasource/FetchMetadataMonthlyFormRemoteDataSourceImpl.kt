package com.draledex.lib.ui.monthlyForm.datasource

import com.draledex.lib.ui.monthlyForm.data.datasource.FetchMetadataMonthlyFormRemoteDataSource
import com.draledex.lib.ui.monthlyForm.domain.entities.MonthlyFormMetaData
import io.reactivex.Single

class FetchMetadataMonthlyFormRemoteDataSourceImpl(
    private val url: String,
    private val bearerToken: String,
    private val api: MonthlyFormApi
) : FetchMetadataMonthlyFormRemoteDataSource {

    private val mapper = SchemaMapper()

    override fun fetchFormMetaData(): Single<MonthlyFormMetaData> = api.fetchMetadata(url, bearerToken)
        .map { mapper.transform(it) }
        .onErrorResumeNext { error: Throwable -> Single.error(error.toServerError(mapper)) }
}
