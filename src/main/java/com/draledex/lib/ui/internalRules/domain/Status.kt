package com.draledex.lib.ui.internalRules.domain

enum class Status {
    IRS_SUCCESS,
    IRS_FAILED,
    IRS_ERROR
}
