/*
 * The entry point for fetching a media: it forwards every argument to the repository.
 */
package com.draledex.module_communication.jwPlayerDataProvider.domain.usecase

import com.draledex.module_communication.jwPlayerDataProvider.domain.JwPlayerResourceRepository
import com.draledex.module_communication.jwPlayerDataProvider.domain.VideoUtils
import com.draledex.module_communication.jwPlayerDataProvider.domain.entities.JwPlayerResource
import com.draledex.module_communication.jwPlayerDataProvider.presentation.providers.JwPlayerMediaType
import io.reactivex.Maybe

class FetchJwPlayerResourceUseCase(private val repository: JwPlayerResourceRepository) {
    /**
     * Quality defaults to null, so callers asking for a stream or an audio file can leave it out,
     * and the null reaches the repository as is.
     */
    fun execute(resourceId: String, mediaType: JwPlayerMediaType, quality: VideoUtils.VideoQualityType? = null): Maybe<JwPlayerResource> =
        repository.fetchResource(resourceId, mediaType, quality)
}
