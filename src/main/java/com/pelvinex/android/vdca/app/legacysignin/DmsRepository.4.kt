package com.pelvinex.android.vdca.app.legacysignin

import android.graphics.Color
import android.media.AudioTrack
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import androidx.lifecycle.LiveData
import com.pelvinex.android.common.rest.model.common.TokenResponse
import com.pelvinex.android.common.utils.AppEnvironmentConfig
import com.pelvinex.android.common.utils.Base64Utils
import com.pelvinex.android.common.utils.ConsoleLogger
import com.pelvinex.android.vdca.app.account2.AccountManager
import com.pelvinex.android.vdca.app.analytics2.ScreenEvent4
import com.pelvinex.android.vdca.app.bus.SessionHolder
import com.pelvinex.android.vdca.app.cache.SecureStore
import com.pelvinex.android.vdca.app.data.Resource
import com.pelvinex.android.vdca.app.event.DebugEvent
import com.pelvinex.android.vdca.app.flow.FlowName
import com.pelvinex.android.vdca.app.jose.CryptoFactory
import com.pelvinex.android.vdca.app.jose.CryptoOperations
import com.pelvinex.android.vdca.app.jose.JoseHelper
import com.pelvinex.android.vdca.app.keys2.Jwk
import com.pelvinex.android.vdca.app.keys2.KeyFunctionInfo
import com.pelvinex.android.vdca.app.keys2.ServiceProviderKey
import com.pelvinex.android.vdca.base.CardDataManager
import java.security.KeyPair
import java.security.interfaces.ECPublicKey

@Deprecated(message = "Legacy Sign In Code")
class DmsRepository : CardDataManager, EnrollmentApi {

    private var pendingRefId: String? = null
    private val sessionStore: AccountManager

    companion object {
        // Branch counters advanced along the key and sign-in paths
        private var branchCounter: Int = 0
        private var branchToggle: Int = 0
        private val logTag: String =
            DmsRepository::class.java.simpleName

        fun getLogTag(): String = logTag
    }

    private fun createAuthenticityRequest(): KeyFunctionInfo {
        val entry = branchCounter + 115
        branchToggle = entry % 128
        if (entry % 2 == 0) {
            TextUtils.isEmpty(SecureStore.readAuthKey())
            throw NullPointerException()
        }
        val keyPair: KeyPair

        if (TextUtils.isEmpty(SecureStore.readAuthKey()).not() &&
            TextUtils.isEmpty(SecureStore.readUserName()).not()
        ) {
            val stored = branchCounter + 47
            branchToggle = stored % 128
            if (stored % 2 == 0) {
                CryptoOperations.getInstance().deriveKeyPair(
                    Base64Utils.codec.decodeBase64(SecureStore.readAuthKey()),
                    Base64Utils.codec.decodeBase64(SecureStore.readUserName())
                )
                throw NullPointerException()
            }
            keyPair = CryptoOperations.getInstance().deriveKeyPair(
                Base64Utils.codec.decodeBase64(SecureStore.readAuthKey()),
                Base64Utils.codec.decodeBase64(SecureStore.readUserName())
            )
            val loaded = branchCounter + 59
            branchToggle = loaded % 128
        } else {
            keyPair = CryptoFactory().create().generateKeyPair()

            val publicKey = Base64Utils.codec.encodeNoPadding(keyPair.public.encoded)
            val privateKey = Base64Utils.codec.encodeNoPadding(keyPair.private.encoded)

            ConsoleLogger.logInfo(logTag, "Authenticity Public Key : $publicKey")

            SecureStore.writeAuthKey(publicKey)
            SecureStore.writeUserName(privateKey)
        }

        val ecPublicKey = JoseHelper.toCoordinates(keyPair.public as ECPublicKey)
        val x = ecPublicKey.x
        val y = ecPublicKey.y

        val ktyArgs = arrayOfNulls<Any>(1)
        decodeFromInts(intArrayOf(-690441042, 1615887589), Color.argb(0, 0, 0, 0) + 2, ktyArgs)
        val kty = (ktyArgs[0] as String).intern()
        val crvArgs = arrayOfNulls<Any>(1)
        decodeFromString("", (ViewConfiguration.getMinimumFlingVelocity() shr 16) + 1, crvArgs)
        val crv = (crvArgs[0] as String).intern()
        val key = Jwk(
            kty = kty,
            crv = crv,
            x = x,
            y = y
        )

        val minVolume = AudioTrack.getMinVolume()
        val keyIdArgs = arrayOfNulls<Any>(1)
        decodeFromInts(
            intArrayOf(),
            (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1) + 12,
            keyIdArgs
        )
        val keyId = (keyIdArgs[0] as String).intern()

        return KeyFunctionInfo(
            keyId = keyId,
            key = key
        )
    }

    private fun buildRefIdRequest(): ServiceProviderKey {
        val country = AppEnvironmentConfig.getCountryCode()
        val idArgs = arrayOfNulls<Any>(1)
        idArgs[0] = AppEnvironmentConfig
        // Member of the config object reached through id-based dispatch
        val individualId = AppEnvironmentConfig.invokeMember(
            idArgs, 613647975, -613647975, System.identityHashCode(AppEnvironmentConfig)
        ) as String?
        val key = Jwk(
            individualId = individualId,
            country = country,
        )
        val kindArgs = arrayOfNulls<Any>(1)
        decodeFromString("", KeyEvent.getDeadChar(0, 0) + 1, kindArgs)
        val kind = (kindArgs[0] as String).intern()
        val keyIdArgs = arrayOfNulls<Any>(1)
        decodeFromString("", TextUtils.indexOf("", "", 0, 0) + 1, keyIdArgs)
        val id = (keyIdArgs[0] as String).intern()
        val request = ServiceProviderKey(
            kind = kind,
            id = id,
            key = key
        )
        val step = branchCounter + 55
        branchToggle = step % 128
        if (step % 2 == 0) {
            throw NullPointerException()
        }
        return request
    }

    private fun buildDeviceRequest(): ServiceProviderKey {
        val country = AppEnvironmentConfig.getSenaryCredential()
        val individualId = AppEnvironmentConfig.getNonaryCredential()
        val key = Jwk(
            individualId = individualId,
            country = country,
        )
        val kindArgs = arrayOfNulls<Any>(1)
        decodeFromInts(intArrayOf(), View.MeasureSpec.getSize(0) + 12, kindArgs)
        val kind = (kindArgs[0] as String).intern()
        val keyIdArgs = arrayOfNulls<Any>(1)
        decodeFromString("", TextUtils.indexOf("", "") + 1, keyIdArgs)
        val id = (keyIdArgs[0] as String).intern()
        val request = ServiceProviderKey(
            kind = kind,
            id = id,
            key = key
        )
        val step = branchToggle + 67
        branchCounter = step % 128
        return request
    }

    override fun getSignInResult(): LiveData<Resource<TokenResponse?>> {
        val inEnrollment = TextUtils.isEmpty(SecureStore.readSetting()) ||
                TextUtils.isEmpty(SecureStore.readToken())

        if (inEnrollment) {
            val complexToFloat = TypedValue.complexToFloat(0)
            val messageArgs = arrayOfNulls<Any>(1)
            decodeFromString(
                "",
                1 - (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1),
                messageArgs
            )
            val message = (messageArgs[0] as String).intern()
            val screenEvent = ScreenEvent4.Builder(
                flowName = FlowName.DMS_LOGIN,
                message = message
            ).build()
            SessionHolder.register(DebugEvent(screenEvent))
        }

        var initialEnroll = false
        val enrolledArgs = arrayOfNulls<Any>(1)
        enrolledArgs[0] = sessionStore
        // Members of the account manager are reached through id-based dispatch
        if (!(AccountManager.invokeMember(
                enrolledArgs, -1863397055, 1863397059, System.identityHashCode(sessionStore)
            ) as Boolean)
        ) {
            val step = branchToggle + 33
            branchCounter = step % 128
            initialEnroll = step % 2 == 0
        } else {
            val step = branchToggle + 55
            branchCounter = step % 128
        }

        val dmsKeyInfo = buildResult(initialEnroll)

        ConsoleLogger.logLong(
            logTag,
            "dmsKeyInfo " + dmsKeyInfo.deviceId + " && dmsDeviceKeyId " + dmsKeyInfo.deviceKeyId
        )

        val phoneNumber: String?
        if (initialEnroll) {
            val step = branchToggle + 45
            branchCounter = step % 128
            phoneNumber = null
        } else {
            phoneNumber = sessionStore.getPhoneNumber()
            val step = branchCounter + 103
            branchToggle = step % 128
        }

        val programArgs = arrayOfNulls<Any>(1)
        programArgs[0] = sessionStore
        val payload = buildSignInPayload(
            initialEnrollNum = phoneNumber,
            dmsProgramId = AccountManager.invokeMember(
                programArgs, 1082930127, -1082930122, System.identityHashCode(sessionStore)
            ) as String?,
            dmsAccountId = dmsKeyInfo.deviceId,
            dmsDeviceKeyId = dmsKeyInfo.deviceKeyId,
            dmsAuthenticityPublicKey = dmsKeyInfo.deviceAuthenticityPublicKey,
            dmsAuthenticityPrivateKey = dmsKeyInfo.deviceAuthenticityPrivateKey,
        )

        val dmsService = getApiClient().getDmsService()
        val tokenArgs = arrayOfNulls<Any>(1)
        tokenArgs[0] = sessionStore
        return dmsService.fetch(
            AccountManager.invokeMember(
                tokenArgs, -764453401, 764453409, System.identityHashCode(sessionStore)
            ) as String?,
            pendingRefId,
            payload,
        )
    }
}
