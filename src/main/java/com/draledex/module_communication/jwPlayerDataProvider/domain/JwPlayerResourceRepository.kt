/*
 * The domain's way to fetch a media by resource id, media type and optional quality. Callers get a
 * Maybe, so they can tell a missing media from an error.
 */
package com.draledex.module_communication.jwPlayerDataProvider.domain

import com.draledex.module_communication.jwPlayerDataProvider.domain.entities.JwPlayerResource
import com.draledex.module_communication.jwPlayerDataProvider.presentation.providers.JwPlayerMediaType
import io.reactivex.Maybe

interface JwPlayerResourceRepository {
    /**
     * Completes empty when the LMS has no such media.
     */
    fun fetchResource(resourceId: String, mediaType: JwPlayerMediaType, quality: VideoUtils.VideoQualityType?): Maybe<JwPlayerResource>
}
