package com.draledex.module_communication.jwPlayerDataProvider.datasource.remote

import com.draledex.module_communication.jwPlayerDataProvider.domain.entities.JwPlayerResource
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Query
import retrofit2.http.Url

interface JwPlayerResourceApi {
    /**
     * media is "stream", "audio" or "video"; quality ("HD" or "SD") only goes with a video.
     */
    @GET
    fun getResource(
        @Url url: String,
        @Header("Authorization") authorization: String,
        @Query("id") resourceId: String,
        @Query("media") media: String,
        @Query("quality") quality: String?
    ): Single<JwPlayerResource>
}
