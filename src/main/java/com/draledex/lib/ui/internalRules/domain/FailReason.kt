package com.draledex.lib.ui.internalRules.domain

enum class FailReason {
    IRFR_UNKNOWN,
    IRFR_ALREADY_SUBMITTED
}
