package com.draledex.lib.ui.monthlyForm.datasource

import com.draledex.lib.ui.monthlyForm.data.datasource.UserMonthlyFormRemoteDataSource
import com.draledex.lib.ui.monthlyForm.domain.entities.MonthlyForm
import io.reactivex.Completable

/**
 * Sends the user's answers, mapped to the API's schema.
 */
class UserMonthlyFormRemoteDataSourceImpl(
    private val url: String,
    private val bearerToken: String,
    private val api: MonthlyFormApi
) : UserMonthlyFormRemoteDataSource {

    private val mapper = SchemaMapper()

    override fun push(form: MonthlyForm): Completable =
        Completable.defer { api.pushAnswers(url, bearerToken, mapper.transform(form)) }
            .onErrorResumeNext { error -> Completable.error(error.toServerError(mapper)) }
}
