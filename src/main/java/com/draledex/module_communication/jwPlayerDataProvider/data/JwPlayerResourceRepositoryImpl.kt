/*
 * Implements the repository by handing every argument to the remote data source and returning its
 * Maybe unchanged.
 */
package com.draledex.module_communication.jwPlayerDataProvider.data

import com.draledex.module_communication.jwPlayerDataProvider.domain.JwPlayerResourceRepository
import com.draledex.module_communication.jwPlayerDataProvider.domain.VideoUtils
import com.draledex.module_communication.jwPlayerDataProvider.presentation.providers.JwPlayerMediaType

class JwPlayerResourceRepositoryImpl(private val remoteDataSource: JwpResourceRemoteDataSource) : JwPlayerResourceRepository {
    override fun fetchResource(resourceId: String, mediaType: JwPlayerMediaType, quality: VideoUtils.VideoQualityType?) =
        remoteDataSource.fetchResource(resourceId, mediaType, quality)
}
