/*
 * A guest session yields the shared Session.token; any other session passes its token, or "",
 * through SdkSettings.config.transform, and a null result becomes "".
 */
package com.pelvinex.android.vdca.app.card5

import com.pelvinex.android.vdca.app.op.SdkSettings

fun Session.format(): String = when (this) {
    is Session.GuestSession -> Session.token
    else -> {
        val config = SdkSettings.config
        val token = when (this) {
            is Session.TokenSession -> getToken()
            else -> null
        } ?: ""
        config.transform(token) ?: ""
    }
}
