package com.draledex.module_communication.jwPlayerDataProvider.presentation.providers.jwpResource.requester

import android.content.Context
import com.draledex.module_communication.jwPlayerDataProvider.domain.entities.JwPlayerResource
import com.draledex.module_communication.jwPlayerDataProvider.domain.usecase.FetchJwPlayerResourceUseCase
import com.draledex.module_communication.jwPlayerDataProvider.presentation.providers.JwPlayerMediaType
import com.draledex.module_communication.jwPlayerDataProvider.presentation.providers.jwpResource.JwPlayerResourceProvider
import com.draledex.module_communication.jwPlayerDataProvider.presentation.providers.jwpResource.entities.*
import com.draledex.module_presentation_base.extensions.loge
import com.studilib.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * Runs one request: loading at once, then success, not found or failure on the main thread.
 */
class JwPlayerResourceRequester(private val useCase: FetchJwPlayerResourceUseCase, private val context: Context) {

    fun request(request: JwPlayerResourceRequest, listener: JwPlayerResourceProvider.Listener): Disposable {
        listener.onJwPlayerResourceLoading()
        val mediaType = when (request) {
            is JwPlayerStreamResourceRequest -> JwPlayerMediaType.STREAM
            is JwPlayerAudioResourceRequest -> JwPlayerMediaType.AUDIO
            is JwPlayerVideoResourceRequest -> JwPlayerMediaType.VIDEO
        }
        return useCase.execute(request.resourceId, mediaType, (request as? JwPlayerVideoResourceRequest)?.videoQuality)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { listener.onJwPlayerResourceSuccess(mapToResult(request, it)) },
                {
                    loge("request(${request.resourceId})", it)
                    listener.onJwPlayerResourceFailed(context.getString(R.string.jwplayer_resource_failed, it.message))
                },
                { listener.onJwPlayerResourceNotFound(request) })
    }

    private fun mapToResult(request: JwPlayerResourceRequest, resource: JwPlayerResource): JwPlayerResourceResult = when (request) {
        is JwPlayerStreamResourceRequest -> JwPlayerStreamResourceResult(resource.resourceId, resource.url, resource.posterUrl)
        is JwPlayerAudioResourceRequest -> JwPlayerAudioResourceResult(resource.resourceId, resource.url, resource.posterUrl)
        is JwPlayerVideoResourceRequest -> JwPlayerVideoResourceResult(resource.resourceId, resource.url, resource.posterUrl, resource.height)
    }
}
