package com.draledex.lib.ui.monthlyForm.data

import com.draledex.lib.ui.monthlyForm.domain.entities.ErrorSource

/**
 * An error the monthly-form server explained with its error schema: a data source fails with it.
 */
class Error(val code: Int, message: String) : Exception(message)

/**
 * An explained server error is SERVER; anything else (no network, unreadable answer, ...) UNKNOWN.
 */
internal fun Throwable.toErrorSource() = if (this is Error) ErrorSource.SERVER else ErrorSource.UNKNOWN
