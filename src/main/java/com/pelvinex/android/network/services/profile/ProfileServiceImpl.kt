/*
 * Turns the profile Retrofit calls into LiveData. Each method creates a MutableLiveData typed to
 * its Call's response, enqueues the call with a LiveDataCallback for it, and returns the LiveData
 * at once. Callers pass the Authorization value and, for the apn routes, the provider; only the
 * app id is read from AppIdentity. Three methods cast their LiveData to Resource<Unit>.
 */
package com.pelvinex.android.network.services.profile

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.pelvinex.android.common.rest.model.common.AuthResponse
import com.pelvinex.android.vdca.app.auth.BaseEncDataModel
import com.pelvinex.android.vdca.app.auth.CredentialsRequest
import com.pelvinex.android.vdca.app.network.AppIdentity
import com.pelvinex.android.vdca.app.network.LiveDataCallback
import com.pelvinex.android.vdca.app.resource.Resource
import javax.inject.Inject

/**
 * Implementation of Profile Service.
 */
class ProfileServiceImpl @Inject constructor(private val profileApi: IProfileServiceAPI,
                                             private val authProvider: AppIdentity
) : ProfileService {
    /**
     * Gets its result from forgotUsername, the dps identities/v2 POST.
     */
    override fun updateProfile(apiEncDocument: BaseEncDataModel, authorization: String): LiveData<Resource<Unit>> {
        val result = MutableLiveData<Resource<Void>>()
        profileApi.forgotUsername(authProvider.externalAppId, authorization, apiEncDocument).enqueue(LiveDataCallback(result))
        // Generic types are erased at runtime, so this cast checks nothing. Posted values keep the
        // Resource<Void> type the callback was built with.
        @Suppress("UNCHECKED_CAST")
        return result as LiveData<Resource<Unit>>
    }

    /**
     * Gets its result from identityPromise, passing the caller's provider and authorization
     * unchanged.
     */
    override fun getContact(apnProvider: String, credentialsRequest: CredentialsRequest, authorization: String): LiveData<Resource<AuthResponse>> {
        val result = MutableLiveData<Resource<AuthResponse>>()
        profileApi.identityPromise(apnProvider, authorization, credentialsRequest).enqueue(LiveDataCallback(result))
        return result
    }

    override fun removeContact(apnProvider: String, credentialsRequest: CredentialsRequest, authorization: String):
            LiveData<Resource<Unit>> {
        // Gets its result from resetCredentials; the AuthResponse-typed LiveData is then cast to
        // Resource<Unit>.
        val result = MutableLiveData<Resource<AuthResponse>>()
        profileApi.resetCredentials(apnProvider, authorization, credentialsRequest).enqueue(LiveDataCallback(result))
        @Suppress("UNCHECKED_CAST")
        return result as LiveData<Resource<Unit>>
    }

    override fun updateContact(apnProvider: String, credentialsRequest: CredentialsRequest, authorization: String):
            LiveData<Resource<Unit>> {
        // changePassword's Call already yields Resource<Void>, so the callback's wrapping nests
        // one Resource inside another before the cast.
        val result = MutableLiveData<Resource<Resource<java.lang.Void>>>()
        profileApi.changePassword(apnProvider, authorization, credentialsRequest).enqueue(LiveDataCallback(result))
        @Suppress("UNCHECKED_CAST")
        return result as LiveData<Resource<Unit>>
    }
}
