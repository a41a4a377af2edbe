/*
 * Reports a completed initialization: the owning client is reset first, then its listener receives
 * the response's signed nonce wrapped in a VCFInitResponse.
 */
package com.pelvinex.android.vdca.app.cardonfile

import com.pelvinex.android.vdca.app.session4.VICInitResponse
import com.pelvinex.mobileEnablement.cardonfile.model.VCFInitResponse
import kotlinx.coroutines.CoroutineScope

class InitSuccessCoroutine(
    private val initResponse: VICInitResponse,
    private val owner: CardOnFileClient
) {
    suspend fun runSync(aSyncScope: CoroutineScope) {
        // The reset comes before the listener call, so the listener is always notified after the
        // owner's state is reset.
        owner.reset()
        owner.listener.initializationSuccess(
            owner,
            VCFInitResponse(initResponse.signedNonce)
        )
    }
}
