/*
 * Suspend function object that, when run in a coroutine, reads the OS version from a DeviceInfo2
 * and triggers a refresh on a WalletCallback.
 */
package com.pelvinex.mobileEnablement.module.inAppCore

import com.pelvinex.android.vdca.app.config2.DeviceInfo2
import com.pelvinex.android.vdca.app.keys.WalletCallback
import kotlinx.coroutines.CoroutineScope

/** Coroutine body that hands the request's OS version to the repository. */
internal class RequestSuspendLambda(
    private val repository: WalletCallback,
    private val request: DeviceInfo2
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val osVersion: String? = request.getOsVersion()
        // The second refresh argument is always null here.
        repository.refresh(osVersion, null)
    }
}
