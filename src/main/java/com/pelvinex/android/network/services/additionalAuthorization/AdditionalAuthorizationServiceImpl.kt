/*
 * Turns the two probe token endpoints into LiveData results: each method makes a new
 * MutableLiveData, enqueues the Retrofit call so it runs off the calling thread, and returns the
 * LiveData at once, which LiveDataCallback fills in when the response or failure arrives.
 */
package com.pelvinex.android.network.services.additionalAuthorization

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.pelvinex.android.common.rest.model.common.AuthResponse
import com.pelvinex.android.vdca.app.auth.CredentialsRequest
import com.pelvinex.android.vdca.app.resource.Resource
import com.pelvinex.android.vdca.app.network.AppIdentity
import com.pelvinex.android.vdca.app.network.LiveDataCallback
import javax.inject.Inject

class AdditionalAuthorizationServiceImpl @Inject constructor(
    private val api: IAdditionalAuthorizationServicesAPI,
    private val authProvider: AppIdentity
) : AdditionalAuthorizationService {

    override fun authorize(
        apnProvider: String,
        credentialsRequest: CredentialsRequest,
        grantHeader: String
    ): LiveData<Resource<AuthResponse>> {
        val data = MutableLiveData<Resource<AuthResponse>>()
        // The interface takes the header before the body, so grantHeader and credentialsRequest
        // swap places relative to this method's own parameter order.
        api.probe(apnProvider, grantHeader, credentialsRequest)
            .enqueue(LiveDataCallback(data))

        return data
    }

    override fun reauthorize(
        apnProvider: String,
        credentialsRequest: CredentialsRequest,
        grantHeader: String
    ): LiveData<Resource<AuthResponse>> {
        val data = MutableLiveData<Resource<AuthResponse>>()
        api.probeReIssuance(apnProvider, grantHeader, credentialsRequest)
            .enqueue(LiveDataCallback(data))

        return data
    }

}
