/*
 * Adapts the inherited token exchange to the suspend fetcher contract: fetch reads xAuthCode from
 * an access token request, passes it to requestCodeToken from TokenService and returns that
 * ApiResult of user authenticated details as it comes.
 */
package com.pelvinex.android.vdca.app.pin

import com.pelvinex.android.vdca.app.auth4.TokenService
import com.pelvinex.android.vdca.app.auth5.UserAuthenticatedDetails
import com.pelvinex.android.vdca.app.config3.ServiceContext
import com.pelvinex.android.vdca.app.fetch.SuspendFetcher
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration
import com.pelvinex.mobileEnablement.cardActivationRepo.domain.model.service.AccessTokenRequest

class AccessTokenService(serviceContext: ServiceContext,
                         configurationContext: HttpConfiguration) :
    TokenService(serviceContext, configurationContext), SuspendFetcher<AccessTokenRequest, UserAuthenticatedDetails> {

    override suspend fun fetch(request: AccessTokenRequest): ApiResult<UserAuthenticatedDetails> {
        // No other field of the request is read here.
        return requestCodeToken(request.xAuthCode)
    }
}
