/*
 * Holds a serializable set of claims, three of which are mapped to different JSON names through
 * Gson's SerializedName, with hand-written equality, hashing and text forms. The companion's
 * static initializer sets key fields and then produces ISSUER_KIND_APP_INSTANCE_ID by running
 * decodeString. Its per-character loop calls four helper methods that are resolved by reflection
 * on first use and kept in ReflectionCache.methodCache under fixed integer keys. decodeBytes
 * supplies the names of three of those helpers from keyBytes, so initKeyBytes and initKeys must
 * run before any decoding, which the init block's order ensures.
 */
package com.pelvinex.android.vdca.app.device

import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.PointF
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.ViewConfiguration
import com.google.gson.annotations.SerializedName
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.DecodeState3
import java.io.Serializable
import java.lang.reflect.Method

/**
 * Every claim is fixed at construction; sub is the only nullable one and defaults to null, so aud,
 * the timestamps and the nested objects must always be supplied.
 */
public class CryptoClaimSet(
    @SerializedName("iss_knd") public val issKnd: String,
    public val sub: String? = null,
    public val aud: Array<String>,
    public val iat: Long,
    public val exp: Long,
    public val nbf: Long,
    public val jti: String,
    public val iss: String,
    @SerializedName("key_agr") public val keyEstablishmentParameters: KeyEstablishmentParameters,
    @SerializedName("key_dm") public val derivationKeyMethod: DerivationKeyMethod,
    @SerializedName("software_statement_claimset") public val softwareStatementClaimset: SoftwareStatementClaimset,
) : Serializable {

    /**
     * Compares fields in declaration order and returns false at the first difference; the nested
     * objects are compared with their own equals.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CryptoClaimSet) return false
        if (issKnd != other.issKnd) return false
        if (sub != other.sub) return false
        // Arrays are compared by reference here.
        if (aud != other.aud) return false
        if (iat != other.iat) return false
        if (exp != other.exp) return false
        if (nbf != other.nbf) return false
        if (jti != other.jti) return false
        if (iss != other.iss) return false
        if (keyEstablishmentParameters != other.keyEstablishmentParameters) return false
        if (derivationKeyMethod != other.derivationKeyMethod) return false
        if (softwareStatementClaimset != other.softwareStatementClaimset) return false
        return true
    }

    /**
     * Combines the fields in the same order as equals with the usual 31 multiplier; a null sub
     * contributes 0 and aud contributes its contentHashCode.
     */
    override fun hashCode(): Int {
        var result = issKnd.hashCode()
        result = 31 * result + (sub?.hashCode() ?: 0)
        result = 31 * result + aud.contentHashCode()
        result = 31 * result + iat.hashCode()
        result = 31 * result + exp.hashCode()
        result = 31 * result + nbf.hashCode()
        result = 31 * result + jti.hashCode()
        result = 31 * result + iss.hashCode()
        result = 31 * result + keyEstablishmentParameters.hashCode()
        result = 31 * result + derivationKeyMethod.hashCode()
        result = 31 * result + softwareStatementClaimset.hashCode()
        return result
    }

    /**
     * aud is rendered with contentToString so its elements appear rather than an array identity.
     */
    override fun toString(): String {
        return "CryptoClaimSet(issKnd=$issKnd, sub=$sub${aud.contentToString()}$iat, exp=$exp$nbf$jti$iss, keyEstablishmentParameters=$keyEstablishmentParameters, derivationKeyMethod=$derivationKeyMethod, softwareStatementClaimset=$softwareStatementClaimset)"
    }

    public companion object {
        /**
         * Exposed to Java callers as a plain static field; it is assigned once in the init block
         * below from the decoded text, then interned.
         */
        @JvmField
        public val ISSUER_KIND_APP_INSTANCE_ID: String

        /**
         * Byte source that decodeBytes reads when building helper method names; set by
         * initKeyBytes.
         */
        private var keyBytes: ByteArray? = null
        private var keyOffset: Int = 0
        /**
         * keyLong, keyInt and keyChar are each XORed with one fixed 64-bit mask inside
         * decodeString's loop before use; set by initKeys.
         */
        private var keyLong: Long = 0L
        private var keyInt: Int = 0
        private var keyChar: Char = '\u0000'

        /**
         * Order matters: both key initializers must run before decodeString, which reads keyLong,
         * keyInt and keyChar and reaches decodeBytes on a cache miss.
         */
        init {
            initKeyBytes()
            initKeys()

            val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
            // Each sign test maps a value to -1, 0 or 1, so shift and seed differ from their base
            // constants by at most one.
            val shift = 1686781848 - (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1)
            val uptime = SystemClock.elapsedRealtimeNanos()
            val seed = (5718 - (if (uptime < 0L) -1 else if (uptime == 0L) 0 else 1)).toChar()
            // One-slot out-parameter: decodeString writes its result to index 0, which is then
            // cast to String.
            val decoded = arrayOfNulls<Any>(1)
            decodeString("", shift, "\u0000\u0000\u0000\u0000", seed, "", decoded)
            ISSUER_KIND_APP_INSTANCE_ID = (decoded[0] as String).intern()
        }

        // Decodes an obfuscated string into out[0]; the mixing steps are looked up by reflection.
        private fun decodeString(
            keySource: String,
            shift: Int,
            table: String,
            seed: Char,
            data: String,
            out: Array<Any?>,
        ) {
            // When data is empty the loop would not run, so it returns at once without any
            // reflection lookups.
            if (data == "") { out[0] = ""; return }
            val dataChars = data.toCharArray()
            val tableChars = table.toCharArray()
            val keyChars = keySource.toCharArray()
            val state = DecodeState3()
            // Working copies are needed because the loop writes into both arrays; keySource needs
            // at least one char and table at least three, or the next writes throw
            // ArrayIndexOutOfBoundsException.
            val key = CharArray(keyChars.size)
            val mixTable = CharArray(tableChars.size)
            System.arraycopy(keyChars, 0, key, 0, keyChars.size)
            System.arraycopy(tableChars, 0, mixTable, 0, tableChars.size)
            key[0] = (key[0].code xor seed.code).toChar()
            mixTable[2] = (mixTable[2].code + shift).toChar()

            val result = CharArray(dataChars.size)
            // state carries index and value between this loop and the reflected helpers, which
            // receive it as their Any argument; the loop reads state.value after the third helper.
            state.index = 0
            while (state.index < dataChars.size) {
                // Each of the four lookups follows one pattern: read the cache by a fixed key, and
                // only on a miss load the owning class through ReflectionCache.loadClass, resolve
                // the method and store it, so later characters and later calls skip the lookup.
                val firstIndex: Int = try {
                    var method: Any? = ReflectionCache.methodCache[-134573372]
                    if (method == null) {
                        val fromBits = 1889 - ImageFormat.getBitsPerPixel(0)
                        val cpuTime = Process.getElapsedCpuTime()
                        val owner = ReflectionCache.loadClass(
                            fromBits,
                            (if (cpuTime < 0L) -1 else if (cpuTime == 0L) 0 else 1) + 34,
                            (633 - (ViewConfiguration.getMinimumFlingVelocity() shr 16)).toChar()
                        ) as Class<*>
                        val names = arrayOfNulls<Any>(1)
                        decodeBytes(0, 0, 2, names)
                        method = owner.getMethod(names[0] as String, Any::class.java)
                        ReflectionCache.methodCache[-134573372] = method
                    }
                    (method as Method).invoke(null, state) as Int
                } catch (e: Throwable) {
                    // Unwrapping the cause makes an InvocationTargetException from invoke surface
                    // as the helper's own exception; a throwable without a cause is rethrown as
                    // is.
                    throw e.cause ?: e
                }
                val secondIndex: Int = try {
                    var method: Any? = ReflectionCache.methodCache[1197667147]
                    if (method == null) {
                        val length = PointF.length(0.0f, 0.0f)
                        val minVolume = AudioTrack.getMinVolume()
                        val owner = ReflectionCache.loadClass(
                            312 - (if (length > 0.0f) 1 else if (length == 0.0f) 0 else -1),
                            (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1) + 34,
                            (27611 - TextUtils.lastIndexOf("", '0')).toChar()
                        ) as Class<*>
                        val names = arrayOfNulls<Any>(1)
                        decodeBytes(0, 0, 0, names)
                        method = owner.getMethod(names[0] as String, Any::class.java)
                        ReflectionCache.methodCache[1197667147] = method
                    }
                    (method as Method).invoke(null, state) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }

                // Indexing with index % 4 cycles over the first four key chars, so once data has
                // four or more chars the key needs at least four.
                val product = key[state.index % 4].code * 32718
                val tableChar = mixTable[firstIndex]
                try {
                    var method: Any? = ReflectionCache.methodCache[326162110]
                    if (method == null) {
                        val owner = ReflectionCache.loadClass(
                            (ViewConfiguration.getMaximumFlingVelocity() shr 16) + 1108,
                            35 - Color.green(0),
                            (42735 - (ViewConfiguration.getDoubleTapTimeout() shr 16)).toChar()
                        ) as Class<*>
                        val names = arrayOfNulls<Any>(1)
                        decodeBytes(0, 0, 1, names)
                        method = owner.getMethod(
                            names[0] as String,
                            Any::class.java,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType
                        )
                        ReflectionCache.methodCache[326162110] = method
                    }
                    (method as Method).invoke(null, state, product, tableChar.code)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }

                val secondProduct = key[secondIndex].code * 32718
                val secondTableChar = mixTable[firstIndex]
                val mixedChar: Char = try {
                    var method: Any? = ReflectionCache.methodCache[115901644]
                    if (method == null) {
                        // This helper takes two ints and returns a Char, which is written back
                        // into mixTable.
                        method = (ReflectionCache.loadClass(
                            Color.alpha(0) + 103,
                            (ViewConfiguration.getScrollBarFadeDuration() shr 16) + 35,
                            Color.alpha(0).toChar()
                        ) as Class<*>).getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        ReflectionCache.methodCache[115901644] = method
                    }
                    (method as Method).invoke(null, secondProduct, secondTableChar.code) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }

                // These writes feed back into the arrays, so each later character's output depends
                // on the steps taken for earlier ones.
                mixTable[secondIndex] = mixedChar
                key[secondIndex] = state.value
                val position = state.index
                val dataChar = dataChars[state.index]
                // The output char is the key char XOR the data char, further XORed with keyLong,
                // keyInt and keyChar, each first XORed with the same 64-bit constant; only the low
                // 16 bits survive the final toChar.
                val mixed = (key[secondIndex].code xor dataChar.code).toLong() xor
                        (keyLong xor 0xc2ea5de2e5374c35uL.toLong())
                val maskedInt = (keyInt.toLong() xor 0xc2ea5de2e5374c35uL.toLong()).toInt()
                val maskedChar = (keyChar.code.toLong() xor 0xc2ea5de2e5374c35uL.toLong()).toInt().toChar()
                result[position] = (maskedInt.toLong() xor mixed xor maskedChar.code.toLong()).toInt().toChar()
                state.index++
            }
            // Every slot of result has been written by the loop, one per data char, before the
            // String is built.
            out[0] = String(result)
        }

        private fun initKeys() {
            // decodeString uses these only after XOR with its 64-bit mask, so they must be set
            // before any decoding.
            keyLong = -4401602456711640011L
            keyInt = -449360843
            keyChar = 18212.toChar()
        }

        // Decodes a reflected method name from keyBytes into out[0].
        private fun decodeBytes(
            count: Int,
            offset: Byte,
            start: Short,
            out: Array<Any?>,
        ) {
            // Builds bytes by a running difference: it starts from 119 minus start, and each
            // further byte subtracts the next keyBytes value from the previous one.
            var current = 119 - start
            // The output length is 1 - 3 * count, so count must be zero or negative; with count 0,
            // as in each call here, one byte equal to 119 - start is produced and keyBytes is not
            // read.
            val scaledCount = count * 3
            var position = offset * 3 + 4
            val bytes = keyBytes
            val decoded = ByteArray(1 - scaledCount)
            val lastIndex = 0 - scaledCount
            var written = -1
            // With a null keyBytes, the start value is reduced by the position and the position
            // advanced by one before the loop.
            if (bytes == null) {
                var next = position
                next++
                written = -1
                current = -position + current
                position = next
            }
            while (true) {
                written++
                decoded[written] = current.toByte()
                // Stops once written reaches lastIndex, the final slot of decoded.
                if (written == lastIndex) {
                    // Each byte becomes one char with a zero high byte.
                    out[0] = String(CharArray(decoded.size) { (decoded[it].toInt() and 0xff).toChar() })
                    return
                }
                // Reached only when more than one byte is wanted; each step reads one position
                // further into keyBytes.
                val delta = bytes!![position]
                position++
                current = -delta + current
            }
        }

        /**
         * Runs first in the init block so that decodeBytes sees a non-null keyBytes.
         */
        private fun initKeyBytes() {
            keyBytes = ByteArray(0)
            keyOffset = 16
        }
    }
}
