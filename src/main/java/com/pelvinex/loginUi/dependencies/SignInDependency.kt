package com.pelvinex.loginUi.dependencies

import androidx.annotation.DrawableRes
import com.pelvinex.loginUi.SignInMode

/**
 * Collects what sign in needs from the client: the mode, the ids, the test flag and the encryption
 * helpers. The background resource is nullable, and the webview callback must follow each webview
 * launch.
 */
interface SignInDependency {
    /**
     * The sign in mode.
     */
    fun getMode(): SignInMode

    /**
     * The caller must notify the implementation that the webview was launched.
     */
    fun webViewRegistrationAttempted()

    /**
     * Encrypts a string with a key.  Both parameters are required.
     */
    fun encryptedString(clearText: String, key: ByteArray): String

    /**
     * Generates a shared secret key.
     */
    fun generateSharedSecret(): ByteArray

    /**
     * Encodes the given bytes as a base64 URL string.
     */
    fun base64URLString(encrpytedBase32text: ByteArray): String

    /**
     * The app id.
     */
    fun getAppId(): String

    /**
     * The client id.
     */
    fun getClientId(): String

    /**
     * Whether test mode is on.
     */
    fun isTestMode(): Boolean

    /**
     * Optional drawable resource for the login background.
     */
    @DrawableRes
    fun getLoginBackgroundResource(): Int?

    fun getDfpSessionId(): String
}
