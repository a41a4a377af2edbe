package com.pelvinex.android.vdca.app.card5

import com.pelvinex.android.vdca.app.settings.SdkSettings

fun Session.format(): String = when (this) {
    is Session.GuestSession -> Session.getToken()
    else -> {
        val config = SdkSettings.getConfig()
        val token = when (this) {
            is Session.TokenSession -> token
            else -> null
        } ?: ""
        config.transform(token)
    }
}
