/*
 * Sends a VTD validation request to the configured service and returns the reply as a Gson
 * JsonElement result. postValidation builds the request headers in two steps through
 * ApiRequest.Builder.dispatch. The first step adds a header whose value is signPayload applied to
 * the service path. The second adds the client header value, and then the request body is
 * encrypted and posted through the data provider. Header names come from decodeText, which
 * transforms characters with CharPermuter and two methods found by reflection and cached in
 * ReflectionCache. decodeChunk produces those method names from encodedData, and all of this
 * companion state is static and shared by every instance.
 */
package com.pelvinex.android.vdca.app.vtd

import android.os.SystemClock
import android.text.TextUtils
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.google.gson.JsonElement
import com.pelvinex.android.vdca.app.bytes.encryptValue
import com.pelvinex.android.vdca.app.bytes.signPayload
import com.pelvinex.android.vdca.app.config3.ApiRequestConfig
import com.pelvinex.android.vdca.app.config3.ServiceContext
import com.pelvinex.android.vdca.app.logging3.ApiRequest
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.Endpoint
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.CharPermuter
import com.pelvinex.mobileEnablement.mep3dsStepUpService.model.VTDValidationRequest
import java.lang.reflect.Method

/**
 * Each call reads environmentConfig, dataProvider and defaultHeaders, so values set through the
 * constructor's context and configuration decide the URL, headers and transport.
 */
class ValidationRequestService(context: ServiceContext, config: HttpConfiguration): ApiRequestConfig(context, config) {

    /**
     * The endpoint, the built request, the encrypted body and the JsonElement type go to
     * executeForm, and its result is returned unchanged.
     */
    suspend fun postValidation(request: VTDValidationRequest): ApiResult<JsonElement> {
        val parity = 2 % 2
        val outerArgs = arrayOfNulls<Any>(3)
        val innerArgs = arrayOfNulls<Any>(3)
        // The same path string is both appended to the base URL and signed, so the signature
        // covers exactly the path being called.
        val path = "" + environmentConfig.servicePath() + ""
        val provider = dataProvider
        val endpoint = Endpoint(environmentConfig.baseUrl() + path)
        // Each dispatch reads a builder at index 0, a header name at index 1 and a value at index
        // 2.
        val baseHeaders = defaultHeaders.newBuilder()
        innerArgs[0] = baseHeaders

        // The key is the scroll bar size shifted right by 8, plus 1, so any size below 256 gives a
        // key of 1.
        val nameLength = (ViewConfiguration.getScrollBarSize() shr 8) + 1
        val decodedName = arrayOfNulls<Any>(1)
        decodeText("", nameLength, decodedName)
        innerArgs[1] = (decodedName[0] as String).intern()

        // Shifting the maximum fling velocity right by 16 gives 0 for any velocity under 65536, so
        // the key is then 1.
        val signLength = (ViewConfiguration.getMaximumFlingVelocity() shr 16) + 1
        val decodedSign = arrayOfNulls<Any>(1)
        decodeText("", signLength, decodedSign)
        innerArgs[2] = signPayload((decodedSign[0] as String).intern(), path)

        // Adds the signed header to the default headers
        val signedHeaders = ApiRequest.Builder.dispatch(
            innerArgs,
            -729292744,
            729292744,
            System.identityHashCode(baseHeaders)
        ) as ApiRequest.Builder
        // Chaining the first builder into the second dispatch keeps the signed header in the final
        // request.
        outerArgs[0] = signedHeaders

        // compareTo yields 1 for any positive elapsed time and 0 only when it is zero.
        val headerLength = SystemClock.elapsedRealtime().compareTo(0L)
        val decodedHeader = arrayOfNulls<Any>(1)
        decodeText("", headerLength, decodedHeader)
        outerArgs[1] = (decodedHeader[0] as String).intern()
        outerArgs[2] = environmentConfig.clientHeaderValue()

        // build() is called only after both headers are added, so the request carries both of
        // them.
        val apiRequest = (ApiRequest.Builder.dispatch(
            outerArgs,
            -729292744,
            729292744,
            System.identityHashCode(signedHeaders)
        ) as ApiRequest.Builder).build()
        // The request object is encrypted before sending, so the provider receives an encrypted
        // body rather than the plain model.
        val body = encryptValue(request)
        val type = JsonElementType().type
        val result = provider.executeForm<JsonElement>(
            endpoint,
            apiRequest,
            body,
            type
        )

        val next = state + 109
        index = next % 128
        if (next % 2 == 0) {
            val zero = 0
            val failure = 31 / zero
        }
        return result
    }

    /**
     * These fields are static, so counters and the key are shared across all instances and calls.
     */
    companion object {
        private var encodedData: ByteArray? = null
        private var encodedSize: Int = 0

        /**
         * Runs once on companion initialization, so encodedData is set before decodeChunk can read
         * it.
         */
        init {
            initEncodedData()
        }

        @JvmStatic
        private fun initEncodedData() {
            encodedData = byteArrayOf()
            encodedSize = 11
        }

        /**
         * Decodes an obfuscated string and stores it in result[0].
         */
        @JvmStatic
        private fun decodeText(
            encodedText: String?,
            key: Int,
            result: Array<Any?>
        ) {
            // Empty input returns at once, without touching the counters or CharPermuter.
            if (encodedText == "") { result[0] = ""; return }
            val parity = 2 % 2
            val decodedChars: CharArray?
            if (encodedText != null) {
                val i = lastCounter + 95
                counter = i % 128
                if (i % 2 == 0) {
                    encodedText.toCharArray()
                    throw NullPointerException()
                }
                decodedChars = encodedText.toCharArray()
            } else {
                decodedChars = null
            }
            val permuter = CharPermuter()
            // The permutation key mixes keyTimeMemberAccess with a fixed mask, and the caller's
            // key is passed alongside it.
            val permutedChars =
                CharPermuter.permute(keyTimeMemberAccess xor 0x5cfb41d05d94ffa8L, decodedChars, key)
            // The first four characters act as a rolling key and are left out of the output. For
            // example, offset 6 pairs with index 2 and gets count 2.
            permuter.offset = 4
            while (permuter.offset < permutedChars.size) {
                val i2 = lastCounter + 99
                counter = i2 % 128
                val i3 = i2 % 2
                permuter.count = permuter.offset - 4
                val a1 = permuter.offset
                val l = (permutedChars[permuter.offset].code xor permutedChars[permuter.offset % 4].code).toLong()
                val l1 = permuter.count.toLong()
                val e1 = keyTimeMemberAccess
                try {
                    val charArgs = arrayOfNulls<Any>(3)
                    charArgs[2] = e1
                    charArgs[1] = l1
                    charArgs[0] = l
                    // On a cache miss, the class is loaded with arguments computed from platform
                    // calls, and a static method taking three longs is resolved by a decoded name.
                    // Caching it under a fixed id means the lookup happens once per process.
                    var charMethod = ReflectionCache.methodCache.get(-1580678376)
                    if (charMethod == null) {
                        val cpuTime = android.os.Process.getElapsedCpuTime()
                        val classId = 797 - cpuTime.compareTo(0L)
                        val classSize = 35 - View.MeasureSpec.makeMeasureSpec(0, 0)
                        val packedPosition = ExpandableListView.getPackedPositionForGroup(0)
                        val holder = ReflectionCache.loadClass(
                            classId,
                            classSize,
                            (packedPosition.compareTo(0L) + 13331).toChar()
                        ) as Class<*>
                        val zero: Byte = 0
                        val nameOut = arrayOfNulls<Any>(1)
                        decodeChunk(zero.toShort(), zero, (zero + 1).toByte(), nameOut)
                        charMethod = holder.getMethod(
                            nameOut[0] as String,
                            Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType
                        )
                        ReflectionCache.methodCache.put(-1580678376, charMethod)
                    }
                    // The returned character replaces the one at a1, the offset captured before
                    // the step call below may change it.
                    val result1 = (charMethod as Method).invoke(null, *charArgs) as Char
                    permutedChars[a1] = result1

                    // Nothing else in the loop changes permuter.offset, so the loop advances only
                    // through this step method, which receives the permuter in both slots.
                    val stepArgs = arrayOfNulls<Any>(2)
                    stepArgs[1] = permuter
                    stepArgs[0] = permuter
                    var stepMethod = ReflectionCache.methodCache.get(-158238883)
                    if (stepMethod == null) {
                        val classId = TextUtils.lastIndexOf("", '0') + 1785
                        val zoomTimeout = ViewConfiguration.getZoomControlsTimeout()
                        val holder = ReflectionCache.loadClass(
                            classId,
                            zoomTimeout.compareTo(0L) + 35,
                            TextUtils.getTrimmedLength("").toChar()
                        ) as Class<*>
                        val zero: Byte = 0
                        val nameOut = arrayOfNulls<Any>(1)
                        decodeChunk(zero.toShort(), zero, zero, nameOut)
                        // The step method takes two Object parameters, unlike the three-long
                        // character method.
                        stepMethod = holder.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.methodCache.put(-158238883, stepMethod)
                    }
                    (stepMethod as Method).invoke(null, *stepArgs)
                } catch (error: Throwable) {
                    // Unwrap reflective invocation failures
                    val cause = error.cause
                    // Rethrowing the cause makes callers see the underlying exception instead of
                    // the reflective wrapper.
                    if (cause != null) {
                        throw cause
                    }
                    throw error
                }
            }
            // The char array must hold at least four characters, or the String constructor gets a
            // negative count and throws.
            result[0] = String(permutedChars, 4, permutedChars.size - 4)
        }

        /**
         * Builds a method name from the encoded data and stores it in result[0].
         */
        @JvmStatic
        private fun decodeChunk(
            chunkLength: Short,
            encodedOffset: Byte,
            keyOffset: Byte,
            result: Array<Any?>
        ) {
            // Each unit of encodedOffset moves the start of the data back by two bytes.
            var offset = 4 - encodedOffset * 2
            var i = keyOffset + 115
            val data = encodedData
            val last = chunkLength * 2
            // The output holds chunkLength times 2 plus 1 bytes. With the chunkLength of 0 that
            // both calls pass, the name is one byte long and encodedData is never read.
            val decodedChunk = ByteArray(last + 1)
            var position = -1
            if (data == null) {
                i = offset + -i
                offset++
            }
            while (true) {
                position++
                decodedChunk[position] = i.toByte()
                if (position == last) {
                    // ISO-8859-1 maps each byte to exactly one character, so the name length
                    // equals the byte count.
                    result[0] = String(decodedChunk, Charsets.ISO_8859_1)
                    return
                }
                // Each following byte is the previous value minus the next data byte, a running
                // difference over encodedData.
                i += -data!![offset]
                offset++
            }
        }

        private var lastCounter: Int = 0
        private var counter: Int = 1
        private var state: Int = 0
        private var index: Int = 1
        /**
         * This key feeds the permutation and is the third argument of every reflective character
         * call.
         */
        private var keyTimeMemberAccess: Long = 5369556494889882759L
    }

}
