package com.pelvinex.android.vdca.app.authcode

import androidx.lifecycle.LiveData
import com.pelvinex.android.common.rest.model.common.AuthResponse
import com.pelvinex.android.vdca.app.resource.Resource

/** Exchanges the authorization code the app received (and its state) for the user's auth response. */
interface AuthCodeDataSource {
    fun requestAuthCode(incomingCode: String, state: String?): LiveData<Resource<AuthResponse>>
}
