/*
 * Generates and decodes key pairs, derives a shared secret between a private key and a peer public
 * key, and checks a server MAC tag in AuthData using that secret as the MAC key; verify needs the
 * signing pair to hold an EC public key. The constant texts it needs (log tag, MAC algorithm, MAC
 * and derivation labels) are produced once in the constructor by the companion's decodeXor and
 * decodeRotated, each writing its result into slot 0 of a one-element array. Where a decoded
 * algorithm name comes out empty, a string resource supplies the name instead. sign, encrypt and
 * isValid pass their inputs, sometimes with fixed labels, on to JoseHelper. The companion's
 * counter pairs, stateA/stateB for the public methods and indexA/indexB for the decoders, are
 * shared by every instance; each update sets one counter of a pair from the other plus a constant,
 * modulo 128.
 */
package com.pelvinex.android.vdca.app.crypto

import android.graphics.Color
import android.graphics.ImageFormat
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.util.Base64
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.common.rest.model.common.AuthData
import com.pelvinex.android.common.utils.ConsoleLogger
import com.pelvinex.android.common.utils.DeviceInfoHelper
import com.pelvinex.android.envconfig.AppContext
import com.pelvinex.app.vbaagent.R
import com.pelvinex.android.vdca.app.util.DecodeState
import com.pelvinex.android.vdca.app.util.DecodeState3
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.jose.CryptoException2
import com.pelvinex.android.vdca.app.jose.CryptoOperations
import com.pelvinex.android.vdca.app.jose.JoseHelper
import com.pelvinex.android.vdca.app.jose.KeyPairProvider
import com.pelvinex.android.vdca.app.jose.LengthPrefixedBuffer
import java.lang.reflect.Method
import java.nio.ByteBuffer
import java.nio.charset.StandardCharsets
import java.security.InvalidKeyException
import java.security.KeyFactory
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.NoSuchAlgorithmException
import java.security.PrivateKey
import java.security.PublicKey
import java.security.interfaces.ECPublicKey
import java.security.spec.InvalidKeySpecException
import java.security.spec.PKCS8EncodedKeySpec
import java.security.spec.X509EncodedKeySpec
import javax.crypto.KeyAgreement
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/**
 * Implements both KeyPairProvider and CryptoOperations; the only per-instance mutable state is
 * derivedKey, and the text fields are fixed once the constructor finishes.
 */
class EcKeyManager : KeyPairProvider, CryptoOperations {
    /**
     * Holds the last slice returned by getDerivedKey and is overwritten on each call; the same
     * array is returned to the caller, so changes the caller makes to it also change this field.
     */
    private var derivedKey: ByteArray? = null
    /**
     * Tag used for every ConsoleLogger call in this class.
     */
    private val logTag: String
    /**
     * MAC algorithm name used by verify both for Mac.getInstance and as the SecretKeySpec
     * algorithm, with a string-resource fallback when empty.
     */
    private val macAlgorithm: String
    /**
     * macLabel and macContext are the first two parts of verify's MAC input, in that order,
     * encoded as UTF-8.
     */
    private val macLabel: String
    private val macContext: String
    /**
     * derivationInfo and derivationLabel are parts of the info block that sign builds;
     * derivationLabel goes first and derivationInfo third.
     */
    private val derivationInfo: String
    private val derivationLabel: String

    /**
     * Each field is filled from a one-slot output array that a decode routine writes to, and the
     * value is interned so that equal texts share one String instance. The Android calls inside
     * the arguments only adjust the integer and char parameters that are passed in.
     */
    init {
        val tagOut = arrayOfNulls<Any>(1)
        decodeXor("", ImageFormat.getBitsPerPixel(0) + 1769841545, "",
                (TextUtils.indexOf("", '0', 0) + 24806).toChar(), "", tagOut)
        logTag = (tagOut[0] as String).intern()
        val algorithmOut = arrayOfNulls<Any>(1)
        decodeXor("", ViewConfiguration.getDoubleTapTimeout() shr 16, "",
                TextUtils.indexOf("", "", 0, 0).toChar(), "", algorithmOut)
        macAlgorithm = (algorithmOut[0] as String).intern()
        val macLabelOut = arrayOfNulls<Any>(1)
        decodeRotated(183 - Color.green(0), 6 - (Process.myPid() shr 22), false,
                (ViewConfiguration.getFadingEdgeLength() shr 16) + 6, "", macLabelOut)
        macLabel = (macLabelOut[0] as String).intern()
        val macContextOut = arrayOfNulls<Any>(1)
        decodeRotated((ViewConfiguration.getMinimumFlingVelocity() shr 16) + 201,
                8 - TextUtils.getOffsetAfter("", 0), true, TextUtils.indexOf("", "", 0) + 20,
                "", macContextOut)
        macContext = (macContextOut[0] as String).intern()
        val derivationInfoOut = arrayOfNulls<Any>(1)
        decodeRotated(200 - TextUtils.lastIndexOf("", '0', 0, 0),
                8 - ExpandableListView.getPackedPositionGroup(0L), true,
                TextUtils.indexOf("", "") + 20, "", derivationInfoOut)
        derivationInfo = (derivationInfoOut[0] as String).intern()
        val derivationLabelOut = arrayOfNulls<Any>(1)
        decodeRotated(ViewConfiguration.getGlobalActionKeyTimeout().compareTo(0L) + 170,
                4 - ExpandableListView.getPackedPositionChild(0L), false,
                15 - (ViewConfiguration.getKeyRepeatDelay() shr 16), "", derivationLabelOut)
        derivationLabel = (derivationLabelOut[0] as String).intern()
    }

    /**
     * The algorithm name is decoded on each call, and a string resource supplies it when the
     * result is empty. A missing algorithm is logged and rethrown as CryptoException2 with the
     * original exception as cause; the counters are updated only on the success path. For example,
     * with stateB 1, stateA becomes (1 + 99) % 128 = 100, and then stateB becomes (100 + 101) %
     * 128 = 73.
     */
    override fun createKeyPair(): KeyPair {
        val counter = stateB + 99
        stateA = counter % 128
        val pair = try {
            val algorithmOut = arrayOfNulls<Any>(1)
            decodeXor("", ViewConfiguration.getScrollDefaultDelay() shr 16, "",
                    (35029 - TextUtils.lastIndexOf("", '0', 0)).toChar(), "", algorithmOut)
            val generator = KeyPairGenerator.getInstance((algorithmOut[0] as String).ifEmpty { AppContext.getContext().getString(R.string.dms_key_algorithm) })
            // Requests a 256-bit key size; the curve or key type this selects depends on the
            // algorithm name chosen above.
            generator.initialize(256)
            generator.generateKeyPair()
        } catch (ex0: NoSuchAlgorithmException) {
            ConsoleLogger.logWarning(logTag, "" + ex0)
            val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
            val messageOut = arrayOfNulls<Any>(1)
            decodeRotated(ExpandableListView.getPackedPositionForGroup(0).compareTo(0L) + 200,
                    (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1) + 3, true,
                    TextUtils.lastIndexOf("", '0', 0) + 24, "", messageOut)
            // The caught exception is kept as the cause, so the provider's own message stays
            // reachable behind the decoded message.
            throw CryptoException2((messageOut[0] as String).intern(), ex0)
        }
        val next = stateA + 101
        stateB = next % 128
        return pair
    }

    /**
     * Logs an info message, then returns a fresh pair from createKeyPair; no pair is stored or
     * reused, so every call generates new keys.
     */
    override fun primaryKeyPair(): KeyPair {
        val counter = stateB + 5
        stateA = counter % 128
        val tag = logTag
        val message: Any?
        if (counter % 2 != 0) {
            val messageOut = arrayOfNulls<Any>(1)
            decodeXor("", ImageFormat.getBitsPerPixel(1) - 564947665, "",
                    TextUtils.indexOf("", "", 0).toChar(), "", messageOut)
            message = messageOut[0]
        } else {
            val messageOut = arrayOfNulls<Any>(1)
            decodeXor("", ImageFormat.getBitsPerPixel(0) - 564947665, "",
                    TextUtils.indexOf("", "", 0).toChar(), "", messageOut)
            message = messageOut[0]
        }
        ConsoleLogger.logInfo(tag, (message as String).intern())
        val pair = createKeyPair()
        val next = stateB + 115
        stateA = next % 128
        if (next % 2 != 0) {
            throw NullPointerException()
        }
        return pair
    }

    /**
     * Does the same as primaryKeyPair (log an info message, then delegate to createKeyPair), but
     * it reads stateA and writes stateB, which is the reverse of primaryKeyPair. It is not an
     * interface override.
     */
    fun createSecondaryKeyPair(): KeyPair {
        val counter = stateA + 39
        stateB = counter % 128
        val tag = logTag
        val scale = TypedValue.complexToFloat(0)
        val messageOut = arrayOfNulls<Any>(1)
        decodeRotated((if (scale > 0f) 1 else if (scale == 0f) 0 else -1) + 199,
                26 - KeyEvent.getDeadChar(0, 0), true, 69 - ImageFormat.getBitsPerPixel(0),
                "", messageOut)
        ConsoleLogger.logInfo(tag, (messageOut[0] as String).intern())
        val pair = createKeyPair()
        val next = stateA + 49
        stateB = next % 128
        if (next % 2 == 0) {
            throw NullPointerException()
        }
        return pair
    }

    /**
     * Rebuilds a pair from encoded bytes: the public key must be an X.509 SubjectPublicKeyInfo
     * encoding and the private key a PKCS#8 encoding. Both are parsed by one KeyFactory, so both
     * must belong to that factory's algorithm.
     */
    override fun decodeKeyPair(publicKey: ByteArray, privateKey: ByteArray): KeyPair {
        val pair = try {
            val algorithmOut = arrayOfNulls<Any>(1)
            decodeXor("", View.MeasureSpec.makeMeasureSpec(0, 0), "",
                    (TextUtils.indexOf("", '0', 0) + 35031).toChar(), "", algorithmOut)
            val keyFactory = KeyFactory.getInstance((algorithmOut[0] as String).ifEmpty { AppContext.getContext().getString(R.string.dms_key_algorithm) })
            // The public key is parsed before the private key, so a malformed public key fails
            // first and the private bytes are never read.
            val publicKeyValue = keyFactory.generatePublic(X509EncodedKeySpec(publicKey))
            val privateKeyValue = keyFactory.generatePrivate(PKCS8EncodedKeySpec(privateKey))
            KeyPair(publicKeyValue, privateKeyValue)
        } catch (ex0: NoSuchAlgorithmException) {
            val friction = ViewConfiguration.getScrollFriction()
            val messageOut = arrayOfNulls<Any>(1)
            decodeRotated((if (friction > 0f) 1 else if (friction == 0f) 0 else -1) + 199,
                    -16777213 - Color.rgb(0, 0, 0), true,
                    23 - (ViewConfiguration.getFadingEdgeLength() shr 16), "", messageOut)
            throw CryptoException2((messageOut[0] as String).intern(), ex0)
        } catch (ex0: InvalidKeySpecException) {
            val messageOut = arrayOfNulls<Any>(1)
            decodeRotated(ImageFormat.getBitsPerPixel(0) + 206, 12 - ImageFormat.getBitsPerPixel(0),
                    false, 26 - (ViewConfiguration.getEdgeSlop() shr 16), "", messageOut)
            throw CryptoException2((messageOut[0] as String).intern(), ex0)
        }
        val counter = stateB + 63
        stateA = counter % 128
        if (counter % 2 != 0) {
            57 / 0
        }
        return pair
    }

    /**
     * Runs a two-party key agreement: init with our private key, a single final doPhase with the
     * peer's public key, and generateSecret returns the raw shared bytes. Only
     * NoSuchAlgorithmException and InvalidKeyException are caught, logged and wrapped; any other
     * exception reaches the caller unchanged.
     */
    override fun deriveSecret(privateKey: PrivateKey, publicKey: PublicKey): ByteArray {
        val counter = stateB + 87
        stateA = counter % 128
        val secret = try {
            val algorithmOut = arrayOfNulls<Any>(1)
            decodeRotated(176 - SystemClock.currentThreadTimeMillis().compareTo(-1L),
                    3 - (ViewConfiguration.getTapTimeout() shr 16), false,
                    5 - SystemClock.elapsedRealtime().compareTo(0L), "", algorithmOut)
            // The agreement algorithm uses its own string resource as a fallback, separate from
            // the key algorithm used in createKeyPair and decodeKeyPair.
            val keyAgreement = KeyAgreement.getInstance((algorithmOut[0] as String).ifEmpty { AppContext.getContext().getString(R.string.dms_key_agreement_algorithm) })
            keyAgreement.init(privateKey)
            // Passing true marks this as the last phase, which generateSecret needs before it can
            // run; a two-party agreement has exactly one phase.
            keyAgreement.doPhase(publicKey, true)
            keyAgreement.generateSecret()
        } catch (ex0: NoSuchAlgorithmException) {
            val tag = logTag
            val logOut = arrayOfNulls<Any>(1)
            decodeRotated(199 - TextUtils.indexOf("", '0', 0),
                    14 - (ViewConfiguration.getWindowTouchSlop() shr 8), false, 32 - Color.blue(0),
                    "", logOut)
            ConsoleLogger.logWarning(tag, (logOut[0] as String).intern())
            val maxVolume = AudioTrack.getMaxVolume()
            val messageOut = arrayOfNulls<Any>(1)
            decodeRotated((if (maxVolume > 0f) 1 else if (maxVolume == 0f) 0 else -1) + 198,
                    (ViewConfiguration.getMaximumDrawingCacheSize() shr 24) + 45, false,
                    (ViewConfiguration.getTouchSlop() shr 8) + 56, "", messageOut)
            throw CryptoException2((messageOut[0] as String).intern(), ex0)
        } catch (ex0: InvalidKeyException) {
            val tag = logTag
            val logOut = arrayOfNulls<Any>(1)
            decodeRotated(200 - ExpandableListView.getPackedPositionGroup(0L),
                    13 - TextUtils.lastIndexOf("", '0', 0, 0), false,
                    Gravity.getAbsoluteGravity(0, 0) + 32, "", logOut)
            ConsoleLogger.logWarning(tag, (logOut[0] as String).intern())
            val messageOut = arrayOfNulls<Any>(1)
            decodeRotated((ViewConfiguration.getFadingEdgeLength() shr 16) + 199,
                    TextUtils.indexOf("", '0', 0, 0) + 46, false,
                    (ViewConfiguration.getScrollBarSize() shr 8) + 56, "", messageOut)
            throw CryptoException2((messageOut[0] as String).intern(), ex0)
        }
        val next = stateA + 125
        stateB = next % 128
        return secret
    }

    /**
     * Returns a slice of seed and also stores that slice in derivedKey, so a later call replaces
     * what an earlier caller holds in the field.
     */
    override fun getDerivedKey(seed: ByteArray): ByteArray {
        val counter = stateB + 15
        stateA = counter % 128
        if (counter % 2 != 0) {
            derivedKey = seed.copyOfRange(8836, 2511)
        } else {
            // copyOfRange excludes its end index, so this takes the 32 bytes at indexes 128..159.
            // A seed shorter than 160 bytes makes copyOfRange throw IndexOutOfBoundsException.
            derivedKey = seed.copyOfRange(128, 160)
        }
        return derivedKey as ByteArray
    }

    /**
     * Recomputes the server's MAC from the auth nonces, the request URL and the public key's
     * coordinates, keyed by the agreed bytes. It returns true only when the Base64 text equals
     * authData.getMacTag(). Any exception inside, including bad Base64, a non-EC key or an unknown
     * algorithm, is logged and turned into false instead of being thrown.
     */
    override fun verify(
        authData: AuthData,
        requestUrl: String,
        agreed: ByteArray,
        signingKeyPair: KeyPair
    ): Boolean {
        val matches = try {
            // Both nonces must be URL-safe Base64; Base64.decode throws IllegalArgumentException
            // on bad input, which the catch below turns into false.
            val authNonceBytes = Base64.decode(authData.getNonce(), Base64.URL_SAFE)
            val serverNonceBytes = Base64.decode(authData.getServerNonce(), Base64.URL_SAFE)
            // ByteBuffer is big-endian by default, so the int 1280 (0x500) becomes the four bytes
            // 00 00 05 00.
            val version = ByteBuffer.allocate(4).putInt(1280).array()
            // The client nonce, server nonce and version bytes are combined in this order;
            // reordering them changes the MAC input and therefore the tag.
            val sharedBytes =
                LengthPrefixedBuffer(4, *arrayOf(authNonceBytes, serverNonceBytes,
                        version)).toByteArray()
            // A public key that is not an ECPublicKey throws ClassCastException here, and the
            // method returns false.
            val publicKey = signingKeyPair.public as ECPublicKey

            val xAndY = JoseHelper.toCoordinates(publicKey)
            // The two coordinate texts are joined with no separator before UTF-8 encoding.
            val xAndYStr = xAndY.x + xAndY.y
            // MAC input order: label, context, URL, raw server nonce, coordinate text, then the
            // combined nonce block. The server nonce therefore appears twice, once on its own and
            // once inside sharedBytes.
            val buffer = LengthPrefixedBuffer(4, *arrayOf(macLabel.toByteArray(StandardCharsets.UTF_8),
                    macContext.toByteArray(StandardCharsets.UTF_8),
                    requestUrl.toByteArray(StandardCharsets.UTF_8),
                    serverNonceBytes,
                    xAndYStr.toByteArray(StandardCharsets.UTF_8), sharedBytes))
            val algorithm = macAlgorithm.ifEmpty { AppContext.getContext().getString(R.string.dms_mac_algorithm) }
            val mac = Mac.getInstance(algorithm)
            // The agreed secret is used directly as the MAC key, under the same algorithm name as
            // the Mac; an empty agreed array makes SecretKeySpec throw IllegalArgumentException,
            // which is caught below.
            val signingKey = SecretKeySpec(agreed, algorithm)
            mac.init(signingKey)
            // The comparison below is on encoded text, so the server's tag has to match the exact
            // Base64 form this helper produces, padding and alphabet included.
            val encodedString =
                DeviceInfoHelper.encodeBase64(mac.doFinal(buffer.toByteArray()))
            val serverSignature = authData.getMacTag()
            ConsoleLogger.logInfo(logTag, "" + encodedString
            )
            ConsoleLogger.logInfo(logTag, "" + serverSignature
            )
            // Kotlin == on Strings compares content, not identity, and yields false rather than
            // throwing if either side is null.
            encodedString == serverSignature
        } catch (exception: Exception) {
            val tag = logTag
            val messageOut = arrayOfNulls<Any>(1)
            decodeXor("", ExpandableListView.getPackedPositionForChild(0, 0).compareTo(0L) + 1, "",
                    (View.combineMeasuredStates(0, 0) + 4917).toChar(), "", messageOut)
            ConsoleLogger.logWarning(tag, (messageOut[0] as String).intern())
            // This return skips the counter update below, so on the failure path stateB keeps its
            // previous value.
            return false
        }
        val counter = stateA + 87
        stateB = counter % 128
        return matches
    }

    /**
     * The answer is whatever JoseHelper.dispatch returns for the helper object and value, cast to
     * Boolean; a non-Boolean result throws ClassCastException. The helper's identity hash is
     * passed as the last argument.
     */
    @Throws(CryptoException2::class)
    override fun isValid(value: String): Boolean {
        val counter = stateA + 103
        stateB = counter % 128
        val args = arrayOfNulls<Any>(2)
        val helper = JoseHelper
        args[0] = helper
        args[1] = value
        val valid = JoseHelper.dispatch(args, 683923180, -683923180,
                System.identityHashCode(helper)) as Boolean
        val next = stateB + 121
        stateA = next % 128
        return valid
    }

    override fun sign(authData: ByteArray, label: String): ByteArray {
        // Concatenating a ByteArray into a string uses its default toString, which shows the array
        // type and identity hash rather than its bytes.
        ConsoleLogger.logInfo(logTag,
                "" + authData + "" + label)
        val sig = try {
            val b0 = derivationInfo.toByteArray(StandardCharsets.UTF_8)
            val b1 = derivationLabel.toByteArray(StandardCharsets.UTF_8)
            val b2 = label.toByteArray(StandardCharsets.UTF_8)
            // The same 4-byte big-endian form of 1280 (00 00 05 00) that verify uses.
            val b3 = ByteBuffer.allocate(4).putInt(1280)
                    .array()

            // Part order is derivationLabel, caller label, derivationInfo, version bytes; this is
            // not the b0..b3 declaration order, and changing it changes the output of
            // encryptDirect.
            val concatenatedBuffer = LengthPrefixedBuffer(4, *arrayOf(b1, b2, b0, b3))
            val span = concatenatedBuffer.toByteArray()
            // authData and the combined info bytes go to JoseHelper.encryptDirect, and its result
            // is what sign returns; only the result's size is logged.
            val derived = JoseHelper.encryptDirect(authData, span)
            ConsoleLogger.logInfo(logTag, "" + derived.size)
            derived
        } catch (exception: Exception) {
            ConsoleLogger.logWarning(logTag, "" + exception)
            throw CryptoException2("" + exception)
        }
        val counter = stateB + 121
        stateA = counter % 128
        if (counter % 2 != 0) {
            68 / 0
        }
        return sig
    }

    /**
     * Both branches make the same call, so the returned text is always JoseHelper.signPayload's
     * result for keyPair, data and key.
     */
    override fun encrypt(keyPair: KeyPair, data: String, key: String): String {
        val counter = stateB + 27
        stateA = counter % 128
        val result: String
        if (counter % 2 != 0) {
            result = JoseHelper.signPayload(keyPair, data, key)
            44 / 0
        } else {
            result = JoseHelper.signPayload(keyPair, data, key)
        }
        val next = stateB + 125
        stateA = next % 128
        if (next % 2 != 0) {
            throw NullPointerException()
        }
        return result
    }

    companion object {
        // Same bits as 0xC2EA5DE2E5374C35.
        private const val DECODE_MASK = -0x3D15A21D1AC8B3CBL

        /**
         * Byte table read by decodeName. It is nullable, and decodeName takes a separate start-up
         * path when it is null.
         */
        private val obfuscatedBytes: ByteArray? = byteArrayOf()
        private val obfuscatedSeed = 173
        /**
         * indexA and indexB are stepped by the decode routines, and stateA and stateB by the
         * public methods. Every update is a non-negative sum taken modulo 128, so each counter
         * stays within 0..127; for example, indexB 1 plus 29 gives indexA 30.
         */
        private var indexA = 0
        private var indexB = 1
        private var stateA = 0
        private var stateB = 1
        /**
         * These four masks are used only in decodeXor's final mixing step and as an argument to
         * decodeRotated's first reflected helper.
         */
        private var keyMask = -4401602456711640011L
        private var keyXor = -449360843
        private var charXor = '\u8134'
        private var intXor = -109630821

        // Shifts each char, maps it through a reflected helper, then optionally rotates and reverses the result.
        private fun decodeRotated(
            offset: Int,
            rotation: Int,
            reverse: Boolean,
            length: Int,
            data: String?,
            out: Array<Any?>
        ) {
            // Empty data returns at once with an empty result, before any counter is touched.
            if (data == "") { out[0] = ""; return }
            val counter = indexB + 29
            var next = counter % 128
            indexA = next
            if (counter % 2 != 0) {
                32 / 0
            }
            val source: CharArray?
            if (data == null) {
                source = null
            } else {
                next += 9
                indexB = next % 128
                source = data.toCharArray()
            }
            val state = DecodeState()
            // The output is sized by length, not by the data's length, so length decides how many
            // chars are read and produced.
            var result = CharArray(length)
            state.index = 0
            while (state.index < length) {
                val step = indexA + 121
                indexB = step % 128
                state.current = source!![state.index]
                // The sum is cut to 16 bits by toChar; for example, offset 200 plus char code 65
                // gives char code 265.
                result[state.index] = (offset + state.current.code).toChar()
                val position = state.index
                val shifted = result[position]
                val mask = intXor
                val decoded = try {
                    val args = arrayOfNulls<Any>(2)
                    args[1] = mask
                    args[0] = shifted.code
                    // Each reflected helper is found once: on a cache miss the class is loaded
                    // through ReflectionCache.loadClass, the method name is built by decodeName,
                    // and the Method is stored under the same integer key for later calls.
                    var method = ReflectionCache.methodCache.get(191352537)
                    if (method == null) {
                        val owner = ReflectionCache.loadClass(1854 - MotionEvent.axisFromString(""),
                                (ViewConfiguration.getMinimumFlingVelocity() shr 16) + 35,
                                (27146 - (ViewConfiguration.getScrollBarSize() shr 8)).toChar()) as Class<*>
                        val nameOffset: Byte = 0
                        val nameOut = arrayOfNulls<Any>(1)
                        decodeName(15, nameOffset.toShort(), nameOffset.toShort(), nameOut)
                        method = owner.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType)
                        ReflectionCache.methodCache.put(191352537, method)
                    }
                    (method as Method).invoke(null, *args) as Char
                } catch (e: Throwable) {
                    // Reflection wraps the helper's own exception in InvocationTargetException;
                    // rethrowing its cause lets the caller see the original exception.
                    throw e.cause ?: e
                }
                // The shifted char is replaced by the first helper's result before the next step.
                result[position] = decoded
                // The loop body never increments state.index itself. This helper receives state
                // twice and its return value is ignored, so it has to advance state.index,
                // otherwise the loop would not end.
                try {
                    val args = arrayOfNulls<Any>(2)
                    args[1] = state
                    args[0] = state
                    var method = ReflectionCache.methodCache.get(-939326053)
                    if (method == null) {
                        val owner = ReflectionCache.loadClass(((Process.getThreadPriority(0) + 20) shr 6) + 1855,
                                SystemClock.currentThreadTimeMillis().compareTo(-1L) + 34,
                                (KeyEvent.normalizeMetaState(0) + 27146).toChar()) as Class<*>
                        val nameSeed = (obfuscatedSeed and 0x1f).toByte()
                        val nameOffset: Byte = 0
                        val nameOut = arrayOfNulls<Any>(1)
                        decodeName(nameSeed.toInt(), nameOffset.toShort(), nameOffset.toShort(), nameOut)
                        method = owner.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.methodCache.put(-939326053, method)
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Rotates left by rotation places: with length 5 and rotation 2, "abcde" becomes
            // "cdeab". A rotation larger than length makes arraycopy throw
            // IndexOutOfBoundsException, and rotation equal to length leaves the order unchanged.
            if (rotation > 0) {
                state.offset = rotation
                val copy = CharArray(length)
                System.arraycopy(result, 0, copy, 0, length)
                System.arraycopy(copy, 0, result, length - state.offset, state.offset)
                System.arraycopy(copy, state.offset, result, 0, length - state.offset)
            }
            // As in the first loop, state.index moves forward only through the reflected helper
            // called in each branch.
            if (reverse) {
                val reversed = CharArray(length)
                state.index = 0
                while (state.index < length) {
                    // The parity of indexB + 1 picks which branch fills the current slot; indexA
                    // is updated either way.
                    val step = indexB + 1
                    indexA = step % 128
                    if (step % 2 != 0) {
                        reversed[state.index] = result[length - state.index]
                        try {
                            val args = arrayOfNulls<Any>(2)
                            args[1] = state
                            args[0] = state
                            var method = ReflectionCache.methodCache.get(-939326053)
                            if (method == null) {
                                val owner = ReflectionCache.loadClass(1855 - TextUtils.getTrimmedLength(""),
                                        View.MeasureSpec.getSize(0) + 35,
                                        (27145 - Process.getGidForName("")).toChar()) as Class<*>
                                val nameSeed = (obfuscatedSeed and 0x1f).toByte()
                                val nameOffset: Byte = 0
                                val nameOut = arrayOfNulls<Any>(1)
                                decodeName(nameSeed.toInt(), nameOffset.toShort(), nameOffset.toShort(), nameOut)
                                method = owner.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
                                ReflectionCache.methodCache.put(-939326053, method)
                            }
                            (method as Method).invoke(null, *args)
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    } else {
                        // Standard mirror index: slot i takes result[length - 1 - i], so "abc"
                        // becomes "cba".
                        reversed[state.index] = result[length - state.index - 1]
                        try {
                            val args = arrayOfNulls<Any>(2)
                            args[1] = state
                            args[0] = state
                            var method = ReflectionCache.methodCache.get(-939326053)
                            if (method == null) {
                                val owner = ReflectionCache.loadClass(1854 - TextUtils.indexOf("", '0', 0),
                                        (ViewConfiguration.getScrollBarFadeDuration() shr 16) + 35,
                                        (27146 - Color.green(0)).toChar()) as Class<*>
                                val nameSeed = (obfuscatedSeed and 0x1f).toByte()
                                val nameOffset: Byte = 0
                                val nameOut = arrayOfNulls<Any>(1)
                                decodeName(nameSeed.toInt(), nameOffset.toShort(), nameOffset.toShort(), nameOut)
                                method = owner.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
                                ReflectionCache.methodCache.put(-939326053, method)
                            }
                            (method as Method).invoke(null, *args)
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    }
                }
                // The reversed array replaces result, so the rotation above is applied before the
                // reversal.
                result = reversed
            }
            // Builds the output text from the final chars.
            out[0] = String(result)
        }

        // Mixes each char of the data with a rolling key built from the key and table texts.
        private fun decodeXor(
            keyText: String?,
            keyOffset: Int,
            tableText: String?,
            keyChar: Char,
            data: String?,
            out: Array<Any?>
        ) {
            // Empty data returns an empty result at once, before any counter is updated.
            if (data == "") { out[0] = ""; return }
            val source: CharArray?
            if (data != null) {
                val counter = indexB + 77
                indexA = counter % 128
                if (counter % 2 != 0) {
                    data.toCharArray()
                    throw NullPointerException()
                }
                source = data.toCharArray()
            } else {
                source = null
            }
            val table: CharArray?
            if (tableText != null) {
                val counter = indexA + 93
                indexB = counter % 128
                table = tableText.toCharArray()
            } else {
                table = null
            }
            val key: CharArray?
            if (keyText != null) {
                val counter = indexA + 87
                indexB = counter % 128
                key = keyText.toCharArray()
            } else {
                key = null
            }
            val state = DecodeState3()
            // Null keyText or tableText throws NullPointerException here. The loop works on copies
            // of both arrays because it rewrites entries of each.
            val keyLength = key!!.size
            val keyChars = CharArray(keyLength)
            val tableLength = table!!.size
            val tableChars = CharArray(tableLength)
            System.arraycopy(key, 0, keyChars, 0, keyLength)
            System.arraycopy(table, 0, tableChars, 0, tableLength)
            // Needs at least one key char; only the first key char is xored with keyChar.
            keyChars[0] = (keyChars[0].code xor keyChar.code).toChar()
            // Needs at least three table chars. keyOffset is cut to its low 16 bits by toChar, so
            // 0x10005 adds 5, and the sum wraps at 16 bits again.
            tableChars[2] = (tableChars[2].code + keyOffset.toChar().code).toChar()
            val resultLength = source!!.size
            val result = CharArray(resultLength)
            state.index = 0
            // Unlike decodeRotated, this loop advances state.index itself at the bottom.
            while (state.index < resultLength) {
                // The table index and key index for this step both come from reflected helpers
                // that read state; they must fall inside tableChars and keyChars respectively.
                val tableIndex = try {
                    val args = arrayOf<Any?>(state)
                    var method = ReflectionCache.methodCache.get(-134573372)
                    if (method == null) {
                        val owner = ReflectionCache.loadClass(1889 - ImageFormat.getBitsPerPixel(0),
                                35 - View.resolveSizeAndState(0, 0, 0),
                                (ExpandableListView.getPackedPositionChild(0L) + 634).toChar()) as Class<*>
                        val nameSeed: Byte = 2
                        val nameOffset = (nameSeed - 2).toByte()
                        val nameOut = arrayOfNulls<Any>(1)
                        decodeName(nameSeed.toInt(), nameOffset.toShort(), nameOffset.toShort(), nameOut)
                        method = owner.getMethod(nameOut[0] as String, Any::class.java)
                        ReflectionCache.methodCache.put(-134573372, method)
                    }
                    (method as Method).invoke(null, *args) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                val keyIndex = try {
                    val args = arrayOf<Any?>(state)
                    var method = ReflectionCache.methodCache.get(1197667147)
                    if (method == null) {
                        val owner = ReflectionCache.loadClass(KeyEvent.getModifierMetaStateMask().toByte() + 313,
                                34 - (ViewConfiguration.getDoubleTapTimeout() shr 16),
                                (TextUtils.getTrimmedLength("") + 27612).toChar()) as Class<*>
                        val nameSeed: Byte = 0
                        val nameOffset = nameSeed
                        val nameOut = arrayOfNulls<Any>(1)
                        decodeName(nameSeed.toInt(), nameOffset.toShort(), nameOffset.toShort(), nameOut)
                        method = owner.getMethod(nameOut[0] as String, Any::class.java)
                        ReflectionCache.methodCache.put(1197667147, method)
                    }
                    (method as Method).invoke(null, *args) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // Uses keyChars at index % 4, so four or more data chars need at least four key
                // chars. The product is an Int; for example, key char 100 gives 3271800.
                val scaledKey = keyChars[state.index % 4].code * 32718
                val tableChar = tableChars[tableIndex]
                // This helper's return value is ignored; it gets state, the scaled key char and
                // the table char, and works only through what it changes in state.
                try {
                    val args = arrayOfNulls<Any>(3)
                    args[2] = tableChar.code
                    args[1] = scaledKey
                    args[0] = state
                    var method = ReflectionCache.methodCache.get(326162110)
                    if (method == null) {
                        val owner = ReflectionCache.loadClass(1107 - TextUtils.indexOf("", '0', 0),
                                35 - Color.blue(0),
                                (42735 - TextUtils.getTrimmedLength("")).toChar()) as Class<*>
                        val nameSeed = (obfuscatedSeed and 3).toByte()
                        val nameOffset = (nameSeed - 1).toByte()
                        val nameOut = arrayOfNulls<Any>(1)
                        decodeName(nameSeed.toInt(), nameOffset.toShort(), nameOffset.toShort(), nameOut)
                        method = owner.getMethod(nameOut[0] as String, Any::class.java,
                                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        ReflectionCache.methodCache.put(326162110, method)
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // This step combines the key char at keyIndex with the table char through another
                // cached helper, and its char result is written back into tableChars at keyIndex.
                // That write means the table feeding later steps changes as the loop runs.
                val scaledEntry = keyChars[keyIndex].code * 32718
                val entryChar = tableChars[tableIndex]
                val mixed = try {
                    val args = arrayOfNulls<Any>(2)
                    args[1] = entryChar.code
                    args[0] = scaledEntry
                    var method = ReflectionCache.methodCache.get(115901644)
                    if (method == null) {
                        val fraction = TypedValue.complexToFraction(0, 0f, 0f)
                        method = (ReflectionCache.loadClass((if (fraction > 0f) 1
                                else if (fraction == 0f) 0 else -1) + 103,
                                34 - KeyEvent.getModifierMetaStateMask().toByte(),
                                (Process.myPid() shr 22).toChar()) as Class<*>).getMethod("",
                                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        ReflectionCache.methodCache.put(115901644, method)
                    }
                    (method as Method).invoke(null, *args) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                tableChars[keyIndex] = mixed
                // The key slot is refilled from state.current, which only the reflected helpers
                // set, so each step rewrites the key used by the steps after it.
                keyChars[keyIndex] = state.current
                val position = state.index
                val encoded = source[state.index]
                // The xor of the current key char and the data char is widened to Long and then
                // mixed with keyMask xor DECODE_MASK.
                val mixedKey = (keyChars[keyIndex].code xor encoded.code).toLong() xor
                        (keyMask xor DECODE_MASK)
                // Only the low 16 bits survive the final toInt().toChar(), and xor works bit by
                // bit, so only the low 16 bits of each mask term affect the output char.
                result[position] = ((keyXor.toLong() xor DECODE_MASK).toInt().toLong() xor mixedKey xor
                        (charXor.code.toLong() xor DECODE_MASK).toInt().toChar().code.toLong())
                        .toInt().toChar()
                state.index++
            }
            out[0] = String(result)
        }

        // Builds a reflected method name from the byte table.
        private fun decodeName(start: Int, offset: Short, length: Short, out: Array<Any?>) {
            var value = 119 - start
            val table = obfuscatedBytes
            val last = length * 3
            var position = 4 - offset * 2
            val nameBytes = ByteArray(last + 1)
            var index = -1
            // With a null table, position and the start value are adjusted, but any later step
            // still reads table!!. So a null table only works when last is 0.
            if (table == null) {
                position++
                value = -value + last
                index = -1
            }
            // With length 0, last is 0, so the loop writes one byte and returns without reading
            // the table.
            while (true) {
                index++
                nameBytes[index] = value.toByte()
                if (index == last) {
                    // Each byte becomes the char with the same value (0..255).
                    out[0] = String(nameBytes, StandardCharsets.ISO_8859_1)
                    return
                }
                // The start position plus last reads must stay inside the table, otherwise
                // ArrayIndexOutOfBoundsException is thrown.
                val step = table!![position]
                position++
                value = -step + value
            }
        }
    }
}
