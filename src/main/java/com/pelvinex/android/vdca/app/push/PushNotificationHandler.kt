package com.pelvinex.android.vdca.app.push

import com.pelvinex.android.vdca.app.env.Environment

/** Keeps the environment that push provisioning was last initialised in (registered when a provisioning session starts). */
object PushNotificationHandler {

    @Volatile
    var environment: Environment? = null
        private set

    @JvmStatic
    fun register(environment: Environment) {
        this.environment = environment
    }
}
