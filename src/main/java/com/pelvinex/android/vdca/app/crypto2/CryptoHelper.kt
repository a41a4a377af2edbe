/*
 * Provides cryptographic helpers on top of CardDataManager and implements CryptoSupport. It offers
 * JWE wrapping of text via JoseHelper, a Base64 encoder that rewrites characters of its output,
 * derivation of 32 bytes from a fresh key pair, and readiness and reset hooks backed by
 * AccountManager and SecureStore. Algorithm names and replacement strings are not written as
 * literals; decodeString rebuilds each one at call time, using helper methods it looks up through
 * ReflectionCache and decodeName. The companion holds counters that the instance methods step
 * modulo 128, so all instances and threads share this mutable state.
 */
package com.pelvinex.android.vdca.app.crypto2

import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.Base64
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.account2.AccountManager
import com.pelvinex.android.vdca.app.cache.SecureStore
import com.pelvinex.android.vdca.app.injection.ServiceLocator
import com.pelvinex.android.vdca.app.jose.CryptoOperations
import com.pelvinex.android.vdca.app.jose.JoseHelper
import com.pelvinex.android.vdca.app.kdf.HashAlgorithm
import com.pelvinex.android.vdca.app.fn.Hkdf
import com.pelvinex.android.vdca.app.network.AppIdentity
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.DecodeState
import com.pelvinex.android.vdca.base.CardDataManager
import java.lang.reflect.Method
import java.security.KeyPairGenerator
import java.security.PublicKey
import java.security.SecureRandom
import javax.inject.Inject

class CryptoHelper @Inject constructor(
    serviceLocator: ServiceLocator,
    appIdentity: AppIdentity,
    private val accountManager: AccountManager
) : CardDataManager(serviceLocator, appIdentity), CryptoSupport {

    /**
     * Static state shared by every CryptoHelper instance; decodeName reads nameBytes and
     * decodeString reads xorKey, so the init block must set both before either runs.
     */
    companion object {
        /**
         * Byte table that decodeName walks to build method names for reflective lookup; it stays
         * null until initTables runs.
         */
        private var nameBytes: ByteArray? = null
        private var nameSeed = 0
        /**
         * Passed as the second int argument to the per-character reflective transform in
         * decodeString; set once by initXorKey.
         */
        private var xorKey = 0
        /**
         * nameFlowA and nameFlowB are updated only inside decodeString, each as a running sum
         * reduced modulo 128.
         */
        private var nameFlowA = 0
        private var nameFlowB = 1
        /**
         * flowLow and flowHigh are stepped modulo 128 by the companion init and the instance
         * methods; no public method returns them.
         */
        private var flowLow = 0
        private var flowHigh = 1

        /**
         * Order matters: initTables fills nameBytes before any decodeName call can read it, and
         * initXorKey sets the key decodeString reads.
         */
        init {
            initTables()
            initXorKey()
            val flow = flowLow + 29
            flowHigh = flow % 128
        }

        internal fun initXorKey() {
            xorKey = -109630866
        }

        internal fun initTables() {
            nameBytes = byteArrayOf()
            nameSeed = 139
        }

        // Decodes an obfuscated string: per-character transform, optional rotation and optional reversal.
        private fun decodeString(offset: Int, rotation: Int, reverse: Boolean, count: Int, source: String, out: Array<Any?>) {
            val flow = nameFlowB + 21
            nameFlowA = flow % 128
            if (flow % 2 != 0) {
                source.toCharArray()
                throw NullPointerException()
            }
            // count, not source.length, decides how many chars are produced, so source must hold
            // at least count chars or chars[state.index] throws.
            val chars = source.toCharArray()
            val state = DecodeState()
            var decoded = CharArray(count)
            state.index = 0
            // The loop has no increment of its own; it relies on the second reflective call below,
            // which receives the DecodeState, to move state.index forward.
            while (state.index < count) {
                val step = nameFlowA + 61
                nameFlowB = step % 128
                state.current = chars[state.index]
                // For example, with offset 3 and a source char of code 65, the slot holds code 68
                // until the transform below replaces it.
                decoded[state.index] = (offset + state.current.code).toChar()
                val position = state.index
                val currentChar = decoded[position]
                val key = xorKey
                val charValue = try {
                    val args = arrayOfNulls<Any>(2)
                    args[1] = key
                    args[0] = currentChar.code
                    // Method handles are cached in ReflectionCache under fixed int keys, so the
                    // class load and the name lookup happen only on the first miss; later calls
                    // reuse the cached Method.
                    var method = ReflectionCache.cache[191352537]
                    if (method == null) {
                        val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                        val cls = ReflectionCache.loadClass(
                            1855 - Drawable.resolveOpacity(0, 0),
                            (ViewConfiguration.getLongPressTimeout() shr 16) + 35,
                            ((if (zoomControlsTimeout < 0L) -1 else if (zoomControlsTimeout == 0L) 0 else 1) + 27145).toChar()
                        ) as Class<*>
                        val first: Byte = 0
                        val second = first
                        val name = arrayOfNulls<Any>(1)
                        // decodeName writes the method name into name[0], which getMethod then
                        // resolves on the loaded class with two int parameters.
                        decodeName(first, second, second.toShort(), name)
                        method = cls.getMethod(name[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        ReflectionCache.cache[191352537] = method
                    }
                    (method as Method).invoke(null, *args) as Char
                } catch (e: Throwable) {
                    // Method.invoke wraps anything the callee throws in InvocationTargetException,
                    // so rethrowing the cause passes the original exception to the caller.
                    throw e.cause ?: e
                }
                // Replaces the offset-shifted char with the transformed one.
                decoded[position] = charValue
                try {
                    val args = arrayOfNulls<Any>(2)
                    args[1] = state
                    args[0] = state
                    // The reversal loop below uses the same cache key, so whichever loop resolves
                    // this method first fills the cache for the other.
                    var method = ReflectionCache.cache[-939326053]
                    if (method == null) {
                        val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                        val cls = ReflectionCache.loadClass(
                            (if (elapsedRealtimeNanos < 0L) -1 else if (elapsedRealtimeNanos == 0L) 0 else 1) + 1854,
                            Drawable.resolveOpacity(0, 0) + 35,
                            (27146 - View.combineMeasuredStates(0, 0)).toChar()
                        ) as Class<*>
                        val first = (nameSeed and 5).toByte()
                        val second = (first - 1).toByte()
                        val name = arrayOfNulls<Any>(1)
                        decodeName(first, second, second.toShort(), name)
                        method = cls.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.cache[-939326053] = method
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Rotation moves the first rotation chars to the end: with count 5, rotation 2 and
            // "abcde", the two copies give "cdeab". rotation must not exceed count, or arraycopy
            // throws.
            if (rotation > 0) {
                state.shift = rotation
                val copy = CharArray(count)
                System.arraycopy(decoded, 0, copy, 0, count)
                System.arraycopy(copy, 0, decoded, count - state.shift, state.shift)
                System.arraycopy(copy, state.shift, decoded, 0, count - state.shift)
            }
            // Reversal fills a new array from the back of decoded, so "cdeab" becomes "baedc";
            // like the first loop, it depends on the reflective step to advance state.index.
            if (reverse) {
                val step = nameFlowA + 19
                nameFlowB = step % 128
                val reversed: CharArray
                if (step % 2 == 0) {
                    reversed = CharArray(count)
                    state.index = 1
                } else {
                    reversed = CharArray(count)
                    state.index = 0
                }
                while (state.index < count) {
                    reversed[state.index] = decoded[count - state.index - 1]
                    try {
                        val args = arrayOfNulls<Any>(2)
                        args[1] = state
                        args[0] = state
                        var method = ReflectionCache.cache[-939326053]
                        if (method == null) {
                            val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                            val cls = ReflectionCache.loadClass(
                                1855 - TextUtils.getOffsetAfter("", 0),
                                36 - (if (zoomControlsTimeout < 0L) -1 else if (zoomControlsTimeout == 0L) 0 else 1),
                                (27146 - View.combineMeasuredStates(0, 0)).toChar()
                            ) as Class<*>
                            val first = (nameSeed and 5).toByte()
                            val second = (first - 1).toByte()
                            val name = arrayOfNulls<Any>(1)
                            decodeName(first, second, second.toShort(), name)
                            method = cls.getMethod(name[0] as String, Any::class.java, Any::class.java)
                            ReflectionCache.cache[-939326053] = method
                        }
                        (method as Method).invoke(null, *args)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                // decoded is swapped for the reversed array, so the final String is built from it.
                decoded = reversed
            }
            // The result is handed back through out[0] rather than returned; callers cast it to
            // String.
            out[0] = String(decoded)
        }

        /**
         * Builds 1 - second*4 bytes, so second must be zero or negative. The first byte is
         * first*2+104, and each later byte adds the table byte at the next position to the running
         * value. java.lang.String(bytes, 0) maps each byte to a char with high byte 0. With second
         * 0, exactly one byte is written and the table is never read.
         */
        private fun decodeName(first: Byte, second: Byte, third: Short, out: Array<Any?>) {
            var value = first * 2 + 104
            var position = 3 - third * 4
            val count = second * 4
            val table = nameBytes
            val result = ByteArray(1 - count)
            val last = 0 - count
            var index = 0
            // A null table is only usable for a one-byte result, because every later byte
            // dereferences it with !!.
            if (table == null) {
                value += position
            }
            while (true) {
                position++
                result[index] = value.toByte()
                // Stops once index reaches last = -count, which yields exactly 1 - count bytes.
                if (index == last) {
                    out[0] = java.lang.String(result, 0).toString()
                    return
                }
                index++
                value = table!![position] + value
            }
        }
    }

    /**
     * Returns the result of JoseHelper.encryptJwe(text, key) unchanged; besides that call, it only
     * steps the shared counters.
     */
    fun computeMac(text: String, key: ByteArray): String {
        val flow = flowLow + 11
        flowHigh = flow % 128
        val result = JoseHelper.encryptJwe(text, key)
        val next = flowHigh + 115
        flowLow = next % 128
        return result
    }

    /**
     * Produces NO_WRAP Base64, then runs two replacements and one removal, with every search and
     * replacement string rebuilt by decodeString. The passes run in order, so text inserted by the
     * first pass can be matched by the second.
     */
    fun encodeBase64(bytes: ByteArray): String {
        val flow = flowHigh + 63
        flowLow = flow % 128
        val encoded = Base64.encodeToString(bytes, Base64.NO_WRAP)
        val firstSearchOut = arrayOfNulls<Any>(1)
        decodeString(
            201 - TextUtils.lastIndexOf("", '0', 0, 0),
            View.getDefaultSize(0, 0) + 1,
            true,
            1 - KeyEvent.keyCodeFromString(""),
            "",
            firstSearchOut
        )
        // intern() returns the pooled instance; replace compares by content, so the match is
        // unaffected.
        val firstSearch = (firstSearchOut[0] as String).intern()
        val pointLength = PointF.length(0.0f, 0.0f)
        val firstReplacementOut = arrayOfNulls<Any>(1)
        decodeString(
            (ViewConfiguration.getPressedStateDuration() shr 16) + 204,
            1 - (if (pointLength > 0.0f) 1 else if (pointLength == 0.0f) 0 else -1),
            false,
            1 - (ViewConfiguration.getWindowTouchSlop() shr 8),
            "",
            firstReplacementOut
        )
        // The first decoded string is replaced everywhere in the encoded text by the second.
        val firstPass = encoded.replace(firstSearch, (firstReplacementOut[0] as String).intern())
        val elapsedCpuTime = Process.getElapsedCpuTime()
        val secondLength = PointF.length(0.0f, 0.0f)
        val secondSearchOut = arrayOfNulls<Any>(1)
        decodeString(
            TextUtils.getCapsMode("", 0, 0) + 206,
            if (elapsedCpuTime < 0L) -1 else if (elapsedCpuTime == 0L) 0 else 1,
            false,
            (if (secondLength > 0.0f) 1 else if (secondLength == 0.0f) 0 else -1) + 1,
            "",
            secondSearchOut
        )
        val secondSearch = (secondSearchOut[0] as String).intern()
        val minVolume = AudioTrack.getMinVolume()
        val secondReplacementOut = arrayOfNulls<Any>(1)
        decodeString(
            TextUtils.lastIndexOf("", '0', 0, 0) + 255,
            (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1) + 1,
            false,
            AndroidCharacter.getMirror('0').code - 47,
            "",
            secondReplacementOut
        )
        // The second pass works on the output of the first pass, not on the original encoding.
        val secondPass = firstPass.replace(secondSearch, (secondReplacementOut[0] as String).intern())
        val removedOut = arrayOfNulls<Any>(1)
        decodeString(
            220 - TextUtils.indexOf("", ""),
            (ViewConfiguration.getJumpTapTimeout() shr 16) + 1,
            false,
            1 - (ViewConfiguration.getKeyRepeatDelay() shr 16),
            "",
            removedOut
        )
        // Every occurrence of the fifth decoded string is deleted by replacing it with an empty
        // string.
        val result = secondPass.replace((removedOut[0] as String).intern(), "")
        val next = flowHigh + 71
        flowLow = next % 128
        return result
    }

    /**
     * Readiness is just AccountManager.isDeviceRegistered, read fresh on each call; nothing is
     * cached here.
     */
    override fun isReady(): Boolean {
        val flow = flowLow + 75
        flowHigh = flow % 128
        val ready = accountManager.isDeviceRegistered
        val next = flowHigh + 63
        flowLow = next % 128
        return ready
    }

    /**
     * Generates a 256-bit key pair under the decoded algorithm name and combines its private key
     * with a peer key from JoseHelper.dispatch via operations.deriveSecret. It appends 16 fresh
     * random bytes and asks Hkdf with SHA-256 for 32 bytes, passing null for the two middle
     * arguments. A new key pair and new random bytes are made each time, so the input material
     * differs on every call.
     */
    fun getConfig(): ByteArray {
        val operations = CryptoOperations.operations()
        val algorithmOut = arrayOfNulls<Any>(1)
        decodeString(
            TextUtils.getCapsMode("", 0, 0) + 227,
            ExpandableListView.getPackedPositionChild(0L) + 3,
            true,
            2 - (ViewConfiguration.getPressedStateDuration() shr 16),
            "",
            algorithmOut
        )
        val generator = KeyPairGenerator.getInstance((algorithmOut[0] as String).intern())
        generator.initialize(256)
        val pair = generator.genKeyPair()
        val publicEncoded = pair.public.encoded
        val privateEncoded = pair.private.encoded
        // The private key is rebuilt by operations.decodeKeyPair from both encodings rather than
        // taken directly from pair.
        val privateKey = operations.decodeKeyPair(publicEncoded, privateEncoded).private
        val args = arrayOfNulls<Any>(1)
        args[0] = JoseHelper
        // dispatch receives JoseHelper itself as the only argument and its identity hash as the
        // last parameter; the cast means any return that is not a PublicKey throws
        // ClassCastException.
        val peerKey = JoseHelper.dispatch(args, 1557830846, -1557830845, System.identityHashCode(args[0])) as PublicKey
        // ByteArray + concatenates, so material is the derived secret followed by 16 random bytes;
        // a 32-byte secret, for example, gives 48 bytes of input.
        val material = operations.deriveSecret(privateKey, peerKey) + randomBytes(16)
        val derived = Hkdf(HashAlgorithm.SHA256).derive(material, null, null, 32)
        val flow = flowHigh + 35
        flowLow = flow % 128
        if (flow % 2 != 0) {
            val trap = 59 / 0
        }
        return derived
    }

    /**
     * Creates a new SecureRandom on each call and fills a fresh array; size 0 returns an empty
     * array, and a negative size throws NegativeArraySizeException.
     */
    private fun randomBytes(size: Int): ByteArray {
        val random = SecureRandom()
        val salt = ByteArray(size)
        random.nextBytes(salt)
        val flow = flowLow + 15
        flowHigh = flow % 128
        return salt
    }

    /**
     * Reads the current language from SecureStore before clearing anything, because that value is
     * both passed to dispatch and used as the name for clearNamed; the text store is cleared last.
     */
    override fun reset() {
        val flow = flowLow + 61
        flowHigh = flow % 128
        val args = arrayOfNulls<Any>(1)
        val language = SecureStore.getLanguage()
        args[0] = language
        // The last argument is the wall-clock time cut to an Int, so it differs between calls.
        SecureStore.dispatch(args, 748265252, -748265247, System.currentTimeMillis().toInt())
        SecureStore.clearNamed(language)
        SecureStore.clearText()
        val next = flowHigh + 7
        flowLow = next % 128
        if (next % 2 != 0) {
            throw NullPointerException()
        }
    }
}
