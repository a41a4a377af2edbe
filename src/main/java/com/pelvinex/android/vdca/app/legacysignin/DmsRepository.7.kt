package com.pelvinex.android.vdca.app.legacysignin

import android.graphics.Color
import android.os.Process
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.common.utils.AppEnvironmentConfig
import com.pelvinex.android.common.utils.Base64Utils
import com.pelvinex.android.common.utils.ConsoleLogger
import com.pelvinex.android.common.utils.DeviceInfoHelper
import com.pelvinex.android.vdca.app.account2.AccountManager
import com.pelvinex.android.vdca.app.cache.SecureStore
import com.pelvinex.android.vdca.app.cache.SessionStore
import com.pelvinex.android.vdca.app.dmskeys.DMSKeyInfo
import com.pelvinex.android.vdca.app.jose.CryptoException
import com.pelvinex.android.vdca.app.jose.CryptoFactory
import com.pelvinex.android.vdca.app.jose.CryptoOperations
import com.pelvinex.android.vdca.app.jose.JoseHelper
import com.pelvinex.android.vdca.app.keys2.ClientRegistrationRequest
import com.pelvinex.android.vdca.app.keys2.EcdhEsHeader
import com.pelvinex.android.vdca.app.keys2.Jwk
import com.pelvinex.android.vdca.app.keys2.KeyDescriptor
import com.pelvinex.android.vdca.app.keys.KeyDescriptorSet
import com.pelvinex.android.vdca.app.keys2.ServiceProviderKey
import com.pelvinex.android.vdca.app.network.ClientConfig
import com.pelvinex.android.vdca.app.network.ClientInfo
import com.pelvinex.android.vdca.app.payload.TokenClaims
import com.pelvinex.android.vdca.app.network.UebaPayload
import com.pelvinex.android.vdca.app.serialization.JsonUtil
import com.pelvinex.android.vdca.base.CardDataManager
import java.security.SecureRandom
import java.security.interfaces.ECPublicKey
import java.util.Calendar

@Deprecated("Legacy Sign In Code")
class DmsRepository private constructor(private val accountManager: AccountManager) :
    CardDataManager(), EnrollmentApi {

    override fun getAccessToken(): String {
        val i2 = branchState + 73
        branchCounter = i2 % 128
        val s1: String = SecureStore.readSetting()
        val i4 = branchCounter + 61
        branchState = i4 % 128
        return s1
    }

    private val password: String
        get() {
            val i2 = branchCounter + 5
            branchState = i2 % 128
            if (i2 % 2 == 0) {
                SecureStore.getToken()
                throw NullPointerException()
            }
            return SecureStore.getToken()
        }

    fun hasCredentials(): Boolean {
        if (TextUtils.isEmpty(getAccessToken()) || TextUtils.isEmpty(password)) {
            val i2 = branchState + 31
            branchCounter = i2 % 128
            if (i2 % 2 != 0) {
                54 / 0
            }
            return false
        }
        val i2 = branchCounter + 115
        branchState = i2 % 128
        return true
    }

    private fun buildResult(forGroupedCard: Boolean): DMSKeyInfo {
        val state = branchState
        branchCounter = (state + 87) % 128
        if (!forGroupedCard) {
            return DMSKeyInfo(
                SecureStore.readSetting(),
                SecureStore.getToken(),
                SecureStore.readAuthKey(),
                SecureStore.readUserName()
            )
        }
        val next = state + 65
        branchCounter = next % 128
        val useSecondaryKeys: Boolean
        if (next % 2 != 0) {
            useSecondaryKeys = SecureStore.dispatch(
                arrayOfNulls<Any>(0), 270210177, -270210159, System.currentTimeMillis().toInt()
            ) as Boolean
            11 / 0
        } else {
            useSecondaryKeys = SecureStore.dispatch(
                arrayOfNulls<Any>(0), 270210177, -270210159, System.currentTimeMillis().toInt()
            ) as Boolean
        }
        if (useSecondaryKeys) {
            return DMSKeyInfo(
                SecureStore.readSecondaryToken(),
                SecureStore.readNote(),
                SecureStore.readAuthKey(),
                SecureStore.readUserName()
            )
        }
        return DMSKeyInfo(
            SecureStore.readSetting(),
            SecureStore.getToken(),
            SecureStore.readAuthKey(),
            SecureStore.readUserName()
        )
    }

    companion object {
        private lateinit var decodeTable: IntArray

        // Control-flow state shared by the methods of this class.
        private var branchCounter = 0
        private var branchState = 0

        val logTag: String = DmsRepository::class.java.simpleName

        // Creates a fresh EC device key pair, wraps the signed claims in an encrypted token
        // and builds the registration request from it.
        private fun buildAuthRequest(args: Array<Any?>): Any? {
            val repository = args[0] as DmsRepository
            val accountId = args[1] as String
            val accountKey = args[2] as String
            val accountToken = args[3] as String
            val serverPublicKey = args[4] as String
            val publicKeyB64 = args[5] as String
            val privateKeyB64 = args[6] as String
            val isGroupedCard = args[7] as Boolean
            try {
                val serverKey = JoseHelper.decodeServerKey(serverPublicKey)
                val cryptoFactory = CryptoFactory()
                val iCrypto = cryptoFactory.create()
                val keyPairEc = iCrypto.generateKeyPair()
                val encodedBytes = keyPairEc.public.encoded
                val encodedStr = Base64Utils.encodeNoPadding(encodedBytes)
                val privateKeyBytes = keyPairEc.private.encoded
                val encodedStr1 = Base64Utils.encodeNoPadding(privateKeyBytes)
                ConsoleLogger.logInfo(logTag, "" + encodedStr)
                SecureStore.writeSettings(encodedStr)
                SecureStore.writeApiKey(encodedStr1)
                val coordinates = JoseHelper.toCoordinates(keyPairEc.public as ECPublicKey)
                val x = coordinates.x
                val y = coordinates.y
                val authenticityFunction: Any? = Jwk.KEY_FUNC_AUTHENTICITY
                val curveOut = arrayOfNulls<Any>(1)
                decodeInts(intArrayOf(-690441042, 1615887589), 2 - Color.green(0), curveOut)
                val curve = (curveOut[0] as String).intern()
                val algorithmOut = arrayOfNulls<Any>(1)
                decodeChars("", 1 - View.resolveSize(0, 0), algorithmOut)
                val algorithm = (algorithmOut[0] as String).intern()
                val authenticityJwk = Jwk(curve = curve, algorithm = algorithm, x = x, y = y)
                val authenticityTypeOut = arrayOfNulls<Any>(1)
                decodeChars("", 1 - (ViewConfiguration.getScrollDefaultDelay() shr 16), authenticityTypeOut)
                val keyDescriptor = KeyDescriptor.Builder()
                    .keyType((authenticityTypeOut[0] as String).intern())
                    .jwk(authenticityJwk)
                    .build()
                val descriptorArgs = arrayOfNulls<Any>(3)
                descriptorArgs[0] = repository
                descriptorArgs[1] = keyDescriptor
                val clientId: String = AppEnvironmentConfig.clientId()
                val clientJwk = Jwk(keyId = clientId)
                val clientTypeOut = arrayOfNulls<Any>(1)
                decodeChars("", (ViewConfiguration.getJumpTapTimeout() shr 16) + 1, clientTypeOut)
                val clientBuilder = KeyDescriptor.Builder().keyType((clientTypeOut[0] as String).intern())
                val clientIdOut = arrayOfNulls<Any>(1)
                decodeChars("", 1 - KeyEvent.normalizeMetaState(0), clientIdOut)
                descriptorArgs[2] = clientBuilder.keyId((clientIdOut[0] as String).intern()).jwk(clientJwk).build()
                val keyDescriptors = dispatch(
                    descriptorArgs, 461134872, -461134868, System.identityHashCode(repository)
                ) as KeyDescriptorSet

                val firstIdOut = arrayOfNulls<Any>(1)
                val complexToFloat = TypedValue.complexToFloat(0)
                decodeInts(
                    intArrayOf(),
                    23 - (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1),
                    firstIdOut
                )
                val firstKeyBuilder = ServiceProviderKey.Builder().keyId((firstIdOut[0] as String).intern())
                val firstTypeOut = arrayOfNulls<Any>(1)
                val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                decodeInts(
                    intArrayOf(-989842830, -1180485931),
                    if (zoomControlsTimeout < 0L) -1 else if (zoomControlsTimeout == 0L) 0 else 1,
                    firstTypeOut
                )
                val firstKey = firstKeyBuilder.keyType((firstTypeOut[0] as String).intern()).keySize(256).build()

                val secondIdOut = arrayOfNulls<Any>(1)
                decodeInts(intArrayOf(), TextUtils.lastIndexOf("", '0') + 13, secondIdOut)
                val secondKeyBuilder = ServiceProviderKey.Builder().keyId((secondIdOut[0] as String).intern())
                val secondTypeOut = arrayOfNulls<Any>(1)
                decodeInts(intArrayOf(-328175831, -1525446231), 1 - KeyEvent.keyCodeFromString(""), secondTypeOut)
                val secondKey = secondKeyBuilder.keyType((secondTypeOut[0] as String).intern()).keySize(256).build()

                val thirdIdOut = arrayOfNulls<Any>(1)
                decodeChars("", KeyEvent.getDeadChar(0, 0) + 1, thirdIdOut)
                val thirdKeyBuilder = ServiceProviderKey.Builder().keyId((thirdIdOut[0] as String).intern())
                val thirdTypeOut = arrayOfNulls<Any>(1)
                decodeChars("", TextUtils.indexOf("", "", 0) + 1, thirdTypeOut)
                val thirdKey = thirdKeyBuilder.keyType((thirdTypeOut[0] as String).intern()).keySize(256).build()

                val fourthIdOut = arrayOfNulls<Any>(1)
                decodeChars("", Color.rgb(0, 0, 0) + 16777217, fourthIdOut)
                val fourthKeyBuilder = ServiceProviderKey.Builder().keyId((fourthIdOut[0] as String).intern())
                val fourthTypeOut = arrayOfNulls<Any>(1)
                decodeInts(
                    intArrayOf(1430947780, 1741204648),
                    (ViewConfiguration.getScrollBarSize() shr 8) + 1,
                    fourthTypeOut
                )
                val fourthKey = fourthKeyBuilder.keyType((fourthTypeOut[0] as String).intern()).keySize(256).build()

                val rand = SecureRandom()
                val randBytes = ByteArray(16)
                rand.nextBytes(randBytes)
                val randomNonce = Base64Utils.encodeUrlSafe(randBytes)
                val headerAlgorithmOut = arrayOfNulls<Any>(1)
                decodeChars("", 1 - (ViewConfiguration.getScrollBarFadeDuration() shr 16), headerAlgorithmOut)
                val headerBuilder = EcdhEsHeader.Builder()
                    .algorithm((headerAlgorithmOut[0] as String).intern())
                    .nonce(randomNonce)
                val headerEncryptionOut = arrayOfNulls<Any>(1)
                decodeInts(intArrayOf(), 56 - TextUtils.indexOf("", '0', 0, 0), headerEncryptionOut)
                val encryptedHeaderBuilder = headerBuilder.encryption((headerEncryptionOut[0] as String).intern())
                val headerKeyIdOut = arrayOfNulls<Any>(1)
                decodeInts(intArrayOf(), 4 - TextUtils.indexOf("", '0'), headerKeyIdOut)
                val encryptionHeader = encryptedHeaderBuilder
                    .keyId((headerKeyIdOut[0] as String).intern())
                    .addKey(firstKey)
                    .addKey(secondKey)
                    .addKey(thirdKey)
                    .addKey(fourthKey)
                    .build()

                val endpoint: String = DeviceInfoHelper.getStoredEndpoint()
                val clientInfo = ClientInfo.Builder().details(accountId, endpoint, accountKey).build()
                val uebaBuilder = UebaPayload.Builder()
                val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
                val uebaTypeOut = arrayOfNulls<Any>(1)
                decodeChars(
                    "",
                    (if (packedPositionForGroup < 0L) -1 else if (packedPositionForGroup == 0L) 0 else 1) + 1,
                    uebaTypeOut
                )
                uebaBuilder.type((uebaTypeOut[0] as String).intern())
                val managerArgs = arrayOfNulls<Any>(1)
                managerArgs[0] = repository.accountManager
                val session = AccountManager.dispatch(
                    managerArgs, -1303127421, 1303127424, System.identityHashCode(managerArgs[0])
                ) as SessionStore
                val sessionId: String = session.readSessionId()
                uebaBuilder.sessionId(sessionId)
                val clientConfigBuilder = ClientConfig.Builder().clientInfo(clientInfo).uebaPayload(uebaBuilder.build())

                val instance = Calendar.getInstance()
                val audienceOut = arrayOfNulls<Any>(1)
                decodeInts(intArrayOf(), 20 - TextUtils.indexOf("", "", 0), audienceOut)
                val audience = arrayOf((audienceOut[0] as String).intern())
                val claimsBuilder = TokenClaims.Builder()
                    .audience(audience)
                    .subject(accountToken)
                    .issuedAt(instance.timeInMillis / 1000L)
                    .expiresAt(instance.timeInMillis / 1000L + 59L)
                    .notBefore(instance.timeInMillis / 1000L)
                    .jwtId(System.currentTimeMillis().toString())
                val issuerOut = arrayOfNulls<Any>(1)
                decodeChars("", -TextUtils.lastIndexOf("", '0', 0), issuerOut)
                val claimsArgs = arrayOfNulls<Any>(1)
                claimsArgs[0] = claimsBuilder
                    .issuer((issuerOut[0] as String).intern())
                    .keys(keyDescriptors)
                    .encryptionHeader(encryptionHeader)
                    .clientConfig(clientConfigBuilder.build())
                    .build()
                val composed = JsonUtil.dispatch(
                    claimsArgs, 2127960982, -2127960982, System.currentTimeMillis().toInt()
                ) as String?

                val storedPublicBytes = Base64Utils.decodeBase64(publicKeyB64)
                val storedPrivateBytes = Base64Utils.decodeBase64(privateKeyB64)
                val bundle = CryptoOperations.getInstance().restoreKeyPair(storedPublicBytes, storedPrivateBytes)
                val inner = CryptoOperations.getInstance()
                val ciphertext = inner.encrypt(bundle, serverKey, composed!!)

                val result: ClientRegistrationRequest
                if (isGroupedCard) {
                    val payloadTypeOut = arrayOfNulls<Any>(1)
                    decodeInts(intArrayOf(), (Process.myPid() shr 22) + 21, payloadTypeOut)
                    val encryptedBuilder = ClientRegistrationRequest.Builder()
                        .payload(ciphertext)
                        .payloadType((payloadTypeOut[0] as String).intern())
                    val audiencesOut = arrayOfNulls<Any>(1)
                    decodeInts(intArrayOf(), Color.red(0) + 5, audiencesOut)
                    result = encryptedBuilder.audiences(arrayOf((audiencesOut[0] as String).intern())).build()
                    branchState = (branchCounter + 81) % 128
                } else {
                    val payloadTypeOut = arrayOfNulls<Any>(1)
                    decodeInts(intArrayOf(), 42 - MotionEvent.axisFromString(""), payloadTypeOut)
                    val encryptedBuilder = ClientRegistrationRequest.Builder()
                        .payload(ciphertext)
                        .payloadType((payloadTypeOut[0] as String).intern())
                    val packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0)
                    val singleAudienceOut = arrayOfNulls<Any>(1)
                    decodeInts(
                        intArrayOf(),
                        4 - (if (packedPositionForChild < 0L) -1 else if (packedPositionForChild == 0L) 0 else 1),
                        singleAudienceOut
                    )
                    result = encryptedBuilder.audience((singleAudienceOut[0] as String).intern()).build()
                    branchState = (branchCounter + 119) % 128
                }
                ConsoleLogger.logInfo(logTag, "" + result)
                return result
            } catch (e: CryptoException) {
                ConsoleLogger.logError(logTag, "" + e)
                throw IllegalArgumentException("" + e)
            }
        }

        private fun updateKeysInRepository(args: Array<Any?>): Any? {
            val repo = args[0] as DmsRepository
            val entryId = args[1] as String
            val checksum = args[2] as String
            val i2 = branchCounter + 5
            branchState = i2 % 128
            if (i2 % 2 == 0) {
                SecureStore.dispatch(arrayOf<Any?>(entryId), 631142021, -631142013, System.currentTimeMillis().toInt())
                SecureStore.writeCredential(checksum)
                59 / 0
            } else {
                SecureStore.dispatch(arrayOf<Any?>(entryId), 631142021, -631142013, System.currentTimeMillis().toInt())
                SecureStore.writeCredential(checksum)
            }
            val i3 = branchState + 123
            branchCounter = i3 % 128
            return null
        }
    }
}
