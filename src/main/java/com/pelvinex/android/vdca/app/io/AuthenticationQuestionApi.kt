/*
 * Contract for fetching the authentication question tied to an access token, with the response
 * wrapped in ApiResult.
 */
package com.pelvinex.android.vdca.app.io

import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.mobileEnablement.cardActivationRepo.domain.model.service.AuthenticationQuestionResponse

interface AuthenticationQuestionApi {
    suspend fun authenticationQuestion(accessToken: String): ApiResult<AuthenticationQuestionResponse>
}
