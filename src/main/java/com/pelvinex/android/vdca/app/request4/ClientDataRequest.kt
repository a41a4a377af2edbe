/*
 * Sends a JSON object to a server endpoint through the inherited data provider and returns its
 * result. `execute` forwards to `requestData`, which re-parses the org.json object with Gson and
 * wraps the resulting text as request content. It then passes the endpoint, a built request and
 * that content to `dataProvider.executeForm`. The URL path and HTTP method both come from
 * `decodeString`. That function feeds each input character through two helper methods resolved by
 * reflection and cached in `ReflectionCache`, then turns the resulting values into characters.
 * `decodeMethodName` builds those helper method names from the companion's byte array.
 */
package com.pelvinex.android.vdca.app.request4

import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.pelvinex.android.vdca.app.bytes.buildHttpRequest
import com.pelvinex.android.vdca.app.config3.ApiRequestConfig
import com.pelvinex.android.vdca.app.config3.ServiceContext
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.Endpoint
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration
import com.pelvinex.android.vdca.app.logging3.Content2 as RequestContent
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.DecodeState
import java.lang.reflect.Method
import org.json.JSONObject

class ClientDataRequest(
    serviceContext: ServiceContext,
    httpConfiguration: HttpConfiguration
) : ApiRequestConfig(serviceContext, httpConfiguration) {

    /**
     * Public entry point; suspends in the caller's coroutine and returns exactly what
     * `requestData` produces.
     */
    suspend fun execute(data: JSONObject) = requestData(data)

    private suspend fun requestData(
        jsonObject: JSONObject
    ): ApiResult<Any> {
        // Decoded once per call and used twice: appended to the base URL for the endpoint and
        // passed as the request path, so both always agree.
        val urlPath = decodeString("", 31957 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24))

        // A `JSONObject`'s text parses to a `JsonObject` here; if it did not, `json` would be null
        // and its `toString` would give the text null as the body.
        val element = JsonParser().parse(jsonObject.toString())
        val json = if(element is JsonObject) element else null

        // The same content supplies the request body below, so the body and the `content` argument
        // carry identical text.
        val requestContent =
            RequestContent(json.toString())

        // `TypeToken<Any>` leaves the response unmapped to any specific class, matching the
        // `ApiResult<Any>` return type.
        return dataProvider.executeForm(
            endpoint = Endpoint(environmentConfig.baseUrl() + urlPath),
            request = buildHttpRequest(
                method = decodeString("", TextUtils.lastIndexOf("", '0', 0, 0) + 21752),
                path = urlPath,
                body = requestContent.body
            ),
            content = requestContent,
            returnType = object : TypeToken<Any>() {}.type
        )
    }

    private companion object {
        /**
         * Combined with a second constant on each character to form the mask applied to every
         * transformed value.
         */
        const val DECODE_KEY = 958979732912911577L

        /**
         * Byte source read by `decodeMethodName`; that function has a separate branch for when it
         * is null.
         */
        val methodNameBytes: ByteArray? = byteArrayOf()

        /**
         * Decodes an obfuscated string: each character is transformed and the
         * state advanced through reflectively loaded helper methods.
         */
        fun decodeString(encoded: String, seed: Int): String {
            val chars = encoded.toCharArray()
            // One state object carries the seed and position between the reflective helpers, and
            // each helper receives it in both object slots.
            val state = DecodeState()
            state.seed = seed
            val length = chars.size
            val values = LongArray(length)
            state.position = 0
            // This loop never changes `position` itself, so it ends only when the advance helper
            // moves `position` past the last character.
            while (state.position < chars.size) {
                // Captured before the helpers run, because they may move `position`.
                val index = state.position
                val ch = chars[state.position]
                val value = try {
                    // Resolved once and cached under a fixed key; the class load and method lookup
                    // happen only when the cache has no entry.
                    var transform = ReflectionCache.methods.get(-1316029800)
                    if (transform == null) {
                        val timeout = ViewConfiguration.getGlobalActionKeyTimeout()
                        val holder = ReflectionCache.loadClass(
                            Color.blue(0) + 312,
                            35 - (if (timeout < 0L) -1 else if (timeout == 0L) 0 else 1),
                            ((ViewConfiguration.getScrollDefaultDelay() shr 16) + 27612).toChar()
                        ) as Class<*>
                        // These values make the call `decodeMethodName(0, 1, 0)`.
                        val first: Byte = 0
                        val second = (first + 1).toByte()
                        // Looked up as taking an int and two objects, and invoked with a null
                        // receiver, so it must be static.
                        transform = holder.getMethod(
                            decodeMethodName(first, second.toInt(), (second - 1).toByte().toInt()),
                            Int::class.javaPrimitiveType, Any::class.java, Any::class.java
                        )
                        ReflectionCache.methods.put(-1316029800, transform)
                    }
                    (transform as Method).invoke(null, ch.code, state, state) as Long
                } catch (e: Throwable) {
                    // Reflection wraps a helper's exception in its cause; rethrowing the cause
                    // surfaces the original, while a throwable without a cause is rethrown
                    // unchanged.
                    throw e.cause ?: e
                }
                values[index] = value xor (DECODE_KEY xor 0x9c04dede05516d4L)
                try {
                    // Shares its cache key with the second loop, so whichever lookup runs first
                    // serves both.
                    var advance = ReflectionCache.methods.get(-1786619497)
                    if (advance == null) {
                        val holder = ReflectionCache.loadClass(
                            Color.blue(0) + 1855,
                            35 - ExpandableListView.getPackedPositionGroup(0L),
                            (27146 - View.combineMeasuredStates(0, 0)).toChar()
                        ) as Class<*>
                        // Both values are 0, giving `decodeMethodName(0, 0, 0)`.
                        val first: Byte = 0
                        val second = first
                        advance = holder.getMethod(
                            decodeMethodName(first, second.toInt(), second.toInt()),
                            Any::class.java, Any::class.java
                        )
                        ReflectionCache.methods.put(-1786619497, advance)
                    }
                    (advance as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Second pass: each Long is narrowed to Int and then to Char, keeping its low 16 bits.
            val decoded = CharArray(length)
            // Reset is needed because the first pass left `position` at the end.
            state.position = 0
            while (state.position < chars.size) {
                decoded[state.position] = values[state.position].toInt().toChar()
                try {
                    var advance = ReflectionCache.methods.get(-1786619497)
                    if (advance == null) {
                        // When `chars` is not empty, the first pass has already stored this method
                        // under the same key before this loop starts.
                        val holder = ReflectionCache.loadClass(
                            TextUtils.indexOf("", '0', 0, 0) + 1856,
                            35 - View.resolveSize(0, 0),
                            ((ViewConfiguration.getScrollBarFadeDuration() shr 16) + 27146).toChar()
                        ) as Class<*>
                        val first: Byte = 0
                        val second = first
                        advance = holder.getMethod(
                            decodeMethodName(first, second.toInt(), second.toInt()),
                            Any::class.java, Any::class.java
                        )
                        ReflectionCache.methods.put(-1786619497, advance)
                    }
                    (advance as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            return String(decoded)
        }

        /** Builds the name of a reflectively called helper method from the given keys. */
        fun decodeMethodName(lengthKey: Byte, valueKey: Int, offsetKey: Int): String {
            val source = methodNameBytes
            // With `offsetKey` 0 this starts at 4.
            var sourceIndex = 4 - offsetKey * 4
            val scaled = lengthKey * 3
            // For `valueKey` 1 this is 105, and for 0 it is 102; that value becomes the single
            // byte written.
            var current = valueKey * 3 + 102
            // With `lengthKey` 0 the buffer holds one byte and `last` is 0, so the loop writes
            // once and returns before reading `source`; every call here passes 0.
            val result = ByteArray(1 - scaled)
            val last = 0 - scaled
            if (source == null) {
                // Not taken while `methodNameBytes` holds a non-null array.
                val previous = sourceIndex
                sourceIndex++
                current = -current + previous
            }
            var index = 0
            while (true) {
                result[index] = current.toByte()
                val nextIndex = index + 1
                if (index == last) {
                    // ISO-8859-1 maps each byte to exactly one character, so the name has as many
                    // characters as the buffer has bytes.
                    return String(result, Charsets.ISO_8859_1)
                }
                // Each further byte of the result is the previous value minus the next source
                // byte.
                val step = source!![sourceIndex]
                sourceIndex++
                current = -step + current
                index = nextIndex
            }
        }
    }
}
