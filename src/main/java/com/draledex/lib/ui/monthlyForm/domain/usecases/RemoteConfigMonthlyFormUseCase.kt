package com.draledex.lib.ui.monthlyForm.domain.usecases

import com.draledex.lib.ui.monthlyForm.domain.repositories.RemoteConfigMonthlyFormRepository

/**
 * The remote switch that turns the monthly form on or off.
 */
class RemoteConfigMonthlyFormUseCase(private val repository: RemoteConfigMonthlyFormRepository) {
    fun isMonthlyFormEnabled() = repository.isMonthlyFormEnabled()
}
