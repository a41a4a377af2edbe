/*
 * Returns the registry client's settings token, or null when fetching it throws.
 */
package com.pelvinex.android.vdca.app.errorstore

import com.pelvinex.android.vdca.app.crypto8.CryptoClientRegistry
import com.pelvinex.android.vdca.app.crypto8.Token
import com.pelvinex.android.vdca.app.logging3.HttpLogger

object TokenSupplier : () -> Token? {

    override fun invoke(): Token? = fetchToken()

    fun fetchToken(): Token? {
        var token: Token? = null
        try {
            token = CryptoClientRegistry.getClient().getSettings()
        } catch (e: Exception) {
            HttpLogger.log("TokenRefreshManager getToken exception: " + e.message)
        }
        return token
    }

}
