/*
 * Fetches the authentication question for an access token. The token is wrapped in an
 * AuthenticationQuestionRequest and handed to CardActivationService. The service's ApiResult is
 * returned as is, with no extra mapping or handling here.
 */
package com.pelvinex.android.vdca.app.activation.impl

import com.pelvinex.android.vdca.app.activation.CardActivationService
import com.pelvinex.android.vdca.app.io.AuthenticationQuestionApi
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.mobileEnablement.cardActivationRepo.domain.model.service.AuthenticationQuestionRequest
import com.pelvinex.mobileEnablement.cardActivationRepo.domain.model.service.AuthenticationQuestionResponse

class AuthenticationQuestionApiImpl(
    private val service: CardActivationService,
) : AuthenticationQuestionApi {
    override suspend fun authenticationQuestion(accessToken: String): ApiResult<AuthenticationQuestionResponse> {
        return service.fetchAuthenticationQuestion(AuthenticationQuestionRequest(accessToken))
    }
}
