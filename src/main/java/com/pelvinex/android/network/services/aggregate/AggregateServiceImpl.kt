/*
 * Fetches the aggregate as a suspend call: it suspends the coroutine, enqueues the Retrofit
 * request, and lets ContinuationCallback resume it with a Resource once the call finishes.
 */
package com.pelvinex.android.network.services.aggregate

import com.pelvinex.android.vdca.app.auth.BaseEncDataModel
import com.pelvinex.android.vdca.app.resource.Resource
import com.pelvinex.android.vdca.app.network.AppIdentity
import com.pelvinex.android.vdca.app.network.ContinuationCallback
import javax.inject.Inject
import kotlinx.coroutines.suspendCancellableCoroutine

class AggregateServiceImpl @Inject constructor(
    private val api: IAggregateServiceAPI,
    private val authProvider: AppIdentity
) : AggregateRepository {

    override suspend fun fetchAggregate(): Resource<BaseEncDataModel> {
        // The access token fills the Authorization header, externalAppId the appId path slot and
        // sessionToken the userId slot.
        return suspendCancellableCoroutine { continuation ->
            val call = api.getAggregate(
                authProvider.accessToken,
                authProvider.externalAppId,
                authProvider.sessionToken
            )

            call.enqueue(ContinuationCallback(continuation, call))
        }
    }
}
