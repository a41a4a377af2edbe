/*
 * Supplies the login UI with the sign-in mode, identifiers, session id, crypto operations and
 * background image. Most calls delegate either to the injected AccountManager and CryptoHelper or
 * to the shared AppState singleton. The test-mode flag is fixed once, when the object is built.
 */
package com.pelvinex.android.mep.login

import android.content.Context
import com.pelvinex.android.common.utils.DeviceInfoHelper
import com.pelvinex.android.vdca.app.account2.AccountManager
import com.pelvinex.android.vdca.app.cache.AppConfig
import com.pelvinex.android.vdca.app.cache.AppState
import com.pelvinex.android.vdca.app.crypto2.CryptoHelper
import com.pelvinex.loginUi.SignInMode
import com.pelvinex.loginUi.dependencies.SignInDependency

class SignInDependencyImpl(
    private val sessionStore: AccountManager,
    private val cryptoHelper: CryptoHelper,
    private val context: Context,
) : SignInDependency {

    /**
     * Evaluated once at construction and cached, so isTestMode returns the same value for this
     * instance's whole lifetime.
     */
    private val testMode: Boolean = DeviceInfoHelper.dispatchReflective(
        emptyArray<Any>(), -1598233001, 1598233004, System.currentTimeMillis().toInt()) as Boolean

    /**
     * Re-evaluated on every call. A registered device yields Sim carrying the stored username, and
     * any other device yields NonSim.
     */
    override fun getMode(): SignInMode =
        if (sessionStore.isDeviceRegistered) {
            val username = sessionStore.getPreferences().getUsername()
            SignInMode.Sim(username)
        } else
            SignInMode.NonSim

    /**
     * Both identifiers are read fresh from the AppState singleton on each call.
     */
    override fun getClientId(): String = AppState.getInstance().localStore.getAppName()

    override fun getDfpSessionId(): String = AppState.getInstance().sessionStore.getDfpSessionId()

    /**
     * Unlike testMode, this value is produced anew on every call and is not cached.
     */
    override fun getAppId(): String =
        DeviceInfoHelper.dispatchReflective(
            emptyArray<Any>(), 1159039059, -1159039053, System.currentTimeMillis().toInt()) as String

    /**
     * The secret returned here is what callers pass back into base64URLString and encryptedString.
     */
    override fun generateSharedSecret(): ByteArray {
        return cryptoHelper.getConfig()
    }

    override fun base64URLString(sharedSecret: ByteArray): String {
        return cryptoHelper.encodeBase64(sharedSecret)
    }

    /**
     * Despite the name, the returned string is whatever computeMac produces from the client id and
     * secret.
     */
    override fun encryptedString(clientId: String, sharedSecret: ByteArray): String {
        return cryptoHelper.computeMac(clientId, sharedSecret)
    }

    /**
     * Intentionally has no effect, so the attempt is not recorded anywhere.
     */
    override fun webViewRegistrationAttempted() {
    }

    override fun isTestMode(): Boolean {
        return testMode
    }

    /**
     * Gives a resource id only when the config reports a background image for this context, and
     * null otherwise.
     */
    override fun getLoginBackgroundResource(): Int? {
        return if (AppConfig.hasBackgroundImage(context)) AppConfig.getBackgroundResource(context) else null
    }
}
