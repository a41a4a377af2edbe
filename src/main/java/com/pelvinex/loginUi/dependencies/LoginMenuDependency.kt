package com.pelvinex.loginUi.dependencies

/**
 * Handles login menu actions.
 */
interface LoginMenuDependency {
    /**
     * Called when the location menu item is clicked.
     */
    suspend fun onLocationMenuClicked()
}
