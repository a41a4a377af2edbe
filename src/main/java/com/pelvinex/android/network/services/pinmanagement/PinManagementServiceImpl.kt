/*
 * Wraps the PIN settings read in LiveData. getPinStatus creates a MutableLiveData, enqueues
 * getCardPinSettings with credentials from AppIdentity, and returns the LiveData immediately while
 * LiveDataCallback receives the outcome.
 */
package com.pelvinex.android.network.services.pinmanagement

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.pelvinex.android.vdca.app.network.AppIdentity
import com.pelvinex.android.vdca.app.network.LiveDataCallback
import com.pelvinex.android.vdca.app.pin2.PinSettings
import com.pelvinex.android.vdca.app.resource.Resource
import javax.inject.Inject

/** Implementation of PIN management service. */
class PinManagementServiceImpl @Inject constructor(private val pinApi: IPinManagementServicesAPI,
                                                   private val authProvider: AppIdentity
) : PinManagementService {

    override fun getPinStatus(panId: String): LiveData<Resource<PinSettings>> {
        val result = MutableLiveData<Resource<PinSettings>>()
        // The session token fills the userId path segment. Each call creates a new LiveData, so
        // observers of an earlier call see no later results.
        pinApi.getCardPinSettings(authProvider.accessToken, authProvider.externalAppId,
                authProvider.sessionToken, panId).enqueue(LiveDataCallback(result))
        return result
    }
}
