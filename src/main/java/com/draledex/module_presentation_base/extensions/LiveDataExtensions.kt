package com.draledex.module_presentation_base.extensions

import androidx.lifecycle.MutableLiveData
import com.draledex.module_presentation_base.livedata.Data
import com.draledex.module_presentation_base.livedata.DefaultDataStatus
import com.draledex.module_presentation_base.livedata.SourceData

/**
 * Posted, so they may be called from any thread.
 */
fun <T> MutableLiveData<Data<T>>.setSuccess(data: T, source: SourceData) {
    postValue(Data(DefaultDataStatus.SUCCESS, data, null, source))
}

fun <T> MutableLiveData<Data<T>>.setError(message: String?, source: SourceData) {
    setError(null, message, source)
}

fun <T> MutableLiveData<Data<T>>.setError(data: T?, message: String?, source: SourceData) {
    postValue(Data(DefaultDataStatus.ERROR, data, Throwable(message), source))
}
