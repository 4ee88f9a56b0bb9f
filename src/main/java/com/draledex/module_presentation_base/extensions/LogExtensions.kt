package com.draledex.module_presentation_base.extensions

import android.util.Log

/**
 * The simple name of the object's class, used as the log tag.
 */
fun Any.TAG(): String = this::class.java.simpleName

@JvmName("tagOf")
fun TAG(any: Any): String = any.TAG()

fun Any.loge(message: String, throwable: Throwable? = null) {
    Log.e(TAG(), message, throwable)
}

@JvmName("logeOf")
fun loge(any: Any, message: String, throwable: Throwable? = null) {
    any.loge(message, throwable)
}

fun Any.logi(message: String) {
    Log.i(TAG(), message)
}

fun Any.logw(message: String) {
    Log.w(TAG(), message)
}
