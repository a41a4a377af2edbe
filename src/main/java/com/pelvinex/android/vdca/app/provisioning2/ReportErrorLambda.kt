/*
 * Handles an API failure by refreshing the optional context and mapping the error code and HTTP
 * result through ErrorMapper. The mapped value is then passed to the owner delegate's onCancel.
 */
package com.pelvinex.android.vdca.app.provisioning2

import com.pelvinex.android.vdca.app.error4.ErrorMapper
import com.pelvinex.android.vdca.app.logging3.HttpResult
import com.pelvinex.android.vdca.app.wallet3.Refreshable
import com.pelvinex.mobileEnablement.pushProvisioning.ErrorCode as c

import kotlinx.coroutines.CoroutineScope

internal class ReportErrorLambda(
    private val context: Refreshable?,
    private val callback: c,
    private val handle: HttpResult,
    private val owner: PushProvisioningHandler
) {

    suspend fun runSuspend(scope: CoroutineScope) {

        // A null context skips the refresh, and mapping and cancel still run.
        context?.refresh()
        val errorHandler = ErrorMapper.mapApiFailure(callback, handle)
        owner.delegate.onCancel(owner, errorHandler)
    }
}
