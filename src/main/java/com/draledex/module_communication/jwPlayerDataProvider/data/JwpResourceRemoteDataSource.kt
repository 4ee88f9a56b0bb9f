/*
 * The contract the repository relies on to fetch one media by resource id, media type and optional
 * quality. It returns a Maybe, so a missing media can complete empty.
 */
package com.draledex.module_communication.jwPlayerDataProvider.data

import com.draledex.module_communication.jwPlayerDataProvider.domain.VideoUtils
import com.draledex.module_communication.jwPlayerDataProvider.domain.entities.JwPlayerResource
import com.draledex.module_communication.jwPlayerDataProvider.presentation.providers.JwPlayerMediaType
import io.reactivex.Maybe

interface JwpResourceRemoteDataSource {
    fun fetchResource(resourceId: String, mediaType: JwPlayerMediaType, quality: VideoUtils.VideoQualityType?): Maybe<JwPlayerResource>
}
