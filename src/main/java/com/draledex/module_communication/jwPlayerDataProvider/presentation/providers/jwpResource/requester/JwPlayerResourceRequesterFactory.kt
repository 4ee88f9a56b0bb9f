package com.draledex.module_communication.jwPlayerDataProvider.presentation.providers.jwpResource.requester

import android.content.Context
import com.draledex.module_communication.jwPlayerDataProvider.domain.usecase.FetchJwPlayerResourceUseCase

class JwPlayerResourceRequesterFactory(private val useCase: FetchJwPlayerResourceUseCase, private val context: Context) {
    fun create() = JwPlayerResourceRequester(useCase, context)
}
