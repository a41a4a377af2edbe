/*
 * Declares one suspending call that sends a SimJwsRequest and returns its SimJwsResponse wrapped
 * in an ApiResult.
 */
package com.pelvinex.android.vdca.app.businesscontext

import com.pelvinex.android.vdca.app.logging3.ApiResult

interface SecureContextApi {

    suspend fun fetchSecureContext(request: SimJwsRequest): ApiResult<SimJwsResponse>
}
