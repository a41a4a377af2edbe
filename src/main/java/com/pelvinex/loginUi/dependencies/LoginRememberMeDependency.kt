package com.pelvinex.loginUi.dependencies

/**
 * The remembered username is null while none is remembered; the refresh token may be null too.
 */
interface LoginRememberMeDependency {
    /**
     * Username used when remember me is enabled.
     */
    var rememberMeUsername: String?

    /**
     * Gets the last remembered username.
     */
    fun getLastRememberedUsername(): String
    /**
     * Refresh token of the user, if any.
     */
    fun getUserRefreshToken(): String?

    fun setRememberMeEnabled(isEnabled: Boolean)
}
