/*
 * Adapts the OTP Retrofit calls into LiveData for callers. Each method builds a fresh
 * MutableLiveData, enqueues one call with credentials read from AppIdentity, and returns the
 * LiveData at once, before the request finishes. LiveDataCallback receives the call's outcome for
 * that LiveData. No state is kept between calls.
 */
package com.pelvinex.android.network.services.oneTimePassword

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.pelvinex.android.vdca.app.auth.BaseEncDataModel
import com.pelvinex.android.vdca.app.network.AppIdentity
import com.pelvinex.android.vdca.app.network.LiveDataCallback
import com.pelvinex.android.vdca.app.otp.GenerateOtpRequestBody
import com.pelvinex.android.vdca.app.otp.RequestOtpMethodsResponse
import com.pelvinex.android.vdca.app.resource.Resource
import javax.inject.Inject

/**
 * Implementation of otp service.
 */
class OtpServiceImpl @Inject constructor(private val otpApi: IOtpServicesAPI, private val authProvider: AppIdentity) : OtpService {
    override fun generateOtp(panId: String, eventType: String): LiveData<Resource<RequestOtpMethodsResponse>> {
        val result = MutableLiveData<Resource<RequestOtpMethodsResponse>>()
        // Gets its result from requestOtpMethods, the GET that lists OTP delivery channels. The
        // session token fills the userId path segment and the access token fills the Authorization
        // header.
        otpApi.requestOtpMethods(authProvider.accessToken, authProvider.externalAppId, authProvider.sessionToken, panId, eventType)
            .enqueue(LiveDataCallback(result))
        return result
    }

    override fun validateOtp(panId: String, encDataModel: GenerateOtpRequestBody): LiveData<Resource<Unit>> {
        val result = MutableLiveData<Resource<Unit>>()
        // Issues the POST otpGeneration call with the given body.
        otpApi.generateOtp(authProvider.accessToken, authProvider.externalAppId, authProvider.sessionToken,
                panId, encDataModel).enqueue(LiveDataCallback(result))
        return result
    }

    override fun submitOtp(panId: String, encDataModel: BaseEncDataModel): LiveData<Resource<Unit>> {
        val result = MutableLiveData<Resource<Unit>>()
        // Issues the PUT otpValidation call.
        otpApi.validateOtp(authProvider.accessToken, authProvider.externalAppId, authProvider.sessionToken,
                panId, encDataModel).enqueue(LiveDataCallback(result))
        return result
    }
}
