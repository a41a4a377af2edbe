package com.pelvinex.loginUi.dependencies

/**
 * Both handlers suspend, so they must be called from a coroutine.
 */
interface LoginLogoDependency {
    /**
     * When the logo is single tapped..
     */
    suspend fun onLogoTapped()

    /**
     * When the logo is long pressed..
     */
    suspend fun onLogoLongPressed()
}
