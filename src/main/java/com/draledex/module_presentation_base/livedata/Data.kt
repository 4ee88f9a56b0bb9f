package com.draledex.module_presentation_base.livedata

/**
 * What a LiveData holds: the status of the request, its data, its error and where it came from.
 */
class Data<T>(
    val responseType: DefaultDataStatus,
    val data: T? = null,
    val error: Throwable? = null,
    val source: SourceData = SourceData.SD_UNKNOWN
)
