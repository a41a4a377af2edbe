/*
 * Requests an SDK payload for one payment instrument and turns the encrypted reply into an
 * EncryptPayloadResponse. invoke builds the URL from the org, user and instrument ids and adds two
 * headers whose names come from decodeString. It sends the body through dataProvider and maps each
 * ApiResult case to the response type. The companion object holds state shared by all instances: a
 * byte array, a key and counters that decodeString and invoke update. decodeString finds its
 * helper methods by reflection on first use, takes their names from decodeBytes, and caches them
 * in ReflectionCache.
 */
package com.pelvinex.mobileEnablement.displayCardWeb.service

import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.Process
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.google.gson.reflect.TypeToken
import com.pelvinex.android.vdca.app.config3.ApiRequestConfig
import com.pelvinex.android.vdca.app.config3.ServiceContext
import com.pelvinex.android.vdca.app.crypto8.CryptoClientRegistry
import com.pelvinex.android.vdca.app.device.BaseEncDataModel
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.Endpoint
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration
import com.pelvinex.android.vdca.app.logging3.ApiRequest as RequestHeaders
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.bytes.signPayload as buildHeaderValue
import com.pelvinex.android.vdca.app.bytes.encryptValue as createBody
import com.pelvinex.android.vdca.app.util.DecodeState
import java.lang.reflect.Method
import java.lang.reflect.Type

/**
 * Callers invoke an instance like a function through the suspend invoke operator, so they must
 * call it from a coroutine; each call makes one request.
 */
class EncryptedPayloadService(
    serviceContext: ServiceContext,
    httpConfig: HttpConfiguration
) : ApiRequestConfig(serviceContext, httpConfig) {
    suspend operator fun invoke(
        orgId: String,
        userId: String,
        paymentInstrumentId: String,
        encDataModel: EncryptPayloadRequest
    ): ApiResult<EncryptPayloadResponse> {
        val startCounter = stateD + 77
        stateC = startCounter % 128
        // The same path is added to the base URL and passed to buildHeaderValue, so the header
        // value is built from exactly the path being requested; for example org "o", user "u" and
        // instrument "p" give o/users/u/paymentInstruments/p/sdkPayload. orgId follows baseUrl
        // directly, so baseUrl must end where the org segment begins.
        val basePath = "" + orgId + "/users/" + userId + "/paymentInstruments/" + paymentInstrumentId + "/sdkPayload"
        val dataProvider = this.dataProvider
        val requestUrl = environmentConfig.baseUrl() + basePath
        val endpoint = Endpoint(requestUrl)
        val builder = defaultHeaders.newBuilder()
        val headerNameOut = arrayOfNulls<Any>(1)
        // The one-slot array acts as an output parameter for decodeString, and intern() returns
        // the canonical instance of the decoded header name.
        decodeString("", (Process.myTid() shr 22) + 54163, headerNameOut)
        val headerName = (headerNameOut[0] as String).intern()
        val headerKeyOut = arrayOfNulls<Any>(1)
        decodeString("", (ViewConfiguration.getEdgeSlop() shr 16) + 47143, headerKeyOut)
        val headerKey = (headerKeyOut[0] as String).intern()
        // Adds a header (name, value) to the builder
        val builderWithHeader = RequestHeaders.Builder.dispatch(
            arrayOf<Any?>(builder, headerName, buildHeaderValue(headerKey, basePath)),
            -729292744,
            729292744,
            System.identityHashCode(builder)
        ) as RequestHeaders.Builder
        // The second header name is decoded the same way, but its value comes from the environment
        // config rather than from the path.
        val secondHeaderNameOut = arrayOfNulls<Any>(1)
        decodeString("", (ViewConfiguration.getFadingEdgeLength() shr 16) + 11027, secondHeaderNameOut)
        val headers = (RequestHeaders.Builder.dispatch(
            arrayOf<Any?>(
                builderWithHeader,
                (secondHeaderNameOut[0] as String).intern(),
                environmentConfig.clientHeaderValue()
            ),
            -729292744,
            729292744,
            System.identityHashCode(builderWithHeader)
        ) as RequestHeaders.Builder).build()
        val body = createBody(encDataModel)
        // The anonymous TypeToken subclass keeps the generic type at runtime so the reply can be
        // parsed into BaseEncDataModel.
        val responseType: Type = object : TypeToken<BaseEncDataModel>() {}.type

        val result = dataProvider.executeForm<BaseEncDataModel>(endpoint, headers, body, responseType)
        val resumeCounter = stateD + 91
        stateC = resumeCounter % 128

        // As an expression without else, this when compiles only while these three cases cover
        // every ApiResult subtype, so a new subtype must be handled here. Status and error replies
        // are rebuilt with the same fields under the new result type.
        return when (result) {
            is ApiResult.SuccessResult -> {
                // The cast depends on the success body being a BaseEncDataModel, as requested
                // through responseType; any other body type throws ClassCastException.
                val encryptedModel = result.body as BaseEncDataModel
                val encryptJsonPayloadResponse = CryptoClientRegistry.getClient()
                val encOpenEncDataModel = encryptedModel.encryptedData
                val decryptType: Type = object : TypeToken<EncryptPayloadResponse>() {}.type
                // The registered crypto client parses the encryptedData string into
                // EncryptPayloadResponse; any exception it throws leaves invoke unhandled.
                val encryptJsonPayloadResponseBody: EncryptPayloadResponse =
                    encryptJsonPayloadResponse.fromJson(encOpenEncDataModel, decryptType)

                ApiResult.SuccessResult(
                    code = result.code,
                    meta = result.meta,
                    body = encryptJsonPayloadResponseBody
                )
            }

            is ApiResult.StatusResult ->
                ApiResult.StatusResult(
                    status = result.status,
                    meta = result.meta
                )

            is ApiResult.ErrorResult ->
                ApiResult.ErrorResult(
                    error = result.error
                )
        }
    }

    companion object {
        /**
         * XORed with a fixed constant to form the mask that decodeString applies to each helper
         * result.
         */
        private var xorKey: Long = 0

        /**
         * decodeBytes reads it as successive increments, and decodeString derives decodeBytes
         * arguments from its entry at index 1.
         */
        private var dataBytes: ByteArray? = null

        private var keyOffset: Int = 0

        /**
         * Counters stepped by decodeString; the parity of each new value decides whether it
         * throws.
         */
        private var stateA: Int = 0
        private var stateB: Int = 0

        /**
         * Counters stepped by init and invoke and kept in 0..127 by % 128.
         */
        private var stateC: Int = 0
        private var stateD: Int = 0

        /**
         * initData runs first so dataBytes exists before anything reads it. The counters then
         * start at 0, 1, 0, 1. With stateC at 0 the counter is 29, which is odd, so stateD becomes
         * 29 and no exception is thrown.
         */
        init {
            initData()
            stateA = 0
            stateB = 1
            stateC = 0
            stateD = 1
            initXorKey()
            val counter = stateC + 29
            stateD = counter % 128
            if (counter % 2 == 0) {
                throw NullPointerException()
            }
        }

        private fun initData() {
            dataBytes = byteArrayOf()
            keyOffset = 210
        }

        private fun initXorKey() {
            xorKey = 8342495706737952984
        }

        // Decodes an obfuscated string with the given seed and stores it in out[0]
        private fun decodeString(s: String, seed: Int, out: Array<Any?>) {
            // With stateB starting at 1, the first call gets counter 2, which is even, so it goes
            // on and sets stateA to 2; an odd counter throws before any decoding.
            val counter = stateB + 1
            stateA = counter % 128
            if (counter % 2 != 0) {
                throw NullPointerException()
            }
            val chars = s.toCharArray()
            // DecodeState carries the seed and the current index, and the reflected helpers
            // receive it as their arguments.
            val state = DecodeState()
            state.seed = seed
            val length = chars.size
            val values = LongArray(length)
            state.index = 0
            // Nothing in this loop increments state.index, so the second helper call must advance
            // it or the loop never ends.
            while (state.index < chars.size) {
                val index = state.index
                val ch = chars[state.index]
                val value = try {
                    val args = arrayOfNulls<Any>(3)
                    args[2] = state
                    args[1] = state
                    args[0] = ch.code
                    // Each method is looked up once per cache key and stored in
                    // ReflectionCache.methods, and later calls reuse it.
                    var method = ReflectionCache.methods[-1316029800]
                    if (method == null) {
                        val cls = ReflectionCache.loadClass(
                            Process.getGidForName("") + 313,
                            33 - TextUtils.lastIndexOf("", '0', 0),
                            (27612 - Drawable.resolveOpacity(0, 0)).toChar()
                        ) as Class<*>
                        val b2 = (dataBytes!![1] - 1).toByte()
                        val b3 = b2
                        val name = arrayOfNulls<Any>(1)
                        // The helper's method name comes from decodeBytes, with arguments derived
                        // from dataBytes[1].
                        decodeBytes(b2, b3.toShort(), b3.toShort(), name)
                        method = cls.getMethod(
                            name[0] as String,
                            Int::class.javaPrimitiveType,
                            Any::class.java,
                            Any::class.java
                        )
                        ReflectionCache.methods.put(-1316029800, method)
                    }
                    (method as Method).invoke(null, *args) as Long
                } catch (e: Throwable) {
                    // Reflection wraps exceptions from the helper in InvocationTargetException;
                    // rethrowing the cause lets callers see the original exception.
                    throw e.cause ?: e
                }
                // Each helper result is XORed with a mask made from xorKey and a fixed constant.
                values[index] = value xor (xorKey xor 0x9c04dede05516d4L)
                try {
                    val args = arrayOfNulls<Any>(2)
                    args[1] = state
                    args[0] = state
                    // The second pass uses the same cache key, so whichever call runs first fills
                    // the cache for both.
                    var method = ReflectionCache.methods[-1786619497]
                    if (method == null) {
                        val first = TextUtils.getCapsMode("", 0, 0) + 1855
                        val packedPosition = ExpandableListView.getPackedPositionForGroup(0)
                        val cls = ReflectionCache.loadClass(
                            first,
                            (if (packedPosition < 0L) -1 else if (packedPosition == 0L) 0 else 1) + 35,
                            ((ViewConfiguration.getLongPressTimeout() shr 16) + 27146).toChar()
                        ) as Class<*>
                        val b2 = dataBytes!![1]
                        val b3 = b2
                        val name = arrayOfNulls<Any>(1)
                        decodeBytes((b2 - 1).toByte(), b3.toShort(), (b3 - 1).toByte().toShort(), name)
                        method = cls.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.methods.put(-1786619497, method)
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            val decoded = CharArray(length)
            state.index = 0
            // The second pass turns each masked value into a char and calls the same
            // index-advancing helper. stateB is set from stateA + 111 on each iteration, and an
            // even result takes the branch below, which throws. For example, stateA 2 gives 113,
            // which is odd, so the normal path runs.
            while (state.index < chars.size) {
                val loopCounter = stateA + 111
                stateB = loopCounter % 128
                if (loopCounter % 2 == 0) {
                    decoded[state.index] = values[state.index].toInt().toChar()
                    try {
                        val args = arrayOfNulls<Any>(2)
                        args[1] = state
                        args[0] = state
                        var method = ReflectionCache.methods[-1786619497]
                        if (method == null) {
                            val first = TextUtils.lastIndexOf("", '0') + 1856
                            val second = View.resolveSize(0, 0) + 35
                            val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                            val cls = ReflectionCache.loadClass(
                                first,
                                second,
                                ((if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1) + 27146).toChar()
                            ) as Class<*>
                            val b2 = dataBytes!![1]
                            val b3 = b2
                            val name = arrayOfNulls<Any>(1)
                            decodeBytes((b2 - 1).toByte(), b3.toShort(), (b3 - 1).toByte().toShort(), name)
                            method = cls.getMethod(name[0] as String, Any::class.java, Any::class.java)
                            ReflectionCache.methods.put(-1786619497, method)
                        }
                        (method as Method).invoke(null, *args)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    throw NullPointerException()
                }
                // toInt().toChar() keeps the low 16 bits of the masked value as one UTF-16 unit.
                decoded[state.index] = values[state.index].toInt().toChar()
                try {
                    val args = arrayOfNulls<Any>(2)
                    args[1] = state
                    args[0] = state
                    var method = ReflectionCache.methods[-1786619497]
                    if (method == null) {
                        val first = KeyEvent.normalizeMetaState(0) + 1855
                        val second = 35 - (ViewConfiguration.getTapTimeout() shr 16)
                        val minVolume = AudioTrack.getMinVolume()
                        val cls = ReflectionCache.loadClass(
                            first,
                            second,
                            (27146 - (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1)).toChar()
                        ) as Class<*>
                        val b2 = dataBytes!![1]
                        val b3 = b2
                        val name = arrayOfNulls<Any>(1)
                        decodeBytes((b2 - 1).toByte(), b3.toShort(), (b3 - 1).toByte().toShort(), name)
                        method = cls.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.methods.put(-1786619497, method)
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // The decoded chars become the returned string in out[0].
            out[0] = String(decoded)
        }

        // Builds a string from the data bytes and stores it in out[0]
        private fun decodeBytes(b: Byte, b2: Short, b3: Short, out: Array<Any?>) {
            // The loop writes indices 0 through -count, so the output holds 1 - b3*3 bytes and b3
            // must be zero or negative. For example, b3 = -2 gives count -6 and seven bytes.
            val count = b3 * 3
            // The first byte is 105 - b2*3. Each later byte adds the next dataBytes entry, read
            // from index 4 - b*2 onward, to the running value.
            var value = 105 - b2 * 3
            val bytes = dataBytes
            var position = 4 - b * 2
            val bArr = ByteArray(1 - count)
            val last = 0 - count
            var i5: Int
            // When dataBytes is null, the start value is shifted by the start position and reading
            // begins one place later.
            if (bytes == null) {
                var nextPosition = position
                nextPosition++
                i5 = 0
                value = position + value
                position = nextPosition
            } else {
                i5 = 0
            }
            while (true) {
                // toByte() keeps only the low 8 bits of the running sum, so values wrap around.
                bArr[i5] = value.toByte()
                if (i5 == last) {
                    // Each byte becomes one char with a zero high byte
                    out[0] = String(bArr, Charsets.ISO_8859_1)
                    return
                }
                i5++
                val step = bytes!![position]
                position++
                value = step + value
            }
        }
    }
}
