/*
 * Sends one request for a single phone of a user and returns the parsed ApiResult. updatePhone
 * builds the endpoint path from the environment config, asks decodePhone for the string that
 * buildHttpRequest takes first, and sends an empty body through dataProvider. decodePhone works on
 * its input two characters at a time, running 16 rounds on each pair. In each round a reflectively
 * resolved helper mixes the pair with the four Char keys held in the companion. decodeName
 * supplies the name of the helper that advances the pair index, and every resolved method is
 * cached in ReflectionCache under a fixed integer key.
 */
package com.pelvinex.android.vdca.app.contacts2

import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.PointF
import android.text.TextUtils
import android.view.View
import android.view.ViewConfiguration
import com.google.gson.reflect.TypeToken
import com.pelvinex.android.vdca.app.config3.ApiRequestConfig
import com.pelvinex.android.vdca.app.config3.ServiceContext
import com.pelvinex.android.vdca.app.logging3.ApiRequest
import com.pelvinex.android.vdca.app.logging3.Content2
import com.pelvinex.android.vdca.app.logging3.Endpoint
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.Position2
import java.lang.reflect.Method
import java.lang.reflect.Type
import com.pelvinex.android.vdca.app.bytes.buildHttpRequest

class PhoneUpdate(cfg: ServiceContext, httpConfig: HttpConfiguration) : ApiRequestConfig(cfg, httpConfig) {
    /**
     * Keeps the Unit type argument available at runtime so executeWithBody reads the response as
     * Unit.
     */
    class PhoneTypeToken : TypeToken<Unit>()

    companion object {
        private var nameBytes: ByteArray? = byteArrayOf()
        private var nameBase: Int = 26
        private var flowCounter = 0
        private var flowSeed = 1
        private var requestCounter = 0
        private var requestSeed = 1
        /**
         * The masks, after xor with a fixed constant, feed the round's shifted term; the keys are
         * passed directly to the round helper, one per half-round.
         */
        private var secondMask: Char = '\u29e1'
        private var secondKey: Char = '\u1095'
        private var firstMask: Char = '\uee55'
        private var firstKey: Char = '\u7ee8'

        /**
         * Decodes [encoded] pairwise in 16 rounds through reflectively resolved helpers
         * and stores the first [length] characters in `out[0]`.
         */
        private fun decodePhone(encoded: String, length: Int, out: Array<Any?>) {
            // Empty input returns an empty result before any counter is touched.
            if (encoded == "") { out[0] = ""; return }
            // With flowSeed at 1, entry is 122, which is even, so decoding proceeds; an odd entry
            // throws before anything is written to out.
            val entry = flowSeed + 121
            flowCounter = entry % 128
            if (entry % 2 != 0) {
                throw NullPointerException()
            }
            val chars = encoded.toCharArray()
            // Position2 holds the pair index by reference; the helper invoked after each pair
            // advances it.
            val position = Position2()
            val decoded = CharArray(chars.size)
            position.value = 0
            val pair = CharArray(2)
            // Each step reads two characters, so encoded must have even length or
            // chars[position.value + 1] goes out of bounds.
            while (position.value < chars.size) {
                pair[0] = chars[position.value]
                pair[1] = chars[position.value + 1]
                // sum starts at 58224 and drops by 40503 per round: 17721 after the first round,
                // then -22782, continuing in Int arithmetic.
                var sum = 58224
                var round = 0
                while (round < 16) {
                    val step = flowSeed + 45
                    flowCounter = step % 128
                    val low = pair[1]
                    val high = pair[0]
                    // Only the low 16 bits of firstMask xor the constant are used, because of the
                    // toInt().toChar() narrowing.
                    val mixedHigh = (high.code + sum) xor
                        ((high.code shl 4) + (firstMask.code.toLong() xor 0xd8f775ed9f111d2L).toInt().toChar().code)
                    val shiftedHigh = high.code ushr 5
                    // Computes the new second character from the old second character, both
                    // derived terms and firstKey.
                    val newLow: Char = try {
                        var method = ReflectionCache.cache[-1116243548]
                        if (method == null) {
                            val scrollFriction = ViewConfiguration.getScrollFriction()
                            val elapsedCpuTime = android.os.Process.getElapsedCpuTime()
                            method = (ReflectionCache.resolveClass(
                                104 - (if (scrollFriction > 0f) 1 else if (scrollFriction == 0f) 0 else -1),
                                (if (elapsedCpuTime < 0L) -1 else if (elapsedCpuTime == 0L) 0 else 1) + 34,
                                (-1 - ImageFormat.getBitsPerPixel(0)).toChar()
                            ) as Class<*>).getMethod(
                                "",
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType
                            )
                            ReflectionCache.cache[-1116243548] = method
                        }
                        (method as Method).invoke(null, low.code, mixedHigh, shiftedHigh, firstKey.code) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    pair[1] = newLow
                    val current = pair[0]
                    // Uses the freshly updated second character, so this half must run after the
                    // first; it is mixed with secondMask.
                    val mixedLow = (newLow.code + sum) xor
                        ((newLow.code shl 4) + (secondMask.code.toLong() xor 0xd8f775ed9f111d2L).toInt().toChar().code)
                    val shiftedLow = newLow.code ushr 5
                    // Shares cache key -1116243548 with the first half, so one helper serves both
                    // halves and only the key argument differs.
                    val newHigh: Char = try {
                        var method = ReflectionCache.cache[-1116243548]
                        if (method == null) {
                            method = (ReflectionCache.resolveClass(
                                TextUtils.lastIndexOf("", '0', 0, 0) + 104,
                                -16777181 - Color.rgb(0, 0, 0),
                                (ViewConfiguration.getTapTimeout() shr 16).toChar()
                            ) as Class<*>).getMethod(
                                "",
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType
                            )
                            ReflectionCache.cache[-1116243548] = method
                        }
                        (method as Method).invoke(null, current.code, mixedLow, shiftedLow, secondKey.code) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    pair[0] = newHigh
                    sum -= 40503
                    round++
                    val tail = flowSeed + 109
                    flowCounter = tail % 128
                }
                // After 16 rounds the pair is written back at the indices it was read from.
                decoded[position.value] = pair[0]
                decoded[position.value + 1] = pair[1]
                try {
                    var method = ReflectionCache.cache[-937935772]
                    if (method == null) {
                        val first = (ViewConfiguration.getMinimumFlingVelocity() shr 16) + 1143
                        val second = 35 - View.resolveSizeAndState(0, 0, 0)
                        val length2 = PointF.length(0f, 0f)
                        val cls = ReflectionCache.resolveClass(
                            first,
                            second,
                            ((if (length2 > 0f) 1 else if (length2 == 0f) 0 else -1) + 24942).toChar()
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeName(0, 0, 0, name)
                        method = cls.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.cache[-937935772] = method
                    }
                    (method as Method).invoke(null, position, position)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // length must not exceed the number of decoded characters, or the String constructor
            // throws.
            out[0] = String(decoded, 0, length)
        }

        /** Builds a member name from [nameBytes] and stores it in `out[0]`. */
        private fun decodeName(first: Byte, second: Short, third: Int, out: Array<Any?>) {
            val bytes = nameBytes
            // The only caller passes 0, 0, 0, giving source 4, last 0 and current 114, so a
            // one-byte name is returned before nameBytes is read.
            var source = 4 - first * 4
            val last = second * 2
            var current = third * 3 + 114
            val result = ByteArray(last + 1)
            var index: Int
            // A null nameBytes replaces current with source plus last and moves source on; the
            // array is dereferenced only when last is above 0.
            if (bytes == null) {
                current = source + last
                source++
                index = 0
            } else {
                index = 0
            }
            while (true) {
                result[index] = current.toByte()
                val next = index + 1
                // The loop stops when index reaches last, so the name has last + 1 bytes.
                if (index == last) {
                    // Each byte becomes one character with a high byte of zero.
                    out[0] = String(CharArray(result.size) { (result[it].toInt() and 0xff).toChar() })
                    return
                }
                // Adds the next delta from nameBytes, so each byte is a running sum of deltas.
                current += bytes!![source]
                source++
                index = next
            }
        }
    }

    /**
     * Sends the request for one phone of a user.
     *
     * @param user_id the user identifier.
     * @param phone_id phone ID
     */
    suspend fun updatePhone(user_id: String, phone_id: String): ApiResult<Unit> {
        // user_id and phone_id are inserted as given, with no escaping; the same path goes into
        // both the endpoint URL and buildHttpRequest.
        val path = "/${environmentConfig.servicePath()}/apps/${environmentConfig.appId}/users/$user_id/phones/$phone_id"
        val endpoint = Endpoint(environmentConfig.baseUrl + path)
        val provider = dataProvider
        // MeasureSpec.getSize(0) is 0, so length is 6, the number of characters decodePhone
        // returns.
        val length = 6 - View.MeasureSpec.getSize(0)
        val decoded = arrayOfNulls<Any>(1)
        decodePhone("", length, decoded)

        val request: ApiRequest = buildHttpRequest((decoded[0] as String).intern(), path)
        val body = Content2("")
        val type: Type = PhoneTypeToken().type

        val result = provider.executeWithBody<Unit>(endpoint, request, body, type)
        // With requestSeed at 1, requestCounter becomes 78; here the result is returned whatever
        // the parity of next.
        val next = requestSeed + 77
        requestCounter = next % 128
        return result
    }
}
