/*
 * Contract for setting a PIN from user id, confirmation and access token, returning ApiResult with
 * no payload.
 */
package com.pelvinex.android.vdca.app.io

import com.pelvinex.android.vdca.app.logging3.ApiResult

interface CreatePinApi {
    suspend fun createPin(
        userId: String,
        pin: String,
        confirmPin: String,
        accessToken: String,
    ): ApiResult<Unit>
}
