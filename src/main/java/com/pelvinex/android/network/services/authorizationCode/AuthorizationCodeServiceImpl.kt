/*
 * Sends a client registration to the authorized-code token endpoint and exposes the outcome as
 * LiveData, which LiveDataCallback fills in after the enqueued call completes.
 */
package com.pelvinex.android.network.services.authorizationCode

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.pelvinex.android.common.rest.model.common.AuthResponse
import com.pelvinex.android.vdca.app.registration.ClientRegistrationRequest
import com.pelvinex.android.vdca.app.resource.Resource
import com.pelvinex.android.vdca.app.network.AppIdentity
import com.pelvinex.android.vdca.app.network.LiveDataCallback
import javax.inject.Inject

class AuthorizationCodeServiceImpl @Inject constructor(
    private val api: IAuthorizationCodeServicesAPI,
    private val authProvider: AppIdentity
) : AuthorizationCodeRepository {

    override fun requestAuthorizationCode(
        apnProvider: String,
        clientRegistrationRequest: ClientRegistrationRequest,
        refreshGrantType: String?
    ): LiveData<Resource<AuthResponse>> {
        val data = MutableLiveData<Resource<AuthResponse>>()
        // These argument types select the JSON overload (path, body, header); when
        // refreshGrantType is null, Retrofit sends no Authorization header, and the returned
        // LiveData holds nothing until the callback posts.
        api.exchangeXAuthCodeForAccessToken(
            apnProvider,
            clientRegistrationRequest,
            refreshGrantType
        ).enqueue(LiveDataCallback(data))

        return data
    }
}
