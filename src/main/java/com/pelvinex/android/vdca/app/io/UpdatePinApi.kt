/*
 * Contract for replacing an old PIN with a new one, given a confirmation, user id and access
 * token.
 */
package com.pelvinex.android.vdca.app.io

import com.pelvinex.android.vdca.app.logging3.ApiResult

interface UpdatePinApi {
    suspend fun updatePin(
        userId: String,
        oldPin: String,
        newPin: String,
        confirmPin: String,
        accessToken: String,
    ): ApiResult<Unit>
}
