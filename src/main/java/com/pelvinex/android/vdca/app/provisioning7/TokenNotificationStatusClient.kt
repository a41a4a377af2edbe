/*
 * Fetches the notification status of a provisioned token over HTTP and parses the response into
 * TokenNotificationStatus. The public method forwards to a private one, which builds the endpoint
 * path and a request through RequestBuilder, then passes both to dataProvider with a Gson
 * TypeToken. Header names and method names are produced at runtime by the private companion. It
 * restores a character table and a key through static methods that are looked up reflectively and
 * cached in ReflectionCache.methods by integer key. Input characters are then mapped through that
 * table in reverse order.
 */
package com.pelvinex.android.vdca.app.provisioning7

import com.google.gson.reflect.TypeToken
import com.pelvinex.android.vdca.app.codec.DecodeState
import com.pelvinex.android.vdca.app.config3.ApiRequestConfig
import com.pelvinex.android.vdca.app.config3.ServiceContext
import com.pelvinex.android.vdca.app.crypto8.CryptoClientRegistry
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.Endpoint
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration
import com.pelvinex.android.vdca.app.bytes.RequestBuilder
import com.pelvinex.android.vdca.app.runtime.ReflectionCache
import com.pelvinex.android.vdca.app.state.AppState
import com.pelvinex.android.vdca.app.tokenstatus.TokenNotificationStatus
import java.lang.reflect.Method

/**
 * The Token Notification Status Client.
 * Used to get the token notification status.
 */
class TokenNotificationStatusClient(
    envConfig: ServiceContext = AppState.envConfig,
    serviceContext: HttpConfiguration = AppState.serviceContext
) : ApiRequestConfig(envConfig, serviceContext) {

    /**
     * Fetch the notification status of the given token.
     */
    suspend fun fetchNotificationStatus(notificationId: String = "", tokenId: String): ApiResult<TokenNotificationStatus> {
            // notificationId is sent unchanged as the request value, so the default empty string
            // is sent as well.
            return requestNotificationStatus(notificationId, tokenId)
    }

    /**
     * Request the notification status of the given token, sending the given value with the request.
     */
    private suspend fun requestNotificationStatus(value: String, tokenId: String): ApiResult<TokenNotificationStatus> {
        // The path is relative; for tokenId "abc" it ends in
        // "/provisionedTokens/abc/tokenNotificationStatus", and baseUrl is prefixed when the
        // Endpoint is built below.
        val endpoint = "${environmentConfig.apiPath()}/provisionedTokens/$tokenId/tokenNotificationStatus"
        // The dispatch result is cast to String, so any other return type fails here with
        // ClassCastException; newBuilder gives a mutable copy so a header can be added.
        val httpRequest = RequestBuilder.createRequest(this, decodeString(null, "", null, 127), endpoint,
            requestId = CryptoClientRegistry.dispatch(arrayOf(), 1613211504, -1613211504, System.currentTimeMillis().toInt()) as String).newBuilder()
        // The same value goes both into this header and into the parameter map passed to
        // executeWithParams.
        httpRequest.addHeader(decodeString(null, "", null, 127), value)
        return dataProvider.executeWithParams<TokenNotificationStatus>(
            Endpoint(environmentConfig.baseUrl() + endpoint),
            httpRequest.build(),
            mapOf(decodeString(null, "", null, 127) to value),
            object : TypeToken<TokenNotificationStatus>() {}.type
        )
    }

    private companion object {
        private val nameBytes = byteArrayOf()
        private var charTable = charArrayOf()
        private var tableKey = 1445548476
        private var decodeChars = true
        private var decodeBytes = true

        /**
         * Decodes an encoded string constant through the character table.
         */
        private fun decodeString(codes: IntArray?, bytes: String?, chars: String?, offset: Int): String {
            if (bytes == "") return ""
            val charArray = chars?.toCharArray()
            val byteArray = bytes?.toByteArray(Charsets.ISO_8859_1)
            val state = DecodeState()
            var table = charTable
            // the table entries are stored transformed and are restored first
            val restored = CharArray(table.size)
            // Each entry goes through the same cached method, so the reflective lookup runs only
            // on the first entry of the first call.
            for (i in table.indices) {
                restored[i] = invokeStatic(844744935, {
                    (ReflectionCache.loadClass(1570, 36, 2973.toChar()) as Class<*>)
                        .getMethod(decodeName(0, 0, 0), Int::class.javaPrimitiveType)
                }, table[i].code) as Char
            }
            table = restored
            // The key is derived from tableKey the same way, and every decoded character is the
            // table entry minus this key.
            val key = invokeStatic(843897544, {
                (ReflectionCache.loadClass(1641, 35, 500.toChar()) as Class<*>)
                    .getMethod(decodeName(0, 1, 0), Int::class.javaPrimitiveType)
            }, tableKey) as Int
            // The flags are checked in this order: bytes first, then chars, then codes; whichever
            // input the chosen branch reads must be non-null or the !! throws.
            if (decodeBytes) {
                state.length = byteArray!!.size
                val result = CharArray(state.length)
                state.index = 0
                while (state.index < state.length) {
                    // Input is read from the end, so output order is reversed; bytes are signed,
                    // so with offset 127 a byte of -1 indexes entry 126.
                    result[state.index] = table[byteArray[state.length - 1 - state.index] + offset] - key
                    stepState(state)
                }
                return String(result)
            }
            if (decodeChars) {
                state.length = charArray!!.size
                val result = CharArray(state.length)
                state.index = 0
                while (state.index < state.length) {
                    // Here the offset is subtracted, so a char with code 130 and offset 127
                    // indexes entry 3.
                    result[state.index] = table[charArray[state.length - 1 - state.index].code - offset] - key
                    stepState(state)
                }
                return String(result)
            }
            // This fallback advances the index directly instead of through stepState.
            state.length = codes!!.size
            val result = CharArray(state.length)
            state.index = 0
            while (state.index < state.length) {
                result[state.index] = table[codes[state.length - 1 - state.index] - offset] - key
                state.index++
            }
            return String(result)
        }

        // moves the decode state on to the next character
        private fun stepState(state: DecodeState) {
            // The decode loops depend on this call advancing state.index; if it does not, they
            // never end.
            invokeStatic(-1148378032, {
                (ReflectionCache.loadClass(69, 34, 52707.toChar()) as Class<*>)
                    .getMethod("", Any::class.java, Any::class.java)
            }, state, state)
        }

        // looks up a static method once, caches it and invokes it, rethrowing the underlying failure
        private fun invokeStatic(key: Int, lookup: () -> Method, vararg args: Any?): Any? {
            try {
                var method = ReflectionCache.methods[key]
                if (method == null) {
                    method = lookup()
                    ReflectionCache.methods[key] = method
                }
                return (method as Method).invoke(null, *args)
            } catch (e: Throwable) {
                // Reflection wraps failures in InvocationTargetException, so the cause is rethrown
                // to surface the real exception.
                throw e.cause ?: e
            }
        }

        /**
         * Decodes a method name from the name bytes.
         */
        private fun decodeName(first: Short, second: Int, third: Int): String {
            // With third 0 the length is 1, so the loop returns after the first byte without
            // reading nameBytes.
            var position = 3 - first * 4
            var current = 121 - second * 54
            val length = 1 - third * 3
            val result = ByteArray(length)
            var index = 0
            while (true) {
                val next = index + 1
                result[index] = current.toByte()
                if (next == length) {
                    // Bytes are widened as unsigned 0–255 before becoming chars.
                    return String(CharArray(result.size) { (result[it].toInt() and 0xff).toChar() })
                }
                position++
                val delta = nameBytes[position]
                index = next
                // Each later byte is the previous value minus the next nameBytes entry, starting
                // after the initial position.
                current = -delta + current
            }
        }
    }

}
