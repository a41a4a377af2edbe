/*
 * Enrolls a device with the DMS service, signs it in, and keeps the resulting identifiers and keys
 * in SecureStore for later calls. checkStatus is the entry point: an authenticated account goes
 * straight to postDeviceKeys; otherwise hasValidSession either signs in with the stored subject id
 * and key id or first runs enrollIfNeeded, which submits a SubjectRequest and saves the answer
 * through enrollDevice. Every sign-in path builds a ClientRegistrationRequest through dispatch sum
 * 2, turns it into a query string, and sends it with storedValue, the hint captured during
 * enrollment. handleResult then checks the response's signature header, and validateCredentials
 * verifies its MAC tag against the EC pair buildAuthRequest stored before registering the derived
 * session keys. Several private builders are reached only through the companion's dispatch, which
 * picks a member by the sum of two integers, and the companion's counters are shared by every
 * instance.
 */
package com.pelvinex.android.vdca.app.legacysignin

import android.graphics.drawable.Drawable
import android.os.Process
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import com.pelvinex.android.common.utils.ConsoleLogger
import com.pelvinex.android.vdca.app.account2.AccountManager
import com.pelvinex.android.vdca.app.dispatcher.DispatcherProvider
import com.pelvinex.android.vdca.app.network.AppIdentity
import com.pelvinex.android.vdca.app.keys2.EcdhEsHeader
import com.pelvinex.android.vdca.app.reflect.ReflectionRegistry
import com.pelvinex.android.vdca.app.injection.ServiceLocator
import com.pelvinex.android.vdca.app.util.DecodeState4
import com.pelvinex.android.vdca.app.util.CharPermuter
import com.pelvinex.android.vdca.base.CardDataManager
import java.lang.reflect.Method
import javax.inject.Inject
import android.graphics.Color
import android.media.AudioTrack
import android.util.TypedValue
import android.view.MotionEvent
import com.pelvinex.android.common.utils.DeviceInfoHelper
import com.pelvinex.android.vdca.app.keys2.ProvisioningProfile
import com.pelvinex.android.vdca.app.keys2.SubjectRequest
import com.pelvinex.android.vdca.app.reflection.ReflectionLoader
import com.pelvinex.android.vdca.app.resource.Resource
import com.pelvinex.android.vdca.app.util.CharSlot
import kotlinx.coroutines.withContext
import android.graphics.ImageFormat
import android.graphics.PointF
import android.os.SystemClock
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.runtime.ClassResolver
import com.pelvinex.android.vdca.app.util.BlockCipher
import androidx.lifecycle.LiveData
import com.pelvinex.android.common.rest.model.common.TokenResponse
import com.pelvinex.android.common.utils.AppEnvironmentConfig
import com.pelvinex.android.common.utils.Base64Utils
import com.pelvinex.android.vdca.app.analytics2.ScreenEvent4
import com.pelvinex.android.vdca.app.bus.SessionHolder
import com.pelvinex.android.vdca.app.cache.SecureStore
import com.pelvinex.android.vdca.app.event.DebugEvent
import com.pelvinex.android.vdca.app.BaseEvent.FlowName
import com.pelvinex.android.vdca.app.jose.CryptoFactory
import com.pelvinex.android.vdca.app.jose.CryptoOperations
import com.pelvinex.android.vdca.app.jose.JoseHelper
import com.pelvinex.android.vdca.app.keys2.Jwk
import com.pelvinex.android.vdca.app.keys2.KeyFunctionInfo
import com.pelvinex.android.vdca.app.keys2.ServiceProviderKey
import java.security.KeyPair
import java.security.interfaces.ECPublicKey
import android.telephony.cdma.CdmaCellLocation
import android.text.AndroidCharacter
import com.pelvinex.android.vdca.app.reflection.ReflectionCache
import com.pelvinex.android.vdca.app.result.ApiResult
import com.pelvinex.android.vdca.app.util.CipherState
import com.pelvinex.android.common.utils.QueryMapCodec
import com.pelvinex.android.vdca.app.keys2.ClientRegistrationRequest
import com.pelvinex.android.vdca.app.cache.SessionStore
import com.pelvinex.android.vdca.app.dmskeys.DMSKeyInfo
import com.pelvinex.android.vdca.app.jose.CryptoException2 as CryptoException
import com.pelvinex.android.vdca.app.keys2.KeyDescriptor
import com.pelvinex.android.vdca.app.network.ClientConfig
import com.pelvinex.android.vdca.app.network.ClientInfo
import com.pelvinex.android.vdca.app.payload.TokenClaims
import com.pelvinex.android.vdca.app.network.UebaPayload
import com.pelvinex.android.vdca.app.serialization.JsonUtil
import java.security.SecureRandom
import java.util.Calendar
import com.pelvinex.android.vdca.app.bytes.DefaultCryptoClient
import com.pelvinex.android.vdca.app.bytes.JweSession
import com.pelvinex.android.vdca.app.bytes.KeyBundle
import com.pelvinex.android.vdca.app.bytes.TokenHolder
import com.pelvinex.android.vdca.app.crypto8.CryptoClientRegistry
import com.pelvinex.android.vdca.app.crypto8.DerivedSessionKey
import com.pelvinex.android.vdca.app.crypto8.Token
import com.pelvinex.android.vdca.app.crypto8.TokenType
import com.pelvinex.android.vdca.app.identity.DeviceIdentity
import com.pelvinex.android.vdca.app.identity.StringDecryptor
import com.pelvinex.android.vdca.app.jose.CryptoManager
import com.pelvinex.android.vdca.app.cache.SecureStore as SettingsStore
import com.pelvinex.android.envconfig.AppContext
import com.pelvinex.app.vbaagent.R
import java.security.PublicKey
import java.util.Arrays

/**
 * Extends CardDataManager, whose getStore supplies the DMS service used by every network step
 * here. sessionStore is the AccountManager; apart from isAuthenticated and isDeviceRegistered, its
 * members are reached through AccountManager.dispatch with a summed id. Suspend network calls move
 * onto dispatcher.io.
 */
@Deprecated(message = "Legacy Sign In Code")
class DmsRepository @Inject constructor(
    serviceLocator: ServiceLocator,
    appIdentity: AppIdentity?,
    private val sessionStore: AccountManager,
    private val dispatcher: DispatcherProvider
) : CardDataManager(serviceLocator, appIdentity), EnrollmentApi {

    // The X-VIA-HINT the DMS enrollment answered with; the sign-in request sends it back.
    private var storedValue: String? = null

    /**
     * checkStatus treats an authenticated account as already signed in, so enrollment and the DMS
     * sign-in request are both skipped on that path.
     */
    private fun isSessionActive(): Boolean = sessionStore.isAuthenticated()

    // A signed-in device hands its identity to the request encryption.
    private fun completeSignIn() = postDeviceKeys()

    // Stored device credentials: sign in with them and check the answer.
    private suspend fun restoreSession(): Boolean = handleResult(fetchSignInResult())

    // The enrollment request: the device's authenticity key and the two service-provider keys.
    private fun buildSubjectRequest(programId: String?): SubjectRequest = SubjectRequest.Builder()
        .withClientId(programId)
        .withAppId(AppEnvironmentConfig.vAppId)
        .addSubjectKey(createAuthenticityRequest())
        .addServiceProviderKey(buildRefIdRequest())
        .addServiceProviderKey(buildDeviceRequest())
        .build()


    /**
     * Static state and helpers shared by all DmsRepository instances. The counters here are
     * class-wide, so two repositories advance the same values, and dispatch is how the instance
     * code reaches the request builders by a summed id.
     */
    companion object {
        private var lookupTable: IntArray? = null

        private var decodeKey: Long = 0L
        // Runs once, on first use of the class, so the tables and decodeKey are set before either
        // decodeString overload reads them.
        init {
            initDecodeTables()
            initDecodeKey()
        }
        // Tag passed to every ConsoleLogger call in the class and returned by getLogTag; TAG below
        // is a separate value built from the class's simple name.
        @JvmField
        val logTag: String = ""

        // The obfuscator's tables are not in the tree: both stay empty, and a hidden method name reads "".
        private fun initDecodeTables() {
            lookupTable = intArrayOf()
        }

        private fun initDecodeKey() {
            decodeKey = 0L
        }

        // Fills out[0] with the method name used for the reflective lookups in the String decoder.
        // As written it ignores all three arguments and always writes the empty string.
        private fun decodeName(first: Short, second: Byte, third: Int, out: Array<Any?>) {
            out[0] = ""
        }

        // Id-based calls of the instance members: 0 save key ids, 1 enrollment request, 2 registration request,
        // 4 agreement header of two keys, 5 bytes of the given ints (the developer key material).
        fun dispatch(args: Array<Any?>, first: Int, second: Int, hash: Int): Any? = when (first + second) {
            // The hash argument is never read and only first + second matters. Any sum not listed,
            // such as 3, returns null, which the non-null casts at the call sites reject. Sum 0
            // (-1071855769 + 1071855769, from saveKeyIds) stores two ids; args holds the
            // repository, then the entry id, then the checksum.
            0 -> updateKeysInRepository(args)
            // Sum 1 builds the enrollment request for the repository in slot 0. Only args[3], the
            // program id, is read, which is why enrollIfNeeded leaves slots 1 and 2 null.
            1 -> (args[0] as DmsRepository).buildSubjectRequest(args[3] as String?)
            // Sum 2 (866623805 + -866623803) builds the registration request from eight slots: the
            // repository, six strings and the grouped-card flag, in the order buildSignInPayload
            // fills them.
            2 -> buildAuthRequest(args)
            // Sum 4 (461134872 + -461134868) joins two key descriptors into an agreement header,
            // with slot 1 as party U and slot 2 as party V.
            4 -> (args[0] as DmsRepository).createHeader(args[1] as KeyDescriptor, args[2] as KeyDescriptor)
            // Sum 5 keeps only the low byte of each int, so [0x1FF, 3] becomes [-1, 3]. With no
            // IntArray in slot 1, as in storeKeyMaterial's empty argument array, the result is an
            // empty byte array.
            5 -> (args.getOrNull(1) as IntArray? ?: intArrayOf()).let { values -> ByteArray(values.size) { values[it].toByte() } }
            else -> null
        }
        /**
         * Decodes an obfuscated string literal and writes the result to [out] at index 0.
         */
        private fun decodeString(encoded: String?, seed: Int, out: Array<Any?>) {
            // An empty input returns at once, before the permutation or any reflective lookup
            // runs.
            if ("".equals(encoded)) { out[0] = ""; return }
            val chars = encoded?.toCharArray()
            val state = DecodeState4()
            // The permuted array keeps its first four characters as a running key. Only characters
            // from index 4 onward are rewritten and returned.
            val decoded = CharPermuter.permute(decodeKey xor 0x5cfb41d05d94ffa8L, chars, seed)
            state.index = 4
            // Each pass rewrites one character. The reflective advance call below is what moves
            // state.index forward, because the loop body never increments it directly.
            while (state.index < decoded.size) {
                // offset counts characters from the start of the payload, so index 6 gives offset
                // 2.
                state.offset = state.index - 4
                val position = state.index
                // Each payload character is XORed with one of the four key characters, chosen by
                // index mod 4; at index 6 that is decoded[2].
                val mixed = (decoded[state.index].code xor decoded[state.index % 4].code).toLong()
                val offset = state.offset.toLong()
                val key = decodeKey
                try {
                    // The character method is resolved once and kept in ReflectionRegistry.cache
                    // under a fixed id, so later characters and later calls reuse the cached
                    // Method.
                    var charMethod = ReflectionRegistry.cache[-1580678376]
                    if (charMethod == null) {
                        val owner = ReflectionRegistry.loadClass(
                            Drawable.resolveOpacity(0, 0) + 796,
                            (ViewConfiguration.getJumpTapTimeout() shr 16) + 35,
                            (13331 - (ViewConfiguration.getScrollDefaultDelay() shr 16)).toChar()
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeName(0.toShort(), 0.toByte(), 0, name)
                        // The lookup asks for a method taking three primitive longs. It is invoked
                        // with a null receiver, which reflection allows only for a static method.
                        charMethod = owner.getMethod(
                            name[0] as String,
                            Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType
                        )
                        ReflectionRegistry.cache[-1580678376] = charMethod
                    }
                    // position is captured before the advance call, so the result lands in the
                    // slot this pass read even though the advance changes state.index.
                    decoded[position] = (charMethod as Method).invoke(null, mixed, offset, key) as Char

                    // Advances the decoder state to the next character.
                    var advanceMethod = ReflectionRegistry.cache[-158238883]
                    if (advanceMethod == null) {
                        val owner = ReflectionRegistry.loadClass(
                            1784 - (ViewConfiguration.getScrollBarFadeDuration() shr 16),
                            36 - View.resolveSize(0, 0),
                            View.resolveSizeAndState(0, 0, 0).toChar()
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeName(1.toShort(), 0.toByte(), 0, name)
                        // The advance method takes the state object twice. It is cached under its
                        // own id, separate from the character method.
                        advanceMethod = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ReflectionRegistry.cache[-158238883] = advanceMethod
                    }
                    (advanceMethod as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    // Unwraps the InvocationTargetException from Method.invoke so callers see the
                    // exception the invoked method threw. A throwable with no cause is rethrown as
                    // is.
                    throw e.cause ?: e
                }
            }
            // Drops the four key characters: a permuted array of 10 characters yields a
            // 6-character string.
            out[0] = String(decoded, 4, decoded.size - 4)
        }
    
        private var stringNameTable: ByteArray? = null

        private var stringNameOffset: Int = 0
        private var stringDecodeTable: IntArray? = null
        private var stringDecodeState: Int = 0
        private var stringDecodeSeed: Int = 0
        private var enrollSeed: Int = 0
        private var enrollState: Int = 0
        private var keyTable: IntArray? = null
        private var branchSeed = 0
        private var branchState = 1 // odd, as the key and sign-in paths keep it (and branchCounter even)
        @JvmStatic
        private fun decodeString(input: IntArray, length: Int, output: Array<Any?>) {
            // An empty input returns the empty string before keyTable or any reflective method is
            // touched.
            if (input.isEmpty()) { output[0] = ""; return }
            val b = BlockCipher()
            val temp = CharArray(4)
            // Each input int carries two 16-bit characters, so the buffer holds twice the input
            // length; the length argument trims it at the end.
            val decoded = CharArray(input.size * 2)

            // Map each key entry through a method resolved at runtime.
            var key = keyTable
            // keyTable is mapped entry by entry through a reflectively resolved Int-to-Int method,
            // cached under a fixed id, and the mapped array replaces key.
            if (key != null) {
                val tick = branchSeed + 75
                branchState = tick % 128
                val mapped = IntArray(key.size)
                for (i in key.indices) {
                    val value = key[i]
                    val mappedValue: Int
                    try {
                        val args = arrayOf<Any?>(value)
                        var method = ClassResolver.methodCache[1145060368]
                        if (method == null) {
                            val uptimeMillis = SystemClock.uptimeMillis()
                            val owner = ClassResolver.resolveClass(
                                (if (uptimeMillis < 0L) -1 else if (uptimeMillis == 0L) 0 else 1) + 864,
                                34 - TextUtils.indexOf("", '0', 0, 0),
                                (43571 - (ViewConfiguration.getKeyRepeatTimeout() shr 16)).toChar()
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            decodeChars(15.toShort(), 0.toByte(), 0, name)
                            method = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                            ClassResolver.methodCache[1145060368] = method
                        }
                        mappedValue = (method as Method).invoke(null, *args) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    mapped[i] = mappedValue
                }
                val nextTick = branchState + 59
                branchSeed = nextTick % 128
                key = mapped
            }
            // Requires keyTable to be set; if it is null, the !! throws before any block is read.
            val keyLength = key!!.size
            // fk receives keyLength round keys. The rounds read fk[0] through fk[17], so the key
            // table needs at least 18 entries.
            val fk = IntArray(keyLength)

            // The round keys come from a second mapping of the key table.
            var source = keyTable
            if (source != null) {
                val mapped = IntArray(source.size)
                for (i in source.indices) {
                    val value = source[i]
                    val mappedValue: Int
                    try {
                        val args = arrayOf<Any?>(value)
                        var method = ClassResolver.methodCache[1145060368]
                        if (method == null) {
                            val pointLength = PointF.length(0.0f, 0.0f)
                            val owner = ClassResolver.resolveClass(
                                (if (pointLength > 0.0f) 1 else if (pointLength == 0.0f) 0 else -1) + 865,
                                35 - View.resolveSizeAndState(0, 0, 0),
                                (43571 - TextUtils.getTrimmedLength("")).toChar()
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            decodeChars(15.toShort(), 0.toByte(), 0, name)
                            method = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                            ClassResolver.methodCache[1145060368] = method
                        }
                        mappedValue = (method as Method).invoke(null, *args) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    mapped[i] = mappedValue
                }
                source = mapped
            }
            // Copies exactly keyLength values; both mappings start from the same keyTable, so
            // source and fk have the same length.
            System.arraycopy(source, 0, fk, 0, keyLength)

            // Decipher each 64 bits of the input data.
            b.index = 0
            // Each pass consumes two ints, which form one 64-bit block, so the input length must
            // be even. The loop relies on the per-block reflective step to move b.index forward,
            // since nothing else here changes it.
            while (b.index < input.size) {

                // Copy the input message into the next block.
                temp[0] = (input[b.index] shr 16).toChar()
                temp[1] = (input[b.index]).toChar()
                temp[2] = (input[b.index + 1] shr 16).toChar()
                temp[3] = (input[b.index + 1]).toChar()
                // Rebuilds the two 32-bit halves from the four 16-bit pieces. temp holds the high
                // and low halves of each int, so left ends up equal to input[b.index] and right to
                // input[b.index + 1].
                b.left = (temp[0].code shl 16) + temp[1].code
                b.right = (temp[2].code shl 16) + temp[3].code

                BlockCipher.expandKey(fk)

                // Sixteen rounds; the round output is computed by a method resolved at runtime.
                for (i in 0 until 16) {
                    // Each round XORs the left half with its round key and passes it through
                    // transform. The reflective method combines that result with the cipher state
                    // into the new right half, while the old right half becomes the left.
                    b.left = b.left xor fk[i]
                    val fl = BlockCipher.transform(b.left)
                    val roundResult: Int
                    try {
                        val args = arrayOfNulls<Any>(4)
                        args[3] = b
                        args[2] = b
                        args[1] = fl
                        args[0] = b
                        var method = ClassResolver.methodCache[-416496421]
                        if (method == null) {
                            val owner = ClassResolver.resolveClass(
                                TextUtils.indexOf("", '0', 0, 0) + 1536,
                                ImageFormat.getBitsPerPixel(0) + 36,
                                (ViewConfiguration.getScrollDefaultDelay() shr 16).toChar()
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            decodeChars(16.toShort(), 0.toByte(), 0, name)
                            method = owner.getMethod(
                                name[0] as String,
                                Any::class.java,
                                Int::class.javaPrimitiveType,
                                Any::class.java,
                                Any::class.java
                            )
                            ClassResolver.methodCache[-416496421] = method
                        }
                        roundResult = (method as Method).invoke(null, *args) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    b.left = b.right
                    b.right = roundResult
                }

                // Swap left and right.
                run {
                    val temp2 = b.left
                    b.left = b.right
                    b.right = temp2
                }

                // Apply the last two round keys.
                b.right = b.right xor fk[16]
                // The right half takes fk[16] and the left half fk[17], after the swap above has
                // undone the exchange made by the last round.
                b.left = b.left xor fk[17]
                val dl = b.left
                val dr = b.right
                // ushr keeps the split unsigned, so a negative half such as 0xFFFF0000 yields the
                // characters 0xFFFF and 0x0000.
                temp[0] = (b.left ushr 16).toChar()
                temp[1] = (b.left).toChar()
                temp[2] = (b.right ushr 16).toChar()
                temp[3] = (b.right).toChar()

                BlockCipher.expandKey(fk)
                // The block read at input index i fills output slots 2i to 2i+3, matching the two
                // ints it came from.
                decoded[b.index * 2] = temp[0]
                decoded[b.index * 2 + 1] = temp[1]
                decoded[b.index * 2 + 2] = temp[2]
                decoded[b.index * 2 + 3] = temp[3]

                // Per-block step on the cipher state, resolved at runtime.
                try {
                    val args = arrayOfNulls<Any>(2)
                    args[1] = b
                    args[0] = b
                    var method = ClassResolver.methodCache[-1097717680]
                    if (method == null) {
                        val owner = ClassResolver.resolveClass(
                            ExpandableListView.getPackedPositionType(0L) + 1925,
                            View.resolveSizeAndState(0, 0, 0) + 36,
                            (Color.blue(0) + 13116).toChar()
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeChars(17.toShort(), 0.toByte(), 0, name)
                        method = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ClassResolver.methodCache[-1097717680] = method
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                val tick = branchSeed + 63
                branchState = tick % 128
            }
            // length trims the padding of the last block, so it must not exceed twice the input
            // size.
            val decodedString = String(decoded, 0, length)
            output[0] = decodedString
        }
    
        // Branch counters advanced along the key and sign-in paths
        private var branchCounter: Int = 0

        private var branchToggle: Int = 0
        fun getLogTag(): String = logTag
    
        private var encodedBytes: ByteArray? = null

        private var keyOffset = 0
        private var indexA = 0
        private var indexB = 0
        private var nextIndex = 0
        private var currentIndex = 0
        val TAG: String = DmsRepository::class.java.simpleName

        private var byteTable: ByteArray? = null
        private var byteSeed = 0
        private var intTable: IntArray? = null
        private var decodeCounterA = 0
        private var decodeCounterB = 0
        private var opaqueCounterA = 0
        private var opaqueCounterB = 0
    
        private lateinit var decodeTable: IntArray


        // Creates a fresh EC device key pair, wraps the signed claims in an encrypted token
        // and builds the registration request from it.
        private fun buildAuthRequest(args: Array<Any?>): Any? {
            // The slots follow buildSignInPayload's order, so the local names here differ from the
            // caller's. Slot 1 is the phone, slot 2 the client id, slot 3 the device id used as
            // the token subject, slot 4 the device key id parsed as the recipient key, and slots 5
            // and 6 the stored authenticity key pair.
            val repository = args[0] as DmsRepository
            val accountId = args[1] as String?
            val accountKey = args[2] as String
            val accountToken = args[3] as String
            val serverPublicKey = args[4] as String
            val publicKeyB64 = args[5] as String
            val privateKeyB64 = args[6] as String
            val isGroupedCard = args[7] as Boolean
            try {
                // Slot 4 becomes the recipient key that inner.encrypt uses for the final
                // ciphertext.
                val serverKey = JoseHelper.createJwsHeader(serverPublicKey)
                val cryptoFactory = CryptoFactory()
                val iCrypto = cryptoFactory.create()
                // A new EC key pair is generated on every call, even when an earlier pair is
                // already stored.
                val keyPairEc = iCrypto.createKeyPair()
                val encodedBytes = keyPairEc.public.encoded
                val encodedStr = Base64Utils.encodeNoPadding(encodedBytes)
                val privateKeyBytes = keyPairEc.private.encoded
                val encodedStr1 = Base64Utils.encodeNoPadding(privateKeyBytes)
                ConsoleLogger.logInfo(logTag, "" + encodedStr)
                // The public half is stored under the session id entry and the private half under
                // the device id entry. validateCredentials reads both back as the ephemeral pair,
                // so a later call made before the response is checked replaces the pair that
                // response must be verified against.
                SecureStore.writeSessionId(encodedStr)
                SecureStore.writeDeviceId(encodedStr1)
                // The JWK carries only the affine x and y coordinates of the new public key.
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
                val authenticityJwk = Jwk(crv = curve, kty = algorithm, x = x, y = y)
                val authenticityTypeOut = arrayOfNulls<Any>(1)
                decodeChars("", 1 - (ViewConfiguration.getScrollDefaultDelay() shr 16), authenticityTypeOut)
                val keyDescriptor = KeyDescriptor.Builder()
                    .withAgreementKeyKnd((authenticityTypeOut[0] as String).intern())
                    .withJwk(authenticityJwk)
                    .build()
                // Slot 0 carries the repository and slots 1 and 2 carry the two descriptors, the
                // shape that dispatch sum 4 expects.
                val descriptorArgs = arrayOfNulls<Any>(3)
                descriptorArgs[0] = repository
                descriptorArgs[1] = keyDescriptor
                val clientId: String = AppEnvironmentConfig.extAppId
                // The client descriptor names the app only by key id, with extAppId as kid and no
                // coordinates.
                val clientJwk = Jwk(kid = clientId)
                val clientTypeOut = arrayOfNulls<Any>(1)
                decodeChars("", (ViewConfiguration.getJumpTapTimeout() shr 16) + 1, clientTypeOut)
                val clientBuilder = KeyDescriptor.Builder().withAgreementKeyKnd((clientTypeOut[0] as String).intern())
                val clientIdOut = arrayOfNulls<Any>(1)
                decodeChars("", 1 - KeyEvent.normalizeMetaState(0), clientIdOut)
                descriptorArgs[2] = clientBuilder.withKeyIdKnd((clientIdOut[0] as String).intern()).withJwk(clientJwk).build()
                // Routes to createHeader: the new device key descriptor becomes party U and the
                // client descriptor becomes party V. The result is the claims' keys.
                val keyDescriptors = dispatch(
                    descriptorArgs, 461134872, -461134868, System.identityHashCode(repository)
                ) as EcdhEsHeader

                val firstIdOut = arrayOfNulls<Any>(1)
                val complexToFloat = TypedValue.complexToFloat(0)
                decodeInts(
                    intArrayOf(),
                    23 - (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1),
                    firstIdOut
                )
                val firstKeyId = (firstIdOut[0] as String).intern()
                val firstTypeOut = arrayOfNulls<Any>(1)
                val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                decodeInts(
                    intArrayOf(-989842830, -1180485931),
                    if (zoomControlsTimeout < 0L) -1 else if (zoomControlsTimeout == 0L) 0 else 1,
                    firstTypeOut
                )
                // Each of the four party-V descriptors is built from a decoded key id and key
                // kind. They are added to the encryption header in first-to-fourth order.
                val firstKey = KeyDescriptor.Builder().withKeyIdKnd(firstKeyId).withAgreementKeyKnd((firstTypeOut[0] as String).intern()).build()

                val secondIdOut = arrayOfNulls<Any>(1)
                decodeInts(intArrayOf(), TextUtils.lastIndexOf("", '0') + 13, secondIdOut)
                val secondKeyId = (secondIdOut[0] as String).intern()
                val secondTypeOut = arrayOfNulls<Any>(1)
                decodeInts(intArrayOf(-328175831, -1525446231), 1 - KeyEvent.keyCodeFromString(""), secondTypeOut)
                val secondKey = KeyDescriptor.Builder().withKeyIdKnd(secondKeyId).withAgreementKeyKnd((secondTypeOut[0] as String).intern()).build()

                val thirdIdOut = arrayOfNulls<Any>(1)
                decodeChars("", KeyEvent.getDeadChar(0, 0) + 1, thirdIdOut)
                val thirdKeyId = (thirdIdOut[0] as String).intern()
                val thirdTypeOut = arrayOfNulls<Any>(1)
                decodeChars("", TextUtils.indexOf("", "", 0) + 1, thirdTypeOut)
                val thirdKey = KeyDescriptor.Builder().withKeyIdKnd(thirdKeyId).withAgreementKeyKnd((thirdTypeOut[0] as String).intern()).build()

                val fourthIdOut = arrayOfNulls<Any>(1)
                decodeChars("", Color.rgb(0, 0, 0) + 16777217, fourthIdOut)
                val fourthKeyId = (fourthIdOut[0] as String).intern()
                val fourthTypeOut = arrayOfNulls<Any>(1)
                decodeInts(
                    intArrayOf(1430947780, 1741204648),
                    (ViewConfiguration.getScrollBarSize() shr 8) + 1,
                    fourthTypeOut
                )
                val fourthKey = KeyDescriptor.Builder().withKeyIdKnd(fourthKeyId).withAgreementKeyKnd((fourthTypeOut[0] as String).intern()).build()

                // The nonce is 16 fresh random bytes, URL-safe Base64 encoded, so each request
                // carries a different value.
                val rand = SecureRandom()
                val randBytes = ByteArray(16)
                rand.nextBytes(randBytes)
                val randomNonce = Base64Utils.encodeUrlSafe(randBytes)
                val headerAlgorithmOut = arrayOfNulls<Any>(1)
                decodeChars("", 1 - (ViewConfiguration.getScrollBarFadeDuration() shr 16), headerAlgorithmOut)
                val headerBuilder = EcdhEsHeader.Builder()
                    .withAlg((headerAlgorithmOut[0] as String).intern())
                    .nonce(randomNonce)
                val headerEncryptionOut = arrayOfNulls<Any>(1)
                decodeInts(intArrayOf(), 56 - TextUtils.indexOf("", '0', 0, 0), headerEncryptionOut)
                val encryptedHeaderBuilder = headerBuilder.encryption((headerEncryptionOut[0] as String).intern())
                val headerKeyIdOut = arrayOfNulls<Any>(1)
                decodeInts(intArrayOf(), 4 - TextUtils.indexOf("", '0'), headerKeyIdOut)
                // The encryption header combines the algorithm, the nonce, the encryption name, a
                // key id and the four descriptors built above.
                val encryptionHeader = encryptedHeaderBuilder
                    .keyId((headerKeyIdOut[0] as String).intern())
                    .addAgreementPartyVKey(firstKey)
                    .addAgreementPartyVKey(secondKey)
                    .addAgreementPartyVKey(thirdKey)
                    .addAgreementPartyVKey(fourthKey)
                    .build()

                // The tenancy context joins slot 1, the endpoint stored by DeviceInfoHelper, and
                // slot 2.
                val endpoint: String = DeviceInfoHelper.getStoredEndpoint()
                val clientInfo = ClientInfo.Builder().withIds(accountId, endpoint, accountKey).build()
                val uebaBuilder = UebaPayload.Builder()
                val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
                val uebaTypeOut = arrayOfNulls<Any>(1)
                decodeChars(
                    "",
                    (if (packedPositionForGroup < 0L) -1 else if (packedPositionForGroup == 0L) 0 else 1) + 1,
                    uebaTypeOut
                )
                uebaBuilder.withSource((uebaTypeOut[0] as String).intern())
                val managerArgs = arrayOfNulls<Any>(1)
                managerArgs[0] = repository.sessionStore
                // AccountManager.dispatch with sum 3 (-1303127421 + 1303127424) yields the
                // SessionStore whose DFP session id tags the UEBA entry.
                val session = AccountManager.dispatch(
                    managerArgs, -1303127421, 1303127424, System.identityHashCode(managerArgs[0])
                ) as SessionStore
                val sessionId: String = session.getDfpSessionId()
                uebaBuilder.withId(sessionId)
                val clientConfigBuilder = ClientConfig.Builder().withTenancyContext(clientInfo).addUeba(uebaBuilder.build())

                // One Calendar reading feeds all three claim times in whole seconds. At 1000500
                // ms, issuedAt and notBefore are 1000 and expiresAt is 1059, a 59-second window.
                // jwtId comes from a separate clock reading in milliseconds.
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
                // The claims carry the agreement header from createHeader as keys, along with the
                // encryption header and the client config with tenancy and UEBA.
                claimsArgs[0] = claimsBuilder
                    .issuer((issuerOut[0] as String).intern())
                    .keys(keyDescriptors)
                    .encryptionHeader(encryptionHeader)
                    .clientConfig(clientConfigBuilder.build())
                    .build()
                // JsonUtil.dispatch with sum 0 serializes the claims. The result is forced
                // non-null at the encrypt call, so a null here throws before any encryption.
                val composed = JsonUtil.dispatch(
                    claimsArgs, 2127960982, -2127960982, System.currentTimeMillis().toInt()
                ) as String?

                val storedPublicBytes = Base64Utils.decodeBase64(publicKeyB64)
                val storedPrivateBytes = Base64Utils.decodeBase64(privateKeyB64)
                // Slots 5 and 6 are decoded as the sender key pair for the encryption. This is the
                // caller's stored pair, not the one generated above.
                val bundle = CryptoOperations.operations().decodeKeyPair(storedPublicBytes, storedPrivateBytes)
                val inner = CryptoOperations.operations()
                val ciphertext = inner.encrypt(bundle, serverKey, composed!!)

                val result: ClientRegistrationRequest
                // The grouped branch lists response types as an array, while the other names a
                // single response type. buildSignInPayload always passes false.
                if (isGroupedCard) {
                    val payloadTypeOut = arrayOfNulls<Any>(1)
                    decodeInts(intArrayOf(), (Process.myPid() shr 22) + 21, payloadTypeOut)
                    val encryptedBuilder = ClientRegistrationRequest.Builder()
                        .withAssertion(ciphertext)
                        .withGrantType((payloadTypeOut[0] as String).intern())
                    val audiencesOut = arrayOfNulls<Any>(1)
                    decodeInts(intArrayOf(), Color.red(0) + 5, audiencesOut)
                    result = encryptedBuilder.withResponseTypes(arrayOf((audiencesOut[0] as String).intern())).build()
                    branchState = (branchCounter + 81) % 128
                } else {
                    val payloadTypeOut = arrayOfNulls<Any>(1)
                    decodeInts(intArrayOf(), 42 - MotionEvent.axisFromString(""), payloadTypeOut)
                    val encryptedBuilder = ClientRegistrationRequest.Builder()
                        .withAssertion(ciphertext)
                        .withGrantType((payloadTypeOut[0] as String).intern())
                    val packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0)
                    val singleAudienceOut = arrayOfNulls<Any>(1)
                    decodeInts(
                        intArrayOf(),
                        4 - (if (packedPositionForChild < 0L) -1 else if (packedPositionForChild == 0L) 0 else 1),
                        singleAudienceOut
                    )
                    result = encryptedBuilder.withResponseType((singleAudienceOut[0] as String).intern()).build()
                    branchState = (branchCounter + 119) % 128
                }
                ConsoleLogger.logInfo(logTag, "" + result)
                return result
            } catch (e: CryptoException) {
                ConsoleLogger.logError(logTag, "" + e)
                throw IllegalArgumentException("" + e)
            }
        }
        // Reached through saveKeyIds as dispatch sum 0. The entry id goes to SecureStore.dispatch
        // with sum 8 (631142021 + -631142013), and the checksum is saved as the token entry that
        // password and hasCredentials read. The repository in slot 0 is not used.
        private fun updateKeysInRepository(args: Array<Any?>): Any? {
            val repo = args[0] as DmsRepository
            val entryId = args[1] as String
            val checksum = args[2] as String
            val i2 = branchCounter + 5
            branchState = i2 % 128
            if (i2 % 2 == 0) {
                SecureStore.dispatch(arrayOf<Any?>(entryId), 631142021, -631142013, System.currentTimeMillis().toInt())
                SecureStore.saveToken(checksum)
                59 / 0
            } else {
                SecureStore.dispatch(arrayOf<Any?>(entryId), 631142021, -631142013, System.currentTimeMillis().toInt())
                SecureStore.saveToken(checksum)
            }
            val i3 = branchState + 123
            branchCounter = i3 % 128
            return null
        }
    }

    /**
     * Has three outcomes. An authenticated account returns SUCCESS at once; a failed
     * hasValidSession logs and returns ERROR; a successful one returns SUCCESS. Both SUCCESS paths
     * call postDeviceKeys, so the device id, key id, auth key and region must be stored by then.
     */
    override suspend fun checkStatus(): EnrollmentApi.ProfileStatus {
        val args = arrayOfNulls<Any>(1)
        args[0] = sessionStore
        // Logs the string that AccountManager.dispatch returns for sum 8 (-764453401 + 764453409);
        // a null result would fail the non-null cast.
        ConsoleLogger.logInfo(
            logTag,
            "" + (AccountManager.dispatch(args, -764453401, 764453409, System.identityHashCode(sessionStore)) as String)
        )
        val ready = isSessionActive()
        return if (ready) {
            completeSignIn()
            EnrollmentApi.ProfileStatus.SUCCESS
        } else {
            // Enrollment and sign-in both happen inside hasValidSession; a false result here means
            // at least one of them did not complete.
            val enrolled = hasValidSession()
            if (!enrolled) {
                val message = arrayOfNulls<Any>(1)
                decodeString("", 1 - KeyEvent.getDeadChar(0, 0), message)
                ConsoleLogger.logError(logTag, (message[0] as String).intern())
                return EnrollmentApi.ProfileStatus.ERROR
            }
            completeSignIn()
            EnrollmentApi.ProfileStatus.SUCCESS
        }
    }


    /**
     * With both the subject id and the key id stored, it signs in directly. Otherwise enrollment
     * runs first, and because && short-circuits, sign-in is skipped when enrollment reports false.
     */
    suspend fun hasValidSession(): Boolean {
        val message = arrayOfNulls<Any>(1)
        decodeInts(intArrayOf(), (Process.myPid() shr 22) + 12, message)
        ConsoleLogger.logInfo(logTag, (message[0] as String).intern())
        val valid = hasCredentials()
        return if (valid) {
            restoreSession()
        } else {
            // a device enrolled now signs in with its new credentials (the sign-in sends the enrolment's hint back)
            enrollIfNeeded() && restoreSession()
        }
    }


    /**
     * Builds the agreement header that buildAuthRequest puts into the claims as keys: firstKey as
     * party U, secondKey as party V, and the algorithm label from the String decoder. Reached as
     * dispatch sum 4.
     */
    private fun createHeader(firstKey: KeyDescriptor, secondKey: KeyDescriptor): EcdhEsHeader {
        val label = arrayOfNulls<Any>(1)
        decodeString("", 1 - TextUtils.getOffsetBefore("", 0), label)
        return EcdhEsHeader.Builder()
            .withAlg((label[0] as String).intern())
            .addAgreementPartyUKey(firstKey)
            .addAgreementPartyVKey(secondKey)
            .build()
    }


    /**
     * Performs the same narrowing as dispatch sum 5: each int keeps its low byte, so 300 becomes
     * 44 and 255 becomes -1.
     */
    private fun toByteArray(vararg values: Int): ByteArray {
        val bytes = ByteArray(values.size)
        for (index in values.indices) {
            bytes[index] = values[index].toByte()
        }
        return bytes
    }




    /** Performs DMS enrollment; with the dev menu enabled the stored key material is used instead. */
    private suspend fun enrollIfNeeded(): Boolean {
        val padding = 2 % 2
        val seed = enrollSeed + 31
        enrollState = seed % 128
        val parity = seed % 2
        val tag = logTag
        val variant = 1 - (ViewConfiguration.getTapTimeout() shr 16)
        val message = arrayOfNulls<Any>(1)
        decodeString24("", variant, message)
        ConsoleLogger.logInfo(tag, (message[0] as String).intern())
        // With the developer menu on, no request is sent. storeKeyMaterial sets up the local key
        // material and the method reports success, leaving storedValue untouched, so a later
        // sign-in sends a null hint unless one was stored before.
        if (DeviceInfoHelper.isDevMenuEnabled()) {
            storeKeyMaterial()
            val enrolled = true
            val exitSeed = enrollSeed + 85
            enrollState = exitSeed % 128
            if (exitSeed % 2 == 0) {
                throw NullPointerException()
            }
            return enrolled
        }
        // The request and its answer run on the IO dispatcher, and the block's last expression
        // becomes the method's result.
        return withContext(dispatcher.io) {
            val args = arrayOfNulls<Any>(4)
            val accountArgs = arrayOfNulls<Any>(1)
            val repo = this@DmsRepository
            val account = repo.sessionStore
            accountArgs[0] = account
            // Slots 1 and 2 stay null because dispatch sum 1 reads only the repository and slot 3,
            // the program id that AccountManager.dispatch sum 5 (1082930127 + -1082930122)
            // returns.
            args[0] = repo
            args[1] = null
            args[2] = null
            args[3] = AccountManager.dispatch(
                accountArgs, 1082930127, -1082930122,
                System.identityHashCode(account),
            ) as String
            // The sum -78836564 + 78836565 = 1 selects buildSubjectRequest, which adds the
            // authenticity key and both service-provider keys.
            val request = dispatch(
                args, -78836564, 78836565,
                System.currentTimeMillis().toInt(),
            ) as SubjectRequest
            val dmsService = repo.getStore().getDmsService()
            val maxVolume = AudioTrack.getMaxVolume()
            val headerLength = -9 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1)
            val headerKey = (TextUtils.indexOf("", '0', 0, 0) + 1).toByte()
            val headerSeed = 1466771728 - TextUtils.getCapsMode("", 0, 0)
            val headerShift = (-1 - KeyEvent.getModifierMetaStateMask().toByte()).toShort()
            val headerStart = -1510341476 - MotionEvent.axisFromString("")
            val headerOut = arrayOfNulls<Any>(1)
            // The header name comes from EnrollDeviceAction.decodeString. submit receives it
            // together with the request, and its answer is cast to Resource.
            EnrollDeviceAction.decodeString(headerLength, headerKey, headerSeed, headerShift, headerStart, headerOut)
            val header = (headerOut[0] as String).intern()
            val resource = dmsService.submit(header, request) as Resource<*>
            // A non-null body counts as an answer even if the profile inside it is rejected; in
            // that case the result depends only on storedValue.
            if (resource.data != null) {
                val successSeed = EnrollDeviceAction.flowSeed + 61
                EnrollDeviceAction.flowState = successSeed % 128
                val successParity = successSeed % 2
                val profile = resource.data as ProvisioningProfile?
                if (profile != null) {
                    // enrollDevice saves the subject id and key id. The hint header is read only
                    // after that succeeds.
                    if (repo.enrollDevice(profile)) {
                        val hintLength = -12 - TextUtils.lastIndexOf("", '0', 0)
                        val hintKey = (ViewConfiguration.getEdgeSlop() shr 16).toByte()
                        val hintSeed = 1466771698 - (ViewConfiguration.getMinimumFlingVelocity() shr 16)
                        val hintShift = (TextUtils.indexOf("", '0', 0, 0) + 1).toShort()
                        val hintStart = (ViewConfiguration.getTapTimeout() shr 16) - 1510341465
                        val hintOut = arrayOfNulls<Any>(1)
                        EnrollDeviceAction.decodeString(hintLength, hintKey, hintSeed, hintShift, hintStart, hintOut)
                        // Takes the first value of the hint header. When the decoded header name
                        // is empty, the name comes from R.string.dms_hint_header instead. A
                        // missing header leaves storedValue null, which makes this enrollment
                        // report false.
                        repo.storedValue = resource.headers?.get((hintOut[0] as String)
                            .ifEmpty { AppContext.getContext().getString(R.string.dms_hint_header) })?.firstOrNull()
                        ConsoleLogger.logInfo(logTag, "enrollDeviceWithDMS :: X-VIA-HINT :: " + repo.storedValue)
                        // enrollDevice has already called postDeviceKeys, so this second call
                        // passes StringDecryptor a TokenHolder built from the same stored entries.
                        repo.postDeviceKeys()
                    }
                }
                var enrolled = true
                // The outcome depends only on storedValue, which can still hold the hint from an
                // earlier enrollment by this instance even when this one failed.
                if (repo.storedValue != null) {
                    val resultSeed = EnrollDeviceAction.flowState + 105
                    EnrollDeviceAction.flowSeed = resultSeed % 128
                    val resultParity = resultSeed % 2
                } else {
                    enrolled = false
                }
                return@withContext enrolled
            }
            // A response with no data logs a warning and reports failure, leaving storedValue
            // unchanged.
            val failureTag = logTag
            val failureLength = android.os.Process.getGidForName("") + 32
            val failureKey = (ViewConfiguration.getMaximumFlingVelocity() shr 16).toByte()
            val failureSeed = (ViewConfiguration.getMinimumFlingVelocity() shr 16) + 1466771711
            val failureShift = (-1 - MotionEvent.axisFromString("")).toShort()
            val failureStart = View.MeasureSpec.makeMeasureSpec(0, 0) - 1510341456
            val failureOut = arrayOfNulls<Any>(1)
            EnrollDeviceAction.decodeString(failureLength, failureKey, failureSeed, failureShift, failureStart, failureOut)
            ConsoleLogger.logWarning(failureTag, (failureOut[0] as String).intern())
            false
        }
    }


    /** String decoding state and routines used by the enrollment coroutine. */
    private object EnrollDeviceAction {
        /**
         * Applied to every value read from byteTable, shortTable, indexKey and lengthKey, either
         * by XOR or by AND, before that value is used.
         */
        private const val KEY_MASK = -0x36907D1250AE207DL

        private var nameTable: ByteArray? = null
        private var nameOffset: Int = 0
        private var shortTable: ShortArray? = null
        private var decodeState: Int = 0
        private var decodeSeed: Int = 0
        /**
         * Public so the success path in enrollIfNeeded can advance them.
         */
        var flowState: Int = 0
        var flowSeed: Int = 0
        private var indexKey: Int = 0
        private var lengthKey: Int = 0
        private var charKey: Int = 0
        private var byteTable: ByteArray? = null

        /**
         * Sets the tables and keys once before first use. byteTable starts as an empty array,
         * which makes decodeString return at its first check.
         */
        init {
            nameOffset = 0
            initNameTable()
            decodeState = 0
            decodeSeed = 1
            flowState = 0
            flowSeed = 1
            indexKey = -179034912
            lengthKey = -1353588842
            charKey = 130222309
            byteTable = byteArrayOf()
        }

        /** Decodes an obfuscated string into out[0]. */
        fun decodeString(lengthSeed: Int, xorKey: Byte, charSeed: Int, shift: Short, startIndex: Int, out: Array<Any?>) {
            // An empty byteTable writes "" before any reflective lookup; a null table goes on to
            // the lookups.
            if (byteTable?.isEmpty() == true) { out[0] = ""; return }
            val padding = 2 % 2
            val slot = CharSlot()
            val builder = StringBuilder()
            val lengthKeyValue = lengthKey
            // The length comes from a reflectively resolved two-int method applied to lengthSeed
            // and lengthKey. The Method is cached under a fixed id that the position lookups below
            // share.
            var length: Int = try {
                val args = arrayOfNulls<Any>(2)
                args[1] = lengthKeyValue
                args[0] = lengthSeed
                var method = ReflectionLoader.methodCache.get(846770629)
                if (method == null) {
                    val type = ReflectionLoader.loadClass(
                        935 - (ViewConfiguration.getScrollBarFadeDuration() shr 16),
                        (ViewConfiguration.getMinimumFlingVelocity() shr 16) + 35,
                        TextUtils.indexOf("", "", 0, 0).toChar(),
                    ) as Class<*>
                    val nameSeed = 0.toByte()
                    val nameKey = (nameSeed - 1).toByte()
                    val name = arrayOfNulls<Any>(1)
                    decodeName(nameSeed, nameKey, (nameKey + 1).toByte().toInt(), name)
                    method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                    ReflectionLoader.methodCache.put(846770629, method)
                }
                (method as Method).invoke(null, *args) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            // A result of -1 switches to fallback, where the length is read from byteTable or
            // shortTable at startIndex. fallback also shifts the starting slot.index up by one.
            val fallback = if (length == -1) 1 else 0
            if (fallback != 0) {
                // byteTable is passed byte by byte through a cached reflective Int-to-Byte method
                // into a new array, which replaces table for the length step.
                var table = byteTable
                if (table != null) {
                    val seed = decodeSeed + 51
                    decodeState = seed % 128
                    val parity = seed % 2
                    val size = table.size
                    val decoded = ByteArray(size)
                    var index = 0
                    while (index < size) {
                        val loopSeed = decodeSeed + 115
                        decodeState = loopSeed % 128
                        if (loopSeed % 2 != 0) {
                            val value = table[index]
                            val converted: Byte = try {
                                val args = arrayOf<Any?>(value.toInt())
                                var method = ReflectionLoader.methodCache.get(-1246920362)
                                if (method == null) {
                                    val type = ReflectionLoader.loadClass(
                                        934 - MotionEvent.axisFromString(""),
                                        35 - (ViewConfiguration.getEdgeSlop() shr 16),
                                        View.MeasureSpec.makeMeasureSpec(0, 0).toChar(),
                                    ) as Class<*>
                                    val nameSeed = (nameOffset and 5).toByte()
                                    val nameKey = (-nameSeed).toByte()
                                    val name = arrayOfNulls<Any>(1)
                                    decodeName(nameSeed, nameKey, (nameKey + 1).toByte().toInt(), name)
                                    method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                                    ReflectionLoader.methodCache.put(-1246920362, method)
                                }
                                (method as Method).invoke(null, *args) as Byte
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                            decoded[index] = converted
                            continue
                        }
                        val value = table[index]
                        val converted: Byte = try {
                            val args = arrayOf<Any?>(value.toInt())
                            var method = ReflectionLoader.methodCache.get(-1246920362)
                            if (method == null) {
                                val type = ReflectionLoader.loadClass(
                                    (ViewConfiguration.getMaximumFlingVelocity() shr 16) + 935,
                                    TextUtils.getOffsetAfter("", 0) + 35,
                                    (ViewConfiguration.getTapTimeout() shr 16).toChar(),
                                ) as Class<*>
                                val nameSeed = (nameOffset and 5).toByte()
                                val nameKey = (-nameSeed).toByte()
                                val name = arrayOfNulls<Any>(1)
                                decodeName(nameSeed, nameKey, (nameKey + 1).toByte().toInt(), name)
                                method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                                ReflectionLoader.methodCache.put(-1246920362, method)
                            }
                            (method as Method).invoke(null, *args) as Byte
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        decoded[index] = converted
                        index++
                    }
                    table = decoded
                }
                // With a table present, the length is one table byte at the position the
                // reflective method returns, combined with lengthKey by product or by sum
                // depending on decodeSeed's parity, then narrowed to a byte.
                if (table != null) {
                    val seed = decodeSeed + 31
                    decodeState = seed % 128
                    val mixed: Int
                    if (seed % 2 != 0) {
                        val bytes = byteTable
                        val indexKeyValue = indexKey
                        val position: Int = try {
                            val args = arrayOfNulls<Any>(2)
                            args[1] = indexKeyValue
                            args[0] = startIndex
                            var method = ReflectionLoader.methodCache.get(846770629)
                            if (method == null) {
                                val type = ReflectionLoader.loadClass(
                                    935 - (ViewConfiguration.getKeyRepeatDelay() shr 16),
                                    35 - View.getDefaultSize(0, 0),
                                    View.MeasureSpec.getMode(0).toChar(),
                                ) as Class<*>
                                val nameSeed = 0.toByte()
                                val nameKey = (nameSeed - 1).toByte()
                                val name = arrayOfNulls<Any>(1)
                                decodeName(nameSeed, nameKey, (nameKey + 1).toByte().toInt(), name)
                                method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                                ReflectionLoader.methodCache.put(846770629, method)
                            }
                            (method as Method).invoke(null, *args) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        mixed = (bytes!![position].toLong() and KEY_MASK).toInt().toByte() *
                            (lengthKey.toLong() and KEY_MASK).toInt()
                    } else {
                        val bytes = byteTable
                        val indexKeyValue = indexKey
                        val position: Int = try {
                            val args = arrayOfNulls<Any>(2)
                            args[1] = indexKeyValue
                            args[0] = startIndex
                            var method = ReflectionLoader.methodCache.get(846770629)
                            if (method == null) {
                                val classSeed = android.os.Process.getGidForName("") + 936
                                val complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                                val minVolume = AudioTrack.getMinVolume()
                                val type = ReflectionLoader.loadClass(
                                    classSeed,
                                    35 - (if (complexToFraction > 0.0f) 1 else if (complexToFraction == 0.0f) 0 else -1),
                                    (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1).toChar(),
                                ) as Class<*>
                                val nameSeed = 0.toByte()
                                val nameKey = (nameSeed - 1).toByte()
                                val name = arrayOfNulls<Any>(1)
                                decodeName(nameSeed, nameKey, (nameKey + 1).toByte().toInt(), name)
                                method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                                ReflectionLoader.methodCache.put(846770629, method)
                            }
                            (method as Method).invoke(null, *args) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        mixed = (bytes!![position].toLong() xor KEY_MASK).toInt().toByte() +
                            (lengthKey.toLong() xor KEY_MASK).toInt()
                    }
                    length = mixed.toByte().toInt()
                } else {
                    // Without a table, the length comes from shortTable at startIndex plus the
                    // masked indexKey, plus the masked lengthKey, narrowed to a short.
                    length = ((shortTable!![startIndex + (indexKey.toLong() xor KEY_MASK).toInt()].toLong() xor KEY_MASK)
                        .toInt().toShort() + (lengthKey.toLong() xor KEY_MASK).toInt()).toShort().toInt()
                }
            }
            // A length of zero or less skips character generation entirely, so out[0] receives the
            // empty builder's text.
            if (length > 0) {
                val seed = decodeSeed + 123
                decodeState = seed % 128
                val parity = seed % 2
                // slot.index starts at the last table position belonging to this string and moves
                // down as characters are produced; with fallback it starts one position higher.
                slot.index = startIndex + length - 2 + (indexKey.toLong() xor KEY_MASK).toInt() + fallback
                val charKeyValue = charKey
                // The first character comes from a reflective call that fills slot.current from
                // charSeed and charKey and returns the builder, to which that character is
                // appended.
                val result: Any? = try {
                    val args = arrayOfNulls<Any>(4)
                    args[3] = builder
                    args[2] = charKeyValue
                    args[1] = charSeed
                    args[0] = slot
                    var method = ReflectionLoader.methodCache.get(-219123484)
                    if (method == null) {
                        method = (ReflectionLoader.loadClass(
                            277 - Color.red(0),
                            (ViewConfiguration.getMinimumFlingVelocity() shr 16) + 35,
                            View.getDefaultSize(0, 0).toChar(),
                        ) as Class<*>)
                            .getMethod("", Any::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Any::class.java)
                        ReflectionLoader.methodCache.put(-219123484, method)
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                (result as StringBuilder).append(slot.current)
                slot.previous = slot.current
                // A masked copy of byteTable decides the mode: a non-null byteTable sends the
                // later characters through the byte path, and otherwise through shortTable.
                var table = byteTable
                if (table != null) {
                    val size = table.size
                    val decoded = ByteArray(size)
                    var index = 0
                    while (index < size) {
                        decoded[index] = (table[index].toLong() xor KEY_MASK).toInt().toByte()
                        index++
                        val loopSeed = decodeSeed + 123
                        decodeState = loopSeed % 128
                        val loopParity = loopSeed % 2
                    }
                    table = decoded
                }
                val useBytes: Int
                if (table != null) {
                    val bytesSeed = decodeSeed + 83
                    decodeState = bytesSeed % 128
                    val bytesParity = bytesSeed % 2
                    useBytes = 1
                } else {
                    useBytes = 0
                }
                // Characters 2 through length are each derived from the previous one: a masked
                // table value is shifted, XORed with xorKey and added to the previous character
                // code, or multiplied with it on the odd-seed branch.
                slot.count = 1
                while (slot.count < length) {
                    if (useBytes != 0) {
                        val loopSeed = decodeSeed + 75
                        decodeState = loopSeed % 128
                        val next: Int
                        if (loopSeed % 2 != 0) {
                            val value = (byteTable!![slot.index] * -3931779992310915197L).toInt().toByte()
                            next = slot.previous.code * ((value.toInt() ushr shift.toInt()).toByte().toInt() xor xorKey.toInt())
                        } else {
                            val value = (byteTable!![slot.index--].toLong() xor KEY_MASK).toInt().toByte()
                            next = slot.previous.code + ((value + shift).toByte().toInt() xor xorKey.toInt())
                        }
                        slot.current = next.toChar()
                    } else {
                        // shortTable mode applies the same add-and-XOR rule to 16-bit values and
                        // always walks slot.index down by one.
                        val value = (shortTable!![slot.index--].toLong() xor KEY_MASK).toInt().toShort()
                        slot.current = (slot.previous.code + ((value + shift).toShort().toInt() xor xorKey.toInt())).toChar()
                    }
                    builder.append(slot.current)
                    slot.previous = slot.current
                    slot.count++
                    val loopSeed = decodeState + 69
                    decodeSeed = loopSeed % 128
                    val loopParity = loopSeed % 2
                }
            }
            // out[0] always receives the builder's text, which is empty when length is not
            // positive.
            out[0] = builder.toString()
        }

        private fun initNameTable() {
            nameTable = byteArrayOf()
            nameOffset = 67
        }

        /** Builds a reflective method name from [nameTable] into out[0]. */
        private fun decodeName(seed: Byte, offset: Byte, lengthFactor: Int, out: Array<Any?>) {
            // length = 1 - lengthFactor * 4, so a factor of 0 gives a one-byte name, while a
            // positive factor gives a negative size that ByteArray rejects with
            // NegativeArraySizeException.
            val length = 1 - lengthFactor * 4
            val table = nameTable
            var value = 122 - seed * 54
            var position = offset + 4
            val chars = ByteArray(length)
            var index: Int
            // A null table only lowers the starting value by length; the loop still needs the
            // table as soon as a second byte is required.
            if (table == null) {
                value += -length
                index = 0
            } else {
                index = 0
            }
            while (true) {
                val next = index + 1
                chars[index] = value.toByte()
                position++
                if (next == length) {
                    // java.lang.String(bytes, 0) sets each character's high byte to 0, so every
                    // byte maps to a character in 0..255.
                    out[0] = java.lang.String(chars, 0).toString()
                    return
                }
                // Each further byte subtracts the next nameTable entry from the running value,
                // starting at index offset + 5 because position is advanced before the first read.
                value += -table!![position]
                index = next
            }
        }
    }


    private var pendingRefId: String? = null



    /**
     * Reuses the authenticity key pair stored under the auth key and user name entries when both
     * are non-empty. Otherwise it generates a new EC pair and stores the public half under auth
     * key and the private half under user name, so later enrollments keep the same key. Either
     * way, only the public x and y go into the JWK, with a decoded key type, curve and key id.
     */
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
                CryptoOperations.operations().decodeKeyPair(
                    Base64Utils.decodeBase64(SecureStore.readAuthKey()),
                    Base64Utils.decodeBase64(SecureStore.readUserName())
                )
                throw NullPointerException()
            }
            keyPair = CryptoOperations.operations().decodeKeyPair(
                Base64Utils.decodeBase64(SecureStore.readAuthKey()),
                Base64Utils.decodeBase64(SecureStore.readUserName())
            )
            val loaded = branchCounter + 59
            branchToggle = loaded % 128
        } else {
            keyPair = CryptoFactory().create().createKeyPair()

            val publicKey = Base64Utils.encodeNoPadding(keyPair.public.encoded)
            val privateKey = Base64Utils.encodeNoPadding(keyPair.private.encoded)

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
            kidKnd = keyId,
            jwk = key
        )
    }


    /**
     * Builds a service-provider key whose JWK holds a key id from AppEnvironmentConfig.dispatch
     * sum 0 (613647975 + -613647975) and the senary credential as x, with a decoded key function
     * and key-id kind.
     */
    private fun buildRefIdRequest(): ServiceProviderKey {
        val country = AppEnvironmentConfig.getSenaryCredential()
        val idArgs = arrayOfNulls<Any>(1)
        idArgs[0] = AppEnvironmentConfig
        // Member of the config object reached through id-based dispatch
        val individualId = AppEnvironmentConfig.dispatch(
            idArgs, 613647975, -613647975, System.identityHashCode(AppEnvironmentConfig)
        ) as String?
        val key = Jwk(
            kid = individualId,
            x = country,
        )
        val kindArgs = arrayOfNulls<Any>(1)
        decodeFromString("", KeyEvent.getDeadChar(0, 0) + 1, kindArgs)
        val kind = (kindArgs[0] as String).intern()
        val keyIdArgs = arrayOfNulls<Any>(1)
        decodeFromString("", TextUtils.indexOf("", "", 0, 0) + 1, keyIdArgs)
        val id = (keyIdArgs[0] as String).intern()
        val request = ServiceProviderKey(
            keyFun = kind,
            kidKnd = id,
            jwk = key
        )
        val step = branchCounter + 55
        branchToggle = step % 128
        if (step % 2 == 0) {
            throw NullPointerException()
        }
        return request
    }


    /**
     * Uses the same JWK shape as buildRefIdRequest but takes its key id from getNonaryCredential;
     * both requests carry getSenaryCredential as x.
     */
    private fun buildDeviceRequest(): ServiceProviderKey {
        val country = AppEnvironmentConfig.getSenaryCredential()
        val individualId = AppEnvironmentConfig.getNonaryCredential()
        val key = Jwk(
            kid = individualId,
            x = country,
        )
        val kindArgs = arrayOfNulls<Any>(1)
        decodeFromInts(intArrayOf(), View.MeasureSpec.getSize(0) + 12, kindArgs)
        val kind = (kindArgs[0] as String).intern()
        val keyIdArgs = arrayOfNulls<Any>(1)
        decodeFromString("", TextUtils.indexOf("", "") + 1, keyIdArgs)
        val id = (keyIdArgs[0] as String).intern()
        val request = ServiceProviderKey(
            keyFun = kind,
            kidKnd = id,
            jwk = key
        )
        val step = branchToggle + 67
        branchCounter = step % 128
        return request
    }


    /**
     * Builds the sign-in payload and returns the DMS fetch as LiveData. With no stored subject id
     * or key id, it first posts a debug event and then continues. A registered device uses
     * buildResult(false). For an unregistered device, initialEnroll follows the parity of
     * branchToggle + 33, so a branchToggle of 1 gives 34 and true. storedValue is sent as the
     * hint, so it is null unless enrollIfNeeded stored one in this instance.
     */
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
                flowName = FlowName.SIGN_IN,
                stringLabel = message
            ).build()
            SessionHolder.register(DebugEvent(screenEvent))
        }

        var initialEnroll = false
        val enrolledArgs = arrayOfNulls<Any>(1)
        enrolledArgs[0] = sessionStore
        // Members of the account manager are reached through id-based dispatch
        if (!sessionStore.isDeviceRegistered) {
            val step = branchToggle + 33
            branchCounter = step % 128
            initialEnroll = step % 2 == 0
        } else {
            val step = branchToggle + 55
            branchCounter = step % 128
        }

        // initialEnroll decides whether buildResult may switch to the secondary ids kept under
        // label2 and note.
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
            // Both branches leave phoneNumber null, so slot 1 of the registration request, and the
            // ClientInfo id built from it, is always null on this path.
            phoneNumber = null // AccountManager keeps no phone number
            val step = branchCounter + 103
            branchToggle = step % 128
        }

        val programArgs = arrayOfNulls<Any>(1)
        programArgs[0] = sessionStore
        val payload = buildSignInPayload(
            phone = phoneNumber,
            clientId = AccountManager.dispatch(
                programArgs, 1082930127, -1082930122, System.identityHashCode(sessionStore)
            ) as String,
            deviceId = dmsKeyInfo.deviceId,
            deviceKeyId = dmsKeyInfo.deviceKeyId,
            deviceAuthPubKey = dmsKeyInfo.deviceAuthenticityPublicKey,
            deviceAuthPrivKey = dmsKeyInfo.deviceAuthenticityPrivateKey,
        )

        val dmsService = getStore().getDmsService()
        val tokenArgs = arrayOfNulls<Any>(1)
        tokenArgs[0] = sessionStore
        // The first argument is the string from AccountManager.dispatch sum 8, the same value
        // checkStatus logs, followed by storedValue and the query-string payload.
        return dmsService.fetch(
            AccountManager.dispatch(
                tokenArgs, -764453401, 764453409, System.identityHashCode(sessionStore)
            ) as String?,
            storedValue,
            payload,
        ) as LiveData<Resource<TokenResponse?>>
    }

    /**
     * Sends the same kind of payload as fetchSignInResult, but with the ids chosen by
     * buildResult(true) and a request type decoded by SignInRequestStrings. The call runs on the
     * IO dispatcher, and the Resource it produces is returned unchanged.
     */
    private suspend fun koPerformLocalSignIn(): Resource<TokenResponse> {
        val zero = 2 % 2
        val response = withContext(dispatcher.io) {
            val innerZero = 2 % 2
            val startStep = SignInRequestStrings.stepB + 53
            SignInRequestStrings.stepA = startStep % 128
            val startParity = startStep % 2

            val account = buildResult(true)
            val dispatchArgs = arrayOfNulls<Any>(1)
            val sessionKey = buildSignInPayload(
                null,
                AccountManager.dispatch(
                    dispatchArgs, 1082930127, -1082930122,
                    System.identityHashCode(sessionStore.also { dispatchArgs[0] = it })
                ) as String,
                account.deviceId, account.deviceKeyId, account.deviceAuthenticityPublicKey, account.deviceAuthenticityPrivateKey
            )

            val dmsService = getStore().getDmsService()
            val requestTypeLength = (ViewConfiguration.getJumpTapTimeout() shr 16) + 11
            val decDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
            val requestTypeShift = (41
                    - (if (decDegrees > 0.0) 1 else if (decDegrees == 0.0) 0 else -1)).toByte()
            val decoded = arrayOfNulls<Any>(1)
            SignInRequestStrings.decode(requestTypeLength, "", requestTypeShift, decoded)
            val requestType = (decoded[0] as String).intern()
            // storedValue is the enrollment hint and is null unless this instance completed an
            // enrollment.
            val userId = storedValue
            val result = dmsService.fetchSuspend(requestType, userId, sessionKey)

            val endStep = SignInRequestStrings.stepB + 35
            SignInRequestStrings.stepA = endStep % 128
            if (endStep % 2 != 0) {
                val failure = 20 / 0
            }
            result
        }
        val next = currentIndex + 55
        nextIndex = next % 128
        val parity = next % 2
        return response
    }


    // Encoded string tables and decoders used by the sign-in request.
    private object SignInRequestStrings {
        private var nameBytes: ByteArray? = null
        private var nameKey = 0
        private var indexA = 0
        private var indexB = 0
        var stepA = 0
        var stepB = 0
        private var alphabet: CharArray? = null
        private var alphabetKey = '\u0000'

        /**
         * Sets the counters, the empty alphabet and the alphabet key before decode first runs.
         */
        init {
            initNames()
            indexA = 0
            indexB = 1
            stepA = 0
            stepB = 1
            alphabet = charArrayOf()
            alphabetKey = '\uf4eb'
        }

        // Decodes an encoded string of the given length into out[0].
        fun decode(length: Int, source: String?, shift: Byte, out: Array<Any?>) {
            val zero = 2 % 2
            val chars = source?.toCharArray()
            val state = CipherState()
            // The alphabet is mapped character by character through a cached reflective
            // Int-to-Char method into the grid that character pairs are looked up in.
            var table = alphabet
            if (table != null) {
                val size = table.size
                val mapped = CharArray(size)
                var position = 0
                while (position < size) {
                    val round = indexA + 93
                    indexB = round % 128
                    if (round % 2 == 0) {
                        val symbol = table[position]
                        val value = try {
                            val args = arrayOf<Any?>(symbol.code)
                            var method = ReflectionCache.methods[-1245877677]
                            if (method == null) {
                                val pointLength = PointF.length(0.0f, 0.0f)
                                val classId = (if (pointLength > 0.0f) 1 else if (pointLength == 0.0f) 0 else -1) + 935
                                val loaderId = (ViewConfiguration.getScrollBarFadeDuration() shr 16) + 35
                                val threadTime = SystemClock.currentThreadTimeMillis()
                                val type = ReflectionCache.loadClass(
                                    classId, loaderId,
                                    ((if (threadTime < -1L) -1
                                    else if (threadTime == -1L) 0 else 1) - 1).toChar()
                                ) as Class<*>
                                val first = (nameBytes!![0] - 1).toByte()
                                val second = first
                                val names = arrayOfNulls<Any>(1)
                                decodeName(first.toShort(), second, second, names)
                                method = type.getMethod(names[0] as String, Int::class.javaPrimitiveType)
                                ReflectionCache.methods[-1245877677] = method
                            }
                            (method as Method).invoke(null, *args) as Char
                        } catch (error: Throwable) {
                            throw error.cause ?: error
                        }
                        mapped[position] = value
                        continue
                    }
                    val symbol = table[position]
                    val value = try {
                        val args = arrayOf<Any?>(symbol.code)
                        var method = ReflectionCache.methods[-1245877677]
                        if (method == null) {
                            val type = ReflectionCache.loadClass(
                                TextUtils.indexOf("", '0') + 936,
                                KeyEvent.getModifierMetaStateMask().toByte() + 36,
                                (48 - AndroidCharacter.getMirror('0').code).toChar()
                            ) as Class<*>
                            val first = (nameBytes!![0] - 1).toByte()
                            val second = first
                            val names = arrayOfNulls<Any>(1)
                            decodeName(first.toShort(), second, second, names)
                            method = type.getMethod(names[0] as String, Int::class.javaPrimitiveType)
                            ReflectionCache.methods[-1245877677] = method
                        }
                        (method as Method).invoke(null, *args) as Char
                    } catch (error: Throwable) {
                        throw error.cause ?: error
                    }
                    mapped[position] = value
                    position++
                }
                table = mapped
            }
            // key is the grid's row width, so a grid index is row * key + column throughout the
            // pair rules below.
            val tableKey = alphabetKey
            val key = try {
                val args = arrayOf<Any?>(tableKey.code)
                var method = ReflectionCache.methods[-1245877677]
                if (method == null) {
                    val type = ReflectionCache.loadClass(
                        935 - (ViewConfiguration.getScrollBarSize() shr 8),
                        35 - (ViewConfiguration.getKeyRepeatDelay() shr 16),
                        (TextUtils.lastIndexOf("", '0', 0, 0) + 1).toChar()
                    ) as Class<*>
                    val first = (nameBytes!![0] - 1).toByte()
                    val second = first
                    val names = arrayOfNulls<Any>(1)
                    decodeName(first.toShort(), second, second, names)
                    method = type.getMethod(names[0] as String, Int::class.javaPrimitiveType)
                    ReflectionCache.methods[-1245877677] = method
                }
                (method as Method).invoke(null, *args) as Char
            } catch (error: Throwable) {
                throw error.cause ?: error
            }
            val result = CharArray(length)
            val pairedLength: Int
            // An odd length decodes its last character alone by subtracting shift. For length 11
            // that is index 10, and the pairs cover indexes 0 to 9.
            if (length % 2 != 0) {
                pairedLength = length - 1
                result[pairedLength] = chars!![pairedLength] - shift.toInt()
            } else {
                pairedLength = length
            }
            if (pairedLength > 1) {
                state.index = 0
                while (state.index < pairedLength) {
                    val pairStep = indexB + 119
                    indexA = pairStep % 128
                    val pairParity = pairStep % 2
                    // A pair of equal characters is decoded by subtracting shift from both,
                    // without using the grid.
                    state.first = chars!![state.index]
                    state.second = chars[state.index + 1]
                    if (state.first == state.second) {
                        result[state.index] = state.first - shift.toInt()
                        result[state.index + 1] = state.second - shift.toInt()
                    } else {
                        // Otherwise, a reflective call locates both characters in the grid,
                        // filling state's rows and columns, and returns a column that is compared
                        // with secondColumn.
                        val column = try {
                            val args = arrayOfNulls<Any>(13)
                            args[12] = state
                            args[11] = key.code
                            args[10] = state
                            args[9] = state
                            args[8] = key.code
                            args[7] = state
                            args[6] = state
                            args[5] = key.code
                            args[4] = state
                            args[3] = state
                            args[2] = key.code
                            args[1] = state
                            args[0] = state
                            var method = ReflectionCache.methods[811414467]
                            if (method == null) {
                                val type = ReflectionCache.loadClass(
                                    449 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24),
                                    (ViewConfiguration.getEdgeSlop() shr 16) + 42,
                                    ((ViewConfiguration.getMinimumFlingVelocity() shr 16) + 21036).toChar()
                                ) as Class<*>
                                val first = (nameBytes!![0] - 1).toByte()
                                val second = (first + 3).toByte()
                                val names = arrayOfNulls<Any>(1)
                                decodeName(first.toShort(), second, (second - 3).toByte(), names)
                                method = type.getMethod(
                                    names[0] as String, Any::class.java, Any::class.java,
                                    Int::class.javaPrimitiveType, Any::class.java, Any::class.java,
                                    Int::class.javaPrimitiveType, Any::class.java, Any::class.java,
                                    Int::class.javaPrimitiveType, Any::class.java, Any::class.java,
                                    Int::class.javaPrimitiveType, Any::class.java
                                )
                                ReflectionCache.methods[811414467] = method
                            }
                            (method as Method).invoke(null, *args) as Int
                        } catch (error: Throwable) {
                            throw error.cause ?: error
                        }
                        // When the returned column equals secondColumn, a second reflective call
                        // gives the first output index, and the second is computed as secondRow *
                        // key + secondColumn.
                        if (column == state.secondColumn) {
                            val firstIndex = try {
                                val args = arrayOfNulls<Any>(11)
                                args[10] = state
                                args[9] = key.code
                                args[8] = state
                                args[7] = key.code
                                args[6] = key.code
                                args[5] = state
                                args[4] = state
                                args[3] = key.code
                                args[2] = key.code
                                args[1] = state
                                args[0] = state
                                var method = ReflectionCache.methods[-2055731456]
                                if (method == null) {
                                    val packedPosition = ExpandableListView.getPackedPositionForGroup(0)
                                    val minVolume = AudioTrack.getMinVolume()
                                    val type = ReflectionCache.loadClass(
                                        (if (packedPosition < 0L) -1
                                        else if (packedPosition == 0L) 0 else 1) + 1535,
                                        35 - (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1),
                                        (-1 - KeyEvent.getModifierMetaStateMask().toByte()).toChar()
                                    ) as Class<*>
                                    val bytes = nameBytes!!
                                    val first = (bytes[0] - 1).toByte()
                                    val second = bytes.size.toByte()
                                    val names = arrayOfNulls<Any>(1)
                                    decodeName(first.toShort(), second, (second - 4).toByte(), names)
                                    method = type.getMethod(
                                        names[0] as String, Any::class.java, Any::class.java,
                                        Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                                        Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                        Int::class.javaPrimitiveType, Any::class.java,
                                        Int::class.javaPrimitiveType, Any::class.java
                                    )
                                    ReflectionCache.methods[-2055731456] = method
                                }
                                (method as Method).invoke(null, *args) as Int
                            } catch (error: Throwable) {
                                throw error.cause ?: error
                            }
                            val secondIndex = state.secondRow * key.code + state.secondColumn
                            result[state.index] = table!![firstIndex]
                            result[state.index + 1] = table[secondIndex]
                        } else if (state.firstRow == state.secondRow) {
                            val rowStep = indexA + 125
                            indexB = rowStep % 128
                            val rowParity = rowStep % 2
                            state.firstColumn = (state.firstColumn + key.code - 1) % key.code
                            state.secondColumn = (state.secondColumn + key.code - 1) % key.code
                            val firstIndex = state.firstRow * key.code + state.firstColumn
                            val secondIndex = state.secondRow * key.code + state.secondColumn
                            result[state.index] = table!![firstIndex]
                            result[state.index + 1] = table[secondIndex]
                        } else {
                            val firstIndex = state.firstRow * key.code + state.secondColumn
                            val secondIndex = state.secondRow * key.code + state.firstColumn
                            result[state.index] = table!![firstIndex]
                            result[state.index + 1] = table[secondIndex]
                        }
                    }
                    state.index += 2
                    val nextStep = indexB + 27
                    indexA = nextStep % 128
                    val nextParity = nextStep % 2
                }
            }
            // Every output character, the odd tail included, is XORed with 0x359a as the last
            // step.
            for (position in 0 until length) {
                result[position] = (result[position].code xor 0x359a).toChar()
            }
            val text = String(result)
            val doneStep = indexA + 49
            indexB = doneStep % 128
            val doneParity = doneStep % 2
            out[0] = text
        }

        // Decodes a reflected member name from the name bytes into out[0].
        private fun decodeName(count: Short, start: Byte, offset: Byte, out: Array<Any?>) {
            // size = 1 - count * 2, so a count of 0 gives one byte. Each further byte adds the
            // next nameBytes entry to a running value that starts at start * 2 + 103.
            val size = 1 - count * 2
            val source = nameBytes
            var value = start * 2 + 103
            var position = offset * 4 + 4
            val bytes = ByteArray(size)
            var written: Int
            // A null table resets the starting value to size plus the first position; the loop
            // still reads the table for any byte after the first.
            if (source == null) {
                val previous = position
                written = 0
                position++
                value = size + previous
            } else {
                written = 0
            }
            while (true) {
                bytes[written] = value.toByte()
                if (++written == size) {
                    out[0] = java.lang.String(bytes, 0).toString()
                    return
                }
                val step = source!![position]
                position++
                value += step
            }
        }

        private fun initNames() {
            nameBytes = byteArrayOf()
            nameKey = 191
        }
    }


    // Decodes the encoded strings used while signing in; each character step is
    // resolved reflectively and cached by id.
    private object SignInStringDecoder {
        private var nameTable: ByteArray? = byteArrayOf()
        private var nameSeed = 103
        private var counterA = 0
        private var counterB = 1
        var resumeCounterA = 0
        var resumeCounterB = 1
        /**
         * Combined with a fixed constant for each character; the combined value is the XOR applied
         * to every long the character method returns.
         */
        private var streamKey = -8180924963456622060L

        /**
         * Turns each input character into a long through a cached reflective method that also
         * updates state, XORs that long with streamKey combined with a constant, and advances
         * state. A second pass narrows each long to a char, so the output has the input's length.
         * A null input fails at the !! below.
         */
        fun decodeString(encoded: String?, key: Int): String {
            val i1 = 2 % 2
            val i2 = counterA + 11
            counterB = i2 % 128
            val chars: CharArray?
            if (i2 % 2 == 0) {
                val i3 = 56 / 0
                chars = encoded?.toCharArray()
            } else {
                chars = encoded?.toCharArray()
            }
            val cs = chars!!
            val state = DecodeState4()
            state.key = key
            val length = cs.size
            val ls = LongArray(length)
            state.index = 0
            while (state.index < cs.size) {
                val position = state.index
                val c = cs[state.index]
                val longValue: Long = try {
                    val args = arrayOf<Any?>(c.code, state, state)
                    var method = com.pelvinex.android.vdca.app.reflect.ReflectionCache.methodCache[-1316029800]
                    if (method == null) {
                        val complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                        val cls = com.pelvinex.android.vdca.app.reflect.ReflectionCache.loadClass(
                            (if (complexToFraction > 0.0f) 1 else if (complexToFraction == 0.0f) 0 else -1) + 312,
                            Color.blue(0) + 34,
                            (View.MeasureSpec.getMode(0) + 27612).toChar()
                        ) as Class<*>
                        val b2: Byte = 0
                        val b3: Byte = b2
                        method = cls.getMethod(
                            decodeName(b2.toInt(), b3.toShort(), b3),
                            Int::class.javaPrimitiveType, Any::class.java, Any::class.java
                        )
                        com.pelvinex.android.vdca.app.reflect.ReflectionCache.methodCache.put(-1316029800, method)
                    }
                    (method as Method).invoke(null, *args) as Long
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                ls[position] = longValue xor (streamKey xor 0x9c04dede05516d4L)
                try {
                    val args = arrayOf<Any?>(state, state)
                    var method = com.pelvinex.android.vdca.app.reflect.ReflectionCache.methodCache[-1786619497]
                    if (method == null) {
                        val i3 = 1855 - (ViewConfiguration.getJumpTapTimeout() shr 16)
                        val i4 = 34 - TextUtils.lastIndexOf("", '0')
                        val packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0)
                        val cls = com.pelvinex.android.vdca.app.reflect.ReflectionCache.loadClass(
                            i3, i4,
                            ((if (packedPositionForChild < 0L) -1 else if (packedPositionForChild == 0L) 0 else 1)
                                    + 27147).toChar()
                        ) as Class<*>
                        val b2: Byte = 0
                        val b3: Byte = b2
                        method = cls.getMethod(
                            decodeName(b2.toInt(), b3.toShort(), (b3 + 1).toByte()),
                            Any::class.java, Any::class.java
                        )
                        com.pelvinex.android.vdca.app.reflect.ReflectionCache.methodCache.put(-1786619497, method)
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                val i3 = counterA + 109
                counterB = i3 % 128
                if (i3 % 2 == 0) {
                    val i4 = 5 % 5
                }
            }
            val cs1 = CharArray(length)
            state.index = 0
            while (state.index < cs.size) {
                val i3 = counterB + 105
                counterA = i3 % 128
                if (i3 % 2 != 0) {
                    cs1[state.index] = ls[state.index].toInt().toChar()
                    try {
                        val args = arrayOf<Any?>(state, state)
                        var method = com.pelvinex.android.vdca.app.reflect.ReflectionCache.methodCache[-1786619497]
                        if (method == null) {
                            val complexToFloat = TypedValue.complexToFloat(0)
                            val cls = com.pelvinex.android.vdca.app.reflect.ReflectionCache.loadClass(
                                (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1) + 1855,
                                android.os.Process.getGidForName("") + 36,
                                ((ViewConfiguration.getScrollBarFadeDuration() shr 16) + 27146).toChar()
                            ) as Class<*>
                            val b2: Byte = 0
                            val b3: Byte = b2
                            method = cls.getMethod(
                                decodeName(b2.toInt(), b3.toShort(), (b3 + 1).toByte()),
                                Any::class.java, Any::class.java
                            )
                            com.pelvinex.android.vdca.app.reflect.ReflectionCache.methodCache.put(-1786619497, method)
                        }
                        (method as Method).invoke(null, *args)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    val i4 = 12 / 0
                    continue
                }
                // Each long keeps only its low 16 bits as the output character.
                cs1[state.index] = ls[state.index].toInt().toChar()
                try {
                    val args = arrayOf<Any?>(state, state)
                    var method = com.pelvinex.android.vdca.app.reflect.ReflectionCache.methodCache[-1786619497]
                    if (method == null) {
                        val cls = com.pelvinex.android.vdca.app.reflect.ReflectionCache.loadClass(
                            1903 - AndroidCharacter.getMirror('0').code,
                            MotionEvent.axisFromString("") + 36,
                            (View.getDefaultSize(0, 0) + 27146).toChar()
                        ) as Class<*>
                        val b2: Byte = 0
                        val b3: Byte = b2
                        method = cls.getMethod(
                            decodeName(b2.toInt(), b3.toShort(), (b3 + 1).toByte()),
                            Any::class.java, Any::class.java
                        )
                        com.pelvinex.android.vdca.app.reflect.ReflectionCache.methodCache.put(-1786619497, method)
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            return String(cs1)
        }

        /**
         * Builds half * 2 + 1 bytes. The first byte is 105 - shift * 3, and each next one
         * subtracts the next nameTable entry, starting at index offset * 2 + 4. Bytes are masked
         * to 0..255 before becoming characters.
         */
        private fun decodeName(offset: Int, half: Short, shift: Byte): String {
            var value = 105 - shift * 3
            val table = nameTable
            val last = half * 2
            var position = offset * 2 + 4
            val buf = ByteArray(last + 1)
            var index = -1
            if (table == null) {
                var next = position
                next++
                value = position + -last
                position = next
            }
            while (true) {
                index++
                buf[index] = value.toByte()
                if (index == last) {
                    break
                }
                val b2 = table!![position]
                position++
                value += -b2
            }
            return String(buf.map { it.toInt().and(0xFF).toChar() }.toCharArray())
        }
    }


    /**
     * Signs in with the primary ids from buildResult(false). The payload from buildSignInPayload
     * is sent on the IO dispatcher with a request type from SignInStringDecoder and storedValue as
     * the hint, and restoreSession passes the result to handleResult. Thread priorities lie in
     * -20..19, so (priority + 20) shr 6 is 0 and the decoder key is 25873.
     */
    private suspend fun fetchSignInResult(): Resource<TokenResponse> {
        val i1 = 2 % 2
        val signInResult = withContext(dispatcher.io) {
            val step = SignInStringDecoder.resumeCounterA + 117
            SignInStringDecoder.resumeCounterB = step % 128
            val stepParity = step % 2
            val keyInfo = buildResult(false)
            val phone: String? = null // AccountManager keeps no phone number
            val dispatchArgs = arrayOfNulls<Any>(1)
            dispatchArgs[0] = sessionStore
            val sessionKey = buildSignInPayload(
                phone,
                AccountManager.dispatch(
                    dispatchArgs, 1082930127, -1082930122,
                    System.identityHashCode(dispatchArgs[0])
                ) as String,
                keyInfo.deviceId,
                keyInfo.deviceKeyId,
                keyInfo.deviceAuthenticityPublicKey,
                keyInfo.deviceAuthenticityPrivateKey
            )
            val dmsService = getStore().getDmsService()
            val serviceKey = ((android.os.Process.getThreadPriority(0) + 20) shr 6) + 25873
            val decodeParam = SignInStringDecoder.decodeString("", serviceKey).intern()
            dmsService.fetchSuspend(
                decodeParam,
                storedValue,
                sessionKey
            )
        }
        val i2 = opaqueCounterA + 51
        opaqueCounterB = i2 % 128
        val i3 = i2 % 2

        return signInResult
    }


    /**
     * Builds the registration request through dispatch sum 2 with isGroupedCard false, parses its
     * string form as JSON into a map, and turns the map into the query string every sign-in call
     * sends. Because buildAuthRequest runs each time, every payload also stores a new ephemeral
     * key pair that validateCredentials later reads.
     */
    private fun buildSignInPayload(
        phone: String?,
        clientId: String,
        deviceId: String,
        deviceKeyId: String,
        deviceAuthPubKey: String,
        deviceAuthPrivKey: String
    ): String {
        val i1 = 2 % 2
        val i2 = opaqueCounterA + 3
        opaqueCounterB = i2 % 128
        val i3 = i2 % 2

        val signInData = dispatch(
            arrayOf<Any?>(
                this, phone, clientId, deviceId, deviceKeyId, deviceAuthPubKey, deviceAuthPrivKey, false
            ),
            866623805, -866623803, System.identityHashCode(this)
        ) as ClientRegistrationRequest

        val body = QueryMapCodec.parseJsonToMap(signInData.toString())
        val output = QueryMapCodec.toQueryString(body)

        val i4 = opaqueCounterB + 125
        opaqueCounterA = i4 % 128
        if (i4 % 2 != 0) {
            val i5 = 44 / 0
        }

        return output
    }


    /**
     * Returns the stored setting entry, which holds the subject id that enrollDevice writes;
     * hasCredentials treats an empty value as not enrolled.
     */
    override fun getAccessToken(): String {
        val i2 = branchState + 73
        branchCounter = i2 % 128
        val s1: String = SecureStore.readSetting()
        val i4 = branchCounter + 61
        branchState = i4 % 128
        return s1
    }


    /**
     * Reads the stored token entry, which holds either the subject key id saved by enrollDevice or
     * the checksum saved through saveKeyIds.
     */
    private val password: String
        get() {
            val i2 = branchCounter + 5
            branchState = i2 % 128
            if (i2 % 2 == 0) {
                SecureStore.readToken()
                throw NullPointerException()
            }
            return SecureStore.readToken()
        }


    /**
     * Returns true only when both the subject id and the key id are non-empty; TextUtils.isEmpty
     * also counts null as empty.
     */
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


    /**
     * With false, it reads the primary ids under the setting and token entries. With true, it asks
     * SecureStore.dispatch sum 18 (270210177 + -270210159) whether to use the secondary ids under
     * label2 and note instead. Every branch uses the same auth key and user name entries for the
     * authenticity pair.
     */
    private fun buildResult(forGroupedCard: Boolean): DMSKeyInfo {
        val state = branchState
        branchCounter = (state + 87) % 128
        if (!forGroupedCard) {
            return DMSKeyInfo(
                SecureStore.readSetting(),
                SecureStore.readToken(),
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
                SecureStore.readLabel2(),
                SecureStore.readNote(),
                SecureStore.readAuthKey(),
                SecureStore.readUserName()
            )
        }
        return DMSKeyInfo(
            SecureStore.readSetting(),
            SecureStore.readToken(),
            SecureStore.readAuthKey(),
            SecureStore.readUserName()
        )
    }



    /**
     * Accepts a sign-in response only if its signature header passes CryptoOperations.isValid and
     * its body carries authData, then hands it to validateCredentials. When the decoded header
     * name is empty, the name falls back to R.string.dms_signature_header. Any other case, or a
     * CryptoException, logs and returns false.
     */
    override fun handleResult(result: Resource<TokenResponse>): Boolean {
        try {
            val keyName = arrayOfNulls<Any>(1)
            decodeString(intArrayOf(), (ViewConfiguration.getScrollBarFadeDuration() shr 16) + 20, keyName)
            val clientId = result.headers?.get((keyName[0] as String)
                .ifEmpty { AppContext.getContext().getString(R.string.dms_signature_header) })?.firstOrNull()
            if (clientId != null && CryptoOperations.operations().isValid(clientId)) {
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


    /**
     * Accepts the profile only when it has a subject id and its first subject key has a key id.
     * These are saved as the setting and token entries and passed to StringDecryptor through
     * postDeviceKeys. A missing id posts an enrollment debug event, and any exception, including
     * an empty subjectKeys list, logs a warning; both cases return false.
     */
    fun enrollDevice(registration: ProvisioningProfile): Boolean {
        try {
            val subjectId = registration.subjectId
            val kid = registration.subjectKeys?.get(0)?.jwk?.kid
            return if (subjectId.isNullOrEmpty() || kid.isNullOrEmpty()) {
                val message = arrayOfNulls<Any>(1)
                decodeString24("", SystemClock.currentThreadTimeMillis().compareTo(-1L), message)
                val event = ScreenEvent4.Builder(flowName = FlowName.ENROLLMENT,
                    stringLabel = (message[0] as String).intern()).build()
                SessionHolder.register(DebugEvent(event))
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


    /**
     * Wraps the stored device id, key id, auth key and region in a TokenHolder for
     * StringDecryptor, which validateCredentials later reads back. If any of the four is missing,
     * the !! throws NullPointerException.
     */
    private fun postDeviceKeys() {
        val deviceId = SettingsStore.readSetting()
        val thumbprint = SettingsStore.readToken()
        val payloadKey = SettingsStore.readAuthKey()
        val region = SettingsStore.readRegion()
        StringDecryptor.setErrorSink(TokenHolder(DeviceIdentity(deviceId!!, thumbprint!!), payloadKey!!,
            region!!))
    }


    /**
     * Rebuilds the ephemeral pair that buildAuthRequest stored under the session id and device id
     * entries, and derives a shared secret with the public key from JoseHelper.dispatch sum 1. It
     * signs that secret with the subject id to get the derived key and verifies authData with it.
     * On success it initializes CryptoManager, registers a crypto client built from the derived
     * keys, the StringDecryptor identity and the device access token, and passes that token to
     * AccountManager.dispatch sum 1.
     */
    private fun validateCredentials(deviceResponse: TokenResponse): Boolean {
        val sessionId = Base64Utils.decodeBase64(SettingsStore.readSessionId())
        val deviceRef = Base64Utils.decodeBase64(SettingsStore.readDeviceId())
        val ephemeralKeyPair = CryptoOperations.operations().decodeKeyPair(sessionId, deviceRef)
        val privateKey = ephemeralKeyPair.private
        // The helper instance is passed as the receiver of the dispatched call.
        val keyArgs = arrayOfNulls<Any>(1)
        keyArgs[0] = JoseHelper
        val sharedSecret = CryptoOperations.operations().deriveSecret(privateKey,
            JoseHelper.dispatch(keyArgs, 1557830846, -1557830845, System.identityHashCode(keyArgs[0])) as PublicKey)
        val derivedKey = CryptoOperations.operations().sign(sharedSecret, deviceResponse.subjectId)
        val deviceKey = CryptoOperations.operations().getDerivedKey(derivedKey)
        val verifyTag = CryptoOperations.operations().verify(deviceResponse.authData,
            deviceResponse.subjectId, deviceKey, ephemeralKeyPair)
        ConsoleLogger.logInfo(logTag, "MacTAG Status Verified :$verifyTag")
        return if (verifyTag) {
            ConsoleLogger.logInfo(logTag,
                "Device Authentication is Successful :: Device Authentication Response is ::"
                    + deviceResponse)
            CryptoManager.init(derivedKey)
            val bundle = KeyBundle(derivedKey)
            val derivedSessionKey = DerivedSessionKey(bundle.payloadKey, bundle.fieldKey,
                bundle.authKey, bundle.identityKey)
            val jweSession = JweSession(bundle,
                StringDecryptor.getErrorSink().token.deviceIdentifier,
                StringDecryptor.getErrorSink().token.deviceKeyIdentifier,
                Token(deviceResponse.accessToken, deviceResponse.expiresIn, TokenType.DEVICE))
            CryptoClientRegistry.register(DefaultCryptoClient(derivedSessionKey, jweSession))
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


    /**
     * Developer-menu path. It initializes CryptoManager with key material from dispatch sum 5,
     * resized to 160 bytes by Arrays.copyOf, then passes a decoded value to
     * AccountManager.dispatch sum 1, the same call validateCredentials makes with the access
     * token.
     */
    private fun storeKeyMaterial() {
        val message = arrayOfNulls<Any>(1)
        decodeString24("", 1 - Color.red(0), message)
        ConsoleLogger.logInfo(logTag, (message[0] as String).intern())
        val keyMaterial = Arrays.copyOf(dispatch(arrayOf<Any?>(),
            -1489448935, 1489448940, System.identityHashCode(this)) as ByteArray, 160)
        CryptoManager.init(keyMaterial)
        val sessionArgs = arrayOfNulls<Any>(2)
        sessionArgs[0] = sessionStore
        val value = arrayOfNulls<Any>(1)
        decodeString(intArrayOf(), KeyEvent.keyCodeFromString("") + 5, value)
        sessionArgs[1] = (value[0] as String).intern()
        AccountManager.dispatch(sessionArgs, -2113965265, 2113965266, System.identityHashCode(sessionStore))
    }


    /**
     * Instance form of dispatch sum 5, with the values placed in slot 1 where that branch reads
     * them.
     */
    private fun decodeBytes(vararg values: Int): ByteArray =
        dispatch(arrayOf<Any?>(this, values), -1489448935, 1489448940, System.identityHashCode(this)) as ByteArray


    /**
     * Instance form of dispatch sum 0: first becomes the entry id and second becomes the checksum
     * saved as the token.
     */
    private fun saveKeyIds(first: String, second: String) {
        dispatch(arrayOf<Any?>(this, first, second), -1071855769, 1071855769, System.identityHashCode(this))
    }


    /**
     * Instance form of dispatch sum 4, which ends in createHeader with first as party U and second
     * as party V.
     */
    private fun buildHeader(first: KeyDescriptor, second: KeyDescriptor): EcdhEsHeader =
        dispatch(arrayOf<Any?>(this, first, second), 461134872, -461134868,
            System.identityHashCode(this)) as EcdhEsHeader


    /**
     * Instance form of dispatch sum 2, where the caller chooses the grouped-card flag that selects
     * the array or single response type.
     */
    private fun buildRegistrationRequest(first: String, second: String, third: String, fourth: String,
            fifth: String, sixth: String, flag: Boolean): ClientRegistrationRequest =
        dispatch(arrayOf<Any?>(this, first, second, third, fourth, fifth, sixth, flag),
            866623805, -866623803, System.identityHashCode(this)) as ClientRegistrationRequest
}

// The obfuscator's string helpers that the merged pieces call; the tree holds neither them nor their tables.
// Nothing is decoded: each puts "" in out[0], so a lookup of a hidden name finds nothing.
private fun decodeInts(data: IntArray, length: Int, out: Array<Any?>) {
    // buildAuthRequest interns this result and uses it as a JWK curve, key kind, key id, grant
    // type or audience.
    out[0] = ""
}

private fun decodeFromInts(data: IntArray, length: Int, out: Array<Any?>) {
    // createAuthenticityRequest and buildDeviceRequest read their key type, key id or key function
    // through this helper.
    out[0] = ""
}

private fun decodeChars(length: Short, key: Byte, offset: Int, out: Array<Any?>) {
    // This Short/Byte/Int overload serves the reflective method-name lookups in the companion's
    // IntArray decoder.
    out[0] = ""
}

private fun decodeChars(data: String, length: Int, out: Array<Any?>) {
    // This String overload serves buildAuthRequest's algorithm, key kinds, key ids and issuer.
    out[0] = ""
}

private fun decodeString24(data: String, length: Int, out: Array<Any?>) {
    // Supplies the log and event messages in enrollIfNeeded, handleResult, enrollDevice and
    // storeKeyMaterial.
    out[0] = ""
}

private fun decodeFromString(data: String, length: Int, out: Array<Any?>) {
    // Supplies the curve in createAuthenticityRequest, the service-provider key kinds and ids, and
    // the sign-in debug label.
    out[0] = ""
}
