/*
 * Wraps the listener and the owning client in one callback, builds a handler from it through the
 * facade, and refreshes that handler's session.
 */
package com.pelvinex.android.vdca.app.tokencallbacks

import com.pelvinex.android.vdca.app.session4.SdkFacade
import com.pelvinex.mobileEnablement.tlcmFeature.VTLInitialisationListener
import kotlinx.coroutines.CoroutineScope

class TlcmInitCoroutine(private val listener: VTLInitialisationListener, private val owner: TokenLifecycleClient) {

    suspend fun startCoroutine(scope: CoroutineScope) {
        val handler = SdkFacade.createHandler(
            InitialisationCallback(listener, owner))
        // The refresh runs only after the callback has been given to the handler at creation.
        handler.refreshSession()
    }

}
