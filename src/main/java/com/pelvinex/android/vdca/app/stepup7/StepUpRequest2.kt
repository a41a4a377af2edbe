/*
 * Requests a step-up code through a signed, encrypted form call and returns the parsed JSON
 * response. fetchStepUp takes its path from the vsu_send_code_path setting and builds headers and
 * body the same way as the OTP verification request. decodeString shifts each input char by an
 * offset, transforms it through a reflectively resolved helper keyed with charKey, then optionally
 * rotates and reverses the result. Helper lookups are cached in ReflectionCache.methodCache by
 * fixed ids, and their names come from decodeName.
 */
package com.pelvinex.android.vdca.app.stepup7

import com.pelvinex.android.envconfig.AppContext
import android.media.AudioTrack
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken
import com.pelvinex.android.vdca.app.bytes.signPayload
import com.pelvinex.android.vdca.app.bytes.encryptValue
import com.pelvinex.android.vdca.app.config3.ApiRequestConfig
import com.pelvinex.android.vdca.app.config3.ServiceContext
import com.pelvinex.android.vdca.app.logging3.ApiRequest
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.Endpoint
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.startup.AppBootstrap
import com.pelvinex.android.vdca.app.util.DecodeState
import com.pelvinex.app.vbaagent.R
import com.pelvinex.mobileEnablement.featureModuleCore.visaInAppStepUp.model.OtpGenerationRequest
import java.lang.reflect.Method

class StepUpRequest2(serviceContext: ServiceContext, httpConfiguration: HttpConfiguration) :
    ApiRequestConfig(serviceContext, httpConfiguration) {
    /**
     * A named subclass lets Gson's TypeToken capture JsonElement as its type argument for
     * executeForm.
     */
    class StepUpTypeToken : TypeToken<JsonElement>()

    suspend fun fetchStepUp(request: OtpGenerationRequest): ApiResult<JsonElement> {
        /**
         * The path segment comes from AppBootstrap.settingIfEmpty with the vsu_send_code_path
         * resource. The resulting relative URL is also the signing input at 260.
         */
        val url = environmentConfig.apiPath().plus("").plus(AppBootstrap.settingIfEmpty("", R.string.vsu_send_code_path))
        val provider = dataProvider
        val endpoint = Endpoint(environmentConfig.baseUrl().plus(url))
        val builder = defaultHeaders.newBuilder()
        /**
         * decodeString returns "" for an empty input, so this header name falls back to the
         * signed_request_header resource.
         */
        val headerName = decodeString(
            AudioTrack.getMaxVolume().compareTo(0.0f) + 235,
            TextUtils.getOffsetBefore("", 0) + 10,
            true,
            View.resolveSizeAndState(0, 0, 0) + 13,
            ""
        ).intern().ifEmpty { AppContext.getContext().getString(R.string.signed_request_header) }
        val headerValue = signPayload(
            decodeString(
                SystemClock.elapsedRealtimeNanos().compareTo(0L) + 209,
                4 + (ViewConfiguration.getScrollBarSize() shr 8),
                true,
                4 - TextUtils.getOffsetAfter("", 0),
                ""
            ).intern(),
            url
        )
        /**
         * If dispatch returns anything other than an ApiRequest.Builder, the cast throws before
         * build runs.
         */
        val headers = (ApiRequest.Builder.dispatch(
            arrayOf<Any?>(builder, headerName, headerValue),
            -729292744,
            729292744,
            System.identityHashCode(builder)
        ) as ApiRequest.Builder).build()
        /**
         * The request body goes out only in encrypted form.
         */
        val content = encryptValue(request)
        val type = StepUpTypeToken().type
        val result = provider.executeForm<JsonElement>(endpoint, headers, content, type)
        /**
         * callCounter is 0, so tick is 71 and callMarker becomes 71.
         */
        val tick = callCounter + 71
        callMarker = tick % 128
        if (tick % 2 == 0) {
            throw NullPointerException()
        }
        return result
    }

    // Per-character transform and index stepping are resolved reflectively and cached by id.
    private fun decodeString(offset: Int, rotation: Int, reverse: Boolean, length: Int, input: String?): String {
        // An empty input returns before any lookup. A null input passes this check and then fails
        // at source!! once length is above 0.
        if (input == "") return ""
        val start = flowCounter + 25
        flowMarker = start % 128
        val source = input?.toCharArray()
        val state = DecodeState()
        // The output size comes from length, not from the input, so the input needs at least
        // length chars.
        var decoded = CharArray(length)
        state.index = 0
        while (state.index < length) {
            state.currentChar = source!![state.index]
            // offset is added to the char code, and Char wraps the sum to 16 bits.
            decoded[state.index] = (offset + state.currentChar.code).toChar()
            val position = state.index
            val current = decoded[position]
            val key = charKey
            val shifted: Char
            try {
                // On a miss the helper is resolved through lookupFrame and getMethod, then cached,
                // so later chars and calls reuse it.
                var cached = ReflectionCache.methodCache.get(191352537)
                if (cached == null) {
                    val owner = ReflectionCache.lookupFrame(
                        1854 - TextUtils.lastIndexOf("", '0'),
                        KeyEvent.getDeadChar(0, 0) + 35,
                        (27146 - (ViewConfiguration.getPressedStateDuration() shr 16)).toChar()
                    ) as Class<*>
                    cached = owner.getMethod(
                        decodeName(0, 0, 0),
                        Int::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType
                    )
                    ReflectionCache.methodCache.put(191352537, cached)
                }
                // The helper takes the shifted code and charKey and must return a Char.
                shifted = (cached as Method).invoke(null, current.code, key) as Char
            } catch (error: Throwable) {
                throw error.cause ?: error
            }
            decoded[position] = shifted
            try {
                // The loop never advances state.index itself. This cached helper receives the
                // state and must move it forward.
                var cached = ReflectionCache.methodCache.get(-939326053)
                if (cached == null) {
                    val owner = ReflectionCache.lookupFrame(
                        1855 - (ViewConfiguration.getTouchSlop() shr 8),
                        (KeyEvent.getMaxKeyCode() shr 16) + 35,
                        (TextUtils.indexOf("", '0', 0) + 27147).toChar()
                    ) as Class<*>
                    cached = owner.getMethod(decodeName(0, 0, 1), Any::class.java, Any::class.java)
                    ReflectionCache.methodCache.put(-939326053, cached)
                }
                (cached as Method).invoke(null, state, state)
            } catch (error: Throwable) {
                throw error.cause ?: error
            }
        }
        // Rotates left by rotation. For example, "abcde" with rotation 2 gives "cdeab". A rotation
        // larger than length makes arraycopy throw.
        if (rotation > 0) {
            state.shift = rotation
            // A copy is needed because both arraycopy calls write into decoded.
            val copy = CharArray(length)
            System.arraycopy(decoded, 0, copy, 0, length)
            System.arraycopy(copy, 0, decoded, length - state.shift, state.shift)
            System.arraycopy(copy, state.shift, decoded, 0, length - state.shift)
        }
        // Reversal reads from the end of decoded into a fresh array, so the source stays intact
        // while it is read.
        if (reverse) {
            val reverseTick = flowCounter + 71
            flowMarker = reverseTick % 128
            val reversed = CharArray(length)
            state.index = 0
            while (state.index < length) {
                val stepTick = flowMarker + 11
                flowCounter = stepTick % 128
                reversed[state.index] = decoded[length - state.index - 1]
                try {
                    var cached = ReflectionCache.methodCache.get(-939326053)
                    if (cached == null) {
                        val owner = ReflectionCache.lookupFrame(
                            TextUtils.getTrimmedLength("") + 1855,
                            35 - (ViewConfiguration.getLongPressTimeout() shr 16),
                            (TextUtils.lastIndexOf("", '0', 0, 0) + 27147).toChar()
                        ) as Class<*>
                        cached = owner.getMethod(decodeName(0, 0, 1), Any::class.java, Any::class.java)
                        ReflectionCache.methodCache.put(-939326053, cached)
                    }
                    (cached as Method).invoke(null, state, state)
                } catch (error: Throwable) {
                    throw error.cause ?: error
                }
            }
            // Reversing happens after rotating, so the rotation applies to the unreversed text.
            decoded = reversed
        }
        return String(decoded)
    }

    /**
     * Builds 1 - 2 * second bytes. The first byte is third * 2 + 104, and each later byte
     * subtracts the next nameTable entry, starting at index first * 2 + 4. Both callers pass
     * second 0, so they get one byte without reading the table. Their third arguments, 0 and 1,
     * give starting values 104 and 106.
     */
    private fun decodeName(first: Byte, second: Int, third: Byte): String {
        val table = nameTable
        var value = third * 2 + 104
        val doubled = second * 2
        var position = first * 2 + 4
        val bytes = ByteArray(1 - doubled)
        val last = 0 - doubled
        var index = -1
        // A null table moves the start one entry on and negates the starting value against last.
        if (table == null) {
            position++
            value = -value + last
        }
        while (true) {
            index++
            bytes[index] = value.toByte()
            if (index == last) {
                return String(bytes, Charsets.ISO_8859_1)
            }
            val step = table!![position]
            position++
            value = -step + value
        }
    }

    companion object {
        /**
         * Read by decodeName for every byte after the first.
         */
        private val nameTable: ByteArray? = byteArrayOf()
        private var flowCounter = 0
        private var flowMarker = 1
        private val callCounter = 0
        private var callMarker = 1
        /**
         * Passed with every char to the transform helper at 318.
         */
        private val charKey = -109630864
    }
}
