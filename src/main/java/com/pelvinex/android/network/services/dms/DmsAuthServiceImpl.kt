/*
 * Turns the DMS Retrofit calls into results that callers can use in two ways. fetch enqueues the
 * token request and hands back a LiveData that LiveDataCallback fills once the call completes.
 * fetchSuspend sends the same token request but suspends the coroutine until ContinuationCallback
 * resumes it. submit uses the same suspending pattern to post a SubjectRequest, and it yields a
 * ProvisioningProfile.
 */
package com.pelvinex.android.network.services.dms

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.pelvinex.android.common.rest.model.common.TokenResponse
import com.pelvinex.android.common.utils.ConsoleLogger
import com.pelvinex.android.vdca.app.resource.Resource
import com.pelvinex.android.vdca.app.keys2.ProvisioningProfile
import com.pelvinex.android.vdca.app.keys2.SubjectRequest
import com.pelvinex.android.vdca.app.network.AppIdentity
import com.pelvinex.android.vdca.app.network.ContinuationCallback
import com.pelvinex.android.vdca.app.network.LiveDataCallback
import javax.inject.Inject
import kotlinx.coroutines.suspendCancellableCoroutine

internal class DmsAuthServiceImpl @Inject constructor(
    private val api: IDMSServiceAPI,
    private val config: AppIdentity
) : DmsService {

    companion object {
        @JvmField
        var TAG = "c"
    }

    override fun fetch(
        apnProvider: String,
        viaHeader: String?,
        formParams: String
    ): LiveData<Resource<TokenResponse>> {
        ConsoleLogger.logInfo(TAG, "authenticateDevice $apnProvider")
        // The caller gets this LiveData back before the request finishes, so observers see no
        // value until the callback posts one.
        val liveData = MutableLiveData<Resource<TokenResponse>>()
        api.authenticateDeviceWithDMS(apnProvider, viaHeader, formParams).enqueue(
            LiveDataCallback(liveData)
        )
        return liveData
    }

    override suspend fun fetchSuspend(
        apnProvider: String,
        header: String?,
        formParams: String
    ): Resource<TokenResponse> {
        ConsoleLogger.logInfo(TAG, "authenticateDeviceAsync $apnProvider")
        // The call is built inside the block so that each suspension enqueues its own request, and
        // the callback receives both the continuation and that call.
        return suspendCancellableCoroutine { continuation ->
            val call = api.authenticateDeviceWithDMS(apnProvider, header, formParams)
            call.enqueue(ContinuationCallback(continuation, call))
        }
    }

    override suspend fun submit(
        apnProvider: String,
        body: SubjectRequest
    ): Resource<ProvisioningProfile> {
        ConsoleLogger.logInfo(TAG, "enrollDeviceAsync ApnProvider $apnProvider")
        return suspendCancellableCoroutine { continuation ->
            val call = api.enrollDeviceWithDMS(apnProvider, body)
            call.enqueue(ContinuationCallback(continuation, call))
        }
    }
}
