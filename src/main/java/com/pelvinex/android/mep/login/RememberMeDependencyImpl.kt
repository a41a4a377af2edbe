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

    override fun getRememberMeUsername(): String? {
        val username = credentialStore.readRememberedUsername()
        if (username.isNotEmpty() && username != "")
            return username
        return null
    }

    override fun setRememberMeUsername(username: String) {
        credentialStore.saveRememberedUsername(username)
    }

    override fun getUserRefreshToken(): String = credentialStore.readRefreshToken()

    override fun getLastRememberedUsername(): String = SecureStore.readLabel2()
}
