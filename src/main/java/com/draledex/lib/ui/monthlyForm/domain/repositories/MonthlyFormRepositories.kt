/*
 * Declares the three data contracts the monthly form's use cases call: the released form's
 * metadata, the remote on/off switch, and sending the user's answered form. Each one answers
 * through a single RxJava Single.
 */
package com.draledex.lib.ui.monthlyForm.domain.repositories

import com.draledex.lib.ui.monthlyForm.domain.entities.MFDomainData
import com.draledex.lib.ui.monthlyForm.domain.entities.MFDomainErrorData
import com.draledex.lib.ui.monthlyForm.domain.entities.MonthlyForm
import com.draledex.lib.ui.monthlyForm.domain.entities.MonthlyFormMetaData
import io.reactivex.Single

interface MetadataMonthlyFormRepository {
    fun fetchFormMetaData(): Single<MFDomainData<MonthlyFormMetaData>>
}

/**
 * Fails when the switch can't be read, so the caller decides what that means.
 */
interface RemoteConfigMonthlyFormRepository {
    fun isMonthlyFormEnabled(): Single<MFDomainData<Boolean>>
}

interface UserMonthlyFormRepository {
    fun push(form: MonthlyForm): Single<MFDomainErrorData>
}
