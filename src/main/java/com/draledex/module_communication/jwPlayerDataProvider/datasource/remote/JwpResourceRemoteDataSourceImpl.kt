/*
 * Fetches a media file from the LMS through the Retrofit API. The URL is the user's LMS base
 * followed by the resource path, the token goes in a Bearer Authorization header, and the enums
 * become query values. The Single becomes a Maybe, so a 404 can complete it empty.
 */
package com.draledex.module_communication.jwPlayerDataProvider.datasource.remote

import com.draledex.module_communication.jwPlayerDataProvider.data.JwpResourceRemoteDataSource
import com.draledex.module_communication.jwPlayerDataProvider.domain.VideoUtils
import com.draledex.module_communication.jwPlayerDataProvider.domain.entities.JwPlayerResource
import com.draledex.module_communication.jwPlayerDataProvider.presentation.providers.JwPlayerMediaType
import io.reactivex.Maybe
import retrofit2.HttpException

/**
 * The media query is mediaType's name in lower case. Quality is sent as HD or SD, and Retrofit
 * leaves a null quality out of the query.
 */
class JwpResourceRemoteDataSourceImpl(
    private val api: JwPlayerResourceApi,
    private val lmsUserBaseUrl: String,
    private val getJwResourceUrl: String,
    private val apiToken: String
) : JwpResourceRemoteDataSource {

    /**
     * A 404 from the LMS means it has no such media: the Maybe completes empty. Any other error
     * is passed on.
     */
    override fun fetchResource(resourceId: String, mediaType: JwPlayerMediaType, quality: VideoUtils.VideoQualityType?): Maybe<JwPlayerResource> =
        api.getResource(lmsUserBaseUrl + getJwResourceUrl, "Bearer $apiToken", resourceId, mediaType.name.lowercase(), quality?.name)
            .toMaybe()
            .onErrorComplete { it is HttpException && it.code() == 404 }
}
