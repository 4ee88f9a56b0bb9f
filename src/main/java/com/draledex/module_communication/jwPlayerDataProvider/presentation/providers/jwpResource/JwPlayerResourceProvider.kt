package com.draledex.module_communication.jwPlayerDataProvider.presentation.providers.jwpResource

import com.draledex.module_communication.jwPlayerDataProvider.presentation.providers.jwpResource.entities.JwPlayerResourceRequest
import com.draledex.module_communication.jwPlayerDataProvider.presentation.providers.jwpResource.entities.JwPlayerResourceResult

interface JwPlayerResourceProvider {
    fun registerListener(listener: Listener)

    /**
     * Asks the LMS for the request's media; the listeners hear of it on the main thread.
     */
    fun getResourceUrl(request: JwPlayerResourceRequest)

    /**
     * Drops the request under way and the listeners: no callback runs after this.
     */
    fun destroy()

    interface Listener {
        fun onJwPlayerResourceLoading()
        fun onJwPlayerResourceSuccess(result: JwPlayerResourceResult)
        fun onJwPlayerResourceNotFound(jwpResourceRequest: JwPlayerResourceRequest)
        fun onJwPlayerResourceFailed(message: String)
    }
}
