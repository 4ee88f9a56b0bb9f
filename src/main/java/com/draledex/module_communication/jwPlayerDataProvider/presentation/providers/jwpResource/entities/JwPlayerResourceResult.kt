package com.draledex.module_communication.jwPlayerDataProvider.presentation.providers.jwpResource.entities

import com.draledex.module_communication.jwPlayerDataProvider.presentation.entities.JwPlayerDataConfig

/**
 * The media the LMS gave for a request, of the request's kind.
 */
sealed class JwPlayerResourceResult(val resourceId: String, val resourceUrl: String, val posterUrl: String) {
    fun mapToConfig() = JwPlayerDataConfig(resourceId, resourceUrl, posterUrl)
}

class JwPlayerStreamResourceResult(resourceId: String, resourceUrl: String, posterUrl: String) : JwPlayerResourceResult(resourceId, resourceUrl, posterUrl)

class JwPlayerAudioResourceResult(resourceId: String, resourceUrl: String, posterUrl: String) : JwPlayerResourceResult(resourceId, resourceUrl, posterUrl)

class JwPlayerVideoResourceResult(resourceId: String, resourceUrl: String, posterUrl: String, val videoHeight: Int) : JwPlayerResourceResult(resourceId, resourceUrl, posterUrl)
