package com.draledex.lib.ui.internalRules.data

enum class PushErrorType {
    PET_NONE,
    PET_SERVER_ERROR,
    PET_ALREADY_SUBMITTED,
    PET_UNKNOWN_ERROR
}
