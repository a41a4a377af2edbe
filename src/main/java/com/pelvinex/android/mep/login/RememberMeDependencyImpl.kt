/*
 * Backs the login UI's remember-me settings. The on/off flag lives in the account manager and the
 * username in a SecureStore label. The refresh token comes from the credential flow.
 */
package com.pelvinex.android.mep.login

import com.pelvinex.android.vdca.app.account2.AccountManager
import com.pelvinex.android.vdca.app.cache.SecureStore
import com.pelvinex.android.vdca.app.failure.ProbeAuthFlow
import com.pelvinex.loginUi.dependencies.LoginRememberMeDependency

class RememberMeDependencyImpl(
    private val rememberMeStore: AccountManager,
    private val credentialStore: ProbeAuthFlow,
) : LoginRememberMeDependency {

    override fun setRememberMeEnabled(value: Boolean) {
        rememberMeStore.setSessionEnabled(value)
    }

    // No remembered username reads as null. Stored where getLastRememberedUsername reads it.
    override var rememberMeUsername: String?
        get() = SecureStore.readLabel2().ifEmpty { null }
        set(username) {
            // Null is stored as an empty string, which the getter turns back into null, so null
            // and empty round-trip alike.
            SecureStore.saveLabel(username.orEmpty())
        }

    override fun getUserRefreshToken(): String = credentialStore.getStoredToken()

    /**
     * Unlike rememberMeUsername, this returns the raw stored label, which is an empty string
     * rather than null when nothing is saved.
     */
    override fun getLastRememberedUsername(): String = SecureStore.readLabel2()
}
