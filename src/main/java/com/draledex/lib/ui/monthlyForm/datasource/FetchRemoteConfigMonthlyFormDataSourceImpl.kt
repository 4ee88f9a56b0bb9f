package com.draledex.lib.ui.monthlyForm.datasource

import com.draledex.lib.ui.monthlyForm.data.datasource.FetchRemoteConfigMonthlyFormDataSource
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import io.reactivex.Single

/**
 * Fetches and activates the remote config, then reads the monthly-form switch; fails when the fetch does.
 */
class FetchRemoteConfigMonthlyFormDataSourceImpl(private val remoteConfig: FirebaseRemoteConfig) :
    FetchRemoteConfigMonthlyFormDataSource {

    override fun isMonthlyFormEnabled(): Single<Boolean> = Single.create { emitter ->
        remoteConfig.fetchAndActivate().addOnCompleteListener { task ->
            if (task.isSuccessful) emitter.onSuccess(remoteConfig.getBoolean(KEY_MONTHLY_FORM_ENABLED))
            else emitter.tryOnError(task.exception ?: IllegalStateException("Remote config fetch failed"))
        }
    }

    companion object {
        const val KEY_MONTHLY_FORM_ENABLED = "monthly_form_enabled"
    }
}
