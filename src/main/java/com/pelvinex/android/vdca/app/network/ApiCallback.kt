/*
 * Turns Retrofit callbacks into three abstract outcomes for subclasses: a successful response goes
 * to onSuccess with its body wrapped, a non-2xx response goes to onHttpError, and a transport
 * failure goes to onHttpError or onException depending on the throwable type. Before each outcome
 * is handed on, the call is registered as a success or failure event through SessionHolder, but
 * only when DeviceInfoHelper reports the environment as not configured. Log tags, error messages
 * and a fallback error code are built at runtime by the companion's decode routine. That routine
 * runs each character through a helper method found by reflection and cached in ReflectionCache.
 */
package com.pelvinex.android.vdca.app.network

import android.graphics.Color
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import com.pelvinex.android.common.utils.ConsoleLogger
import com.pelvinex.android.common.utils.DeviceInfoHelper
import com.pelvinex.android.vdca.app.BaseEvent.ErrorType
import com.pelvinex.android.vdca.app.analytics2.AnalyticsParams
import com.pelvinex.android.vdca.app.analytics2.ErrorEvent
import com.pelvinex.android.vdca.app.bus.SessionHolder
import com.pelvinex.android.vdca.app.event.ApiFailureEvent
import com.pelvinex.android.vdca.app.event.ApiSuccessEvent
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.DecodeState4
import java.lang.reflect.Method
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

abstract class ApiCallback<T> : Callback<T> {

    /**
     * Reporting runs before the subclass hook, so the event is registered even if the hook throws.
     */
    override fun onResponse(call: Call<T>, response: Response<T>) {
        if (response.isSuccessful) {
            reportRequest(call)
            onSuccess(ResponseWrapper(response.body(), response))
        } else {
            // isSuccessful is false for codes outside 200..299; the exception is built from the
            // response so reportFailure can read its code and apiError.
            val exception = ApiException2(response)
            reportFailure(call, exception)
            onHttpError(exception)
        }
    }

    override fun onFailure(call: Call<T>, t: Throwable) {
        // decode writes its result into a one-element array instead of returning it, so every
        // caller allocates one and casts out[0].
        val tagOut = arrayOfNulls<Any>(1)
        decode("", 54721 - (ViewConfiguration.getMinimumFlingVelocity() shr 16), tagOut)
        ConsoleLogger.logWarning(
            (tagOut[0] as String).intern(), call.isCanceled.toString() + ""
        )
        // reportFailure gets its own ApiException2, separate from the one passed to onHttpError;
        // both wrap the same throwable.
        reportFailure(call, ApiException2(t))
        // EncodedStringException is routed as an HTTP-level error; any other throwable goes to
        // onException with a decoded message.
        if (t is EncodedStringException) {
            onHttpError(ApiException2(t))
        } else {
            val messageOut = arrayOfNulls<Any>(1)
            decode("", View.MeasureSpec.getMode(0) + 33083, messageOut)
            onException(ErrorInfo((messageOut[0] as String).intern(), t))
        }
    }

    abstract fun onSuccess(response: ResponseWrapper<T>)

    abstract fun onHttpError(exception: ApiException2)

    abstract fun onException(errorInfo: ErrorInfo)

    private fun reportRequest(call: Call<T>) {
        // Events are registered only when isEnvironmentConfigured returns false.
        if (!DeviceInfoHelper.isEnvironmentConfigured()) {
            val apiUrl = call.request().url.toString()
            val params = AnalyticsParams.Builder().setApiUrl(apiUrl).build()
            SessionHolder.register(ApiSuccessEvent(params))
        }
    }

    private fun reportFailure(call: Call<T>, exception: ApiException2) {
        if (!DeviceInfoHelper.isEnvironmentConfigured()) {
            val apiUrl = call.request().url.toString()
            val apiError = exception.apiError
            // Server-provided fields from apiError win; when apiError is null, the exception
            // message becomes the detail and a decoded string becomes the code.
            val errorDetail = if (apiError != null) apiError.errorMessage else exception.message
            val vmcpErrorCode =
                if (apiError != null) apiError.errorCode else {
                    val codeOut = arrayOfNulls<Any>(1)
                    decode("", 13829 - Color.argb(0, 0, 0, 0), codeOut)
                    (codeOut[0] as String).intern()
                }
            val errorEvent = ErrorEvent.Builder()
                .apiUrl(apiUrl)
                .errorCode(exception.code)
                .vmcpErrorCode(vmcpErrorCode)
                .errorDetails(errorDetail)
                .errorMessage(exception.message)
                .errorType(ErrorType.API)
                .build()
            SessionHolder.register(ApiFailureEvent(errorEvent))
        }
    }

    companion object {
        private val nameTable = byteArrayOf()
        private const val DECODE_SEED = -7447685377125345475L

        // Decodes an obfuscated string with reflectively loaded helpers; the result is stored in out[0].
        private fun decode(encoded: String?, key: Int, out: Array<Any?>) {
            // encoded must be non-null or !! throws NullPointerException. The first pass mixes
            // each character with the key into a long, and the second narrows each long back to a
            // char.
            val chars = encoded!!.toCharArray()
            val state = DecodeState4()
            state.key = key
            val length = chars.size
            val mixed = LongArray(length)
            state.index = 0
            while (state.index < chars.size) {
                val position = state.index
                val ch = chars[state.index]
                val value: Long
                try {
                    // The helper Method is looked up once and cached under a fixed key, so later
                    // calls skip class loading and getMethod.
                    var mixMethod: Any? = ReflectionCache.methods[-1316029800]
                    if (mixMethod == null) {
                        val holder = ReflectionCache.loadClass(
                            (ViewConfiguration.getMinimumFlingVelocity() shr 16) + 312,
                            34 - (ViewConfiguration.getLongPressTimeout() shr 16),
                            (27612 - (ViewConfiguration.getMaximumFlingVelocity() shr 16)).toChar()
                        ) as Class<*>
                        val nameOut = arrayOfNulls<Any>(1)
                        methodName(0, 0, 0, nameOut)
                        mixMethod = holder.getMethod(
                            nameOut[0] as String,
                            Int::class.javaPrimitiveType,
                            Any::class.java,
                            Any::class.java
                        )
                        ReflectionCache.methods[-1316029800] = mixMethod
                    }
                    // The helper receives the character code and the same state object twice, and
                    // returns the mixed value as a Long.
                    value = (mixMethod as Method).invoke(null, ch.code, state, state) as Long
                } catch (e: Throwable) {
                    // Reflection wraps helper exceptions in InvocationTargetException; rethrowing
                    // the cause surfaces the helper's own exception.
                    throw e.cause ?: e
                }
                mixed[position] = value xor (DECODE_SEED xor 0x9c04dede05516d4L)
                // Only advance changes state.index inside this loop, so the loop ends only once
                // advance moves the index past the last character.
                advance(state)
            }
            val decoded = CharArray(length)
            // The second pass resets the index and steps with advance again, so it visits
            // positions in the same order as the first.
            state.index = 0
            while (state.index < chars.size) {
                // toInt().toChar() keeps only the low 16 bits of each mixed value.
                decoded[state.index] = mixed[state.index].toInt().toChar()
                advance(state)
            }
            out[0] = String(decoded)
        }

        // Moves the decode state to the next character.
        private fun advance(state: DecodeState4) {
            try {
                // Cached the same way as the mixing method, under its own key.
                var advanceMethod: Any? = ReflectionCache.methods[-1786619497]
                if (advanceMethod == null) {
                    val holder = ReflectionCache.loadClass(
                        Color.red(0) + 1855,
                        35 - KeyEvent.normalizeMetaState(0),
                        (27145 - TextUtils.lastIndexOf("", '0')).toChar()
                    ) as Class<*>
                    val nameOut = arrayOfNulls<Any>(1)
                    methodName(0, 1, 0, nameOut)
                    advanceMethod = holder.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
                    ReflectionCache.methods[-1786619497] = advanceMethod
                }
                (advanceMethod as Method).invoke(null, state, state)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }

        // Builds the name of a reflectively called helper method; the result is stored in out[0].
        private fun methodName(seed: Byte, step: Short, offset: Int, out: Array<Any?>) {
            // With seed 0, which both callers pass, bytes has length 1 and last is 0, so one byte
            // is written and the method returns before nameTable is read. The character code is
            // 105 - step * 3: 105 for step 0 and 102 for step 1.
            var index = 4 - offset * 4
            var value = 105 - step * 3
            val doubled = seed * 2
            val table = nameTable
            val bytes = ByteArray(1 - doubled)
            val last = 0 - doubled
            var position = 0
            while (true) {
                // toByte keeps the low 8 bits; the and 0xff then maps each byte back to a char
                // code in 0..255.
                bytes[position] = value.toByte()
                if (position == last) {
                    out[0] = String(CharArray(bytes.size) { (bytes[it].toInt() and 0xff).toChar() })
                    return
                }
                position++
                value += -table[index]
                index++
            }
        }
    }
}
