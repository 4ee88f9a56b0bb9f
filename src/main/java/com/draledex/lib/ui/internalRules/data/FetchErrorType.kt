package com.draledex.lib.ui.internalRules.data

enum class FetchErrorType {
    FET_SERVER_ERROR,
    FET_UNKNOWN_ERROR
}
