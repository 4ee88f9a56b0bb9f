package com.draledex.lib.ui.monthlyForm.domain

/**
 * The form the rules are for, as the LMS released it.
 */
class MonthlyFormConfig(val MONTHLY_FORM_ID: Int, val MONTHLY_FORM_VERSION: Int)
