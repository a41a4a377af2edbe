/*
 * Contract CryptoHelper implements: readiness check plus reset hook.
 */
package com.pelvinex.android.vdca.app.crypto2

interface CryptoSupport {
    fun isReady(): Boolean
    fun reset()
}
