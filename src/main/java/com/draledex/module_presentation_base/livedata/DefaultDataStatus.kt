/*
 * Stages of a request that Data reports: loading, succeeded or failed.
 */
package com.draledex.module_presentation_base.livedata

enum class DefaultDataStatus {
    LOADING,
    SUCCESS,
    ERROR
}
