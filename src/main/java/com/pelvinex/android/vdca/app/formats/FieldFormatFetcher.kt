/*
 * Fetches field-format data for one country code through the inherited request setup:
 * `requestFieldFormats` builds the URL from `environmentConfig` and passes a one-entry parameter
 * map to `dataProvider.executeWithParams`. The parameter's name is computed at runtime by
 * `decodeString`. `decodeString` permutes the characters, then transforms each one through a
 * helper method that it resolves by reflection and caches in `ReflectionCache`. `methodName`
 * builds the names of those helpers. The companion counters are shared by all instances and calls,
 * and each update keeps them in 0..127 through `% 128`.
 */
package com.pelvinex.android.vdca.app.formats

import android.graphics.Color
import android.text.TextUtils
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.google.gson.reflect.TypeToken
import com.pelvinex.android.vdca.app.config3.ApiRequestConfig
import com.pelvinex.android.vdca.app.config3.ServiceContext
import com.pelvinex.android.vdca.app.fieldformat.FieldFormatResponse
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.Endpoint
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.CharPermuter
import java.lang.reflect.Method

class FieldFormatFetcher(serviceContext: ServiceContext, config: HttpConfiguration)
        : ApiRequestConfig(serviceContext, config) {

    /**
     * Public entry point that delegates to `requestFieldFormats`. It updates `callCounter` from
     * `callState` before and after the request, and `requestFieldFormats` changes `callState` in
     * between.
     */
    suspend fun fetchFieldFormats(countryCode: String): ApiResult<FieldFormatResponse> {
        callCounter = (callState + 31) % 128
        val result = requestFieldFormats(countryCode)
        val check = callState + 9
        callCounter = check % 128
        if (check % 2 != 0) {
            throw NullPointerException()
        }
        return result
    }

    /**
     * Builds "<baseUrl>/<apiPath>/fieldFormats" and sends `countryCode` as the value of a single
     * map entry. The entry's key comes from `decodeString` and is interned.
     */
    private suspend fun requestFieldFormats(countryCode: String): ApiResult<FieldFormatResponse> {
        val endpoint =
                "${environmentConfig.apiPath()}/fieldFormats"
        val url = Endpoint("${environmentConfig.baseUrl()}/$endpoint")
        // The anonymous `TypeToken` subclass keeps the generic `FieldFormatResponse` type for
        // deserialization.
        val type = FieldFormatListType().type
        val result = dataProvider.executeWithParams<FieldFormatResponse>(url, defaultHeaders, mapOf(decodeString(
                "", TextUtils.getOffsetAfter("", 0)).intern() to countryCode), type)
        // With `callCounter` at 32, `callState` becomes (32 + 17) % 128 = 49.
        val check = callCounter + 17
        callState = check % 128
        return result
    }

    companion object {
        /**
         * Table of signed deltas that `methodName` reads to form each byte after the first.
         */
        private var methodNameBytes: ByteArray? = byteArrayOf()
        private var methodNameBase = 181
        private var stringCounter = 0
        private var stringState = 1
        private var callCounter = 0
        private var callState = 1
        /**
         * XORed with a constant before it is given to `CharPermuter.permute`, and passed unchanged
         * to the per-character helper.
         */
        private var decodeKey = -3700935061942700762L

        // Decodes an encoded literal; each character is transformed by reflectively resolved helpers.
        private fun decodeString(s: String?, offset: Int): String {
            if (s == "") return ""
            // A null input reaches `permute` as a null array.
            val chars = if (s != null) {
                stringCounter = (stringState + 109) % 128
                val array = s.toCharArray()
                stringCounter = (stringState + 123) % 128
                array
            } else {
                null
            }
            val state = CharPermuter()
            val permuted = CharPermuter.permute(
                    decodeKey xor 0x5cfb41d05d94ffa8L,
                    chars,
                    offset)
            // Starts at 4 because the first four characters act as a repeating mask and are
            // dropped from the result.
            state.position = 4
            while (state.position < permuted.size) {
                stringState = (stringCounter + 89) % 128
                state.offset = state.position - 4
                val idx = state.position
                // Position 6 is masked with index 6 % 4 = 2, so the mask cycles through the first
                // four characters.
                val j = (permuted[state.position].code xor permuted[state.position % 4].code).toLong()
                val iterator: Long = state.offset.toLong()
                val key = decodeKey
                val decoded: Char = try {
                    // The cache key is fixed, so the class and method are resolved only on the
                    // first miss and reused on every later character.
                    var transform = ReflectionCache.cache[-1580678376]
                    if (transform == null) {
                        val owner = ReflectionCache.resolveClass(
                                796 + Color.green(0),
                                -16777181 - Color.rgb(0, 0, 0),
                                ((ViewConfiguration.getTouchSlop() shr 8) + 13331).toChar()) as Class<*>
                        transform = owner.getMethod(methodName(0, 1, 0),
                                Long::class.javaPrimitiveType,
                                Long::class.javaPrimitiveType,
                                Long::class.javaPrimitiveType)
                        ReflectionCache.cache.put(-1580678376, transform)
                    }
                    (transform as Method).invoke(null, j, iterator, key) as Char
                } catch (e: Throwable) {
                    // Rethrows the cause that reflection wrapped, so callers see the helper's own
                    // exception.
                    throw e.cause ?: e
                }
                permuted[idx] = decoded
                try {
                    // The loop relies on this helper to move `state.position` forward, because
                    // nothing else in the loop body changes it.
                    var advance = ReflectionCache.cache[-158238883]
                    if (advance == null) {
                        val owner = ReflectionCache.resolveClass(
                                1784 - (ViewConfiguration.getPressedStateDuration() shr 16),
                                36 - (ViewConfiguration.getEdgeSlop() shr 16),
                                (ExpandableListView.getPackedPositionChild(0L) + 1).toChar()) as Class<*>
                        advance = owner.getMethod(methodName(0, 0, 0), Any::class.java, Any::class.java)
                        ReflectionCache.cache.put(-158238883, advance)
                    }
                    (advance as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Skips the four-character mask, so the result is `permuted.size - 4` characters long.
            val result = String(permuted, 4, permuted.size - 4)
            val check = stringState + 33
            stringCounter = check % 128
            if (check % 2 != 0) {
                throw NullPointerException()
            }
            return result
        }

        // Builds the name of a reflectively invoked helper method.
        private fun methodName(shift: Short, seed: Int, lengthFactor: Byte): String {
            // The first byte is `seed + 115`. The output length is `1 - lengthFactor * 4`, so
            // `lengthFactor` 0 gives one byte and the method returns before it reads the table.
            var current = seed + 115
            // The table read starts at index `4 - shift * 4`.
            var source = 4 - shift * 4
            val length = 1 - lengthFactor * 4
            val bytes = methodNameBytes
            val out = ByteArray(length)
            var index = 0
            if (bytes == null) {
                val next = source + 1
                current = -source + current
                source = next
            }
            while (true) {
                val next = index + 1
                out[index] = current.toByte()
                if (next == length) {
                    // Each byte maps to exactly one character under ISO-8859-1.
                    return String(out, Charsets.ISO_8859_1)
                }
                val delta = bytes!![source]
                source++
                index = next
                // Each later byte is the previous byte minus the next table entry.
                current = -delta + current
            }
        }
    }

    class FieldFormatListType : TypeToken<FieldFormatResponse>()
}
