package com.draledex.lib.ui.monthlyForm.domain.usecases

import com.draledex.lib.ui.monthlyForm.domain.repositories.MetadataMonthlyFormRepository

/**
 * Which form the LMS has released and whether the user has still to answer it.
 */
class MetadataMonthlyFormUseCase(private val repository: MetadataMonthlyFormRepository) {
    fun fetchFormMetaData() = repository.fetchFormMetaData()
}
