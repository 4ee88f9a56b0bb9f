/*
 * Pairs a Status with an optional Boolean result.
 */
package com.draledex.lib.ui.internalRules.domain

data class FetchData(
        val status: Status,
        val data: Boolean?
)
