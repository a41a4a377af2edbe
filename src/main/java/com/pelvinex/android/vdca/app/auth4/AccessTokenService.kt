/*
 * Fetches a UserAuthenticatedDetails result with a form request against the configured base URL,
 * using the environmentConfig and dataProvider inherited from ApiRequestConfig. getAccessToken is
 * the public entry point: it runs requestAccessToken between updates of two modulo-128 counters
 * and then checks their parity. requestAccessToken gets its query name, query value, content type
 * and HTTP method from decodeString. decodeString in turn finds its per-character helpers by
 * reflection, naming each method with decodeMethodName and caching the Method in ReflectionCache.
 * All of this state lives in the companion object, so every instance shares it.
 */
package com.pelvinex.android.vdca.app.auth4

import android.graphics.Color
import android.media.AudioTrack
import android.os.Process
import android.text.TextUtils
import android.util.TypedValue
import android.widget.ExpandableListView
import com.google.gson.reflect.TypeToken
import com.pelvinex.android.vdca.app.auth5.UserAuthenticatedDetails
import com.pelvinex.android.vdca.app.bytes.buildHttpRequest
import com.pelvinex.android.vdca.app.config3.ApiRequestConfig
import com.pelvinex.android.vdca.app.config3.ServiceContext
import com.pelvinex.android.vdca.app.config3.ValueSanitizer
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.Content2
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration
import com.pelvinex.android.vdca.app.logging3.QueryEncoder
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.CharPermuter
import java.lang.reflect.Method

class AccessTokenService(req: ServiceContext, cfg: HttpConfiguration) : ApiRequestConfig(req, cfg) {

    // State for decoding the embedded strings
    companion object {
        /**
         * Offset table for decodeMethodName; it starts empty and is never reassigned here, and it
         * is read only when a name longer than one byte is requested.
         */
        private var methodNameBytes: ByteArray? = byteArrayOf()
        private var methodNameSeed = 14
        /**
         * decodeCount and decodeCountNext stay in 0..127 through % 128; decodeString adds 11 on
         * entry and 89 on exit, and neither value affects the characters it produces.
         */
        private var decodeCount = 0
        private var decodeCountNext = 1
        /**
         * The request path uses the same pattern: requestAccessToken adds 83, and getAccessToken
         * adds 19 and then 93.
         */
        private var callCount = 0
        private var callCountNext = 1
        /**
         * XORed with a fixed constant before it goes to CharPermuter.permute, and passed unchanged
         * to the per-character helper.
         */
        private var decodeKey = -3287100005284923836L

        /** Decodes an embedded string and stores the result in out[0]. */
        private fun decodeString(encoded: String?, seed: Int, out: Array<Any?>) {
            if (encoded == "") { out[0] = ""; return }
            var source: Any? = encoded
            if (encoded != null) {
                source = encoded.toCharArray()
                val step = decodeCount + 11
                decodeCountNext = step % 128
            }
            val chars = source as CharArray?
            val state = CharPermuter()
            // The first four characters of the permuted array act as a key block, and each later
            // character is XORed with one of them by index % 4, e.g. index 9 uses decoded[1].
            val decoded = CharPermuter.permute(decodeKey xor 0x5cfb41d05d94ffa8L, chars, seed)
            state.index = 4
            while (state.index < decoded.size) {
                // Position counts from the end of the key block, so index 4 is position 0.
                state.position = state.index - 4
                val target = state.index
                val mixed = (decoded[state.index].code xor decoded[state.index % 4].code).toLong()
                val position = state.position.toLong()
                val key = decodeKey
                // The helper gets the XORed value, the position and the raw decodeKey, and the
                // Char it returns overwrites the same slot.
                val charValue = try {
                    // After the first miss the owner class and name are built once and the Method
                    // is stored under this key, so later characters skip that work.
                    var method = ReflectionCache.methodCache[-1580678376]
                    if (method == null) {
                        val maxVolume = AudioTrack.getMaxVolume()
                        // Each argument comes from a platform call that is fixed for these inputs:
                        // Color.alpha(0) is 0, giving 796, and a positive max volume gives 13332 -
                        // 1.
                        val owner = ReflectionCache.lookupClass(
                            796 - Color.alpha(0),
                            (Process.myPid() shr 22) + 35,
                            (13332 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1)).toChar()
                        ) as Class<*>
                        val first: Byte = 1
                        val second = (first - 1).toByte()
                        val nameOut = arrayOfNulls<Any>(1)
                        // first is 1 and second is 0, so the count is 0, which asks for a one-byte
                        // name.
                        decodeMethodName(first.toShort(), second.toShort(), second.toInt(), nameOut)
                        method = owner.getMethod(
                            nameOut[0] as String,
                            java.lang.Long.TYPE, java.lang.Long.TYPE, java.lang.Long.TYPE
                        )
                        ReflectionCache.methodCache[-1580678376] = method
                    }
                    (method as Method).invoke(null, mixed, position, key) as Char
                } catch (e: Throwable) {
                    // Unwraps the InvocationTargetException from Method.invoke so callers see the
                    // helper's own exception.
                    throw e.cause ?: e
                }
                decoded[target] = charValue
                try {
                    // Nothing else in this loop changes state.index, so the loop ends only because
                    // this call moves it forward.
                    var method = ReflectionCache.methodCache[-158238883]
                    if (method == null) {
                        val owner = ReflectionCache.lookupClass(
                            ExpandableListView.getPackedPositionGroup(0L) + 1784,
                            TextUtils.indexOf("", '0', 0) + 37,
                            ExpandableListView.getPackedPositionGroup(0L).toChar()
                        ) as Class<*>
                        val first: Byte = 0
                        val second = first
                        val nameOut = arrayOfNulls<Any>(1)
                        decodeMethodName(first.toShort(), second.toShort(), second.toInt(), nameOut)
                        method = owner.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.methodCache[-158238883] = method
                    }
                    // Advances the permuter state to the next character
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Drops the four-character key block.
            val result = String(decoded, 4, decoded.size - 4)
            val step = decodeCountNext + 89
            decodeCount = step % 128
            out[0] = result
        }

        /** Builds a reflected method name from methodNameBytes and stores it in out[0]. */
        private fun decodeMethodName(start: Short, offset: Short, count: Int, out: Array<Any?>) {
            val table = methodNameBytes
            var index = 4 - offset * 2
            val length = count * 4 + 1
            var current = start + 115
            val bytes = ByteArray(length)
            var written: Int
            if (table == null) {
                written = 0
                current = length + current
                index++
            } else {
                written = 0
            }
            while (true) {
                bytes[written] = current.toByte()
                if (++written == length) {
                    out[0] = String(bytes, Charsets.ISO_8859_1)
                    return
                }
                current += table!![index]
                index++
            }
        }
    }

    /**
     * Adds 19 into callCountNext, which requestAccessToken then overwrites, and then adds 93 to
     * form the new callCount.
     */
    suspend fun getAccessToken(): ApiResult<UserAuthenticatedDetails> {
        val step = callCount + 19
        callCountNext = step % 128
        val result = requestAccessToken()
        val next = callCountNext + 93
        callCount = next % 128
        // Counter check shared with the string decoder
        if (next % 2 != 0) {
            throw NullPointerException()
        }
        return result
    }

    private suspend fun requestAccessToken(): ApiResult<UserAuthenticatedDetails> {
        val resource = ""
        val url = kotlin.text.StringBuilder().append(environmentConfig.baseUrl()).append(resource).toString()
        val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
        val nameOut = arrayOfNulls<Any>(1)
        // complexToFraction(0, 0, 0) is 0, so the seed is 0; the rgb and argb seeds below are 0 as
        // well.
        decodeString("", if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1, nameOut)
        val queryName = (nameOut[0] as String).intern()
        val valueOut = arrayOfNulls<Any>(1)
        decodeString("", Process.getGidForName("") + 1, valueOut)
        val queryParams = QueryEncoder.buildQuery(
            kotlin.collections.mapOf(
                queryName to (valueOut[0] as String).intern()
            )
        )
        val typeOut = arrayOfNulls<Any>(1)
        decodeString("", -16777216 - Color.rgb(0, 0, 0), typeOut)
        val mockReq = Content2(queryParams, (typeOut[0] as String).intern())
        val encoded = ValueSanitizer.sanitizeAll(url)
        val provider = dataProvider
        val methodOut = arrayOfNulls<Any>(1)
        decodeString("", Color.argb(0, 0, 0, 0), methodOut)
        // Passes the sanitized URL, an HTTP request that uses the decoded method and the form's
        // body, the form itself, and the Gson type.
        val result = provider.executeForm<UserAuthenticatedDetails>(
            encoded,
            buildHttpRequest((methodOut[0] as String).intern(), url, body = mockReq.body),
            mockReq,
            AccessTokenType().type
        )
        // Sets callCountNext to callCount + 83 (mod 128); getAccessToken derives its parity value
        // from this.
        val next = callCount + 83
        callCountNext = next % 128
        return result
    }

    /**
     * Subclassing TypeToken records UserAuthenticatedDetails in the class signature, so .type
     * returns it at runtime.
     */
    class AccessTokenType : TypeToken<UserAuthenticatedDetails>()
}
