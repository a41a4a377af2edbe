/*
 * Declares the three one-time-password calls, each keyed by an OTP GUID and each returning
 * LiveData of a Resource that callers observe for the server's outcome.
 */
package com.pelvinex.android.vdca.app.otp2

import androidx.lifecycle.LiveData
import com.pelvinex.android.vdca.app.resource.Resource
import com.pelvinex.android.vdca.app.otp.RequestOtpMethodsResponse

/**
 * Process and send OTP details to the server
 */
interface OtpRepository {
    fun getOtpDetails(otpGuid: String, password: String): LiveData<Resource<RequestOtpMethodsResponse>>
    fun submitOtp(otpGuid: String, otp: String): LiveData<Resource<Unit>>
    fun sendOtp(otpGuid: String, password: String, otp: String): LiveData<Resource<Unit>>
}
