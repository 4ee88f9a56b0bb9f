package com.draledex.module_communication.jwPlayerDataProvider.presentation.providers.jwpResource.entities

import com.draledex.module_communication.jwPlayerDataProvider.domain.VideoUtils

/**
 * What to ask the LMS for, for the resource resourceId.
 */
sealed class JwPlayerResourceRequest(val resourceId: String)

class JwPlayerStreamResourceRequest(resourceId: String) : JwPlayerResourceRequest(resourceId)

class JwPlayerAudioResourceRequest(resourceId: String) : JwPlayerResourceRequest(resourceId)

class JwPlayerVideoResourceRequest(resourceId: String, val videoQuality: VideoUtils.VideoQualityType) : JwPlayerResourceRequest(resourceId)
