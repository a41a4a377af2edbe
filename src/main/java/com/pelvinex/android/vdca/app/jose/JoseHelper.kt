/*
 * Signs, verifies, encrypts and decrypts JOSE objects with the Nimbus library, using P-256 EC keys
 * for ES256 signatures and AES keys for JWE in key-wrap or direct mode, and also derives key bytes
 * with ConcatKDF and turns EC public keys into base64url coordinates. Signature checks and the
 * server encryption key are reached only through dispatch, which picks checkSignature or
 * resolveEncryptionKey by adding its first two integer arguments. Literal texts such as log tags,
 * separators, algorithm names and error messages come from decodeXorString and decodeChars, and
 * several call sites fall back to string resources when those return an empty string. Every method
 * but createJwsHeader's callers shares the mutable counter pairs, kept in 0..127, and the init
 * block must fill the method-name data and keys before any decoding runs.
 */
package com.pelvinex.android.vdca.app.jose

import android.graphics.Color
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.nimbusds.jose.EncryptionMethod
import com.nimbusds.jose.JOSEException
import com.nimbusds.jose.JOSEObjectType
import com.nimbusds.jose.JWEAlgorithm
import com.nimbusds.jose.JWEHeader
import com.nimbusds.jose.JWEObject
import com.nimbusds.jose.JWSAlgorithm
import com.nimbusds.jose.JWSHeader
import com.nimbusds.jose.JWSObject
import com.nimbusds.jose.JWSVerifier
import com.nimbusds.jose.Payload
import com.nimbusds.jose.crypto.AESDecrypter
import com.nimbusds.jose.crypto.AESEncrypter
import com.nimbusds.jose.crypto.DirectEncrypter
import com.nimbusds.jose.crypto.ECDSASigner
import com.nimbusds.jose.crypto.ECDSAVerifier
import com.nimbusds.jose.crypto.impl.ConcatKDF
import com.nimbusds.jose.jwk.Curve
import com.nimbusds.jose.jwk.ECKey
import com.nimbusds.jose.jwk.KeyUse
import com.nimbusds.jose.util.Base64URL
import com.pelvinex.android.common.utils.AppEnvironmentConfig
import com.pelvinex.android.common.utils.Base64Utils
import com.pelvinex.android.common.utils.ByteArrayPadder
import com.pelvinex.android.common.utils.ConsoleLogger
import com.pelvinex.android.envconfig.AppContext
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.DecodeState2
import com.pelvinex.android.vdca.app.util.DecodeState3
import com.pelvinex.app.vbaagent.R
import java.lang.reflect.Method
import java.security.KeyPair
import java.security.PublicKey
import java.security.interfaces.ECPublicKey
import java.text.ParseException
import javax.crypto.spec.SecretKeySpec
import kotlin.text.Regex

object JoseHelper {
    /**
     * Value holder for a public key's two base64url coordinates; equality and hashing use both
     * strings, so two instances with the same x and y are interchangeable as map keys.
     */
    class EcCoordinates(val x: String, val y: String) {
        /**
         * Identity is checked first, then type, then both coordinates; an instance of any other
         * class is never equal.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is EcCoordinates) return false
            return x == other.x && y == other.y
        }

        /**
         * Standard 31-multiplier combination, so swapping x and y normally gives a different hash.
         */
        override fun hashCode(): Int {
            var result = x.hashCode()
            result = 31 * result + y.hashCode()
            return result
        }

        /**
         * Concatenates x then y with no separator, so the boundary between the two coordinates
         * can't be recovered from this string alone.
         */
        override fun toString(): String {
            return "$x$y"
        }
    }

    /**
     * Byte increments read by decodeMethodName to rebuild reflective method names; set once in
     * initMethodNameData.
     */
    private var methodNameData: ByteArray? = null
    /**
     * Seed mixed into the first character of each rebuilt method name; call sites derive their
     * seed from it with small offsets or masks.
     */
    private var methodNameSeed = 0
    /**
     * The three xorKey fields are each XORed with streamMask inside decodeXorString and folded
     * into every output character; initKeys sets them.
     */
    private var xorKeyLong = 0L
    /**
     * Source characters for decodeChars, which copies a window of it after passing each character
     * through a reflective step.
     */
    private var charTable: CharArray? = null
    private var xorKeyChar = '\u0000'
    private var xorKeyInt = 0
    /**
     * Two pairs of counters: each write stores the other member plus a constant, reduced modulo
     * 128, so with the non-negative start values both stay in 0..127.
     */
    private var decoderCounter = 0
    private var decoderCounterMirror = 1
    private var counter = 0
    private var counterMirror = 1

    /**
     * Runs once when the object is first touched; method-name data must be ready before the keys,
     * and both before any decode call reads them.
     */
    init {
        initMethodNameData()
        initKeys()
        val next = counterMirror + 55
        counter = next % 128
    }

    // Routes to the signature check or the encryption key; the expression evaluates to first + second.
    @JvmStatic
    fun dispatch(args: Array<Any?>, first: Int, second: Int, third: Int): Any {
        // The existing identity holds bit for bit: the -661 terms plus 1324 times (a and b) plus
        // 662 times (a xor b) reduce to a + b, and every term with third cancels, so the identity
        // hash passed by callers never changes the route. Only a sum of exactly 1 selects
        // resolveEncryptionKey; every other sum selects checkSignature.
        val firstInverted = first.inv()
        val secondInverted = second.inv()
        return if (first * -661 + second * -661 + (third.inv() or (firstInverted or secondInverted).inv()) * 1324 +
            ((third or second).inv() or (first or third).inv()) * -1324 +
            ((first or secondInverted).inv() or (second or firstInverted).inv()) * 662 != 1
        ) checkSignature(args) else resolveEncryptionKey(args)
    }

    /**
     * Builds the server's ES256 verification key: P-256 coordinates come from
     * AppEnvironmentConfig, with string resources used when a value is empty, and the key carries
     * the configured key id and the signature use flag.
     */
    private fun getVerificationKey(): ECKey {
        val tag = decodeChars("", intArrayOf(), false)
        val offsetBefore = TextUtils.getOffsetBefore("", 0)
        val mask = (1 - longSign(SystemClock.uptimeMillis())).toChar()
        ConsoleLogger.debug(tag, decodeXorString("", offsetBefore, "", mask, ""))
        val config = AppEnvironmentConfig
        val key = ECKey.Builder(
            Curve.P_256,
            Base64URL((AppEnvironmentConfig.dispatch(arrayOf<Any?>(config), -862858748, 862858749, System.identityHashCode(config)) as String)
                .ifEmpty { AppContext.getContext().getString(R.string.server_signing_key_x) }),
            Base64URL(AppEnvironmentConfig.getSigningKeyY().ifEmpty { AppContext.getContext().getString(R.string.server_signing_key_y) })
        ).keyID(AppEnvironmentConfig.getSigningKeyId()).keyUse(KeyUse.SIGNATURE).build()
        val next = counterMirror + 87
        counter = next % 128
        if (next % 2 != 0) {
            throw NullPointerException()
        }
        return key
    }

    /**
     * Produces the server's P-256 encryption public key from the tertiary and quaternary
     * credentials, with resource fallbacks, and returns it as a java.security PublicKey.
     */
    private fun resolveEncryptionKey(args: Array<Any?>): Any {
        // The cast checks that the first argument is a JoseHelper and throws ClassCastException
        // otherwise; the value itself is not used afterwards.
        args[0] as JoseHelper
        val key = try {
            val ecKey = ECKey.Builder(
                Curve.P_256,
                Base64URL(AppEnvironmentConfig.getTertiaryCredential()
                    .ifEmpty { AppContext.getContext().getString(R.string.server_encryption_key_x) }),
                Base64URL(AppEnvironmentConfig.getQuaternaryCredential()
                    .ifEmpty { AppContext.getContext().getString(R.string.server_encryption_key_y) })
            ).
            keyID(AppEnvironmentConfig.getQuinaryCredential()).
            keyUse(KeyUse.ENCRYPTION).build().toPublicKey()
            ecKey
        } catch (e: JOSEException) {
            val capsMode = TextUtils.getCapsMode("", 0, 0)
            throw CryptoException2(decodeXorString("", capsMode, "", Drawable.resolveOpacity(0, 0).toChar(), ""), e)
        }
        val next = counter + 51
        counterMirror = next % 128
        if (next % 2 == 0) {
            throw NullPointerException()
        }
        return key
    }

    /**
     * Takes the helper and the signed message from args, pulls a compact JWS out of the message
     * and verifies it against the server key from getVerificationKey; it returns the Boolean
     * verify result.
     */
    private fun checkSignature(args: Array<Any?>): Any {
        val helper = args[0] as JoseHelper
        val signedMessage = args[1] as String
        return try {
            ConsoleLogger.debug(decodeChars("", intArrayOf(), false), "" + signedMessage)
            // The message is split on a separator regex, from decodeXorString or the
            // dms_signature_separator resource; limit 0 keeps trailing empty parts, and the loop
            // below removes them.
            val messageParts = Regex(
                decodeXorString("", -862819975 - Color.argb(0, 0, 0, 0), "", (44893 - Process.getGidForName("")).toChar(), "")
                    .ifEmpty { AppContext.getContext().getString(R.string.dms_signature_separator) }
            ).split(signedMessage, 0)
            var trimmedParts: List<String> = emptyList()
            if (messageParts.isNotEmpty()) {
                // Walks backward from the end and stops at the last non-empty part; after
                // previous(), nextIndex() is that part's index, so take(index + 1) keeps
                // everything up to it. Example: ["a", "b", ""] skips "", stops at "b" with
                // nextIndex 1 and keeps ["a", "b"].
                val iterator = messageParts.listIterator(messageParts.size)
                while (iterator.hasPrevious()) {
                    if (iterator.previous().isEmpty()) {
                        val next = counterMirror + 7
                        counter = next % 128
                        continue
                    }
                    val next = counterMirror + 73
                    counter = next % 128
                    trimmedParts = messageParts.take(iterator.nextIndex() + 1)
                    break
                }
            }
            // Only the first segment is split again, on the value separator; if every segment was
            // empty, trimmedParts is empty and [0] throws ArrayIndexOutOfBoundsException, which
            // neither catch block handles.
            val optimizedMessage = Regex(
                decodeXorString("", 873353278 - View.getDefaultSize(0, 0), "", (Color.argb(0, 0, 0, 0) + 9942).toChar(), "")
                    .ifEmpty { AppContext.getContext().getString(R.string.dms_signature_value_separator) }
            ).split(trimmedParts.toTypedArray()[0], 0)
            var trimmedMessage: List<String> = emptyList()
            if (optimizedMessage.isNotEmpty()) {
                val first = counterMirror + 55
                counter = first % 128
                val iterator = optimizedMessage.listIterator(optimizedMessage.size)
                var found = false
                // Same backward scan for the last non-empty value; if none is found,
                // trimmedMessage stays empty.
                while (iterator.hasPrevious()) {
                    if (iterator.previous().isNotEmpty()) {
                        found = true
                        break
                    }
                }
                if (found) {
                    val second = counterMirror + 37
                    counter = second % 128
                    trimmedMessage = if (second % 2 != 0) {
                        optimizedMessage.take(iterator.nextIndex())
                    } else {
                        optimizedMessage.take(iterator.nextIndex() + 1)
                    }
                }
            }
            // The element at index 1 of the first segment is parsed as a compact JWS, so the
            // segment needs at least two values; a malformed JWS raises ParseException, reported
            // below as CryptoException2.
            val jwsObject = JWSObject.parse(trimmedMessage.toTypedArray()[1])
            val jwsHeader = jwsObject.header
            // A verifier is built only for ES256 headers; for any other algorithm null is passed
            // to verify.
            val verifier = if (jwsHeader.algorithm == JWSAlgorithm.ES256){
                ECDSAVerifier(helper.getVerificationKey()) as JWSVerifier
            }else null

            // The result is logged only when it is true; either way the Boolean is returned as the
            // method's value.
            jwsObject.verify(verifier).let {
                if (it) {
                    ConsoleLogger.debug(decodeChars("", intArrayOf(), false), "" + it)
                }
                val next = counterMirror + 65
                counter = next % 128
                it
            }
        } catch (e: JOSEException) {
            // JOSE and parse failures each become CryptoException2 with the original exception as
            // cause, so callers see one exception type.
            throw CryptoException2(decodeXorString("", ViewConfiguration.getScrollBarSize() shr 8, "", View.getDefaultSize(0, 0).toChar(), ""), e)
        } catch (e: ParseException) {
            throw CryptoException2(
                decodeXorString("", floatSign(ViewConfiguration.getScrollFriction()) - 1, "", View.MeasureSpec.makeMeasureSpec(0, 0).toChar(), ""),
                e
            )
        }
    }

    // Decodes an obfuscated string with a rolling XOR stream driven by reflective steps.
    private fun decodeXorString(key: String, offset: Int, table: String, mask: Char, data: String): String {
        // An empty data string returns at once, before any state is touched; otherwise the output
        // always has one character per data character.
        if (data == "") return ""
        val start = decoderCounterMirror + 29
        decoderCounter = start % 128
        if (start % 2 != 0) {
            throw NullPointerException()
        }
        val input = data.toCharArray()
        val tableChars = table.toCharArray()
        val keyChars = key.toCharArray()
        val state = DecodeState3()
        val scrambled = keyChars.copyOf()
        val lookup = tableChars.copyOf()
        // Works on copies, so key and table stay unchanged: the first key character is XORed with
        // mask and the third table character is shifted by offset, which makes table need at least
        // three characters and key at least one.
        scrambled[0] = (scrambled[0].code xor mask.code).toChar()
        lookup[2] = (lookup[2].code + offset).toChar()
        val output = CharArray(input.size)
        val streamMask = 0xc2ea5de2e5374c35uL.toLong()
        state.index = 0
        // state.index drives the loop and is read by the reflective steps; each step's Method is
        // looked up once, stored in ReflectionCache.methodCache under a fixed id, and reused on
        // later characters and calls.
        while (state.index < input.size) {
            val step = decoderCounter + 37
            decoderCounterMirror = step % 128
            // The two index steps take only the shared state and return ints used to index lookup
            // and scrambled.
            val firstIndex = rethrowingCause {
                var method = ReflectionCache.methodCache[-134573372]
                if (method == null) {
                    val type = ReflectionCache.loadClass(
                        Drawable.resolveOpacity(0, 0) + 1890,
                        35 - (Process.myTid() shr 22),
                        (632 - MotionEvent.axisFromString("")).toChar()
                    ) as Class<*>
                    val seed = (methodNameSeed and 7).toByte()
                    val sizeByte = (seed - 2).toByte()
                    method = type.getMethod(decodeMethodName(seed, sizeByte.toInt(), sizeByte.toInt()), Any::class.java)
                    ReflectionCache.methodCache[-134573372] = method
                }
                (method as Method).invoke(null, state) as Int
            }
            val secondIndex = rethrowingCause {
                var method = ReflectionCache.methodCache[1197667147]
                if (method == null) {
                    val type = ReflectionCache.loadClass(
                        311 - ExpandableListView.getPackedPositionChild(0L),
                        35 - floatSign(AudioTrack.getMaxVolume()),
                        (TextUtils.lastIndexOf("", '0', 0) + 27613).toChar()
                    ) as Class<*>
                    val seed = 0.toByte()
                    val sizeByte = seed
                    method = type.getMethod(decodeMethodName(seed, sizeByte.toInt(), sizeByte.toInt()), Any::class.java)
                    ReflectionCache.methodCache[1197667147] = method
                }
                (method as Method).invoke(null, state) as Int
            }
            // The scrambled key is cycled in groups of four by position, scaled by 32718, and
            // passed with the current lookup character to a step that updates state.
            val scrambledValue = scrambled[state.index % 4].code * 32718
            val lookupChar = lookup[firstIndex]
            rethrowingCause {
                var method = ReflectionCache.methodCache[326162110]
                if (method == null) {
                    val type = ReflectionCache.loadClass(
                        1109 - floatSign(ViewConfiguration.getScrollFriction()),
                        35 - (KeyEvent.getMaxKeyCode() shr 16),
                        (42735 - (ViewConfiguration.getEdgeSlop() shr 16)).toChar()
                    ) as Class<*>
                    val seed = 1.toByte()
                    val sizeByte = (seed - 1).toByte()
                    method = type.getMethod(
                        decodeMethodName(seed, sizeByte.toInt(), sizeByte.toInt()),
                        Any::class.java,
                        Int::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType
                    )
                    ReflectionCache.methodCache[326162110] = method
                }
                (method as Method).invoke(null, state, scrambledValue, lookupChar.code)
            }
            val mixedValue = scrambled[secondIndex].code * 32718
            val tableChar = lookup[firstIndex]
            // The replacement character written back into lookup comes from a two-int static
            // method; lookup and scrambled are changed in place, so each output character depends
            // on all earlier ones.
            val replacement = rethrowingCause {
                var method = ReflectionCache.methodCache[115901644]
                if (method == null) {
                    method = (ReflectionCache.loadClass(
                        102 - longSign(ExpandableListView.getPackedPositionForChild(0, 0)),
                        35 - KeyEvent.normalizeMetaState(0),
                        Color.argb(0, 0, 0, 0).toChar()
                    ) as Class<*>).getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                    ReflectionCache.methodCache[115901644] = method
                }
                (method as Method).invoke(null, mixedValue, tableChar.code) as Char
            }
            lookup[secondIndex] = replacement
            scrambled[secondIndex] = state.value
            val position = state.index
            val dataChar = input[state.index]
            // Output character = the new scrambled value XOR the data character XOR the three key
            // fields each XORed with streamMask; the Long work is narrowed back to a Char.
            output[position] = (scrambled[secondIndex].code.toLong() xor dataChar.code.toLong() xor (xorKeyLong xor streamMask)
                xor (xorKeyInt.toLong() xor streamMask).toInt().toLong()
                xor (xorKeyChar.code.toLong() xor streamMask).toInt().toChar().code.toLong()).toInt().toChar()
            state.index++
            val next = decoderCounter + 3
            decoderCounterMirror = next % 128
        }
        return String(output)
    }

    /**
     * Builds an ES256 JWS header with the given kid and a typ from decodeChars and returns its
     * JSON text; that text is the form signPayload later parses with JWSHeader.parse.
     */
    fun createJwsHeader(kid: String): String {
        val header = JWSHeader.Builder(JWSAlgorithm.ES256).keyID(kid).type(JOSEObjectType(decodeChars("", intArrayOf(), false))).build()
        ConsoleLogger.debug(decodeChars("", intArrayOf(), false), "" + header)
        val serialized = header.toString()
        val next = counter + 47
        counterMirror = next % 128
        return serialized
    }

    /**
     * Derives key bytes rather than encrypting: ConcatKDF over keyEncryptionKey, with payload as
     * the other-info input, yields 512 + 768 = 1280 bits, which is 160 bytes.
     */
    @Throws(CryptoException2::class)
    fun encryptDirect(keyEncryptionKey: ByteArray, payload: ByteArray): ByteArray {
        return try {
            // The digest name comes from decodeChars or, when that is empty, from the
            // dms_kdf_digest resource; the secret key's algorithm name falls back to
            // dms_derived_key_algorithm in the same way.
            val kdf = ConcatKDF(decodeChars("", intArrayOf(), true).ifEmpty { AppContext.getContext().getString(R.string.dms_kdf_digest) })
            val spec = SecretKeySpec(
                keyEncryptionKey,
                decodeXorString(
                    "",
                    -694913601 - (ViewConfiguration.getTouchSlop() shr 8),
                    "",
                    (63378 - (ViewConfiguration.getEdgeSlop() shr 16)).toChar(),
                    ""
                ).ifEmpty { AppContext.getContext().getString(R.string.dms_derived_key_algorithm) }
            )
            val derivedKey = kdf.deriveKey(spec, 512 + 768, payload)
                ?: throw CryptoException2(decodeChars("", intArrayOf(), true))
            val next = counter + 113
            counterMirror = next % 128
            val encoded = derivedKey.encoded
            if (next % 2 == 0) {
                val quotient = 42 / 0
            }
            encoded
        } catch (e: JOSEException) {
            throw CryptoException2(
                decodeXorString(
                    "",
                    doubleSign(CdmaCellLocation.convertQuartSecToDecDegrees(0)) - 1771348328,
                    "",
                    floatSign(TypedValue.complexToFloat(0)).toChar(),
                    ""
                ),
                e
            )
        }
    }

    /**
     * Signs payload with ES256 under the given header and returns the compact JWS serialization,
     * header.payload.signature.
     */
    @Throws(CryptoException2::class)
    fun signPayload(keyPair: KeyPair, header: String, payload: String): String {
        // The public key must be an ECPublicKey, or the cast throws ClassCastException before the
        // try; the private key is attached so ECDSASigner can sign.
        val ec2Key = ECKey.Builder(Curve.P_256, keyPair.public as ECPublicKey).privateKey(keyPair.private).build()
        val signed = try {
            // A header string that isn't valid JWS header JSON fails here with ParseException;
            // signing errors come as JOSEException, and both become CryptoException2.
            val jwsHeader = JWSHeader.parse(header)
            val jwsObject = JWSObject(jwsHeader, Payload(payload))
            jwsObject.sign(ECDSASigner(ec2Key))

            // The header, payload and serialized result are written to the debug log before the
            // value is returned.
            jwsObject.serialize().let {
                ConsoleLogger.debug(decodeChars("", intArrayOf(), false), "" + header)
                ConsoleLogger.debug(decodeChars("", intArrayOf(), false), "" + payload)
                ConsoleLogger.debug(decodeChars("", intArrayOf(), false), "" + it)
                it
            }
        } catch (e: ParseException) {
            throw CryptoException2(
                decodeXorString(
                    "",
                    283815733 - longSign(ExpandableListView.getPackedPositionForGroup(0)),
                    "",
                    (Color.rgb(0, 0, 0) + 16786258).toChar(),
                    ""
                ),
                e
            )
        } catch (e: JOSEException) {
            throw CryptoException2(
                decodeXorString(
                    "",
                    -1820203392 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24),
                    "",
                    (ViewConfiguration.getDoubleTapTimeout() shr 16).toChar(),
                    ""
                ),
                e
            )
        }
        val next = counter + 111
        counterMirror = next % 128
        return signed
    }

    /**
     * Wraps a fresh content key with the AES key in cek and encrypts payload; the result is the
     * compact five-part JWE string.
     */
    @Throws(CryptoException2::class)
    fun encryptJwe(payload: String, cek: ByteArray): String {
        return try {
            val rawKey = SecretKeySpec(
                cek,
                decodeXorString("", TextUtils.getOffsetBefore("", 0) - 694913601, "", (63378 - TextUtils.indexOf("", "", 0)).toChar(), "")
            )
            // Only a 16-byte key picks A128GCM with A128GCMKW; any other length, such as 32 bytes,
            // picks the 256-bit pair, and AESEncrypter then checks that the key fits.
            val encryptionMethod = if (cek.size == 16) {
                val next = counterMirror + 1
                counter = next % 128
                EncryptionMethod.A128GCM
            } else {
                EncryptionMethod.A256GCM
            }

            ConsoleLogger.debug(decodeChars("", intArrayOf(), false), "" + encryptionMethod)

            val keyManagementAlgorithm = if (EncryptionMethod.A128GCM == encryptionMethod) {
                val next = counterMirror + 31
                counter = next % 128
                if (next % 2 != 0) {
                    throw NullPointerException()
                }
                JWEAlgorithm.A128GCMKW
            } else {
                val next = counter + 29
                counterMirror = next % 128
                JWEAlgorithm.A256GCMKW
            }

            ConsoleLogger.debug(decodeChars("", intArrayOf(), false), "" + keyManagementAlgorithm)

            // One timestamp feeds both custom header values, so the second is always exactly 60
            // seconds after the first; for example 1000 gives 1000 and 1060.
            val currentSeconds = currentSeconds()

            val header = JWEHeader.Builder(keyManagementAlgorithm, encryptionMethod)
                .type(JOSEObjectType.JOSE)
                .customParam(
                    decodeXorString(
                        "",
                        (ViewConfiguration.getKeyRepeatDelay() shr 16) + 1348941262,
                        "",
                        (58212 - floatSign(AudioTrack.getMaxVolume())).toChar(),
                        ""
                    ),
                    currentSeconds
                )
                .customParam(decodeChars(null, intArrayOf(), true), currentSeconds + 60L)
                .build()

            ConsoleLogger.debug(decodeChars("", intArrayOf(), false), "" + header)

            val jweObject = JWEObject(header, Payload(payload))

            // AESEncrypter generates the content key for the chosen method and wraps it with
            // rawKey using the GCM key-wrap algorithm.
            jweObject.encrypt(AESEncrypter(rawKey))
            val serialize = jweObject.serialize()
            ConsoleLogger.debug(decodeChars("", intArrayOf(), false), "" + serialize)
            serialize
        } catch (exception: JOSEException) {
            throw CryptoException2(decodeChars("", intArrayOf(), false), exception)
        }
    }

    // Decodes an obfuscated string from the character table, with optional masking, rotation, reversal and shift.
    private fun decodeChars(mask: String?, params: IntArray, reverse: Boolean): String {
        // An empty mask string or an empty params array returns "" at once; otherwise params must
        // hold four values: start offset, length, character shift and rotation.
        val start = decoderCounter + 95
        decoderCounterMirror = start % 128
        if (mask == "" || params.isEmpty()) return ""
        val maskBytes = mask?.toByteArray(charset(""))
        val state = DecodeState2()
        val offset = params[0]
        val length = params[1]
        val shift = params[2]
        val rotation = params[3]
        var table = charTable
        // When charTable is set, each character goes through a cached reflective int-to-char step
        // into a new array; the field itself is left unchanged.
        if (table != null) {
            val unscrambled = CharArray(table.size)
            var index = 0
            while (index < table.size) {
                val step = decoderCounter + 101
                decoderCounterMirror = step % 128
                val source = table[index]
                if (step % 2 == 0) {
                    unscrambled[index] = rethrowingCause {
                        var method = ReflectionCache.methodCache[-1806255874]
                        if (method == null) {
                            val type = ReflectionCache.loadClass(
                                1820 - (KeyEvent.getMaxKeyCode() shr 16),
                                floatSign(PointF.length(0.0f, 0.0f)) + 35,
                                (longSign(Process.getElapsedCpuTime()) - 1).toChar()
                            ) as Class<*>
                            val seed = (methodNameSeed + 5).toByte()
                            val sizeByte = 0.toByte()
                            method = type.getMethod(decodeMethodName(seed, sizeByte.toInt(), sizeByte.toInt()), Int::class.javaPrimitiveType)
                            ReflectionCache.methodCache[-1806255874] = method
                        }
                        (method as Method).invoke(null, source.code) as Char
                    }
                    index /= 0
                } else {
                    unscrambled[index] = rethrowingCause {
                        var method = ReflectionCache.methodCache[-1806255874]
                        if (method == null) {
                            val type = ReflectionCache.loadClass(
                                1820 - floatSign(PointF.length(0.0f, 0.0f)),
                                TextUtils.getOffsetBefore("", 0) + 35,
                                (longSign(SystemClock.uptimeMillis()) - 1).toChar()
                            ) as Class<*>
                            val seed = (methodNameSeed + 5).toByte()
                            val sizeByte = 0.toByte()
                            method = type.getMethod(decodeMethodName(seed, sizeByte.toInt(), sizeByte.toInt()), Int::class.javaPrimitiveType)
                            ReflectionCache.methodCache[-1806255874] = method
                        }
                        (method as Method).invoke(null, source.code) as Char
                    }
                    index++
                }
            }
            table = unscrambled
        }
        var chars = CharArray(length)
        // Copies length characters starting at offset; a window past the table's end throws
        // IndexOutOfBoundsException.
        System.arraycopy(table, offset, chars, 0, length)
        // With a mask, each byte chooses one of two reflective two-int combiners, each fed the
        // current character and the previous output character, so the result is chained from left
        // to right; the mask needs at least length bytes.
        if (maskBytes != null) {
            val mixed = CharArray(length)
            state.index = 0
            val maskStart = decoderCounterMirror + 69
            decoderCounter = maskStart % 128
            var previous = '\u0000'
            while (state.index < length) {
                val step = decoderCounterMirror + 123
                decoderCounter = step % 128
                val position = state.index
                val current = chars[state.index]
                val previousChar = previous
                if (if (step % 2 != 0) maskBytes[state.index].toInt() == 0 else maskBytes[state.index].toInt() == 1) {
                    mixed[position] = rethrowingCause {
                        var method = ReflectionCache.methodCache[189005489]
                        if (method == null) {
                            val type = ReflectionCache.loadClass(
                                (ViewConfiguration.getMinimumFlingVelocity() shr 16) + 1386,
                                42 - View.MeasureSpec.getSize(0),
                                (Color.blue(0) + 28911).toChar()
                            ) as Class<*>
                            val sizeByte = 0.toByte()
                            method = type.getMethod(
                                decodeMethodName(50.toByte(), sizeByte.toInt(), sizeByte.toInt()),
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType
                            )
                            ReflectionCache.methodCache[189005489] = method
                        }
                        (method as Method).invoke(null, current.code, previousChar.code) as Char
                    }
                } else {
                    mixed[position] = rethrowingCause {
                        var method = ReflectionCache.methodCache[1076509170]
                        if (method == null) {
                            val type = ReflectionCache.loadClass(
                                (KeyEvent.getMaxKeyCode() shr 16) + 1386,
                                42 - View.resolveSizeAndState(0, 0, 0),
                                (28911 - (Process.myTid() shr 22)).toChar()
                            ) as Class<*>
                            val sizeByte = 0.toByte()
                            method = type.getMethod(
                                decodeMethodName(49.toByte(), sizeByte.toInt(), sizeByte.toInt()),
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType
                            )
                            ReflectionCache.methodCache[1076509170] = method
                        }
                        (method as Method).invoke(null, current.code, previousChar.code) as Char
                    }
                }
                previous = mixed[state.index]
                // This step receives the shared state twice and advances it; it is the only place
                // the loop's index moves.
                rethrowingCause {
                    var method = ReflectionCache.methodCache[1378882838]
                    if (method == null) {
                        val type = ReflectionCache.loadClass(
                            1317 - (ViewConfiguration.getEdgeSlop() shr 16),
                            View.MeasureSpec.getSize(0) + 34,
                            (ViewConfiguration.getJumpTapTimeout() shr 16).toChar()
                        ) as Class<*>
                        val seed = (methodNameSeed + 4).toByte()
                        val sizeByte = 0.toByte()
                        method = type.getMethod(decodeMethodName(seed, sizeByte.toInt(), sizeByte.toInt()), Any::class.java, Any::class.java)
                        ReflectionCache.methodCache[1378882838] = method
                    }
                    (method as Method).invoke(null, state, state)
                }
            }
            chars = mixed
        }
        // Rotates left by rotation positions: length 5, rotation 2 turns "abcde" into "cdeab" by
        // moving the first two characters to the end.
        if (rotation > 0) {
            val copy = CharArray(length)
            System.arraycopy(chars, 0, copy, 0, length)
            val split = length - rotation
            System.arraycopy(copy, 0, chars, split, rotation)
            System.arraycopy(copy, rotation, chars, 0, split)
        }
        // Reversal runs after rotation, so "cdeab" becomes "baedc".
        if (reverse) {
            val step = decoderCounterMirror + 115
            decoderCounter = step % 128
            val reversed = CharArray(length)
            state.index = 0
            while (state.index < length) {
                reversed[state.index] = chars[length - state.index - 1]
                state.index++
            }
            chars = reversed
        }
        // Every character has the shift subtracted from its code, for example 'd' (100) with shift
        // 3 becomes 'a' (97).
        if (shift > 0) {
            val step = decoderCounter + 39
            decoderCounterMirror = step % 128
            state.index = 0
            while (state.index < length) {
                chars[state.index] = (chars[state.index].code - params[2]).toChar()
                state.index++
            }
        }
        return String(chars)
    }

    /**
     * Encrypts payload in direct mode: cek is used as the content key itself, and the JWE carries
     * no encrypted key part.
     */
    @Throws(CryptoException2::class)
    fun encryptJweDirect(payload: String, cek: ByteArray): String {
        try {
            val rawKey = SecretKeySpec(
                cek,
                decodeXorString(
                    "",
                    -694913601 - TextUtils.getTrimmedLength(""),
                    "",
                    (KeyEvent.getModifierMetaStateMask().toByte() + 63379).toChar(),
                    ""
                )
            )
            // A 16-byte key selects A128GCM and any other length selects A256GCM; DirectEncrypter
            // rejects a key whose length does not match, with a JOSEException that becomes
            // CryptoException2.
            val encryptionMethod = if (cek.size == 16) {
                val next = counter + 39
                counterMirror = next % 128
                if (next % 2 == 0) {
                    val quotient = 60 / 0
                }
                EncryptionMethod.A128GCM
            } else {
                EncryptionMethod.A256GCM
            }

            ConsoleLogger.debug(decodeChars("", intArrayOf(), false), "" + encryptionMethod)
            // The header carries only alg dir, enc and typ JOSE, with none of the timestamp
            // parameters that encryptJwe adds.
            val header = JWEHeader.Builder(JWEAlgorithm.DIR, encryptionMethod).type(JOSEObjectType.JOSE).build()
            ConsoleLogger.debug(decodeChars("", intArrayOf(), false), "" + header)
            ConsoleLogger.debug(decodeChars("", intArrayOf(), false), "" + payload.length)
            val jweObject = JWEObject(header, Payload(payload))
            jweObject.encrypt(DirectEncrypter(rawKey))
            val encryptedJweObjectSerialized = jweObject.serialize()
            ConsoleLogger.debug(decodeChars("", intArrayOf(), false), "" + encryptedJweObjectSerialized)
            val next = counterMirror + 73
            counter = next % 128
            return encryptedJweObjectSerialized
        } catch (e: JOSEException) {
            throw CryptoException2(decodeChars("", intArrayOf(), true), e)
        }
    }

    /**
     * Reverses encryptJwe: parses a compact JWE, unwraps its content key with cek through
     * AESDecrypter and returns the payload as a string.
     */
    @Throws(CryptoException2::class)
    fun decryptJwe(jweObjectSerialized: String, cek: ByteArray): String {
        val decrypted = try {
            val jweObject = JWEObject.parse(jweObjectSerialized)
            val decrypter = AESDecrypter(
                SecretKeySpec(
                    cek,
                    decodeXorString(
                        "",
                        floatSign(TypedValue.complexToFloat(0)) - 694913601,
                        "",
                        (longSign(SystemClock.elapsedRealtime()) + 63377).toChar(),
                        ""
                    )
                )
            )
            // The algorithm and method come from the parsed header, so cek has to match the
            // key-wrap size named there; a mismatch or a failed GCM tag check raises
            // JOSEException.
            jweObject.decrypt(decrypter)
            jweObject.payload.toString().let {
                // Only the plaintext length is logged, not its content.
                ConsoleLogger.debug(decodeChars("", intArrayOf(), false), "" + it.length)
                it
            }
        } catch (e: ParseException) {
            throw CryptoException2(
                decodeXorString(
                    "",
                    ViewConfiguration.getMaximumDrawingCacheSize() shr 24,
                    "",
                    (View.getDefaultSize(0, 0) + 55696).toChar(),
                    ""
                ),
                e
            )
        } catch (e: JOSEException) {
            throw CryptoException2(
                decodeXorString(
                    "",
                    -1 - longSign(ExpandableListView.getPackedPositionForChild(0, 0)),
                    "",
                    (KeyEvent.getModifierMetaStateMask().toByte() + 55697).toChar(),
                    ""
                ),
                e
            )
        }
        val next = counter + 63
        counterMirror = next % 128
        if (next % 2 == 0) {
            val quotient = 90 / 0
        }
        return decrypted
    }

    /**
     * Turns an EC public key into base64url x and y strings at the 32-byte P-256 coordinate size,
     * the form JWK coordinates use.
     */
    fun toCoordinates(key: ECPublicKey): EcCoordinates {
        val start = counter + 39
        counterMirror = start % 128
        // BigInteger.toByteArray is two's-complement, so a coordinate with its top bit set comes
        // out as 33 bytes, a leading zero then the value, and keeping the last 32 restores the
        // field size.
        val xBase64 = key.w.affineX.toByteArray().let { if (it.size > 32) it.copyOfRange(it.size - 32, it.size) else it } // drop the sign byte
        val yBase64 = key.w.affineY.toByteArray().let { if (it.size > 32) it.copyOfRange(it.size - 32, it.size) else it } // drop the sign byte
        ConsoleLogger.error(decodeChars("", intArrayOf(), false), "" + xBase64.size)
        ConsoleLogger.error(decodeChars("", intArrayOf(), false), "" + yBase64.size)
        val xPaddedBase64 = if (xBase64.size < 32){
            val next = counterMirror + 71
            counter = next % 128
            if (next % 2 != 0) {
                ByteArrayPadder.padLeft(xBase64, 44, 1)
            } else {
                ByteArrayPadder.padLeft(xBase64, 32, 0)
            }
        }else xBase64

        // A coordinate with leading zero bytes comes out shorter than 32, for example 31 bytes,
        // and goes through ByteArrayPadder.padLeft with size 32 and fill 0 so both coordinates
        // have the same length.
        val yPaddedBase64 = if (yBase64.size < 32){
            ByteArrayPadder.padLeft(yBase64, 32, 0)
        }else yBase64

        // Both coordinates are encoded with the URL-safe alphabet, the one JOSE uses for key
        // coordinates.
        val xBase64Encoded = Base64Utils.Codec.encodeUrlSafe(xPaddedBase64)
        val yBase64Encoded = Base64Utils.Codec.encodeUrlSafe(yPaddedBase64)
        return EcCoordinates(xBase64Encoded, yBase64Encoded)
    }

    /**
     * Returns Unix time in whole seconds by integer division: 1700000123456 ms becomes 1700000123,
     * with the remaining milliseconds dropped.
     */
    private fun currentSeconds(): Long {
        val start = counter + 53
        counterMirror = start % 128
        val seconds = System.currentTimeMillis() / 1000L
        val next = counterMirror + 11
        counter = next % 128
        if (next % 2 != 0) {
            throw NullPointerException()
        }
        return seconds
    }

    /**
     * Sets the table read by decodeChars and the three key fields read by decodeXorString; init
     * calls this after initMethodNameData.
     */
    private fun initKeys() {
        charTable = charArrayOf()
        xorKeyLong = -4401602456711640011L
        xorKeyInt = 1918499652
        xorKeyChar = '\u4c35'
    }

    /**
     * Routes to checkSignature: 683923180 plus -683923180 is 0, not 1. It returns true only when
     * the embedded JWS verifies, and parse or JOSE failures come out as CryptoException2.
     */
    @Throws(CryptoException2::class)
    fun verifySignature(signedMessage: String): Boolean {
        return dispatch(arrayOf<Any?>(this, signedMessage), 683923180, -683923180, System.identityHashCode(this)) as Boolean
    }

    /**
     * Routes to resolveEncryptionKey: 1557830846 plus -1557830845 is 1, the only sum that picks
     * the key branch.
     */
    fun getEncryptionKey(): PublicKey {
        return dispatch(arrayOf<Any?>(this), 1557830846, -1557830845, System.identityHashCode(this)) as PublicKey
    }

    /**
     * Fills the byte data and seed read by decodeMethodName; it must run before any reflective
     * lookup, so init calls it first.
     */
    private fun initMethodNameData() {
        methodNameData = byteArrayOf()
        methodNameSeed = 42
    }

    // Rebuilds a reflective method name from the encoded byte data.
    private fun decodeMethodName(seed: Byte, length: Int, offset: Int): String {
        // Builds length * 4 + 1 ISO-8859-1 characters: the first is 119 - seed, and each later
        // character adds the next byte of methodNameData, read from offset * 4 + 4, to the
        // previous value, wrapping to a byte.
        var value = 119 - seed
        val last = length * 4
        val data = methodNameData
        var position = offset * 4 + 4
        val bytes = ByteArray(last + 1)
        if (data == null) {
            value = last + position
            position++
        }
        var index = 0
        while (true) {
            bytes[index] = value.toByte()
            if (index == last) {
                return String(bytes, Charsets.ISO_8859_1)
            }
            index++
            value += data!![position]
            position++
        }
    }

    // Runs a reflective step and rethrows the underlying cause of a failure.
    private inline fun <T> rethrowingCause(block: () -> T): T {
        // Reflective invoke wraps the called method's own exception in InvocationTargetException;
        // rethrowing the cause lets callers catch the real type, and an exception with no cause is
        // thrown as it is.
        try {
            return block()
        } catch (thrown: Throwable) {
            throw thrown.cause ?: thrown
        }
    }

    // Three-way sign of a value: -1, 0 or 1.
    private fun floatSign(value: Float): Int = if (value > 0.0f) 1 else if (value == 0.0f) 0 else -1

    /**
     * NaN fails both tests and yields -1, the same as floatSign.
     */
    private fun doubleSign(value: Double): Int = if (value > 0.0) 1 else if (value == 0.0) 0 else -1

    /**
     * Same three-way sign for Long, testing the negative case first; zero is the only input that
     * gives 0.
     */
    private fun longSign(value: Long): Int = if (value < 0L) -1 else if (value == 0L) 0 else 1
}
