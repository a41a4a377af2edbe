/*
 * Builds and sends a GET request for the issuer feature details of one app version, and returns
 * the provider's typed result. fetchDetails builds a path from the environment's service prefix, a
 * String returned by ServiceContext.dispatch and the app version, then joins it to the base URL.
 * It adds one header, whose name and value come from the companion's decode routine, on top of the
 * inherited default headers. It then passes endpoint, request and a Gson type token to the
 * inherited data provider. The companion's name table, seed and branch counters are shared by
 * every instance and are touched on each call.
 */
package com.pelvinex.android.vdca.app.defaultcard

import android.graphics.Color
import android.media.AudioTrack
import android.os.Process
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewConfiguration
import com.google.gson.reflect.TypeToken
import com.pelvinex.android.vdca.app.config3.ApiRequestConfig
import com.pelvinex.android.vdca.app.config3.ServiceContext
import com.pelvinex.android.vdca.app.issuerfeatures.IssuerFeaturesResponse
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.Endpoint
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.DecodeState4
import java.lang.reflect.Method
import java.nio.charset.Charset

/**
 * Extends ApiRequestConfig, which supplies the environmentConfig, dataProvider and defaultHeaders
 * read by fetchDetails.
 */
class VappDetailsFetcher(
    serviceContext: ServiceContext,
    httpConfig: HttpConfiguration
) : ApiRequestConfig(serviceContext, httpConfig) {

    /**
     * Subclassing TypeToken keeps the generic argument IssuerFeaturesResponse readable at runtime
     * through its type property.
     */
    class VappDetailsTypeToken : TypeToken<IssuerFeaturesResponse>()

    /**
     * Suspends while the data provider runs, and returns its ApiResult without changing it.
     */
    suspend fun fetchDetails(): ApiResult<IssuerFeaturesResponse> {
        val servicePrefix = environmentConfig.servicePath()
        /**
         * dispatch takes its argument in a one-element array, with that element's identity hash
         * passed alongside the two numeric selectors.
         */
        val dispatchArgs = arrayOfNulls<Any>(1)
        dispatchArgs[0] = environmentConfig
        /**
         * The path takes the form /{prefix}/vapps/{id}/versions/{appVersion}/details; prefix v1,
         * id abc and version 2.3 give /v1/vapps/abc/versions/2.3/details. A non-String dispatch
         * result fails the cast with ClassCastException.
         */
        var servicePath = "/" + servicePrefix + "/vapps/" +
            (ServiceContext.dispatch(dispatchArgs, -53052261, 53052261, System.identityHashCode(dispatchArgs[0])) as String) +
            "/versions/" + environmentConfig.appVersion + "/details"
        val endpoint = Endpoint(environmentConfig.baseUrl() + servicePath)
        HttpLogger.log("Calling Get issuerFeatures api: $endpoint")
        var dataProvider = this.dataProvider
        /**
         * Starts from the default headers so the decoded header is added alongside them.
         */
        val headerBuilder = defaultHeaders.newBuilder()
        val nameKey = (ViewConfiguration.getMaximumFlingVelocity() shr 16) + 7951
        val nameOut = arrayOfNulls<Any>(1)
        /**
         * decode sets out[0] only when both of its passes finish and throws otherwise, so the cast
         * below never sees an empty slot.
         */
        decode("", nameKey, nameOut)
        /**
         * intern returns the canonical String instance for equal text.
         */
        val headerName = (nameOut[0] as String).intern()
        val valueKey = 39397 - TextUtils.indexOf("", "")
        val valueOut = arrayOfNulls<Any>(1)
        decode("", valueKey, valueOut)
        var apiRequest = headerBuilder
            .addHeader(headerName, (valueOut[0] as String).intern())
            .build()
        /**
         * A fresh token is built per call; only its type is passed on.
         */
        var type = VappDetailsTypeToken().type
        val resolveId = dataProvider.executeTyped<IssuerFeaturesResponse>(
            endpoint,
            apiRequest,
            type
        )
        /**
         * fetchBranchHigh plus 119 is reduced modulo 128 into fetchBranchLow, keeping it within 0
         * to 127. Nothing in this class writes fetchBranchHigh, so with its initial 1 the sum is
         * 120 on each call, which is even, and the throw below is not reached.
         */
        val branch = fetchBranchHigh + 119
        fetchBranchLow = branch % 128
        if (branch % 2 != 0) {
            throw ArithmeticException("/ by zero")
        }
        var resultObj = resolveId
        return resultObj
    }

    companion object {
        private var nameTable: ByteArray? = null

        private var nameSeed = 0

        /**
         * Companion initializers run in textual order, so this block runs after nameTable and
         * nameSeed get their defaults and its assignments are kept.
         */
        init {
            initNameTable()
        }

        private var decodeBranchLow = 0

        private var decodeBranchHigh = 1

        private var fetchBranchLow = 0

        private var fetchBranchHigh = 1

        /**
         * Mixed into each raw per-character value: the even branch subtracts its remainder by one
         * constant, and the odd branch XORs with it after XORing another constant.
         */
        private val decodeKey: Long = -2042938211877015155L

        private fun initNameTable() {
            nameTable = byteArrayOf()
            nameSeed = 149
        }

        // Builds a reflective method name from the name table.
        private fun buildName(first: Short, second: Byte, third: Short): String {
            // The output array is 1 − 2·second bytes long, and the loop returns once position
            // reaches −2·second. For second 0 that is a single byte, so the first iteration
            // returns before the table is read.
            val doubled = second * 2
            var value = first * 3 + 102
            var index = 3 - third * 4
            val table = nameTable
            val out = ByteArray(1 - doubled)
            val last = 0 - doubled
            // Without a table the start value becomes index minus value instead of value itself.
            if (table == null) {
                value = -value + index
            }
            var position = 0
            while (true) {
                index++
                out[position] = value.toByte()
                val next = position + 1
                if (position == last) {
                    // ISO_8859_1 maps each byte to the character with the same code, from 0 to
                    // 255, so the String has exactly one character per byte.
                    return String(out, Charset.forName("ISO_8859_1"))
                }
                // Each further byte is the running value minus the next table entry, with index
                // moving forward one entry per iteration.
                value = -table!![index] + value
                position = next
            }
        }

        /**
         * NaN is neither above nor equal to zero, so it yields −1.
         */
        private fun signOf(value: Float): Int = if (value > 0.0f) 1 else if (value == 0.0f) 0 else -1

        private fun signOf(value: Long): Int = if (value < 0L) -1 else if (value == 0L) 0 else 1

        // Decodes a string through reflectively loaded mixing and advancing steps.
        private fun decode(encoded: String, key: Int, out: Array<Any?>) {
            var counter = decodeBranchHigh + 47
            decodeBranchLow = counter % 128
            val chars = encoded.toCharArray()
            // Neither loop increments state.index itself. Each loop relies on the step method
            // invoked with state to move it forward, and it ends only when that happens.
            val state = DecodeState4()
            state.key = key
            val length = chars.size
            val values = LongArray(length)
            state.index = 0
            counter = decodeBranchHigh + 43
            decodeBranchLow = counter % 128
            var failure: Throwable? = null
            while (state.index < chars.size) {
                counter = decodeBranchLow + 89
                decodeBranchHigh = counter % 128
                val position = state.index
                val current = chars[state.index]
                // Parity of the counter picks how the raw value is combined with decodeKey; both
                // branches look up the same cached methods.
                if (counter % 2 == 0) {
                    val raw = try {
                        // Methods are cached in ReflectionCache.methods under fixed ids, so class
                        // loading and getMethod run only on the first miss. Later calls and both
                        // branches reuse the entry.
                        var method = ReflectionCache.methods.get(-1316029800)
                        if (method == null) {
                            val target = ReflectionCache.loadClass(
                                (ViewConfiguration.getFadingEdgeLength() shr 16) + 312,
                                34 - TextUtils.getTrimmedLength(""),
                                (27612 - TextUtils.indexOf("", "", 0)).toChar()
                            ) as Class<*>
                            // The low two bits of nameSeed give the first name argument, and one
                            // less than that gives the second and third.
                            val nameFlag = (nameSeed and 3).toByte()
                            val nameShift = (nameFlag - 1).toByte()
                            method = target.getMethod(
                                buildName(nameFlag.toShort(), nameShift, nameShift.toShort()),
                                Int::class.javaPrimitiveType, Any::class.java, Any::class.java
                            )
                            ReflectionCache.methods.put(-1316029800, method)
                        }
                        (method as Method).invoke(null, current.code, state, state) as Long
                    } catch (t: Throwable) {
                        // The throwable is recorded and the loop is left, so it is rethrown after
                        // the passes instead of leaving a partial result.
                        failure = t
                        break
                    }
                    values[position] = raw - decodeKey % 702647225936058068L
                    try {
                        var method = ReflectionCache.methods.get(-1786619497)
                        if (method == null) {
                            val target = ReflectionCache.loadClass(
                                Color.red(0) + 1855,
                                Gravity.getAbsoluteGravity(0, 0) + 35,
                                (27146 - ((Process.getThreadPriority(0) + 20) shr 6)).toChar()
                            ) as Class<*>
                            method = target.getMethod(buildName(0, 0, 0), Any::class.java, Any::class.java)
                            ReflectionCache.methods.put(-1786619497, method)
                        }
                        (method as Method).invoke(null, state, state)
                    } catch (t: Throwable) {
                        failure = t
                        break
                    }
                } else {
                    val raw = try {
                        var method = ReflectionCache.methods.get(-1316029800)
                        if (method == null) {
                            val target = ReflectionCache.loadClass(
                                311 - Process.getGidForName(""),
                                (ViewConfiguration.getWindowTouchSlop() shr 8) + 34,
                                (Color.alpha(0) + 27612).toChar()
                            ) as Class<*>
                            val nameFlag = (nameSeed and 3).toByte()
                            val nameShift = (nameFlag - 1).toByte()
                            method = target.getMethod(
                                buildName(nameFlag.toShort(), nameShift, nameShift.toShort()),
                                Int::class.javaPrimitiveType, Any::class.java, Any::class.java
                            )
                            ReflectionCache.methods.put(-1316029800, method)
                        }
                        (method as Method).invoke(null, current.code, state, state) as Long
                    } catch (t: Throwable) {
                        failure = t
                        break
                    }
                    // The odd branch XORs, so the raw value's bits are flipped by a fixed mask
                    // rather than shifted by a subtraction.
                    values[position] = raw xor (decodeKey xor 0x9c04dede05516d4L)
                    try {
                        var method = ReflectionCache.methods.get(-1786619497)
                        if (method == null) {
                            val target = ReflectionCache.loadClass(
                                signOf(AudioTrack.getMaxVolume()) + 1854,
                                (ViewConfiguration.getMinimumFlingVelocity() shr 16) + 35,
                                (27146 - TextUtils.indexOf("", "")).toChar()
                            ) as Class<*>
                            method = target.getMethod(buildName(0, 0, 0), Any::class.java, Any::class.java)
                            ReflectionCache.methods.put(-1786619497, method)
                        }
                        (method as Method).invoke(null, state, state)
                    } catch (t: Throwable) {
                        failure = t
                        break
                    }
                }
            }
            // The second pass runs only when every character of the first pass produced a value.
            if (failure == null) {
                val decoded = CharArray(length)
                // The index is reset because the first pass left it at the end of the input.
                state.index = 0
                while (state.index < chars.size) {
                    counter = decodeBranchHigh + 91
                    decodeBranchLow = counter % 128
                    if (counter % 2 != 0) {
                        decoded[state.index] = values[state.index].toInt().toChar()
                        try {
                            var method = ReflectionCache.methods.get(-1786619497)
                            if (method == null) {
                                val target = ReflectionCache.loadClass(
                                    1856 - signOf(AudioTrack.getMaxVolume()),
                                    35 - View.resolveSizeAndState(0, 0, 0),
                                    (27147 - signOf(Process.getElapsedCpuTime())).toChar()
                                ) as Class<*>
                                method = target.getMethod(buildName(0, 0, 0), Any::class.java, Any::class.java)
                                ReflectionCache.methods.put(-1786619497, method)
                            }
                            (method as Method).invoke(null, state, state)
                        } catch (t: Throwable) {
                            failure = t
                            break
                        }
                        throw NullPointerException()
                    }
                    // toInt then toChar keeps only the low 16 bits of each Long as the character
                    // code.
                    decoded[state.index] = values[state.index].toInt().toChar()
                    try {
                        var method = ReflectionCache.methods.get(-1786619497)
                        if (method == null) {
                            val target = ReflectionCache.loadClass(
                                1855 - TextUtils.indexOf("", ""),
                                35 - (Process.myPid() shr 22),
                                (TextUtils.lastIndexOf("", '0') + 27147).toChar()
                            ) as Class<*>
                            method = target.getMethod(buildName(0, 0, 0), Any::class.java, Any::class.java)
                            ReflectionCache.methods.put(-1786619497, method)
                        }
                        (method as Method).invoke(null, state, state)
                    } catch (t: Throwable) {
                        failure = t
                        break
                    }
                }
                if (failure == null) {
                    // out is written only here, after both passes finish without a recorded
                    // failure.
                    out[0] = String(decoded)
                    return
                }
            }
            // Reaching this line means one of the passes broke with a recorded throwable, so the
            // assertion holds.
            val error = failure!!
            // Method.invoke wraps an exception thrown by the invoked method in
            // InvocationTargetException. Rethrowing its cause surfaces the original exception, and
            // throwables without a cause are rethrown as they are.
            val cause = error.cause
            if (cause != null) {
                throw cause
            }
            throw error
        }
    }
}
