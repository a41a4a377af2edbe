/*
 * Sends a confirm-provisioning request for push provisioning. confirmProvisioning delegates to
 * sendConfirmProvisioning, which builds the endpoint path from the environment config and signs
 * that path into an extra header on the default headers. It then serializes the payload with Gson
 * and hands it to the data provider. Header name and signing name come from the companion's decode
 * routine, which transforms characters through methods resolved by reflection and cached in
 * ReflectionCache.methodCache. decode depends on decodeName, whose byte table initialize sets when
 * the companion is first loaded.
 */
package com.pelvinex.android.vdca.app.androidwallet

import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.pelvinex.android.vdca.app.config3.ApiRequestConfig
import com.pelvinex.android.vdca.app.config3.ServiceContext
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.Content2
import com.pelvinex.android.vdca.app.logging3.Endpoint
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration
import com.pelvinex.android.vdca.app.logging3.ApiRequest as RequestHeaders
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.DecodeState
import com.pelvinex.mobileEnablement.pushProvisioningService.model.PushProvisioningModels
import java.lang.reflect.Method
import com.pelvinex.android.vdca.app.bytes.signPayload

/**
 * Both constructor arguments go straight to ApiRequestConfig; environmentConfig, dataProvider and
 * defaultHeaders are not declared in this class.
 */
class MctcConfirmProvisioning(
    serviceContext: ServiceContext,
    configuration: HttpConfiguration
) : ApiRequestConfig(serviceContext, configuration) {
    companion object {
        /**
         * Delta table read by decodeName; when it is null, decodeName starts from a different
         * initial value.
         */
        private var methodNameBytes: ByteArray? = null
        private var methodNameSeed = 0
        /**
         * Each counter is written only as another counter plus a constant, modulo 128, so all stay
         * within 0..127.
         */
        private var decodeCounter = 0
        private var decodeCounterMirror = 1
        private var callCounter = 0
        private var callCounterMirror = 1
        /**
         * Passed as the second argument to the per-character transform method in decode.
         */
        private var charKey = -109630786

        init {
            // Runs once when the companion is loaded, so methodNameBytes is non-null before decode
            // can call decodeName.
            initialize()
        }

        internal fun initialize() {
            methodNameBytes = byteArrayOf()
            methodNameSeed = 151
        }

        // Decodes an obfuscated string into out[0]; characters are shifted, transformed
        // through a reflectively resolved method, then optionally rotated and reversed.
        private fun decode(offset: Int, rotation: Int, reverse: Boolean, length: Int, encoded: String?, out: Array<Any?>) {
            // An empty input returns at once, skipping counters and reflection.
            if (encoded == "") { out[0] = ""; return }
            // With a null input and a positive length, source!! below throws a
            // NullPointerException.
            val source = encoded?.toCharArray()
            val state = DecodeState()
            var chars = CharArray(length)
            state.index = 0
            // The loop never increments state.index itself; it ends only because the reflected
            // call taking state as both arguments moves the index on.
            while (state.index < length) {
                val step = decodeCounterMirror + 105
                decodeCounter = step % 128
                state.current = source!![state.index]
                // Each source character is first shifted by offset, e.g. offset 3 on code 65 gives
                // 68, before the reflected transform replaces it.
                chars[state.index] = (offset + state.current.code).toChar()
                val position = state.index
                val character = chars[position]
                val key = charKey
                val transformed: Char
                try {
                    // The method is resolved only on the first miss and then reused from the cache
                    // under the same fixed key.
                    var method = ReflectionCache.methodCache[191352537]
                    if (method == null) {
                        val actionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                        // Each sign expression maps a negative value to -1, zero to 0 and positive
                        // to 1 before adding its base.
                        val owner = ReflectionCache.loadClass(
                            (if (actionKeyTimeout < 0L) -1 else if (actionKeyTimeout == 0L) 0 else 1) + 1854,
                            35 - KeyEvent.normalizeMetaState(0),
                            (27146 - (android.os.Process.myTid() shr 22)).toChar()
                        ) as Class<*>
                        val first: Byte = 0
                        val second = (first + 1).toByte()
                        val name = arrayOfNulls<Any>(1)
                        decodeName(first, second, (second - 1).toByte().toInt(), name)
                        // Looked up as a static method taking two int parameters; its result is
                        // cast to Char.
                        method = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        ReflectionCache.methodCache[191352537] = method
                    }
                    transformed = (method as Method).invoke(null, character.code, key) as Char
                } catch (e: Throwable) {
                    // Unwraps a reflective wrapper so callers see the underlying exception; an
                    // exception with no cause is rethrown unchanged.
                    throw e.cause ?: e
                }
                chars[position] = transformed
                try {
                    // This key is shared with the reverse loop below, so whichever path resolves
                    // the method first fills the cache for both.
                    var method = ReflectionCache.methodCache[-939326053]
                    if (method == null) {
                        val cacheSize = 1855 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24)
                        val complexValue = TypedValue.complexToFloat(0)
                        val owner = ReflectionCache.loadClass(
                            cacheSize,
                            (if (complexValue > 0.0f) 1 else if (complexValue == 0.0f) 0 else -1) + 35,
                            (KeyEvent.getDeadChar(0, 0) + 27146).toChar()
                        ) as Class<*>
                        val first: Byte = 0
                        val second: Byte = first
                        val name = arrayOfNulls<Any>(1)
                        decodeName(first, second, second.toInt(), name)
                        method = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.methodCache[-939326053] = method
                    }
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Rotates left by rotation: for "abcde" with rotation 2, the first two characters move
            // to the end, giving "cdeab". A rotation larger than length makes arraycopy throw.
            if (rotation > 0) {
                val step = decodeCounter + 117
                decodeCounterMirror = step % 128
                state.shift = rotation
                val copy = CharArray(length)
                System.arraycopy(chars, 0, copy, 0, length)
                System.arraycopy(copy, 0, chars, length - state.shift, state.shift)
                System.arraycopy(copy, state.shift, chars, 0, length - state.shift)
                val next = decodeCounter + 99
                decodeCounterMirror = next % 128
            }
            // Writes the characters in reverse order; as in the main loop, the index advances only
            // through the reflected call.
            if (reverse) {
                val reversed = CharArray(length)
                state.index = 0
                while (state.index < length) {
                    reversed[state.index] = chars[length - state.index - 1]
                    try {
                        var method = ReflectionCache.methodCache[-939326053]
                        if (method == null) {
                            val classIndex = 1855 - TextUtils.getOffsetBefore("", 0)
                            val classLength = 35 - (ViewConfiguration.getScrollBarSize() shr 8)
                            val realtimeNanos = SystemClock.elapsedRealtimeNanos()
                            val owner = ReflectionCache.loadClass(
                                classIndex,
                                classLength,
                                (27147 - (if (realtimeNanos < 0L) -1 else if (realtimeNanos == 0L) 0 else 1)).toChar()
                            ) as Class<*>
                            val first: Byte = 0
                            val second: Byte = first
                            val name = arrayOfNulls<Any>(1)
                            decodeName(first, second, second.toInt(), name)
                            method = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                            ReflectionCache.methodCache[-939326053] = method
                        }
                        (method as Method).invoke(null, state, state)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                // The reversed array replaces chars, so out[0] holds the reversed, rotated text.
                chars = reversed
            }
            out[0] = String(chars)
        }

        // Builds the name of a reflectively called method into out[0].
        private fun decodeName(first: Byte, second: Byte, length: Int, out: Array<Any?>) {
            // Builds bytes by running sums: each byte equals the previous value plus the next
            // delta taken from methodNameBytes.
            val data = methodNameBytes
            var value = 106 - second * 2
            var position = 4 - first * 2
            val doubled = length * 2
            // The array size is 1 - 2*length, so only length 0 or below is accepted. Every caller
            // here passes 0, which gives a single byte.
            val bytes = ByteArray(1 - doubled)
            val last = 0 - doubled
            var index: Int
            // With no table, the value is reset from the starting position, and that position
            // moves one step on.
            if (data == null) {
                val start = position
                position++
                value = start + last
                index = 0
            } else {
                index = 0
            }
            while (true) {
                bytes[index] = value.toByte()
                val next = index + 1
                // Stops once index reaches last; with length 0, last is 0, so one byte is written
                // and the table is never read.
                if (index == last) {
                    @Suppress("DEPRECATION")
                    out[0] = java.lang.String(bytes, 0).toString()
                    return
                }
                val delta = data!![position]
                position++
                value += delta
                index = next
            }
        }
    }

    private suspend fun sendConfirmProvisioning(payload: PushProvisioningModels.ConfirmProvisioningRequest): ApiResult<Unit> {
        // The signature below covers this relative path only, not the base URL joined to it in
        // url.
        val endpoint =
            "${environmentConfig.servicePath()}/apps/${environmentConfig.appId()}/mctcConfirmProvisioning"
        val provider = dataProvider
        val url = Endpoint("${environmentConfig.baseUrl()}$endpoint")
        val headersBuilder = defaultHeaders.newBuilder()
        val headerName = arrayOfNulls<Any>(1)
        decode(
            (ViewConfiguration.getKeyRepeatTimeout() shr 16) + 186,
            (ViewConfiguration.getTouchSlop() shr 8) + 13,
            true,
            TextUtils.getOffsetBefore("", 0) + 13,
            "",
            headerName
        )
        val cpuTime = android.os.Process.getElapsedCpuTime()
        val signatureName = arrayOfNulls<Any>(1)
        decode(
            (if (cpuTime < 0L) -1 else if (cpuTime == 0L) 0 else 1) + 159,
            3 - View.MeasureSpec.getMode(0),
            false,
            4 - TextUtils.getTrimmedLength(""),
            "",
            signatureName
        )
        // The signature is computed from the decoded name and the endpoint path, then passed with
        // the decoded header name to the builder's dispatch.
        val signature = signPayload((signatureName[0] as String).intern(), endpoint)
        // dispatch receives the builder, header name and signature as an argument array; its
        // result is cast back to the builder and built into the final headers.
        val headers = (RequestHeaders.Builder.dispatch(
            arrayOf(headersBuilder, (headerName[0] as String).intern(), signature),
            -729292744, 729292744, System.identityHashCode(headersBuilder)
        ) as RequestHeaders.Builder).build()
        // disableHtmlEscaping writes characters such as <, > and & literally instead of as unicode
        // escapes.
        val json = GsonBuilder().disableHtmlEscaping().create().toJson(payload)
        val content = Content2(json)
        // The response is typed as Unit, so only success or failure in ApiResult carries meaning.
        val type = object : TypeToken<Unit>() {}.type
        val result = provider.executeForm<Unit>(url, headers, content, type)
        val step = callCounterMirror + 115
        callCounter = step % 128
        if (step % 2 != 0) {
            86 / 0
        }
        return result
    }

    /**
     * Public entry point: it advances callCounter before delegating and callCounterMirror after,
     * and returns the result unchanged.
     */
    suspend fun confirmProvisioning(payload: PushProvisioningModels.ConfirmProvisioningRequest): ApiResult<Unit> {
        val step = callCounterMirror + 57
        callCounter = step % 128
        val result = sendConfirmProvisioning(payload)
        val next = callCounter + 5
        callCounterMirror = next % 128
        return result
    }
}
