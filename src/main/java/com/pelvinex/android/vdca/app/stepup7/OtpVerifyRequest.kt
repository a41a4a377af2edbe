/*
 * Sends an OTP verification request as a signed, encrypted form call and returns the parsed JSON
 * response. verifyOtp builds the endpoint from the environment config and adds one header, whose
 * name and signing input come from decodeChars, to a builder started from the default headers. It
 * then encrypts the request and passes endpoint, headers, body and a Gson type token to the data
 * provider. decodeChars rebuilds strings from charTable through three static helpers that are
 * found by reflection and kept in ReflectionCache.methodCache under fixed ids. decodeName produces
 * the method names for those lookups from nameTable.
 */
package com.pelvinex.android.vdca.app.stepup7

import android.graphics.Color
import android.graphics.PointF
import android.media.AudioTrack
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken
import com.pelvinex.android.envconfig.AppContext
import com.pelvinex.android.vdca.app.bytes.signPayload
import com.pelvinex.android.vdca.app.bytes.encryptValue
import com.pelvinex.android.vdca.app.config3.ApiRequestConfig
import com.pelvinex.android.vdca.app.config3.ServiceContext
import com.pelvinex.android.vdca.app.logging3.ApiRequest
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.Endpoint
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.IndexHolder
import com.pelvinex.app.vbaagent.R
import com.pelvinex.mobileEnablement.featureModuleCore.visaInAppStepUp.model.OtpValidationRequest
import java.lang.reflect.Method

/**
 * Reads environmentConfig, dataProvider and defaultHeaders from ApiRequestConfig, so those must be
 * ready before verifyOtp runs.
 */
class OtpVerifyRequest(serviceContext: ServiceContext, httpConfiguration: HttpConfiguration) :
    ApiRequestConfig(serviceContext, httpConfiguration) {
    /**
     * A named subclass lets Gson's TypeToken capture JsonElement as its type argument, which
     * executeForm uses to parse the response.
     */
    class OtpTypeToken : TypeToken<JsonElement>()

    suspend fun verifyOtp(request: OtpValidationRequest): ApiResult<JsonElement> {
        /**
         * The relative path is the environment's API path followed by "/otp/verify". The same
         * relative string is the signing input at 44, so changing the path also changes the
         * signature.
         */
        val url = environmentConfig.apiPath().plus("").plus("/otp").plus("/verify")
        val provider = dataProvider
        /**
         * The endpoint is absolute, made of the base URL plus the relative path.
         */
        val endpoint = Endpoint(environmentConfig.baseUrl().plus(url))
        val builder = defaultHeaders.newBuilder()
        /**
         * When decodeChars returns an empty string, which happens whenever charTable is empty, the
         * header name falls back to the signed_request_header string resource.
         */
        val headerName = decodeChars(
            (ViewConfiguration.getWindowTouchSlop() shr 8).toChar(),
            Color.green(0),
            (ViewConfiguration.getMinimumFlingVelocity() shr 16) + 13
        ).intern().ifEmpty { AppContext.getContext().getString(R.string.signed_request_header) }
        /**
         * The header value is signPayload applied to a decoded string and the relative URL.
         */
        val headerValue = signPayload(
            decodeChars(
                (43126 - TextUtils.indexOf("", "")).toChar(),
                (android.os.Process.myTid() shr 22) + 13,
                AndroidCharacter.getMirror('0').code - 44
            ).intern(),
            url
        )
        /**
         * dispatch receives the builder, name and value packed in an Any array, and its result is
         * cast back to ApiRequest.Builder. If it returns any other type, the cast throws
         * ClassCastException before build runs.
         */
        val headers = (ApiRequest.Builder.dispatch(
            arrayOf<Any?>(builder, headerName, headerValue),
            -729292744,
            729292744,
            System.identityHashCode(builder)
        ) as ApiRequest.Builder).build()
        /**
         * The body is the output of encryptValue, so the provider never receives the plain request
         * object.
         */
        val content = encryptValue(request)
        val type = OtpTypeToken().type
        val result = provider.executeForm<JsonElement>(endpoint, headers, content, type)
        /**
         * callCounter is 0, so tick is 33 and callMarker becomes 33. The returned result is not
         * affected.
         */
        val tick = callCounter + 33
        callMarker = tick % 128
        return result
    }

    // Each character is transformed through reflectively resolved helpers cached by id.
    private fun decodeChars(key: Char, offset: Int, length: Int): String {
        // An empty charTable returns before any reflection, so no helper is looked up.
        if (charTable.isEmpty()) return ""
        // The loop never increments state.index itself. The helper cached under 997724515 receives
        // the holder and must advance it, or the loop does not end.
        val state = IndexHolder()
        val values = LongArray(length)
        state.index = 0
        while (state.index < length) {
            val tick = flowMarker + 95
            flowCounter = tick % 128
            val position = state.index
            // offset + length must not exceed charTable's size, or this read throws
            // ArrayIndexOutOfBoundsException.
            val encoded = charTable[offset + state.index]
            val mixed: Long
            try {
                // On a cache miss the owning class comes from lookupFrame and the method from
                // getMethod. The result is then stored, so later characters and later calls skip
                // the lookup.
                var cached = ReflectionCache.methodCache.get(982565968)
                if (cached == null) {
                    val scrollFriction = ViewConfiguration.getScrollFriction()
                    val owner = ReflectionCache.lookupFrame(
                        695 - (ViewConfiguration.getKeyRepeatDelay() shr 16),
                        32 - TextUtils.indexOf("", '0', 0, 0),
                        (scrollFriction.compareTo(0.0f) + 8570).toChar()
                    ) as Class<*>
                    // This is a static method taking one int. It is invoked with a null receiver
                    // and the char code, and must return a Long.
                    cached = owner.getMethod(decodeName(0, -1, 0), Int::class.javaPrimitiveType)
                    ReflectionCache.methodCache.put(982565968, cached)
                }
                mixed = (cached as Method).invoke(null, encoded.code) as Long
            } catch (error: Throwable) {
                // The helper's own exception is rethrown rather than the reflection wrapper around
                // it. If there is no cause, the original throwable is rethrown.
                throw error.cause ?: error
            }
            val index = state.index.toLong()
            val seed = longKey
            val decoded: Long
            try {
                var cached = ReflectionCache.methodCache.get(-1144030592)
                if (cached == null) {
                    val timeout = ViewConfiguration.getGlobalActionKeyTimeout()
                    val owner = ReflectionCache.lookupFrame(
                        414 - TextUtils.indexOf("", "", 0),
                        83 - AndroidCharacter.getMirror('0').code,
                        (timeout.compareTo(0L) + 32577).toChar()
                    ) as Class<*>
                    // nameSeed is 101, and 101 and 3 is 1, so first is 1, second is -1 and the
                    // third argument is 0.
                    val first = (nameSeed and 3).toByte()
                    val second = (-first).toByte()
                    cached = owner.getMethod(
                        decodeName(first, second, second + 1),
                        Long::class.javaPrimitiveType,
                        Long::class.javaPrimitiveType,
                        Long::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType
                    )
                    ReflectionCache.methodCache.put(-1144030592, cached)
                }
                // The second helper combines the mixed value with the character position, longKey
                // and the key's char code.
                decoded = (cached as Method).invoke(null, mixed, index, seed, key.code) as Long
            } catch (error: Throwable) {
                throw error.cause ?: error
            }
            // position was captured before the increment helper runs, so this write goes to the
            // current character's slot.
            values[position] = decoded
            try {
                var cached = ReflectionCache.methodCache.get(997724515)
                if (cached == null) {
                    val owner = ReflectionCache.lookupFrame(
                        KeyEvent.normalizeMetaState(0) + 1143,
                        (ViewConfiguration.getTouchSlop() shr 8) + 35,
                        (TextUtils.lastIndexOf("", '0') + 24943).toChar()
                    ) as Class<*>
                    cached = owner.getMethod(decodeName(6, -1, 0), Any::class.java, Any::class.java)
                    ReflectionCache.methodCache.put(997724515, cached)
                }
                (cached as Method).invoke(null, state, state)
            } catch (error: Throwable) {
                throw error.cause ?: error
            }
        }
        // The second pass keeps only the low 16 bits of each long through toInt().toChar().
        val chars = CharArray(length)
        state.index = 0
        while (state.index < length) {
            val tick = flowMarker + 115
            flowCounter = tick % 128
            if (tick % 2 != 0) {
                chars[state.index] = values[state.index].toInt().toChar()
                try {
                    var cached = ReflectionCache.methodCache.get(997724515)
                    if (cached == null) {
                        val owner = ReflectionCache.lookupFrame(
                            1143 - KeyEvent.normalizeMetaState(0),
                            35 - View.combineMeasuredStates(0, 0),
                            (MotionEvent.axisFromString("") + 24943).toChar()
                        ) as Class<*>
                        cached = owner.getMethod(decodeName(6, -1, 0), Any::class.java, Any::class.java)
                        ReflectionCache.methodCache.put(997724515, cached)
                    }
                    (cached as Method).invoke(null, state, state)
                } catch (error: Throwable) {
                    throw error.cause ?: error
                }
                throw NullPointerException()
            }
            chars[state.index] = values[state.index].toInt().toChar()
            try {
                var cached = ReflectionCache.methodCache.get(997724515)
                if (cached == null) {
                    val priorityOffset = ((android.os.Process.getThreadPriority(0) + 20) shr 6) + 1143
                    val minVolume = AudioTrack.getMinVolume()
                    val length0 = PointF.length(0.0f, 0.0f)
                    val owner = ReflectionCache.lookupFrame(
                        priorityOffset,
                        minVolume.compareTo(0.0f) + 35,
                        (length0.compareTo(0.0f) + 24942).toChar()
                    ) as Class<*>
                    cached = owner.getMethod(decodeName(6, -1, 0), Any::class.java, Any::class.java)
                    ReflectionCache.methodCache.put(997724515, cached)
                }
                (cached as Method).invoke(null, state, state)
            } catch (error: Throwable) {
                throw error.cause ?: error
            }
        }
        // The result has exactly length characters.
        return String(chars)
    }

    /**
     * Builds third * 3 + 1 bytes. The first byte is first + 107, and each later byte adds the
     * nameTable entry at a position that starts at second + 5. For example, when third is 0, as at
     * 87 and 130, it returns after one byte without reading nameTable. The bytes are read as
     * ISO-8859-1, so each byte becomes one char.
     */
    private fun decodeName(first: Byte, second: Byte, third: Int): String {
        val last = third * 3
        var value = first + 107
        val table = nameTable
        var position = second + 4
        val bytes = ByteArray(last + 1)
        var index = -1
        // A null table switches the starting value to last + position.
        if (table == null) {
            value = last + position
        }
        while (true) {
            index++
            bytes[index] = value.toByte()
            position++
            if (index == last) {
                return String(bytes, Charsets.ISO_8859_1)
            }
            value += table!![position]
        }
    }

    /**
     * These fields are shared by every instance and every call.
     */
    companion object {
        private val nameTable: ByteArray? = byteArrayOf()
        private val nameSeed = 101
        private var flowCounter = 0
        private val flowMarker = 1
        private val callCounter = 0
        private var callMarker = 1
        /**
         * This is the source for decodeChars. While it is empty, decodeChars returns "".
         */
        private val charTable = charArrayOf()
        /**
         * Passed as the seed to the second helper for every character.
         */
        private val longKey = -7209544949136205047L
    }
}
