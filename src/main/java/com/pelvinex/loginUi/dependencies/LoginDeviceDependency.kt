package com.pelvinex.loginUi.dependencies

/**
 * Handles necessary device profiling.
 */
interface LoginDeviceDependency {
    /**
     * This suspends, so callers must invoke it from a coroutine.
     */
    suspend fun profileDevice()
}
