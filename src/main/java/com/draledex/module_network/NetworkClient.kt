package com.draledex.module_network

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * A Retrofit client on OkHttp for baseUrl, with RxJava 2 calls and JSON bodies. debug logs the
 * requests and their bodies. needTLS12ForPreLollipop only mattered below API 21, which this library
 * does not run on.
 */
fun createNetworkClient(baseUrl: String, debug: Boolean = false, needTLS12ForPreLollipop: Boolean = false): Retrofit {
    val okHttpClient = OkHttpClient.Builder().apply {
        if (debug) addInterceptor(HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY))
    }.build()

    return Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(okHttpClient)
        .addConverterFactory(GsonConverterFactory.create())
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .build()
}
