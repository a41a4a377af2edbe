package com.pelvinex.android.vdca.app.legacysignin

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.SystemClock
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.common.rest.model.common.TokenResponse
import com.pelvinex.android.common.utils.Base64Utils
import com.pelvinex.android.common.utils.ConsoleLogger
import com.pelvinex.android.vdca.app.account2.AccountManager
import com.pelvinex.android.vdca.app.bus.EventBus
import com.pelvinex.android.vdca.app.bytes.DefaultCryptoClient
import com.pelvinex.android.vdca.app.bytes.JweSession
import com.pelvinex.android.vdca.app.bytes.KeyBundle
import com.pelvinex.android.vdca.app.bytes.TokenHolder
import com.pelvinex.android.vdca.app.crypto8.CryptoClientRegistry
import com.pelvinex.android.vdca.app.crypto8.DerivedSessionKey
import com.pelvinex.android.vdca.app.crypto8.Token
import com.pelvinex.android.vdca.app.crypto8.TokenType
import com.pelvinex.android.vdca.app.event.DebugEvent
import com.pelvinex.android.vdca.app.flow.FlowName
import com.pelvinex.android.vdca.app.identity.DeviceIdentity
import com.pelvinex.android.vdca.app.identity.StringDecryptor
import com.pelvinex.android.vdca.app.jose.CryptoException
import com.pelvinex.android.vdca.app.jose.CryptoManager
import com.pelvinex.android.vdca.app.jose.CryptoOperations
import com.pelvinex.android.vdca.app.jose.JoseHelper
import com.pelvinex.android.vdca.app.keys2.ClientRegistrationRequest
import com.pelvinex.android.vdca.app.keys2.EcdhEsHeader
import com.pelvinex.android.vdca.app.keys2.KeyDescriptor
import com.pelvinex.android.vdca.app.keys2.ProvisioningProfile
import com.pelvinex.android.vdca.app.resource.Resource
import com.pelvinex.android.vdca.app.bytes.SettingsStore
import com.pelvinex.android.vdca.app.tracking.DebugEventMessage
import com.pelvinex.android.vdca.base.CardDataManager
import java.security.PublicKey
import java.util.Arrays

@Deprecated(message = "Legacy Sign In Code")
class DmsRepository(private val sessionStore: AccountManager) : CardDataManager(), EnrollmentApi {

    override fun handleResult(result: Resource<TokenResponse>): Boolean {
        try {
            val keyName = arrayOfNulls<Any>(1)
            decodeString(intArrayOf(), (ViewConfiguration.getScrollBarFadeDuration() shr 16) + 20, keyName)
            val clientId = result.resolve((keyName[0] as String).intern())
            if (clientId != null && CryptoOperations.instance.getClient(clientId)) {
                val response = result.data
                if (response?.authData != null) {
                    return validateCredentials(response)
                }
                val message = arrayOfNulls<Any>(1)
                decodeString24("", ExpandableListView.getPackedPositionForGroup(0).compareTo(0L) + 1, message)
                ConsoleLogger.logLong(logTag, (message[0] as String).intern())
                return false
            }
            val message = arrayOfNulls<Any>(1)
            decodeString24("", Color.red(0) + 1, message)
            ConsoleLogger.logLong(logTag, (message[0] as String).intern())
            return false
        } catch (e: CryptoException) {
            ConsoleLogger.logWarning(logTag, "validateDeviceLoginResponse :: " + e.message)
            return false
        }
    }

    fun enrollDevice(registration: ProvisioningProfile): Boolean {
        try {
            val subjectId = registration.subjectId
            val kid = registration.subjectKeys?.get(0)?.jwk?.kid
            return if (subjectId.isNullOrEmpty() || kid.isNullOrEmpty()) {
                val message = arrayOfNulls<Any>(1)
                decodeString24("", SystemClock.currentThreadTimeMillis().compareTo(-1L), message)
                val event = DebugEvent.Builder(flowName = FlowName.DMS_ENROLL,
                    message = (message[0] as String).intern()).build()
                EventBus.post(DebugEventMessage(event))
                false
            } else {
                val message = arrayOfNulls<Any>(1)
                decodeString24("", (ViewConfiguration.getFadingEdgeLength() shr 16) + 1, message)
                ConsoleLogger.logInfo(logTag, (message[0] as String).intern())
                SettingsStore.writeSetting(subjectId)
                SettingsStore.saveToken(kid)
                postDeviceKeys()
                true
            }
        } catch (e: Exception) {
            val message = arrayOfNulls<Any>(1)
            decodeString24("", 1 - Drawable.resolveOpacity(0, 0), message)
            ConsoleLogger.logWarning(logTag, (message[0] as String).intern())
            return false
        }
    }

    private fun postDeviceKeys() {
        val deviceId = SettingsStore.readSetting()
        val thumbprint = SettingsStore.readToken()
        val payloadKey = SettingsStore.readAuthKey()
        val region = SettingsStore.readRegion()
        StringDecryptor.setErrorSink(TokenHolder(DeviceIdentity(deviceId!!, thumbprint!!), payloadKey!!,
            region!!))
    }

    private fun validateCredentials(deviceResponse: TokenResponse): Boolean {
        val sessionId = Base64Utils.decodeBase64(SettingsStore.readSessionId())
        val deviceRef = Base64Utils.decodeBase64(SettingsStore.readDeviceId())
        val ephemeralKeyPair = CryptoOperations.instance.generateKeyPair(sessionId, deviceRef)
        val privateKey = ephemeralKeyPair.private
        // The helper instance is passed as the receiver of the dispatched call.
        val keyArgs = arrayOfNulls<Any>(1)
        keyArgs[0] = JoseHelper.instance
        val sharedSecret = CryptoOperations.instance.deriveSecret(privateKey,
            JoseHelper.dispatch(keyArgs, 1557830846, -1557830845, System.identityHashCode(keyArgs[0])) as PublicKey)
        val derivedKey = CryptoOperations.instance.encryptKey(sharedSecret, deviceResponse.subjectId)
        val deviceKey = CryptoOperations.instance.decryptKey(derivedKey)
        val verifyTag = CryptoOperations.instance.verify(deviceResponse.authData,
            deviceResponse.subjectId, deviceKey, ephemeralKeyPair)
        ConsoleLogger.logInfo(logTag, "MacTAG Status Verified :$verifyTag")
        return if (verifyTag) {
            ConsoleLogger.logInfo(logTag,
                "Device Authentication is Successful :: Device Authentication Response is ::"
                    + deviceResponse)
            CryptoManager.initialize(derivedKey)
            val bundle = KeyBundle(derivedKey)
            val derivedSessionKey = DerivedSessionKey(bundle.payloadKey, bundle.fieldKey,
                bundle.authKey, bundle.identityKey)
            val jweSession = JweSession(bundle,
                StringDecryptor.getConfiguration().getDeviceIdentity().deviceIdentifier,
                StringDecryptor.getConfiguration().getDeviceIdentity().deviceKeyIdentifier,
                Token(deviceResponse.accessToken, deviceResponse.expiresIn, TokenType.DEVICE))
            CryptoClientRegistry.initialize(DefaultCryptoClient(derivedSessionKey, jweSession))
            val sessionArgs = arrayOfNulls<Any>(2)
            sessionArgs[0] = sessionStore
            sessionArgs[1] = deviceResponse.accessToken
            AccountManager.dispatch(sessionArgs, -2113965265, 2113965266, System.identityHashCode(sessionStore))
            true
        } else {
            val message = arrayOfNulls<Any>(1)
            decodeString(intArrayOf(), View.resolveSizeAndState(0, 0, 0) + 27, message)
            ConsoleLogger.logLong(logTag, (message[0] as String).intern())
            false
        }
    }

    private fun storeKeyMaterial() {
        val message = arrayOfNulls<Any>(1)
        decodeString24("", 1 - Color.red(0), message)
        ConsoleLogger.logInfo(logTag, (message[0] as String).intern())
        val keyMaterial = Arrays.copyOf(dispatch(arrayOf<Any?>(),
            -1489448935, 1489448940, System.identityHashCode(this)) as ByteArray, 160)
        CryptoManager.initialize(keyMaterial)
        val sessionArgs = arrayOfNulls<Any>(2)
        sessionArgs[0] = sessionStore
        val value = arrayOfNulls<Any>(1)
        decodeString(intArrayOf(), KeyEvent.keyCodeFromString("") + 5, value)
        sessionArgs[1] = (value[0] as String).intern()
        AccountManager.dispatch(sessionArgs, -2113965265, 2113965266, System.identityHashCode(sessionStore))
    }

    private fun decodeBytes(vararg values: Int): ByteArray =
        dispatch(arrayOf<Any?>(this, values), -1489448935, 1489448940, System.identityHashCode(this)) as ByteArray

    private fun saveKeyIds(first: String, second: String) {
        dispatch(arrayOf<Any?>(this, first, second), -1071855769, 1071855769, System.identityHashCode(this))
    }

    private fun buildHeader(first: KeyDescriptor, second: KeyDescriptor): EcdhEsHeader =
        dispatch(arrayOf<Any?>(this, first, second), 461134872, -461134868,
            System.identityHashCode(this)) as EcdhEsHeader

    private fun buildRegistrationRequest(first: String, second: String, third: String, fourth: String,
            fifth: String, sixth: String, flag: Boolean): ClientRegistrationRequest =
        dispatch(arrayOf<Any?>(this, first, second, third, fourth, fifth, sixth, flag),
            866623805, -866623803, System.identityHashCode(this)) as ClientRegistrationRequest

    companion object {
        val logTag: String
    }
}
