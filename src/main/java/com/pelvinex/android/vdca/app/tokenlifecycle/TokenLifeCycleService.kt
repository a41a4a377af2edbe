/*
 * Sends a token life-cycle request to a remote service. applyTokenLifeCycle delegates to
 * requestTokenLifeCycle, which builds the endpoint from the environment config, adds a
 * signed-request header to the default headers, encrypts the request into the body and runs it as
 * a form call. Header strings come from the companion's decode routine, which shifts each
 * character, passes it through reflectively loaded helpers, and can then rotate and reverse the
 * result. The companion's step and flow counters are shared by all instances and change on each
 * call, and their parity decides whether a call returns or throws.
 */
package com.pelvinex.android.vdca.app.tokenlifecycle

import android.graphics.Color
import android.media.AudioTrack
import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import com.google.gson.reflect.TypeToken
import com.pelvinex.android.envconfig.AppContext
import com.pelvinex.android.vdca.app.config3.ApiRequestConfig
import com.pelvinex.android.vdca.app.config3.ServiceContext
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.Endpoint
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration
import com.pelvinex.android.vdca.app.logging3.ApiRequest as RequestHeaders
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.bytes.encryptValue
import com.pelvinex.android.vdca.app.bytes.signPayload
import com.pelvinex.android.vdca.app.util.DecodeState
import com.pelvinex.mobileEnablement.tlcmService.remote.data.ApplyTokenLifeCycleRequest
import com.pelvinex.app.vbaagent.R
import java.lang.reflect.Method
import okhttp3.Response

class TokenLifeCycleService(context: ServiceContext, configuration: HttpConfiguration) : ApiRequestConfig(context, configuration) {

    suspend fun applyTokenLifeCycle(request: ApplyTokenLifeCycleRequest): ApiResult<Response> {
        // With requestStep at its initial 1, step is 40, so requestFlow becomes 40 and the even
        // branch runs the request once and returns its result.
        val step = requestStep + 39
        requestFlow = step % 128
        if (step % 2 != 0) {
            // On the odd branch the request is still sent, but its result is dropped and a
            // NullPointerException reaches the caller.
            requestTokenLifeCycle(request)
            throw NullPointerException()
        }
        val result = requestTokenLifeCycle(request)
        // requestFlow was just overwritten inside requestTokenLifeCycle, so on the first call it
        // is 78 and requestStep becomes (78 + 109) % 128 = 59.
        requestStep = (requestFlow + 109) % 128
        return result
    }

    private suspend fun requestTokenLifeCycle(request: ApplyTokenLifeCycleRequest): ApiResult<Response> {
        // action is only the path, without the base URL, and that path alone is what gets signed
        // below.
        val action = "${environmentConfig.servicePath()}/apps/${environmentConfig.appId()}/tokenLifeCycle"
        val endpoint = Endpoint(environmentConfig.baseUrl() + action)

        val builder = defaultHeaders.newBuilder()
        // Because the encoded argument is "", decode returns "" at its first check, so the header
        // name falls back to the signed_request_header string resource.
        val headerName = decode(
            182 - TextUtils.indexOf("", '0', 0, 0),
            TextUtils.lastIndexOf("", '0', 0, 0) + 12,
            false,
            KeyEvent.keyCodeFromString("") + 13,
            ""
        ).intern().ifEmpty { AppContext.getContext().getString(R.string.signed_request_header) }
        val elapsedRealtime = SystemClock.elapsedRealtime()
        val signatureName = decode(
            158 - (if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1),
            2 - (android.os.Process.myTid() shr 22),
            true,
            4 - View.resolveSizeAndState(0, 0, 0),
            ""
        ).intern()
        // The header value is signPayload's result for signatureName and the request path.
        val headerValue = signPayload(signatureName, action)
        // dispatch receives the builder, header name and value, and the result is cast back to a
        // builder, so any other return type fails with ClassCastException before build.
        val headers = (RequestHeaders.Builder.dispatch(
            arrayOf<Any?>(builder, headerName, headerValue),
            -729292744,
            729292744,
            System.identityHashCode(builder)
        ) as RequestHeaders.Builder).build()

        val body = encryptValue(request)
        // The anonymous TypeToken subclass keeps Response as a runtime Type for the data provider.
        val type = object : TypeToken<Response>() {}.type
        val result = dataProvider.executeForm<Response>(endpoint, headers, body, type)
        // This update runs after the request has already executed, so an odd step throws only
        // after the call has gone out.
        val step = requestStep + 77
        requestFlow = step % 128
        if (step % 2 != 0) {
            throw NullPointerException()
        }
        return result
    }

    companion object {
        private var encodedBytes: ByteArray? = byteArrayOf()
        private var encodedSize = 248
        private var decodeFlow = 0
        private var decodeStep = 1
        private var requestFlow = 0
        private var requestStep = 1
        /**
         * decodeKey is passed as the second argument to the per-character helper for every decoded
         * character.
         */
        private var decodeKey = -109630787

        // Decodes an obfuscated string; each character is transformed through a reflectively loaded helper.
        private fun decode(offset: Int, rotation: Int, reverse: Boolean, length: Int, encoded: String?): String {
            // An empty string returns before any counter changes. A null string goes on and fails
            // at source!! as soon as length is positive.
            if (encoded == "") return ""
            if (encoded != null) {
                val step = decodeStep + 37
                decodeFlow = step % 128
            }
            val source = encoded?.toCharArray()
            val state = DecodeState()
            // The output is sized by length, not by the input string, so an input shorter than
            // length throws ArrayIndexOutOfBoundsException.
            var chars = CharArray(length)
            state.index = 0
            while (state.index < length) {
                state.currentChar = source!![state.index]
                // Each character is first shifted by offset, for example offset 3 on code 97 gives
                // code 100.
                chars[state.index] = (offset + state.currentChar.code).toChar()
                val index = state.index
                val current = chars[index]
                val transformed: Char
                try {
                    // The helper Method is cached in ReflectionCache.methods under a fixed key, so
                    // the class load and lookup happen only on the first call.
                    var method = ReflectionCache.methods[191352537]
                    if (method == null) {
                        val threadTime = SystemClock.currentThreadTimeMillis()
                        val helperClass = ReflectionCache.loadClass(
                            1854 - TextUtils.lastIndexOf("", '0', 0),
                            AndroidCharacter.getMirror('0').code - 13,
                            (27147 - (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1)).toChar()
                        ) as Class<*>
                        method = helperClass.getMethod(readName(0, 0, 1), Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        ReflectionCache.methods[191352537] = method
                    }
                    transformed = (method as Method).invoke(null, current.code, decodeKey) as Char
                } catch (e: Throwable) {
                    // Reflection wraps helper failures, so the cause is rethrown to surface the
                    // helper's own exception.
                    throw e.cause ?: e
                }
                chars[index] = transformed
                try {
                    var method = ReflectionCache.methods[-939326053]
                    if (method == null) {
                        val maxVolume = AudioTrack.getMaxVolume()
                        val helperClass = ReflectionCache.loadClass(
                            1856 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1),
                            35 - View.combineMeasuredStates(0, 0),
                            (27146 - Color.green(0)).toChar()
                        ) as Class<*>
                        method = helperClass.getMethod(readName(0, 0, 0), Any::class.java, Any::class.java)
                        ReflectionCache.methods[-939326053] = method
                    }
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                val step = decodeFlow + 53
                decodeStep = step % 128
            }
            // This rotates left by rotation. For length 5 and shift 2, "abcde" becomes "cdeab". A
            // shift larger than length makes arraycopy throw.
            if (rotation > 0) {
                val step = decodeFlow + 45
                decodeStep = step % 128
                state.shift = rotation
                val copy = CharArray(length)
                System.arraycopy(chars, 0, copy, 0, length)
                System.arraycopy(copy, 0, chars, length - state.shift, state.shift)
                System.arraycopy(copy, state.shift, chars, 0, length - state.shift)
            }
            // Reversal writes into a new array, and as above state.index advances only through the
            // helper call.
            if (reverse) {
                val reversed = CharArray(length)
                state.index = 0
                while (state.index < length) {
                    reversed[state.index] = chars[length - state.index - 1]
                    try {
                        var method = ReflectionCache.methods[-939326053]
                        if (method == null) {
                            val helperClass = ReflectionCache.loadClass(
                                1855 - (ViewConfiguration.getFadingEdgeLength() shr 16),
                                35 - KeyEvent.getDeadChar(0, 0),
                                (View.getDefaultSize(0, 0) + 27146).toChar()
                            ) as Class<*>
                            method = helperClass.getMethod(readName(0, 0, 0), Any::class.java, Any::class.java)
                            ReflectionCache.methods[-939326053] = method
                        }
                        (method as Method).invoke(null, state, state)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    val step = decodeFlow + 19
                    decodeStep = step % 128
                }
                chars = reversed
            }
            val result = String(chars)
            val step = decodeFlow + 9
            decodeStep = step % 128
            // An even step throws ArithmeticException instead of returning the decoded string.
            if (step % 2 == 0) {
                throw ArithmeticException("/ by zero")
            }
            return result
        }

        // Builds a short name from the encoded byte table.
        private fun readName(first: Short, second: Short, third: Int): String {
            // position is incremented before each table read, so the first byte read is table[4 -
            // first * 4].
            var position = 3 - first * 4
            var value = 106 - third * 2
            val last = second * 3
            val table = encodedBytes
            // The name is second * 3 + 1 bytes long. With second 0 the loop returns after writing
            // only the starting value and never reads the table.
            val result = ByteArray(last + 1)
            var index = -1
            if (table == null) {
                // With a null table the starting value becomes position minus last, and any name
                // longer than one byte then fails at table!!.
                value = position + -last
            }
            while (true) {
                index++
                result[index] = value.toByte()
                position++
                if (index == last) {
                    return String(result, Charsets.ISO_8859_1)
                }
                // Each following byte is the previous value minus the next table byte, truncated
                // to a byte when stored.
                value += -table!![position]
            }
        }
    }
}
