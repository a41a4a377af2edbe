/*
 * Implements SettingsStore with an in-memory session token and a KeyBundle for JWE work. The
 * identity key encrypts setting names, the payload key encrypts preference values, and the same
 * payload key decrypts setting values. Each of these three methods passes a line to HttpLogger
 * before it returns.
 */
package com.pelvinex.android.vdca.app.bytes

import com.pelvinex.android.vdca.app.crypto8.Token
import com.pelvinex.android.vdca.app.codec.JoseCrypto
import com.pelvinex.android.vdca.app.device.SignedRequest
import com.pelvinex.android.vdca.app.logging3.HttpLogger

class JweSession(
    val keys: KeyBundle,
    private val keyId: String,
    private val alias: String,
    private var currentKey: Token?
) : SettingsStore {

    override fun getSession(): Token? = currentKey

    override fun setSession(session: Token?) {
        currentKey = session
    }

    /**
     * A null session passes a null access token. The other three builder values come from the
     * constructor and the key bundle.
     */
    override fun setPreferences(builder: SignedRequest.Builder) {
        builder.withAccessToken(getSession()?.value)
            .withAppInstanceId(keyId)
            .withAuthenticityKey(keys.authKey)
            .withDeviceSubjectId(alias)
    }

    override fun getSettingName(s: String): String {
        val encryptedInput = JoseCrypto.encryptAndGenerateJweUsingDes(s, keys.identityKey)
        HttpLogger.log("Encrypted  Payload JWE is ::$encryptedInput")
        return encryptedInput
    }

    override fun getPreferenceValue(s: String): String {
        val encryptedInput = JoseCrypto.encryptAndGenerateJwe(s, keys.payloadKey)
        HttpLogger.log("Encrypted  Payload JWE is ::$encryptedInput")
        return encryptedInput
    }

    override fun getSettingValue(s: String): String {
        val decryptedOutput = JoseCrypto.decryptDataFromJwe(s, keys.payloadKey)
        HttpLogger.log("Plain Text  Payload  is ::$s")
        return decryptedOutput
    }

}
