/*
 * Declares a suspending lookup that takes a service type and transaction id and returns a wrapped
 * AggregatedServiceResponse.
 */
package com.pelvinex.android.vdca.app.businesscontext

import com.pelvinex.android.vdca.app.logging3.ApiResult

interface UsernameLookup {

    suspend fun lookupUsername(serviceType: String?, transId: String?): ApiResult<AggregatedServiceResponse>

}
