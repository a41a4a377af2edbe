package com.pelvinex.loginUi.dependencies

/**
 * Reports whether a location is available.
 */
interface LoginLocationDependency {
    /**
     * The client determines whether to pass true or false
     */
    fun isLocationAvailable(): Boolean
}
