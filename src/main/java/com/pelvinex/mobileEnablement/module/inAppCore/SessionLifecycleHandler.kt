/*
 * Implements the in-app core lifecycle. Start clears the current callback when either
 * IntegrityChecker's Boolean call result or isRegistered is true. Stop resets the in-app reference
 * to an empty string.
 */
package com.pelvinex.mobileEnablement.module.inAppCore

internal class SessionLifecycleHandler : InAppCoreLifecycle {
    override suspend fun start() {
        val isAuth = IntegrityChecker.call(
            arrayOf<Any?>(IntegrityChecker),
            132486134,
            -132486132,
            System.identityHashCode(IntegrityChecker)
        ) as Boolean
        if (isAuth || IntegrityChecker.isRegistered()) {
            IntegrityChecker.currentCallback?.clear()
        }
    }

    override suspend fun stop() {
        InAppCoreManager.setReference("")
    }
}
