/*
 * Exposes UserSession's expiry time as a function, and reads it fresh on every call.
 */
package com.pelvinex.android.vdca.app.errorstore

import com.pelvinex.android.vdca.app.cache.UserSession

object ExpiryTimeSupplier : () -> Long {

    override fun invoke(): Long = getExpiryTime()

    fun getExpiryTime(): Long = UserSession.getInstance().expiryTime

}
