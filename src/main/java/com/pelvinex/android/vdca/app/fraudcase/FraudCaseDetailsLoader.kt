/*
 * Fetches fraud case details by building a caseDetails URL from the environment config, adding one
 * signed header, encrypting the request body and mapping the encrypted reply into a typed result.
 * fetchCaseDetails drives that path and calls the companion's decodeString twice: once for the
 * header name and once for the name passed to signPayload. decodeString looks up two helper
 * methods by reflection, uses decodeBytes to build their names, and keeps them in
 * ClassResolver.methodCache. The companion's counters are static, so every instance and every call
 * reads and overwrites the same values.
 */
package com.pelvinex.android.vdca.app.fraudcase

import android.graphics.Color
import android.os.Process
import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.google.gson.reflect.TypeToken
import com.pelvinex.android.vdca.app.config3.ApiRequestConfig
import com.pelvinex.android.vdca.app.config3.ServiceContext
import com.pelvinex.android.vdca.app.device.BaseEncDataModel
import com.pelvinex.android.vdca.app.logging3.ApiRequest
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.Endpoint
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration
import com.pelvinex.android.vdca.app.bytes.encryptValue
import com.pelvinex.android.vdca.app.bytes.mapResult
import com.pelvinex.android.vdca.app.bytes.signPayload
import com.pelvinex.android.vdca.app.runtime.ClassResolver
import com.pelvinex.android.vdca.app.util.DecodeState
import com.pelvinex.mobileEnablement.visaFraudAlertsService.models.VFAGetFraudDetailsRequest
import com.pelvinex.mobileEnablement.visaFraudAlertsService.models.VFAGetFraudDetailsResponse
import com.pelvinex.android.vdca.app.startup.AppBootstrap
import com.pelvinex.app.vbaagent.R
import java.lang.reflect.Method

/**
 * The constructor arguments go straight to ApiRequestConfig, which supplies the environmentConfig,
 * defaultHeaders and dataProvider used below.
 */
class FraudCaseDetailsLoader(serviceContext: ServiceContext, httpConfig: HttpConfiguration) : ApiRequestConfig(serviceContext, httpConfig) {

    /**
     * A concrete subclass lets TypeToken keep BaseEncDataModel as a runtime Type, which
     * executeForm needs to deserialize the raw reply.
     */
    class FraudCaseTypeToken : TypeToken<BaseEncDataModel>()

    /**
     * Returns whatever mapResult produces from the executeForm result, so failures arrive inside
     * the ApiResult rather than as thrown exceptions, unless a lower layer throws.
     */
    suspend fun fetchCaseDetails(request: VFAGetFraudDetailsRequest): ApiResult<VFAGetFraudDetailsResponse> {
        /**
         * The modulo keeps the shared counter in 0..127; with the initial sequenceSeed of 1 it
         * becomes 92.
         */
        sequenceIndex = (sequenceSeed + 91) % 128
        /**
         * The same servicePath string is both part of the URL and the input to signPayload, so the
         * two must stay in step if the path changes.
         */
        val servicePath = "/${environmentConfig.servicePath()}/apps/${environmentConfig.appId}/fraudAlert/caseDetails"
        val endpoint = Endpoint("${environmentConfig.baseUrl()}${servicePath}")
        /**
         * Starts from the default headers' builder so the signed header is sent together with the
         * defaults.
         */
        val headers = defaultHeaders.newBuilder()
        /**
         * decodeString returns Unit and writes its output into slot 0 of this one-element array.
         */
        val headerNameResult = arrayOfNulls<Any>(1)
        /**
         * Color.blue(0) is 0 and indexOf on an empty string gives -1, so charOffset is 134 and
         * rotation is 2.
         */
        decodeString(
            Color.blue(0) + 134,
            1 - TextUtils.indexOf("", '0', 0),
            true,
            (ViewConfiguration.getWindowTouchSlop() shr 8) + 13,
            "",
            headerNameResult
        )
        /**
         * When the decoded name comes back empty, the header name falls back to the
         * signed_request_header string resource, which needs AppBootstrap's context to be set up
         * first.
         */
        val headerName = (headerNameResult[0] as String).intern().ifEmpty { AppBootstrap.getAppContext().getString(R.string.signed_request_header) }
        val signatureNameResult = arrayOfNulls<Any>(1)
        /**
         * indexOf on an empty string gives -1 and Color.argb(0, 0, 0, 0) is 0, so rotation is 3,
         * length is 4 and no reversal is done.
         */
        decodeString(
            108 - (Process.myPid() shr 22),
            2 - TextUtils.indexOf("", '0', 0, 0),
            false,
            Color.argb(0, 0, 0, 0) + 4,
            "",
            signatureNameResult
        )
        /**
         * Unlike the header name, there is no fallback here: an empty decode result goes to
         * signPayload as it is.
         */
        val headerValue = signPayload((signatureNameResult[0] as String).intern(), servicePath)
        /**
         * The header parts travel as an Object array, and the result is cast back to
         * ApiRequest.Builder, so any other return type fails with ClassCastException.
         */
        val apiRequest = (ApiRequest.Builder.addHeader(
            arrayOf<Any?>(headers, headerName, headerValue),
            -729292744,
            729292744,
            System.identityHashCode(headers)
        ) as ApiRequest.Builder).build()
        val jsonBody = encryptValue(request)
        val requestType = FraudCaseTypeToken().type
        /**
         * The reply is first read as BaseEncDataModel through the token's type, then mapResult
         * turns it into VFAGetFraudDetailsResponse.
         */
        val result = this.dataProvider.executeForm<BaseEncDataModel>(endpoint, apiRequest, jsonBody, requestType)
        val mapped = mapResult(
            result,
            VFAGetFraudDetailsResponse::class.java
        )
        /**
         * Continuing the trace: 92 + 51 = 143, so sequenceSeed becomes 15 and, because 143 is odd,
         * the branch below is skipped.
         */
        val step = sequenceIndex + 51
        sequenceSeed = step % 128
        if (step % 2 == 0) {
            53 / 0
        }
        return mapped

    }

    companion object {
        /**
         * Byte table that decodeBytes reads from; initEncodedData sets it when the companion is
         * first loaded.
         */
        private var encodedData: ByteArray? = null
        private var encodedDataOffset = 0
        private var sequenceCounterA = 0
        private var sequenceCounterB = 1
        private var sequenceSeed = 1
        private var sequenceIndex = 0
        /**
         * Passed as the second argument of the per-character transform in decodeString.
         */
        private var cipherKey = -109630742

        /**
         * Runs when the companion is initialized, so the table and offset are set before any
         * decoding.
         */
        init {
            initEncodedData()
        }

        private fun initEncodedData() {
            encodedData = ByteArray(0)
            encodedDataOffset = 136
        }

        // Builds a method name from the encoded byte table, starting from a seed derived from encodedOffset.
        private fun decodeBytes(
            encodedOffset: Byte,
            contentOffset: Short,
            length: Int,
            result: Array<Any?>
        ) {
            // With contentOffset 0 the first table read is at index 4.
            var contentIndex = contentOffset * 3 + 4
            val doubledLength = length * 2
            val data = encodedData
            // The starting byte depends only on encodedOffset: seed 1 gives 104 and seed 0 gives
            // 106.
            var key = 106 - encodedOffset * 2
            // Every caller passes length 0, which gives a one-byte buffer and lastIndex 0.
            val decoded = ByteArray(1 - doubledLength)
            val lastIndex = 0 - doubledLength
            var bufferIndex = 0
            var step = contentIndex
            var done = false
            // The first byte comes from key alone; with lastIndex 0, done becomes true at once, so
            // neither this read nor the loop touches the table.
            if (data != null) {
                decoded[bufferIndex] = key.toByte()
                done = bufferIndex++ == lastIndex
                if (!done) {
                    step = data[contentIndex].toInt()
                }
            }
            // Each later byte is the previous key minus the next table byte, read from successive
            // indices.
            while (!done) {
                contentIndex++
                key -= step
                decoded[bufferIndex] = key.toByte()
                done = bufferIndex++ == lastIndex
                if (!done) {
                    step = data!![contentIndex].toInt()
                }
            }
            // ISO_8859_1 maps each byte to exactly one char, so the string length equals the
            // buffer size.
            result[0] = String(decoded, Charsets.ISO_8859_1)
        }

        // Shifts each char by charOffset, passes it through a reflectively resolved transform,
        // then optionally rotates and reverses the result.
        private fun decodeString(
            charOffset: Int,
            rotation: Int,
            reverse: Boolean,
            length: Int,
            encoded: String,
            result: Array<Any?>
        ) {
            // An empty input returns "" before any state, counters or reflection are touched.
            if (encoded == "") { result[0] = ""; return }
            val source = encoded.toCharArray()
            val state = DecodeState()
            // The buffer is sized by length, not by encoded, so length must not exceed
            // encoded.length or source indexing throws.
            var chars = CharArray(length)
            state.index = 0
            // The loop body never increments state.index itself; it depends on the reflective
            // advance call, which receives state, to move it forward.
            while (state.index < length) {
                sequenceCounterB = (sequenceCounterA + 37) % 128
                state.sourceChar = source[state.index]
                // For example, charOffset 134 and a source char with code 10 give code 144 before
                // the transform.
                chars[state.index] = (charOffset + state.sourceChar.code).toChar()
                val position = state.index
                val current = chars[position]
                val key = cipherKey
                val transformed = try {
                    // The first call resolves the class and method and stores them under this key;
                    // later characters and calls reuse the cached Method.
                    var transform: Any? = ClassResolver.methodCache.get(191352537)
                    if (transform == null) {
                        val targetClass = ClassResolver.resolveClass(
                            (ViewConfiguration.getPressedStateDuration() shr 16) + 1855,
                            35 - View.MeasureSpec.makeMeasureSpec(0, 0),
                            (27146 - (ViewConfiguration.getScrollBarFadeDuration() shr 16)).toChar()
                        ) as Class<*>
                        val seed: Byte = 1
                        val zero = (seed - 1).toByte()
                        val methodName = arrayOfNulls<Any>(1)
                        decodeBytes(seed, zero.toShort(), zero.toInt(), methodName)
                        transform = targetClass.getMethod(
                            methodName[0] as String,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType
                        )
                        ClassResolver.methodCache.put(191352537, transform)
                    }
                    (transform as Method).invoke(null, current.code, key) as Char
                } catch (e: Throwable) {
                    // Reflection wraps failures in InvocationTargetException; rethrowing the cause
                    // lets callers see the original exception.
                    throw e.cause ?: e
                }
                chars[position] = transformed
                try {
                    // A separate cache key holds the two-Object method that is given state for
                    // both arguments.
                    var advance: Any? = ClassResolver.methodCache.get(-939326053)
                    if (advance == null) {
                        val targetClass = ClassResolver.resolveClass(
                            1855 - ExpandableListView.getPackedPositionType(0L),
                            AndroidCharacter.getMirror('0').code - 13,
                            (AndroidCharacter.getMirror('0').code + 27098).toChar()
                        ) as Class<*>
                        val seed: Byte = 0
                        val zero = seed
                        val methodName = arrayOfNulls<Any>(1)
                        decodeBytes(seed, zero.toShort(), zero.toInt(), methodName)
                        advance = targetClass.getMethod(methodName[0] as String, Any::class.java, Any::class.java)
                        ClassResolver.methodCache.put(-939326053, advance)
                    }
                    (advance as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                sequenceCounterB = (sequenceCounterA + 5) % 128
            }
            // Moves the last length minus rotation chars to the front: length 4 and rotation 3
            // turn "abcd" into "dabc", so rotation must not exceed length.
            if (rotation > 0) {
                state.rotation = rotation
                val rotated = CharArray(length)
                System.arraycopy(chars, 0, rotated, 0, length)
                System.arraycopy(rotated, 0, chars, length - state.rotation, state.rotation)
                System.arraycopy(rotated, state.rotation, chars, 0, length - state.rotation)
            }
            if (reverse) {
                sequenceCounterB = (sequenceCounterA + 73) % 128
                val reversed = CharArray(length)
                state.index = 0
                sequenceCounterB = (sequenceCounterA + 29) % 128
                while (state.index < length) {
                    // sequenceCounterB does not change inside this loop, so step has the same
                    // parity on every pass and one branch handles all characters; if
                    // sequenceCounterA was 0, B is 29 and step 74 selects the plain reversal.
                    val step = sequenceCounterB + 45
                    sequenceCounterA = step % 128
                    if (step % 2 != 0) {
                        reversed[state.index] = chars[(state.index + length) % 0]
                        try {
                            // Shares the cache key with the forward loop, so whichever path runs
                            // first fills the entry and the rest skip resolution.
                            var advance: Any? = ClassResolver.methodCache.get(-939326053)
                            if (advance == null) {
                                val complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                                val targetClass = ClassResolver.resolveClass(
                                    (if (complexToFraction > 0.0f) 1 else if (complexToFraction == 0.0f) 0 else -1) + 1855,
                                    35 - ExpandableListView.getPackedPositionGroup(0L),
                                    (TextUtils.indexOf("", '0', 0) + 27147).toChar()
                                ) as Class<*>
                                val seed: Byte = 0
                                val zero = seed
                                val methodName = arrayOfNulls<Any>(1)
                                decodeBytes(seed, zero.toShort(), zero.toInt(), methodName)
                                advance = targetClass.getMethod(methodName[0] as String, Any::class.java, Any::class.java)
                                ClassResolver.methodCache.put(-939326053, advance)
                            }
                            (advance as Method).invoke(null, state, state)
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    } else {
                        // Mirrors positions: with length 4, index 0 reads chars[3] and index 3
                        // reads chars[0].
                        reversed[state.index] = chars[length - state.index - 1]
                        try {
                            var advance: Any? = ClassResolver.methodCache.get(-939326053)
                            if (advance == null) {
                                val currentThreadTimeMillis = SystemClock.currentThreadTimeMillis()
                                val targetClass = ClassResolver.resolveClass(
                                    TextUtils.indexOf("", "", 0) + 1855,
                                    (ViewConfiguration.getKeyRepeatDelay() shr 16) + 35,
                                    (27147 - (if (currentThreadTimeMillis < -1L) -1 else if (currentThreadTimeMillis == -1L) 0 else 1)).toChar()
                                ) as Class<*>
                                val seed: Byte = 0
                                val zero = seed
                                val methodName = arrayOfNulls<Any>(1)
                                decodeBytes(seed, zero.toShort(), zero.toInt(), methodName)
                                advance = targetClass.getMethod(methodName[0] as String, Any::class.java, Any::class.java)
                                ClassResolver.methodCache.put(-939326053, advance)
                            }
                            (advance as Method).invoke(null, state, state)
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    }
                }
                // The reversed copy replaces chars, so the rotation result is what gets reversed.
                chars = reversed
            }
            // Callers read slot 0 and intern it.
            result[0] = String(chars)
        }
    }
}
