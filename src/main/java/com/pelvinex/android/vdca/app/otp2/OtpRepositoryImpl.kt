/*
 * Implements OtpRepository by handing each call to store.oneTimePasswordService and returning that
 * service's LiveData unchanged. The interface names do not line up with the service names:
 * getOtpDetails calls generateOtp, submitOtp calls validateOtp, and sendOtp calls the service's
 * submitOtp.
 */
package com.pelvinex.android.vdca.app.otp2

import androidx.lifecycle.LiveData
import com.pelvinex.android.vdca.app.otp.GenerateOtpRequestBody
import com.pelvinex.android.vdca.app.otp.RequestOtpMethodsResponse
import com.pelvinex.android.vdca.app.otp.ValidateOtpRequestBody
import com.pelvinex.android.vdca.app.resource.Resource
import com.pelvinex.android.vdca.app.injection.ServiceLocator
import com.pelvinex.android.vdca.app.network.AppIdentity
import com.pelvinex.android.vdca.base.CardDataManager
import javax.inject.Inject

class OtpRepositoryImpl @Inject
    constructor(serviceLocator: ServiceLocator, appIdentity: AppIdentity) : CardDataManager(serviceLocator, appIdentity), OtpRepository {

    override fun getOtpDetails(otpGuid: String, password: String): LiveData<Resource<RequestOtpMethodsResponse>> {
        return store.oneTimePasswordService.generateOtp(
            otpGuid,
            password
        )
    }

    override fun submitOtp(otpGuid: String, otp: String): LiveData<Resource<Unit>> {
        return store.oneTimePasswordService.validateOtp(
            otpGuid,
            GenerateOtpRequestBody(otp)
        )
    }

    override fun sendOtp(otpGuid: String, password: String, otp: String): LiveData<Resource<Unit>> {
        // Only sendOtp encrypts its body: the password and OTP go into a ValidateOtpRequestBody
        // passed through encryptObject, and the !! below throws NullPointerException when that
        // returns null.
        val request = encryptObject(ValidateOtpRequestBody(password, otp))
        return store.oneTimePasswordService.submitOtp(otpGuid, request!!)
    }
}
