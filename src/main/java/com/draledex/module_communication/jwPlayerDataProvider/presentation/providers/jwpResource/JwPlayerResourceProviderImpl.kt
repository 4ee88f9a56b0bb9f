package com.draledex.module_communication.jwPlayerDataProvider.presentation.providers.jwpResource

import com.draledex.module_communication.jwPlayerDataProvider.presentation.providers.jwpResource.entities.JwPlayerResourceRequest
import com.draledex.module_communication.jwPlayerDataProvider.presentation.providers.jwpResource.entities.JwPlayerResourceResult
import com.draledex.module_communication.jwPlayerDataProvider.presentation.providers.jwpResource.requester.JwPlayerResourceRequesterFactory
import io.reactivex.disposables.CompositeDisposable

class JwPlayerResourceProviderImpl(private val requesterFactory: JwPlayerResourceRequesterFactory) : JwPlayerResourceProvider {
    private val mListeners = LinkedHashSet<JwPlayerResourceProvider.Listener>()
    private val mDisposables = CompositeDisposable()

    /**
     * Hands each event on to the listeners. A listener may destroy the provider while it is told,
     * so the others are skipped once that has happened.
     */
    private val mDispatcher = object : JwPlayerResourceProvider.Listener {
        private fun dispatch(event: (JwPlayerResourceProvider.Listener) -> Unit) =
            mListeners.toList().forEach { if (!mDisposables.isDisposed) event(it) }

        override fun onJwPlayerResourceLoading() = dispatch { it.onJwPlayerResourceLoading() }
        override fun onJwPlayerResourceSuccess(result: JwPlayerResourceResult) = dispatch { it.onJwPlayerResourceSuccess(result) }
        override fun onJwPlayerResourceNotFound(jwpResourceRequest: JwPlayerResourceRequest) = dispatch { it.onJwPlayerResourceNotFound(jwpResourceRequest) }
        override fun onJwPlayerResourceFailed(message: String) = dispatch { it.onJwPlayerResourceFailed(message) }
    }

    override fun registerListener(listener: JwPlayerResourceProvider.Listener) {
        mListeners.add(listener)
    }

    override fun getResourceUrl(request: JwPlayerResourceRequest) {
        mDisposables.add(requesterFactory.create().request(request, mDispatcher))
    }

    override fun destroy() {
        mDisposables.dispose()
        mListeners.clear()
    }
}
