/*
 * Fetches order insights for the configured app by signing the request path and sending an
 * encrypted payload. fetchInsights builds the endpoint from the service context, assembles headers
 * through ApiRequest.Builder with a header name and a signature, encrypts the Request2 payload,
 * sends it through the inherited data provider and maps the reply to VisaOIDResponse. The private
 * decode helper builds strings by offsetting each character and passing it through a reflectively
 * resolved method cached in ReflectionCache, then optionally rotating and reversing the buffer.
 * decodeName produces the method names used for those lookups.
 */
package com.pelvinex.android.vdca.app.insights2

import android.graphics.Color
import android.graphics.ImageFormat
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.ViewConfiguration
import com.google.gson.reflect.TypeToken
import com.pelvinex.android.vdca.app.bytes.encryptValue
import com.pelvinex.android.vdca.app.bytes.mapResult
import com.pelvinex.android.vdca.app.bytes.signPayload
import com.pelvinex.android.vdca.app.config3.ApiRequestConfig
import com.pelvinex.android.vdca.app.config3.ServiceContext
import com.pelvinex.android.vdca.app.device.BaseEncDataModel
import com.pelvinex.android.vdca.app.logging3.ApiRequest
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.Endpoint
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration
import com.pelvinex.android.vdca.app.oid.Request2
import com.pelvinex.android.vdca.app.oid.VisaOIDResponse
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.DecodeState
import com.pelvinex.android.vdca.app.startup.AppBootstrap
import com.pelvinex.app.vbaagent.R
import java.lang.reflect.Method

/**
 * Open so that subtypes such as RequestHandler can stand in for it; the constructor only forwards
 * its arguments to ApiRequestConfig, whose environmentConfig, defaultHeaders and dataProvider the
 * fetch reads.
 */
open class OrderInsightsRepository(
    environmentConfig: ServiceContext,
    defaultHeaders: HttpConfiguration,
) : ApiRequestConfig(environmentConfig, defaultHeaders) {
    open suspend fun fetchInsights(payload: Request2): ApiResult<VisaOIDResponse> {
        // Only the path, without the host: for example servicePath "/v1" and appId "abc" give
        // "/v1/apps/abc/orderInsights". It is kept separate because it is both signed and appended
        // to baseUrl.
        val endpoint = "${environmentConfig.servicePath()}/apps/${environmentConfig.appId()}/orderInsights"
        // Local copy of the inherited data provider, used for the call near the end.
        val dataProvider = dataProvider
        val baseUrl = "${environmentConfig.baseUrl()}$endpoint"
        val url = Endpoint(baseUrl)
        // Argument array for ApiRequest.Builder.dispatch: slot 0 holds the builder, slot 1 the
        // header name and slot 2 the signature.
        val headerArgs = arrayOfNulls<Any>(3)
        val builder = defaultHeaders.newBuilder()
        headerArgs[0] = builder
        // If the decoded name is empty, the header name comes from the signed_request_header
        // string resource; intern makes equal names share one String instance.
        headerArgs[1] = decode(
            TextUtils.getTrimmedLength("") + 244,
            MotionEvent.axisFromString("") + 12,
            false,
            (KeyEvent.getMaxKeyCode() shr 16) + 13,
            "",
        ).intern().ifEmpty { AppBootstrap.getAppContext().getString(R.string.signed_request_header) }
        // Thread time and scroll friction feed only the arguments of the decode call below.
        val threadTime = SystemClock.currentThreadTimeMillis()
        val scrollFriction = ViewConfiguration.getScrollFriction()
        val signatureKey = decode(
            (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1) + 217,
            4 - (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1),
            true,
            KeyEvent.normalizeMetaState(0) + 4,
            "",
        ).intern()
        // signPayload signs the path alone, so the base URL takes no part in the signature.
        headerArgs[2] = signPayload(signatureKey, endpoint)
        // The builder call is routed through the generated static dispatcher of the builder class.
        val headers = (ApiRequest.Builder.dispatch(
            headerArgs,
            -729292744,
            729292744,
            System.identityHashCode(builder),
        ) as ApiRequest.Builder).build()
        // The Request2 payload goes out encrypted, and the reply is read as a BaseEncDataModel.
        val body = encryptValue(payload)
        // The anonymous TypeToken subclass keeps the generic type at runtime, so the data provider
        // knows what model to parse.
        val encryptionToken = object : TypeToken<BaseEncDataModel>() {}.type
        val response = dataProvider.executeForm<BaseEncDataModel>(url, headers, body, encryptionToken)
        // mapResult converts the raw BaseEncDataModel response into an ApiResult carrying
        // VisaOIDResponse.
        return mapResult(response, VisaOIDResponse::class.java)
    }

    /**
     * CHAR_KEY is the second argument of every per-character helper call, and methodNameBytes is
     * the byte source that decodeName walks.
     */
    private companion object {
        private const val CHAR_KEY = -109630856
        private val methodNameBytes = byteArrayOf()

        // Decodes an obfuscated string constant; the character steps run through reflectively resolved helpers.
        private fun decode(base: Int, rotation: Int, reverse: Boolean, length: Int, encoded: String): String {
            // An empty input returns at once, before length is used, so no buffer is allocated.
            if (encoded == "") return ""
            val chars = encoded.toCharArray()
            val state = DecodeState()
            var result = CharArray(length)
            state.index = 0
            // The loop never increments state.index itself. It ends only because the helper
            // invoked with state as both arguments advances it.
            while (state.index < length) {
                state.current = chars[state.index]
                // Each output character starts as the encoded char plus base; for example base 3
                // and 'a' (97) give 100. The first helper then replaces that value.
                result[state.index] = (base + state.current.code).toChar()
                val position = state.index
                val ch = result[position]
                val transformed = try {
                    // Lookups are cached under fixed keys, so class resolution and name building
                    // run only when the cache has no entry yet.
                    var method = ReflectionCache.cache[191352537]
                    if (method == null) {
                        val complexToFloat = TypedValue.complexToFloat(0)
                        val friction = ViewConfiguration.getScrollFriction()
                        val cls = ReflectionCache.resolveClass(
                            (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1) + 1855,
                            (if (friction > 0.0f) 1 else if (friction == 0.0f) 0 else -1) + 34,
                            (27146 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24)).toChar(),
                        ) as Class<*>
                        val zero: Byte = 0
                        val minusOne = (zero - 1).toByte()
                        val name = decodeName(zero.toShort(), minusOne.toInt(), (minusOne + 1).toByte())
                        method = cls.getMethod(name, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        ReflectionCache.cache[191352537] = method
                    }
                    (method as Method).invoke(null, ch.code, CHAR_KEY) as Char
                } catch (t: Throwable) {
                    // Method.invoke wraps the helper's own exception in InvocationTargetException.
                    // Rethrowing the cause surfaces the real failure, and the throwable itself is
                    // thrown when it has no cause.
                    throw t.cause ?: t
                }
                result[position] = transformed
                try {
                    var method = ReflectionCache.cache[-939326053]
                    if (method == null) {
                        val cls = ReflectionCache.resolveClass(
                            (ViewConfiguration.getTouchSlop() shr 8) + 1855,
                            android.os.Process.getGidForName("") + 36,
                            (27145 - ImageFormat.getBitsPerPixel(0)).toChar(),
                        ) as Class<*>
                        val one: Byte = 1
                        val minusOne = (-one).toByte()
                        val name = decodeName(one.toShort(), minusOne.toInt(), (minusOne + 1).toByte())
                        method = cls.getMethod(name, Any::class.java, Any::class.java)
                        ReflectionCache.cache[-939326053] = method
                    }
                    (method as Method).invoke(null, state, state)
                } catch (t: Throwable) {
                    throw t.cause ?: t
                }
            }
            // Moves the first rotation characters to the end: with length 5 and rotation 2,
            // "abcde" becomes "cdeab". A rotation larger than length makes arraycopy throw.
            if (rotation > 0) {
                state.offset = rotation
                val copy = CharArray(length)
                System.arraycopy(result, 0, copy, 0, length)
                System.arraycopy(copy, 0, result, length - state.offset, state.offset)
                System.arraycopy(copy, state.offset, result, 0, length - state.offset)
            }
            // Reversal fills a fresh array from the back of result and again relies on the state
            // helper to advance index.
            if (reverse) {
                val reversed = CharArray(length)
                state.index = 0
                while (state.index < length) {
                    reversed[state.index] = result[length - state.index - 1]
                    try {
                        var method = ReflectionCache.cache[-939326053]
                        if (method == null) {
                            val actionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                            val cls = ReflectionCache.resolveClass(
                                KeyEvent.getModifierMetaStateMask().toByte() + 1856,
                                (if (actionKeyTimeout < 0L) -1 else if (actionKeyTimeout == 0L) 0 else 1) + 34,
                                (27146 - Color.argb(0, 0, 0, 0)).toChar(),
                            ) as Class<*>
                            val one: Byte = 1
                            val minusOne = (-one).toByte()
                            val name = decodeName(one.toShort(), minusOne.toInt(), (minusOne + 1).toByte())
                            method = cls.getMethod(name, Any::class.java, Any::class.java)
                            ReflectionCache.cache[-939326053] = method
                        }
                        (method as Method).invoke(null, state, state)
                    } catch (t: Throwable) {
                        throw t.cause ?: t
                    }
                }
                // The reversed buffer replaces result, so the returned String is reversed after
                // any rotation.
                result = reversed
            }
            return String(result)
        }

        // Builds a reflective method name from the seed bytes.
        private fun decodeName(seed: Short, start: Int, count: Byte): String {
            // The first byte is seed*2+104, and each later byte subtracts the next source byte,
            // with the first read at index start+5. As called here, count is 0, so last is 0 and
            // only the seed byte is produced.
            var value = seed * 2 + 104
            val source = methodNameBytes
            var position = start + 4
            val last = count * 3
            // The output holds count*3+1 bytes, because the loop writes at index 0 through last
            // inclusive.
            val bytes = ByteArray(last + 1)
            var index = 0
            while (true) {
                bytes[index] = value.toByte()
                if (index == last) {
                    // Masking with 0xff maps bytes above 127 to chars 128 to 255 rather than to
                    // negative codes.
                    return String(CharArray(bytes.size) { (bytes[it].toInt() and 0xff).toChar() })
                }
                index++
                position++
                value += -source[position]
            }
        }
    }
}
