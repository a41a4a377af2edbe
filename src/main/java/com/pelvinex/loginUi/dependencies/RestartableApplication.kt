package com.pelvinex.loginUi.dependencies

/**
 * Implemented by an [android.app.Application] that can be restarted.
 */
interface RestartableApplication {
    /**
     * Restarts the application.
     */
    fun restart()
}
