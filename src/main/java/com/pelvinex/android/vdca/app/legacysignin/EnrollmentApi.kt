package com.pelvinex.android.vdca.app.legacysignin

import androidx.lifecycle.LiveData
import com.pelvinex.android.common.rest.model.common.TokenResponse
import com.pelvinex.android.vdca.app.resource.Resource

/**
 * The legacy device sign-in: whether the device profile is signed in, the sign-in result, the
 * stored access token and the check of a device login response.
 */
interface EnrollmentApi {

    enum class ProfileStatus {
        SUCCESS,
        ERROR
    }

    suspend fun checkStatus(): ProfileStatus

    fun getSignInResult(): LiveData<Resource<TokenResponse?>>

    fun getAccessToken(): String

    fun handleResult(result: Resource<TokenResponse>): Boolean
}
