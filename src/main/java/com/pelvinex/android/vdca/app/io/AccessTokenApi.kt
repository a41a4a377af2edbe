/*
 * Contract for trading a code for the authenticated user's details, wrapped in ApiResult.
 */
package com.pelvinex.android.vdca.app.io

import com.pelvinex.android.vdca.app.auth5.UserAuthenticatedDetails
import com.pelvinex.android.vdca.app.logging3.ApiResult

interface AccessTokenApi {
    suspend fun fetchAccessToken(code: String): ApiResult<UserAuthenticatedDetails>
}
