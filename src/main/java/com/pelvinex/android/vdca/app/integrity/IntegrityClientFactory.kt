package com.pelvinex.android.vdca.app.integrity

import android.content.Context
import com.pelvinex.android.vdca.app.config3.ServiceContext
import com.pelvinex.android.vdca.app.logging3.ApiRequest
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration
import com.pelvinex.android.vdca.app.logging3.HttpResult
import com.pelvinex.mobileEnablement.module.inAppCore.IntegrityResult
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** A request for a device integrity token. */
data class IntegrityTokenRequest(val projectId: String, val nonce: String, val packageName: String)

/** Receives the answer of an integrity request. */
interface IntegrityListener {
    fun onResult(result: IntegrityResult)
}

/** Asks for an integrity token. */
interface IntegrityClient {
    fun request(request: IntegrityTokenRequest)
}

/**
 * Makes the integrity client. The device integrity service (Google Play Integrity) is not part of this build, so
 * the client can get no token: each request is answered as a failed check, never as a pass.
 */
object IntegrityClientFactory {

    fun create(
        context: Context,
        serviceContext: ServiceContext,
        configuration: HttpConfiguration,
        listener: IntegrityListener,
        dispatcher: CoroutineDispatcher
    ): IntegrityClient = object : IntegrityClient {
        override fun request(request: IntegrityTokenRequest) {
            CoroutineScope(dispatcher).launch {
                listener.onResult(
                    IntegrityResult.Failed(
                        HttpResult.Failure(0, ApiRequest.create(), "integrity service unavailable")
                    )
                )
            }
        }
    }
}
