/*
 * Carries the body of a probe request, with Gson names for its grant type, probe references,
 * optional contact data and response types. Equality and hashing are written by hand over all four
 * fields. The companion builds its string constants through decode. Decode runs each two-char
 * block through 16 rounds, whose combining step is a static method looked up by reflection and
 * cached in ReflectionCache, and a second reflected call moves the read position on. Class
 * initialization runs decode for both GRANT_TYPE_* fields, and each construction that omits
 * responseType runs it twice more.
 */
package com.pelvinex.android.vdca.app.auth5

import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.Process
import android.text.TextUtils
import android.view.KeyEvent
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.google.gson.annotations.SerializedName
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.Position2
import java.lang.reflect.Method

/**
 * Payload view from Probe request.
 */
class ProbeRequest2(
        @SerializedName("grant_type")
        val grantType: String?,
        @SerializedName("probes_ref")
        val probesRefs: List<ProbeRef>,
        @SerializedName("data")
        val data: ProbeDataContact? = null,
        @SerializedName("response_type")
        val responseType: List<String> = defaultResponseType()
) {

    override fun toString(): String {
        return "ProbeRequest(grantType=$grantType, probesRefs=$probesRefs, data=$data, " +
                "responseType=$responseType"
    }

    /**
     * Compares field by field; a nullable grantType or data matches only another null or an equal
     * value.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ProbeRequest2) return false
        if (grantType != other.grantType) return false
        if (probesRefs != other.probesRefs) return false
        if (data != other.data) return false
        if (responseType != other.responseType) return false
        return true
    }

    /**
     * Combines the same four fields as equals with the usual 31 multiplier and maps a null
     * grantType or data to 0, so equal requests hash equally.
     */
    override fun hashCode(): Int {
        var result = grantType?.hashCode() ?: 0
        result = 31 * result + probesRefs.hashCode()
        result = 31 * result + (data?.hashCode() ?: 0)
        result = 31 * result + responseType.hashCode()
        return result
    }

    companion object {
        /**
         * Byte table that methodName walks by subtracting successive bytes from a running value;
         * decode reads its third byte to get the start offset.
         */
        private val methodNameTable: ByteArray? = byteArrayOf()

        /**
         * The mix keys feed the shifted term of each half-round, and the round keys are passed to
         * the reflected combining method.
         */
        private val secondMixKey = '\u9975'
        private val secondRoundKey = '\ua9b2'
        private val firstMixKey = '\u122d'
        private val firstRoundKey = '\uaaa0'

        @JvmField
        val GRANT_TYPE_AUTHORIZATION_PROBE: String = decode("", 18 - ImageFormat.getBitsPerPixel(0)).intern()
        @JvmField
        val GRANT_TYPE_PROBE_REISSUANCE: String = decode("", TextUtils.getOffsetAfter("", 0) + 30).intern()

        /**
         * Builds a new two-element list on each call, so every ProbeRequest2 created without
         * responseType decodes both entries again.
         */
        private fun defaultResponseType(): List<String> {
            return listOf(
                    decode("", 5 - ExpandableListView.getPackedPositionGroup(0L)).intern(),
                    decode("", 48 - (ViewConfiguration.getScrollBarSize() shr 8)).intern())
        }

        // Decodes an encoded string constant two chars at a time in 16 rounds,
        // with the round functions resolved by reflection.
        private fun decode(encoded: String, length: Int): String {
            if (encoded == "") return ""
            val input = encoded.toCharArray()
            val position = Position2()
            val output = CharArray(input.size)
            position.index = 0
            val block = CharArray(2)
            // Each pass reads a pair of chars, so the input must have even length; an odd length
            // makes input[position.index + 1] throw.
            while (position.index < input.size) {
                block[0] = input[position.index]
                block[1] = input[position.index + 1]
                // The round sum starts at 58224 and drops by 40503 after each round, so the second
                // round uses 17721.
                var sum = 58224
                repeat(16) {
                    val second = block[1]
                    val first = block[0]
                    // Mixes the first char with the sum, XORed with its value shifted left by 4
                    // plus the low 16 bits of firstMixKey XORed with a fixed long; the combining
                    // call then folds this into the second char.
                    val firstMix = (first.code + sum) xor
                            ((first.code shl 4) + ((firstMixKey.code.toLong() xor 0xd8f775ed9f111d2L).toInt() and 0xFFFF))
                    val firstShift = first.code ushr 5
                    val firstResult = try {
                        // Checks the cache first, and on a miss loads the class, resolves the
                        // four-int static method and stores it. Both half-rounds share this key,
                        // so whichever runs first fills it.
                        var method: Any? = ReflectionCache.cache.get(-1116243548)
                        if (method == null) {
                            val maxVolume = AudioTrack.getMaxVolume()
                            method = (ReflectionCache.loadClass(
                                    104 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1),
                                    (ViewConfiguration.getKeyRepeatDelay() shr 16) + 35,
                                    Color.blue(0).toChar()) as Class<*>)
                                    .getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                                            Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                            ReflectionCache.cache.put(-1116243548, method)
                        }
                        (method as Method).invoke(null, second.code, firstMix, firstShift, firstRoundKey.code) as Char
                    } catch (e: Throwable) {
                        // Method.invoke wraps failures in InvocationTargetException; rethrowing
                        // the cause passes the real exception to the caller.
                        throw e.cause ?: e
                    }
                    block[1] = firstResult
                    val current = block[0]
                    val secondMix = (firstResult.code + sum) xor
                            ((firstResult.code shl 4) + ((secondMixKey.code.toLong() xor 0xd8f775ed9f111d2L).toInt() and 0xFFFF))
                    val secondShift = firstResult.code ushr 5
                    val secondResult = try {
                        var method: Any? = ReflectionCache.cache.get(-1116243548)
                        if (method == null) {
                            method = (ReflectionCache.loadClass(
                                    (ViewConfiguration.getScrollBarFadeDuration() shr 16) + 103,
                                    35 - KeyEvent.normalizeMetaState(0),
                                    Drawable.resolveOpacity(0, 0).toChar()) as Class<*>)
                                    .getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                                            Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                            ReflectionCache.cache.put(-1116243548, method)
                        }
                        (method as Method).invoke(null, current.code, secondMix, secondShift, secondRoundKey.code) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    block[0] = secondResult
                    sum -= 40503
                }
                output[position.index] = block[0]
                output[position.index + 1] = block[1]
                try {
                    // The reflected method receives position twice, and the loop relies on it to
                    // advance position.index, because nothing else in the loop does.
                    var method: Any? = ReflectionCache.cache.get(-937935772)
                    if (method == null) {
                        val owner = ReflectionCache.loadClass(
                                Process.getGidForName("") + 1144,
                                35 - KeyEvent.normalizeMetaState(0),
                                (24942 - Color.argb(0, 0, 0, 0)).toChar()) as Class<*>
                        val start = (methodNameTable!![2] + 1).toByte()
                        val next = (start + 1).toByte()
                        method = owner.getMethod(methodName(start, next.toInt(), next), Any::class.java, Any::class.java)
                        ReflectionCache.cache.put(-937935772, method)
                    }
                    (method as Method).invoke(null, position, position)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Only the first length chars are kept; a length larger than the input size makes this
            // constructor throw.
            return String(output, 0, length)
        }

        // Builds a method name from the byte table; each byte becomes one char.
        private fun methodName(start: Byte, count: Int, seed: Byte): String {
            // Produces count * 2 + 1 bytes: the first is 114 - seed * 3, and each later byte
            // subtracts the next table byte from the previous value. For example, seed 1 gives a
            // first byte of 111.
            var value = 114 - seed * 3
            val last = count * 2
            var offset = start + 4
            val table = methodNameTable
            val bytes = ByteArray(last + 1)
            var pos = 0
            if (table == null) {
                value = -offset + value
            }
            while (true) {
                offset++
                bytes[pos] = value.toByte()
                if (pos == last) {
                    // Masking with 0xFF maps each signed byte to a char from 0 to 255, so negative
                    // bytes do not sign-extend.
                    return String(CharArray(bytes.size) { (bytes[it].toInt() and 0xFF).toChar() })
                }
                pos++
                value = -table!![offset] + value
            }
        }
    }
}
