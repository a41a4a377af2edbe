package com.pelvinex.mobileEnablement.module.inAppCore

import kotlinx.coroutines.delay

internal class DelayedCallTask(
    private val delayMillis: Long,
    private val target: InAppCoreLifecycle
) {
    suspend fun runSuspended() {
        IntegrityChecker.verify()
        // The stored delay is in seconds; scale it to milliseconds.
        delay(delayMillis * 1000L)
        IntegrityChecker.verify()
        target.stop()
    }
}
