package com.pelvinex.payinstoreservice.interfaces

/**
 * An interface for device profiler
 */
interface IDeviceProfiler {
    /**
     * trigger device profile
     */
    suspend fun doProfile()
}
