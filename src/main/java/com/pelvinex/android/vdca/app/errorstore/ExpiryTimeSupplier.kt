package com.pelvinex.android.vdca.app.errorstore

import com.pelvinex.android.vdca.app.cache.SecureConfigCache

object ExpiryTimeSupplier : () -> Long {

    override fun invoke(): Long = getExpiryTime()

    fun getExpiryTime(): Long = SecureConfigCache.getConfig().session.expiryTime

}
