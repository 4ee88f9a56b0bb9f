/*
 * Pairs a Status with an optional FailReason, which InternalRulesUseCase checks first.
 */
package com.draledex.lib.ui.internalRules.domain

data class PushData(
        val status: Status,
        val failReason: FailReason?
)
