package com.pelvinex.android.vdca.app.token

import java.util.concurrent.ConcurrentHashMap

/** Values kept for the session begun at app startup; emptied when the startup task stops. */
object AppStartup {
    val sessionStore: MutableMap<String, Any> = ConcurrentHashMap()
}
