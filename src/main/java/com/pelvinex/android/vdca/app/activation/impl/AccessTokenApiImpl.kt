/*
 * Exchanges a code for the user's authentication details. The code becomes the xAuthCode of an
 * AccessTokenRequest, goes to the shared CardActivationService, and the service's ApiResult comes
 * back unchanged.
 */
package com.pelvinex.android.vdca.app.activation.impl

import com.pelvinex.android.vdca.app.activation.CardActivationService
import com.pelvinex.android.vdca.app.auth5.UserAuthenticatedDetails
import com.pelvinex.android.vdca.app.io.AccessTokenApi
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.mobileEnablement.cardActivationRepo.domain.model.service.AccessTokenRequest

class AccessTokenApiImpl(
    private val service: CardActivationService,
) : AccessTokenApi {
    override suspend fun fetchAccessToken(code: String): ApiResult<UserAuthenticatedDetails> {
        val accessTokenRequest = AccessTokenRequest(xAuthCode = code)
        return service.requestAccessToken(accessTokenRequest)
    }
}
