/*
 * Checks a token's status by building an HTTP request for one token reference and sending it
 * through the inherited HttpService, which returns a TokenStatusCheckPipsResponse wrapped in an
 * ApiResult. fetchTokenStatus takes the request path from environmentConfig and adds a request-id
 * header, a session id and a request builder, then sends the request to an Endpoint built from the
 * base URL plus that path. Header names and the request method are produced at runtime by the
 * private decodeString helper. decodeString maps character codes through a key array and a seed
 * value, both passed through reflective calls whose Method objects are cached in ReflectionCache.
 * The companion's counters and flags live in one shared object, so every instance and every call
 * reads and updates the same values.
 */
package com.pelvinex.android.vdca.app.provisioning7

import android.graphics.Color
import android.graphics.ImageFormat
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.google.gson.reflect.TypeToken
import com.pelvinex.android.vdca.app.bytes.RequestBuilder
import com.pelvinex.android.vdca.app.config3.ApiRequestConfig
import com.pelvinex.android.vdca.app.config3.ServiceContext
import com.pelvinex.android.vdca.app.crypto8.CryptoClientRegistry
import com.pelvinex.android.vdca.app.logging3.ApiRequest
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.Endpoint
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration
import com.pelvinex.android.vdca.app.logging3.HttpService
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.IndexRange
import com.pelvinex.mobileEnablement.payinstorerepo.model.TokenStatusCheckPipsResponse
import java.lang.reflect.Method
import java.lang.reflect.Type

/**
 * Request for checking the status of a token.
 */
class TokenStatusRequest(config: ServiceContext, expectedCertificateConfiguration: HttpConfiguration) : ApiRequestConfig(config, expectedCertificateConfiguration) {
    /**
     * Sends one status query for tpaTokenRefId and passes requestId as a header value. A decode
     * failure or a reflective error surfaces as an exception instead of an ApiResult.
     */
    suspend fun fetchTokenStatus(tpaTokenRefId: String, requestId: String): ApiResult<TokenStatusCheckPipsResponse> {
        val parity = 2 % 2
        val pathArguments = arrayOfNulls<Any>(3)
        // The API path from the environment config becomes the relative part of the URL and is
        // later appended to baseUrl() to form the Endpoint.
        val apiRequestParams = environmentConfig.apiPath()
        var path = ""
        val url = "$path$apiRequestParams$path"
        // A LinkedHashMap keeps headers in insertion order. It is handed to executeWithParams
        // separately from the headers added on the builder.
        val headers = LinkedHashMap<String, String>()
        // The offset shifts every key index in decodeString. The timeout shifted right by 16 is
        // added to 127, so it only changes the offset when the timeout is at least 65536.
        val requestIdKeyOffset = (ViewConfiguration.getKeyRepeatTimeout() shr 16) + 127
        val requestIdKey = arrayOfNulls<Any>(1)
        decodeString(null, path, null, requestIdKeyOffset, requestIdKey)
        // The decoded key is interned before use. A decoded value that is not a String would fail
        // here with a ClassCastException.
        headers[(requestIdKey[0] as String).intern()] = requestId
        // The session id comes from a registry dispatch selected by a fixed pair of opposite
        // integers. The result is cast to String, so any other return type throws.
        val sessionId = CryptoClientRegistry.dispatch(arrayOfNulls<Any>(0), 1613211504, -1613211504, System.currentTimeMillis().toInt()) as String

        // buildHttpRequest returns a request whose newBuilder() copy is edited below. The method
        // argument is decoded inline, with an offset of 127 minus the shifted long-press timeout.
        var sourceRedeem =  RequestBuilder.buildHttpRequest(this, run {
            val methodKeyOffset = 127 - (ViewConfiguration.getLongPressTimeout() shr 16)
            val decoded = arrayOfNulls<Any>(1)
            decodeString(null, "", null, methodKeyOffset, decoded)
            (decoded[0] as String).intern()
        }, url, null, null, sessionId, 12, null).newBuilder()
        // The builder goes in slot 0 of the three-element argument array, before the slot 1 key
        // and the slot 2 token reference are filled in.
        pathArguments[0] = sourceRedeem

        // The token reference is added both as a builder header and as pathArguments[2]. The
        // header name comes from an offset derived from the edge slop.
        sourceRedeem.addHeader(run {
            val keyOffset = 127 - (ViewConfiguration.getEdgeSlop() shr 16)
            val decoded = arrayOfNulls<Any>(1)
            decodeString(null, "", null, keyOffset, decoded)
            (decoded[0] as String).intern()
        }, tpaTokenRefId)

        // Color.red(0) is 0, so this offset is exactly 127.
        val pathKeyOffset = 127 - Color.red(0)
        val pathKey = arrayOfNulls<Any>(1)
        decodeString(null, "", null, pathKeyOffset, pathKey)
        pathArguments[1] = (pathKey[0] as String).intern()
        pathArguments[2] = tpaTokenRefId
        // The dispatch receives the filled array and a fixed opposite-integer pair, plus the
        // builder's identity hash as its last argument. It runs before build(), so anything it
        // does to the builder is included in the request.
        val apiRequest = ApiRequest.Builder.dispatch(pathArguments, -729292744, 729292744, System.identityHashCode(sourceRedeem)) as ApiRequest.Builder
        val httpService: HttpService = dataProvider
        val endpoint = Endpoint(environmentConfig.baseUrl() + url)
        val request = sourceRedeem.build()
        // The type from the token subclass tells executeWithParams what to deserialize the
        // response body into.
        val type: Type = TokenStatusTypeToken().type
        val result = httpService.executeWithParams<TokenStatusCheckPipsResponse>(endpoint, request, headers, type)
        // step starts at 1 and this file never changes it, so counter is 80, cursor becomes 80 and
        // the even branch returns normally.
        val counter = step + 79
        cursor = counter % 128
        if (counter % 2 != 0) {
            throw NullPointerException()
        }
        return result
    }

    /**
     * Subclassing TypeToken lets Gson read the type argument at runtime, where a plain class
     * literal would not carry the generic signature.
     */
    class TokenStatusTypeToken : TypeToken<TokenStatusCheckPipsResponse>()

    companion object {
        /**
         * Source bytes that decodeBytes adds onto its running value. Reads past index 3 depend on
         * how long this array is.
         */
        private val encodedBytes: ByteArray? = ByteArray(0)
        private val encodedSeed = 169
        /**
         * decodeCursor and decodeStep are running counters that decodeString rewrites modulo 128
         * on each pass, so they stay in 0..127.
         */
        private var decodeCursor = 0
        private var decodeStep = 1
        private var cursor = 0
        private var step = 1
        private var decodeKey: CharArray? = CharArray(0)
        private var decodeSeed = 1445548224
        /**
         * When both flags are true, only the backward branch of decodeString runs. The forward
         * branch needs useBackwardDecode false, and the codes branch needs both flags false.
         */
        private var useForwardDecode = true
        private var useBackwardDecode = true

        /** Decodes an obfuscated string from [codes], [text] or [chars] and stores it in output[0]. */
        private fun decodeString(codes: IntArray?, text: String?, chars: String?, offset: Int, output: Array<Any?>) {
            val parity = 2 % 2
            // Only the forward branch uses charArray. The other branches ignore chars, and
            // charArray stays null when chars is null.
            val charArray = chars?.toCharArray()
            // An empty text returns at once, before any key transform, seed lookup or counter
            // update.
            if (text == "") { output[0] = ""; return }
            val byteArray = text?.toByteArray(charset(""))
            val range = IndexRange()
            // Each key character is replaced with the Char returned by a static method that takes
            // an Int and is found by reflection. The caller never sees the transformed copy, and
            // the key field itself is left unchanged.
            var key = decodeKey
            if (key != null) {
                val length = key.size
                val transformed = CharArray(length)
                for (index in 0 until length) {
                    val keyChar = key[index]
                    val mapped = try {
                        val args = arrayOf<Any?>(keyChar.code)
                        // Methods are cached under fixed integer ids, so the class lookup and
                        // getMethod run only on the first miss.
                        var method = ReflectionCache.methodCache.get(844744935)
                        if (method == null) {
                            val target = ReflectionCache.loadClass(
                                1570 - (ViewConfiguration.getLongPressTimeout() shr 16),
                                ImageFormat.getBitsPerPixel(0) + 37,
                                (2973 - (KeyEvent.getMaxKeyCode() shr 16)).toChar()
                            ) as Class<*>
                            val first: Byte = 0
                            val second = (first + 1).toByte()
                            val name = arrayOfNulls<Any>(1)
                            // With offsetShort 0, decodeBytes writes one byte and returns without
                            // reading encodedBytes.
                            decodeBytes(first, second, (second - 1).toByte().toShort(), name)
                            method = target.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                            ReflectionCache.methodCache.put(844744935, method)
                        }
                        (method as Method).invoke(null, *args) as Char
                    } catch (e: Throwable) {
                        // Reflective calls wrap thrown errors in InvocationTargetException. This
                        // line rethrows the underlying cause so callers see the real error.
                        throw e.cause ?: e
                    }
                    transformed[index] = mapped
                }
                key = transformed
            }
            val seed = decodeSeed
            // The seed is passed once through another reflected Int-to-Int method. The result is
            // subtracted from every mapped key character below.
            val seedValue = try {
                val args = arrayOf<Any?>(seed)
                var method = ReflectionCache.methodCache.get(843897544)
                if (method == null) {
                    val target = ReflectionCache.loadClass(
                        View.resolveSizeAndState(0, 0, 0) + 1641,
                        (ViewConfiguration.getWindowTouchSlop() shr 8) + 35,
                        ((KeyEvent.getMaxKeyCode() shr 16) + 500).toChar()
                    ) as Class<*>
                    val first: Byte = 0
                    val second: Byte = first
                    val name = arrayOfNulls<Any>(1)
                    decodeBytes(first, second, second.toShort(), name)
                    method = target.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                    ReflectionCache.methodCache.put(843897544, method)
                }
                (method as Method).invoke(null, *args) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            // The backward branch reads byteArray from its last element to its first. It adds
            // offset to each byte to form the key index, so a negative byte plus the offset can
            // still give an index below zero.
            if (useBackwardDecode) {
                val counter = decodeStep + 93
                decodeCursor = counter % 128
                val counterParity = counter % 2
                range.end = byteArray!!.size
                val decoded = CharArray(range.end)
                range.begin = 0
                while (range.begin < range.end) {
                    // Take output position 0 in a three-byte input: it reads byteArray[2], adds
                    // offset, looks up key at that index and subtracts seedValue.
                    decoded[range.begin] = (key!![byteArray[range.end - 1 - range.begin] + offset].code - seedValue).toChar()
                    // advances range.begin
                    try {
                        val args = arrayOfNulls<Any>(2)
                        args[1] = range
                        args[0] = range
                        var method = ReflectionCache.methodCache.get(-1148378032)
                        if (method == null) {
                            method = (ReflectionCache.loadClass(
                                69 - View.resolveSizeAndState(0, 0, 0),
                                View.resolveSizeAndState(0, 0, 0) + 34,
                                (Color.red(0) + 52707).toChar()
                            ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                            ReflectionCache.methodCache.put(-1148378032, method)
                        }
                        (method as Method).invoke(null, *args)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                val result = String(decoded)
                val nextCounter = decodeCursor + 49
                decodeStep = nextCounter % 128
                val nextParity = nextCounter % 2
                output[0] = result
                return
            }
            if (useForwardDecode) {
                range.end = charArray!!.size
                val decoded = CharArray(range.end)
                range.begin = 0
                while (range.begin < range.end) {
                    // Unlike the backward branch, the forward branch subtracts offset from each
                    // character code. Position i still reads from the reversed end.
                    decoded[range.begin] = (key!![charArray[range.end - 1 - range.begin].code - offset].code - seedValue).toChar()
                    // advances range.begin
                    try {
                        val args = arrayOfNulls<Any>(2)
                        args[1] = range
                        args[0] = range
                        var method = ReflectionCache.methodCache.get(-1148378032)
                        if (method == null) {
                            val scrollFriction = ViewConfiguration.getScrollFriction()
                            // The sign of the scroll friction is folded into -1, 0 or 1 and
                            // subtracted from 70 to form the first loadClass argument.
                            val first = 70 - (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1)
                            val second = (ViewConfiguration.getLongPressTimeout() shr 16) + 34
                            val packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0)
                            method = (ReflectionCache.loadClass(
                                first,
                                second,
                                ((if (packedPositionForChild < 0L) -1 else if (packedPositionForChild == 0L) 0 else 1) + 52708).toChar()
                            ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                            ReflectionCache.methodCache.put(-1148378032, method)
                        }
                        (method as Method).invoke(null, *args)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                output[0] = String(decoded)
                return
            }
            // The codes branch needs codes to be non-null and increments range.begin directly,
            // with no reflected call.
            range.end = codes!!.size
            val decoded = CharArray(range.end)
            range.begin = 0
            while (range.begin < range.end) {
                val counter = decodeCursor + 59
                decodeStep = counter % 128
                val counterParity = counter % 2
                decoded[range.begin] = (key!![codes[range.end - 1 - range.begin] - offset].code - seedValue).toChar()
                range.begin++
            }
            output[0] = String(decoded)
        }

        /** Builds a short string from [encodedBytes] and stores it in output[0]. */
        private fun decodeBytes(startByte: Byte, stepByte: Byte, offsetShort: Short, output: Array<Any?>) {
            // The output length is 1 - 2*offsetShort and the loop stops once ind reaches
            // -2*offsetShort. An offsetShort of 0 gives one byte, and a negative offsetShort gives
            // a longer output.
            val subL = offsetShort * 2
            // The first byte written is stepByte*54+67 truncated to a byte. Each later byte adds
            // the next encodedBytes element to the running value.
            var addConst = stepByte * 54 + 67
            // Reading starts at index 3 - 3*startByte, but i is incremented before the first read,
            // so with startByte 0 the first element read is encodedBytes[4].
            var i = 3 - startByte * 3
            val sbBLen = encodedBytes
            val ob = ByteArray(1 - subL)
            val endPos = 0 - subL
            var ind = -1
            // A null source shifts the starting value by endPos. The loop still dereferences the
            // source, so it only avoids a crash when it returns on the first byte.
            if (sbBLen == null) {
                addConst = endPos + addConst
            }
            while (true) {
                ind++
                ob[ind] = addConst.toByte()
                i++
                if (ind == endPos) {
                    // ISO_8859_1 maps each byte to one char, so the string has exactly as many
                    // characters as ob has bytes.
                    output[0] = String(ob, Charsets.ISO_8859_1)
                    return
                }
                addConst += sbBLen!![i]
            }
        }
    }
}
