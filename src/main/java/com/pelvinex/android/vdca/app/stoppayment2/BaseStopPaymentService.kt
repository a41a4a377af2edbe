/*
 * Sends a stop-payment request to the server and maps the reply into a typed result. stopPayment
 * hands off to sendStopInstruction. That method builds the endpoint from the environment config,
 * adds a signed header, encrypts the request body and posts it through the inherited data
 * provider. Header names come from decodeString, which turns an encoded string into text through
 * per-character reflective calls, an optional rotation and an optional reversal. buildKeyString
 * supplies the method names for those calls from keyBytes, and the companion's counters are shared
 * by every instance.
 */
package com.pelvinex.android.vdca.app.stoppayment2

import android.graphics.Color
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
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
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.bytes.encryptValue
import com.pelvinex.android.vdca.app.bytes.mapResult
import com.pelvinex.android.vdca.app.bytes.signPayload
import com.pelvinex.android.vdca.app.util.DecodeState
import com.pelvinex.android.envconfig.AppContext
import com.pelvinex.app.vbaagent.R
import com.pelvinex.mobileEnablement.visastoppayment.model.VSPStopPaymentRequest
import com.pelvinex.mobileEnablement.visastoppayment.model.VSPStopPaymentResponse
import java.lang.reflect.Method

/**
 * Open so subclasses can override stopPayment; the HTTP settings, default headers and data
 * provider come from ApiRequestConfig.
 */
open class BaseStopPaymentService constructor(
    serviceContext: ServiceContext, configuration: HttpConfiguration) : ApiRequestConfig(serviceContext, configuration) {
    /**
     * Public entry point; the value returned is the one sendStopInstruction produced, and the
     * counter arithmetic around it does not alter it.
     */
    open suspend fun stopPayment(request: VSPStopPaymentRequest): ApiResult<VSPStopPaymentResponse> {
        val parameter = keyE + 101
        previousSequence = parameter % 128
        if (parameter % 2 == 0) {
            sendStopInstruction(request)
            throw NullPointerException()
        }
        val vSPStopPaymentResponseApiResult = sendStopInstruction(request)

        // Stores the updated counter reduced modulo 128, so for non-negative sums keyE stays in
        // 0..127.
        val parameter5 = previousSequence + 81
        keyE = parameter5 % 128
        val parameter6 = parameter5 % 2
        return vSPStopPaymentResponseApiResult
    }

    private suspend fun sendStopInstruction(request: VSPStopPaymentRequest): ApiResult<VSPStopPaymentResponse> {
        val parameter2 = keyE + 79
        previousSequence = parameter2 % 128
        if (parameter2 % 2 == 0) {
            val parameter = 4 / 0
        }
        // Builder, header name and header value handed to the builder's dispatcher
        val headerValues = arrayOfNulls<Any>(3)
        // Relative path built from the app id; it is used both in the endpoint and as the payload
        // that is signed, so the two stay in step.
        val stopInstructionUrl = "/apps" + "/" + environmentConfig.appId() + "/" + "stopInstructions"
        val httpService = dataProvider
        // Full URL is the configured base URL followed by the path above.
        val endpoint = Endpoint(environmentConfig.baseUrl() + stopInstructionUrl)
        val headersBuilder = defaultHeaders.newBuilder()
        // Slot 0 holds the builder; System.identityHashCode of the same builder is also passed to
        // dispatch below.
        headerValues[0] = headersBuilder
        val maxVolume = AudioTrack.getMaxVolume()
        val headerName = arrayOfNulls<Any>(1)
        decodeString(
            (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1) + 115,
            Color.blue(0) + 5,
            false,
            TextUtils.indexOf("", '0', 0, 0) + 14,
            "",
            headerName)
        // If decoding yields an empty name, the header name is read from the string resource
        // instead; intern returns the canonical instance of the text.
        headerValues[1] = (headerName[0] as String).intern().ifEmpty { AppContext.getContext().getString(R.string.signed_request_header) }
        val complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
        val signatureName = arrayOfNulls<Any>(1)
        decodeString(
            (if (complexToFraction > 0.0f) 1 else if (complexToFraction == 0.0f) 0 else -1) + 90,
            TextUtils.getCapsMode("", 0, 0) + 3,
            true,
            ExpandableListView.getPackedPositionGroup(0L) + 4,
            "",
            signatureName)
        // The header value comes from signPayload over the second decoded string and the relative
        // path, so changing the path changes the signature.
        headerValues[2] = signPayload((signatureName[0] as String).intern(), stopInstructionUrl)
        // dispatch receives the three slots and returns an object cast to ApiRequest.Builder;
        // build() then produces the request handed to executeForm.
        val httpRequestBuilder = (ApiRequest.Builder.dispatch(
            headerValues, -729292744, 729292744, System.identityHashCode(headersBuilder)) as ApiRequest.Builder)
                .build()
        // The request goes out as the output of encryptValue rather than as plain fields.
        val body = encryptValue(request)
        // An anonymous TypeToken subclass keeps the generic type at runtime so Gson can parse the
        // body into BaseEncDataModel.
        val type = object : TypeToken<BaseEncDataModel>() {}.type
        val response = httpService.executeForm<BaseEncDataModel>(endpoint, httpRequestBuilder, body, type)
        // mapResult converts the encrypted-model response into an ApiResult typed for
        // VSPStopPaymentResponse.
        val vSPStopPaymentResponseApiResult = mapResult(response, VSPStopPaymentResponse::class.java)
        val parameter3 = previousSequence + 77
        keyE = parameter3 % 128
        val parameter4 = parameter3 % 2
        return vSPStopPaymentResponseApiResult
    }

    companion object {
        /**
         * Byte table read by buildKeyString; it is set by initKeyBytes when the companion is
         * initialised.
         */
        private var keyBytes: ByteArray? = null
        private var keyIndex: Int = 0
        private var counterA: Int = 0
        private var counterB: Int = 1
        /**
         * keyE and previousSequence are updated alternately by the two service methods, each
         * stored modulo 128.
         */
        private var keyE: Int = 0
        private var previousSequence: Int = 1
        /**
         * Passed as the second argument of the per-character transform in decodeString.
         */
        private var keyInt: Int = -109630728
        /**
         * Runs once when the companion is first loaded: it fills keyBytes, then resets each
         * counter to its declared start value.
         */
        init {
            initKeyBytes()
            counterA = 0
            counterB = 1
            keyE = 0
            previousSequence = 1
            keyInt = -109630728
        }


        private fun initKeyBytes() {
            keyBytes = byteArrayOf(
            )
            keyIndex = 8 + 99
        }
        /**
         * Writes the decoded text to out[0]. Each character gets charOffset added to its code and
         * is then replaced by the reflective transform. Afterwards the array is rotated left by
         * rotation places if positive, and reversed if reverse is true. encoded must be non-null
         * with at least length chars whenever length is positive, and rotation must not exceed
         * length, or indexing and the array copies go out of bounds.
         */
        private fun decodeString(charOffset: Int, rotation: Int, reverse: Boolean, length: Int, encoded: String?, out: Array<Any?>) {
            // Empty input returns an empty result at once, without touching the counters or the
            // method cache.
            if (encoded == "") { out[0] = ""; return }
            val parameter =
                2 % 2

            val source: CharArray?
            if (encoded != null) {
                val parameter2 = counterA + 105
                counterB = parameter2 % 128
                if (parameter2 % 2 == 0) {
                    encoded.toCharArray()
                    throw NullPointerException()
                }
                source = encoded.toCharArray()
                val parameter3 = counterB + 45
                counterA = parameter3 % 128
                val parameter4 = parameter3 % 2
            } else {
                source = null
            }
            val state =
                DecodeState()
            var decoded =
                CharArray(length)
            state.index = 0
            var failure: Throwable? = null
            while (state.index < length) {
                state.current = source!![state.index]
                // Example: with charOffset 3, a source char of code 65 becomes code 68 before the
                // transform.
                decoded[state.index] = (charOffset + state.current.code).toChar()
                val position = state.index
                val shifted = decoded[position]
                val key = keyInt
                // Per-character transform resolved reflectively and cached
                val transformed = try {
                    val args = arrayOfNulls<Any>(2)
                    args[1] = key
                    args[0] = shifted.code
                    // The cache id is fixed, so the class load and name lookup run only until a
                    // Method is stored; later calls reuse it.
                    var method: Any? = ReflectionCache.methodCache.get(191352537)
                    if (method == null) {
                        val uptimeMillis = SystemClock.uptimeMillis()
                        val loaded = ReflectionCache.loadClass(
                            AndroidCharacter.getMirror('0').code + 1807,
                            (ViewConfiguration.getEdgeSlop() shr 16) + 35,
                            (27147 - (if (uptimeMillis < 0L) -1 else if (uptimeMillis == 0L) 0 else 1)).toChar()) as Class<*>
                        val indexSeed: Byte = 0
                        val valueSeed = indexSeed
                        val name = arrayOfNulls<Any>(1)
                        buildKeyString(indexSeed.toInt(), valueSeed.toInt(), valueSeed.toShort(), name)
                        // The target must be static and take two ints, since it is invoked with a
                        // null receiver and the two boxed ints above.
                        method = loaded.getMethod(name[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        ReflectionCache.methodCache.put(191352537, method)
                    }
                    (method as Method).invoke(null, *args) as Char
                } catch (th: Throwable) {
                    failure = th
                    break
                }
                // Writes back at the position captured before the state-advancing call, so that
                // call cannot move the write target.
                decoded[position] = transformed
                // Advances the decode state reflectively
                try {
                    val args = arrayOfNulls<Any>(2)
                    args[1] = state
                    args[0] = state
                    // Same cache id as in the reversal loop, so whichever loop runs first stores
                    // the Method for both.
                    var method: Any? = ReflectionCache.methodCache.get(-939326053)
                    if (method == null) {
                        val loaded = ReflectionCache.loadClass(
                            View.MeasureSpec.makeMeasureSpec(0, 0) + 1855,
                            35 - View.resolveSizeAndState(0, 0, 0),
                            (((Process.getThreadPriority(0) + 20) shr 6) + 27146).toChar()) as Class<*>
                        val indexSeed: Byte = 0
                        val valueSeed = (indexSeed + 1).toByte()
                        val name = arrayOfNulls<Any>(1)
                        buildKeyString(indexSeed.toInt(), valueSeed.toInt(), (valueSeed - 1).toShort(), name)
                        method = loaded.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.methodCache.put(-939326053, method)
                    }
                    (method as Method).invoke(null, *args)
                } catch (th: Throwable) {
                    failure = th
                    break
                }
            }
            if (failure != null) {
                // Method.invoke wraps an exception thrown by the target in one whose cause is the
                // original, so the cause is rethrown when present.
                throw failure.cause ?: failure
            }
            if (rotation > 0) {
                val parameter2 = counterB + 109
                counterA = parameter2 % 128
                val parameter5 = parameter2 % 2
                state.shift = rotation
                // A copy is needed because the two overlapping moves below would otherwise
                // overwrite chars before they are moved.
                val copy =
                    CharArray(length)
                System.arraycopy(decoded, 0, copy, 0, length)
                // Left rotation: the first shift chars go to the end and the rest to the front;
                // with length 5 and shift 2, "abcde" becomes "cdeab".
                System.arraycopy(copy, 0, decoded, length - state.shift, state.shift)
                System.arraycopy(copy, state.shift, decoded, 0, length - state.shift)
            }
            if (reverse) {
                val parameter2 = counterB + 83
                counterA = parameter2 % 128
                val reversed =
                    CharArray(length)
                if (parameter2 % 2 != 0) {
                    state.index = 1
                } else {
                    state.index = 0
                }
                while (state.index < length) {
                    // Position i takes decoded[length - 1 - i]; with length 3, reversed[0] is
                    // decoded[2].
                    reversed[state.index] = decoded[length - state.index - 1]
                    try {
                        val args = arrayOfNulls<Any>(2)
                        args[1] = state
                        args[0] = state
                        var method: Any? = ReflectionCache.methodCache.get(-939326053)
                        if (method == null) {
                            val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                            val loaded = ReflectionCache.loadClass(
                                (ViewConfiguration.getMaximumDrawingCacheSize() shr 24) + 1855,
                                35 - (Process.myPid() shr 22),
                                (27146 - (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1)).toChar()) as Class<*>
                            val indexSeed: Byte = 0
                            val valueSeed = (indexSeed + 1).toByte()
                            val name = arrayOfNulls<Any>(1)
                            buildKeyString(indexSeed.toInt(), valueSeed.toInt(), (valueSeed - 1).toShort(), name)
                            method = loaded.getMethod(name[0] as String, Any::class.java, Any::class.java)
                            ReflectionCache.methodCache.put(-939326053, method)
                        }
                        (method as Method).invoke(null, *args)
                    } catch (th: Throwable) {
                        failure = th
                        break
                    }
                }
                if (failure != null) {
                    throw failure.cause ?: failure
                }
                decoded = reversed
            }
            // A new String is built from the final chars and returned through out[0].
            out[0] = String(decoded)
        }
        /**
         * Builds a short string into out[0]: the first byte comes from valueSeed, and each later
         * byte adds the next keyBytes entry to the previous value.
         */
        private fun buildKeyString(indexSeed: Int, valueSeed: Int, lengthSeed: Short, out: Array<Any?>) {
            var value = valueSeed * 2 + 104
            // Example: lengthSeed 0 gives a length of 1, and lengthSeed 1 gives 5.
            val length = lengthSeed * 4 + 1
            // Starting read position in keyBytes; indexSeed 0 starts at index 4.
            var index = indexSeed * 4 + 4
            val source = keyBytes
            val result = ByteArray(length)
            var position: Int
            if (source == null) {
                var next = index
                next++
                position = 0
                value = index + length
                index = next
            } else {
                position = 0
            }
            while (true) {
                // Only the low 8 bits of the running value are kept.
                result[position] = value.toByte()
                // Returns as soon as length bytes are written, so keyBytes is read only when
                // length is above one.
                if (++position == length) {
                    // This constructor uses high byte 0 for every char, so each byte becomes one
                    // char in 0..255.
                    out[0] = java.lang.String(result, 0)
                    return
                }
                // source must be non-null here; index moves one entry per byte produced.
                val next = source!![index]
                index++
                value = next + value
            }
        }
    }
}
