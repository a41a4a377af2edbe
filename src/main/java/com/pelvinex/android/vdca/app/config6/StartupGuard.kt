/*
 * Gates session startup on the app identifier: the EmptyAppId gateway ends the current session
 * with an EmptyAppId VICError, and any other value refreshes the session.
 */
package com.pelvinex.android.vdca.app.config6

import com.pelvinex.android.vdca.app.session4.DetectionType
import com.pelvinex.android.vdca.app.session4.SessionSource
import com.pelvinex.android.vdca.app.session4.VICError
import com.pelvinex.android.vdca.app.pr.ApiGateway

class StartupGuard(
    private val store: SessionSource,
    private val appId: ApiGateway?,
) {
    suspend fun initialize() {
        // A null appId does not equal EmptyAppId, so it goes on to refreshSession.
        if (appId == ApiGateway.EmptyAppId) {
            reportEmptyAppId()
            return
        }
        store.refreshSession()
    }

    private fun reportEmptyAppId() {
        store.getSession().onSessionEnded(store, VICError(DetectionType.EmptyAppId, "", null))
    }
}
