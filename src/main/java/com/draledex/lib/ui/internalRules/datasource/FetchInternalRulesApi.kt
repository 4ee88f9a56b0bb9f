package com.draledex.lib.ui.internalRules.datasource

import io.reactivex.Single

import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Url

interface FetchInternalRulesApi {
    /**
     * True while the user still has to accept the internal rules.
     */
    @GET
    fun checkIfRulesAcceptedByUser(@Url url: String, @Header("Authorization") authorization: String): Single<Boolean>
}
