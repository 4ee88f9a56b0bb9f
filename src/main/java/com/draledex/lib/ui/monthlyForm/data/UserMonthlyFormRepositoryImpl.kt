package com.draledex.lib.ui.monthlyForm.data

import com.draledex.lib.ui.monthlyForm.data.datasource.UserMonthlyFormRemoteDataSource
import com.draledex.lib.ui.monthlyForm.domain.entities.ErrorSource
import com.draledex.lib.ui.monthlyForm.domain.entities.MFDomainErrorData
import com.draledex.lib.ui.monthlyForm.domain.entities.MonthlyForm
import com.draledex.lib.ui.monthlyForm.domain.repositories.UserMonthlyFormRepository
import io.reactivex.Single

class UserMonthlyFormRepositoryImpl(private val dataSource: UserMonthlyFormRemoteDataSource) : UserMonthlyFormRepository {

    override fun push(form: MonthlyForm): Single<MFDomainErrorData> = dataSource.push(form)
        .toSingleDefault(MFDomainErrorData(ErrorSource.NONE))
        .onErrorReturn { MFDomainErrorData(it.toErrorSource(), (it as? Error)?.code ?: 0) }
}
