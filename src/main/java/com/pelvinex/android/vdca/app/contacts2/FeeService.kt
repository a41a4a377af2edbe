/*
 * Fetches the fee details for one fee of a user's payment instrument and returns them as an
 * ApiResult of TransferFeeInfo. fetchFees builds a relative path from environmentConfig values and
 * the three ids, prefixes the base URL for the Endpoint, and passes the relative path to
 * buildHttpRequest together with a string produced by the companion's decode routine. decode
 * rebuilds text from a character table by calling static methods that it resolves through
 * reflection and caches in ReflectionCache; decodeKey builds the names for those lookups from
 * keyBytes10. The counters and tables are companion fields, so every call on any instance reads
 * and writes the same values.
 */
package com.pelvinex.android.vdca.app.contacts2

import android.graphics.Color
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.view.ViewConfiguration
import com.google.gson.reflect.TypeToken
import com.pelvinex.android.common.rest.model.loadtransferfunds.TransferFeeInfo
import com.pelvinex.android.vdca.app.config3.ApiRequestConfig
import com.pelvinex.android.vdca.app.config3.ServiceContext
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.Endpoint
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.bytes.buildHttpRequest
import com.pelvinex.android.vdca.app.util.DecodeState2
import java.lang.reflect.Method

/** Service that requests the fees of a user's payment instrument. */
class FeeService(
    serviceContext: ServiceContext,
    httpConfiguration: HttpConfiguration
) : ApiRequestConfig(serviceContext, httpConfiguration) {

    /**
     * Suspends while dataProvider.executeTyped runs and returns its ApiResult unchanged; the only
     * other work after the call is one counter update.
     */
    suspend fun fetchFees(
        userId: String,
        instrumentId: String,
        feeId: String,
        queryParams: Map<String, String>
    ): ApiResult<TransferFeeInfo> {
        // The ids are inserted verbatim with no escaping, so a value holding '/' adds path
        // segments. Example: servicePath "svc", appId "a1", userId "u7", instrumentId "p2", feeId
        // "f9" give "/svc/apps/a1/users/u7/paymentInstruments/p2/fees/f9".
        val endpointUrl = "/${environmentConfig.servicePath()}/apps/${environmentConfig.appId()}/users/${userId}/" +
            "paymentInstruments/${instrumentId}/fees/${feeId}"

        // The Endpoint gets the absolute URL (base URL plus the relative path), while the request
        // builder below gets only the relative path.
        val endpoint = Endpoint(
            url = "${environmentConfig.baseUrl()}$endpointUrl"
        )

        // One-element array used as an out parameter, because decode writes its result into slot 0
        // instead of returning it.
        val decodedMethod = arrayOfNulls<Any>(1)
        val result = dataProvider.executeTyped<TransferFeeInfo>(
            endpoint,
            run {
                // The run block is evaluated as an argument, so decoding and request building
                // finish before executeTyped starts; any exception thrown by decode escapes
                // fetchFees before a request is made.
                decode("", intArrayOf(), true, decodedMethod)
                buildHttpRequest((decodedMethod[0] as String).intern(), endpointUrl)
            },
            FeeListType().type
        )
        // Writes only stateD, from the current stateC; for example stateC 0 gives (0 + 115) % 128
        // = 115.
        stateD = (stateC + 115) % 128
        return result
    }

    /**
     * Type token for the fee response
     */
    class FeeListType : TypeToken<TransferFeeInfo>()

    /**
     * Mutable static state shared by decode and decodeKey; the fields are plain vars with no
     * locking, so concurrent calls interleave their updates.
     */
    companion object {
        /**
         * Byte table that decodeKey reads with a running sum; its size also feeds the key
         * arguments in two of decode's lookups.
         */
        private var keyBytes10: ByteArray = byteArrayOf()
        /**
         * Masked before use: 227 and 5 = 1, and 227 and 0xf = 3.
         */
        private var keyOffset4 = 227
        /**
         * Counters that decode advances; each new value is taken modulo 128, so it stays within
         * 0..127 while its inputs are non-negative.
         */
        private var stateA = 0
        private var stateB = 1
        private var stateC = 0
        private var stateD = 1
        /**
         * Source characters for decode; the slice offsets[0] until offsets[0] + offsets[1] must
         * lie inside it after conversion.
         */
        private var charTable: CharArray = charArrayOf()

        /** Decodes a string from [charTable] using [offsets] and stores it in out[0]. */
        private fun decode(input: String?, offsets: IntArray, reverse: Boolean, out: Array<Any?>) {
            // Empty input ends here without touching the counters or the table.
            if (input == "") { out[0] = ""; return }
            // Branches on the obfuscation counters; some states raise ArithmeticException.
            val seed = stateB + 75
            // With stateB at its initial 1, seed is 76, so counter and stateA become 76 and the
            // even seed passes the check below.
            var counter = seed % 128
            stateA = counter
            if (seed % 2 != 0) {
                throw ArithmeticException("/ by zero")
            }
            var bytes: ByteArray? = null
            // A null input skips the byte step, so no per-character transform happens later.
            // Otherwise ISO-8859-1 gives one byte per character; from counter 76, adding 21 gives
            // 97, which is odd and passes.
            if (input != null) {
                counter += 21
                stateB = counter % 128
                bytes = input.toByteArray(Charsets.ISO_8859_1)
                if (counter % 2 == 0) {
                    throw ArithmeticException("/ by zero")
                }
            }
            val state = DecodeState2()
            // offsets needs at least four entries (start, length, shift, rotation), or these reads
            // throw ArrayIndexOutOfBoundsException.
            val start = offsets[0]
            val length = offsets[1]
            val shift = offsets[2]
            val rotation = offsets[3]
            var table: CharArray = charTable
            // Every table character is replaced by the result of a one-int static method, building
            // a converted copy that then replaces table.
            if (table != null) {
                val step = stateA + 111
                stateB = step % 128
                val converted = CharArray(table.size)
                for (i in table.indices) {
                    val original = table[i]
                    val value = try {
                        // The Method is resolved only on a cache miss under this integer key;
                        // later characters and calls reuse the cached instance.
                        var method: Any? = ReflectionCache.methodCache.get(-1806255874)
                        if (method == null) {
                            val classSeed = Color.alpha(0) + 1820
                            val classLength = 35 - (ViewConfiguration.getTapTimeout() shr 16)
                            val zoomTimeout = ViewConfiguration.getZoomControlsTimeout()
                            val owner = ReflectionCache.loadClass(
                                classSeed,
                                classLength,
                                (1 - (if (zoomTimeout < 0L) -1 else if (zoomTimeout == 0L) 0 else 1)).toChar()
                            ) as Class<*>
                            // With keyOffset4 at 227, keyBase is 1 and keyPosition is 0.
                            val keyBase = (keyOffset4 and 5).toByte()
                            val keyPosition = (keyBase - 1).toByte()
                            val name = arrayOfNulls<Any>(1)
                            decodeKey(keyBase.toShort(), keyPosition.toShort(), keyPosition, name)
                            // getMethod finds only public methods, here one taking a primitive
                            // int.
                            method = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                            ReflectionCache.methodCache.put(-1806255874, method)
                        }
                        (method as Method).invoke(null, original.code) as Char
                    } catch (e: Throwable) {
                        // Reflection wraps the target's exception, so the cause is rethrown when
                        // present to surface the original exception.
                        throw e.cause ?: e
                    }
                    converted[i] = value
                }
                table = converted
            }
            var chars = CharArray(length)
            // Takes the working slice; start + length beyond the table throws
            // IndexOutOfBoundsException.
            System.arraycopy(table, start, chars, 0, length)
            if (bytes != null) {
                val step = stateA + 75
                stateB = step % 128
                val decoded: CharArray
                val firstIndex: Int
                if (step % 2 == 0) {
                    decoded = CharArray(length)
                    firstIndex = 1
                } else {
                    decoded = CharArray(length)
                    firstIndex = 0
                }
                state.index = firstIndex
                var previous = '\u0000'
                while (state.index < length) {
                    // Each input byte picks a transform for its position: byte value 1 uses the
                    // method under key 189005489, any other value uses the one under 1076509170.
                    // Both take the current character and the previous decoded character.
                    if (bytes[state.index].toInt() == 1) {
                        val branch = stateB + 21
                        stateA = branch % 128
                        // On an odd branch value the character is written and then an
                        // ArithmeticException ends the decode; the even path writes and continues.
                        if (branch % 2 != 0) {
                            val position = state.index
                            val current = chars[state.index]
                            val value = try {
                                var method: Any? = ReflectionCache.methodCache.get(189005489)
                                if (method == null) {
                                    val actionTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                                    val owner = ReflectionCache.loadClass(
                                        (if (actionTimeout < 0L) -1 else if (actionTimeout == 0L) 0 else 1) + 1385,
                                        TextUtils.lastIndexOf("", '0', 0, 0) + 43,
                                        ((ViewConfiguration.getKeyRepeatDelay() shr 16) + 28911).toChar()
                                    ) as Class<*>
                                    // The key arguments come from the table's size here, so a
                                    // different keyBytes10 length changes the name that is looked
                                    // up.
                                    val keyBase = keyBytes10.size.toByte()
                                    val keyPosition = (keyBase - 4).toByte()
                                    val name = arrayOfNulls<Any>(1)
                                    decodeKey(keyBase.toShort(), keyPosition.toShort(), keyPosition, name)
                                    method = owner.getMethod(
                                        name[0] as String,
                                        Int::class.javaPrimitiveType,
                                        Int::class.javaPrimitiveType
                                    )
                                    ReflectionCache.methodCache.put(189005489, method)
                                }
                                (method as Method).invoke(null, current.code, previous.code) as Char
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                            decoded[position] = value
                            throw ArithmeticException("/ by zero")
                        } else {
                            val position = state.index
                            val current = chars[state.index]
                            val value = try {
                                var method: Any? = ReflectionCache.methodCache.get(189005489)
                                if (method == null) {
                                    val classSeed = (ViewConfiguration.getLongPressTimeout() shr 16) + 1386
                                    val classLength = 42 - Drawable.resolveOpacity(0, 0)
                                    val pointLength = PointF.length(0.0f, 0.0f)
                                    val owner = ReflectionCache.loadClass(
                                        classSeed,
                                        classLength,
                                        (28911 - (if (pointLength > 0.0f) 1 else if (pointLength == 0.0f) 0 else -1)).toChar()
                                    ) as Class<*>
                                    val keyBase = keyBytes10.size.toByte()
                                    val keyPosition = (keyBase - 4).toByte()
                                    val name = arrayOfNulls<Any>(1)
                                    decodeKey(keyBase.toShort(), keyPosition.toShort(), keyPosition, name)
                                    method = owner.getMethod(
                                        name[0] as String,
                                        Int::class.javaPrimitiveType,
                                        Int::class.javaPrimitiveType
                                    )
                                    ReflectionCache.methodCache.put(189005489, method)
                                }
                                (method as Method).invoke(null, current.code, previous.code) as Char
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                            decoded[position] = value
                        }
                    } else {
                        val position = state.index
                        val current = chars[state.index]
                        val value = try {
                            var method: Any? = ReflectionCache.methodCache.get(1076509170)
                            if (method == null) {
                                val owner = ReflectionCache.loadClass(
                                    1386 - (ViewConfiguration.getKeyRepeatTimeout() shr 16),
                                    View.resolveSizeAndState(0, 0, 0) + 42,
                                    ((ViewConfiguration.getKeyRepeatDelay() shr 16) + 28911).toChar()
                                ) as Class<*>
                                // With keyOffset4 at 227, keyBase is 3 and keyPosition is 0.
                                val keyBase = (keyOffset4 and 0xf).toByte()
                                val keyPosition = (keyBase - 3).toByte()
                                val name = arrayOfNulls<Any>(1)
                                decodeKey(keyBase.toShort(), keyPosition.toShort(), keyPosition, name)
                                method = owner.getMethod(
                                    name[0] as String,
                                    Int::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType
                                )
                                ReflectionCache.methodCache.put(1076509170, method)
                            }
                            (method as Method).invoke(null, current.code, previous.code) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        decoded[position] = value
                    }
                    // Each transform gets the previously decoded character, so every output
                    // depends on all earlier ones.
                    previous = decoded[state.index]
                    // state.index is not changed anywhere else in this loop, so the loop ends only
                    // if this call, which receives state twice, moves it forward.
                    try {
                        var method: Any? = ReflectionCache.methodCache.get(1378882838)
                        if (method == null) {
                            val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                            val classSeed = 1317 - (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1)
                            val classLength = (ViewConfiguration.getKeyRepeatDelay() shr 16) + 34
                            val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                            val owner = ReflectionCache.loadClass(
                                classSeed,
                                classLength,
                                (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1).toChar()
                            ) as Class<*>
                            val keyBase: Byte = 0
                            val keyPosition = keyBase
                            val name = arrayOfNulls<Any>(1)
                            decodeKey(keyBase.toShort(), keyPosition.toShort(), keyPosition, name)
                            method = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                            ReflectionCache.methodCache.put(1378882838, method)
                        }
                        (method as Method).invoke(null, state, state)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                val endStep = stateB + 85
                stateA = endStep % 128
                // The transformed characters replace the slice for the rotation, reverse and shift
                // steps.
                chars = decoded
            }
            var next = 0
            // Left rotation by rotation places; it must not exceed length. Example: "abcde" with
            // rotation 2 gives split 3 and becomes "cdeab".
            if (rotation > 0) {
                val copy = CharArray(length)
                System.arraycopy(chars, 0, copy, 0, length)
                val split = length - rotation
                System.arraycopy(copy, 0, chars, split, rotation)
                System.arraycopy(copy, rotation, chars, 0, split)
            }
            // On an odd step each position takes its mirror, so "abc" becomes "cba"; an even step
            // writes once and throws.
            if (reverse) {
                val reversed = CharArray(length)
                while (true) {
                    state.index = next
                    if (state.index >= length) {
                        break
                    }
                    val step = stateA + 49
                    stateB = step % 128
                    if (step % 2 == 0) {
                        reversed[state.index] = chars[(length - state.index) shl 1]
                        throw ArithmeticException("/ by zero")
                    }
                    reversed[state.index] = chars[length - state.index - 1]
                    next = state.index + 1
                }
                chars = reversed
            }
            // Subtracts the shift from every character code; for example 'd' with shift 3 becomes
            // 'a'.
            if (shift > 0) {
                for (i in 0 until length) {
                    state.index = i
                    chars[state.index] = chars[state.index] - offsets[2]
                }
            }
            // The final characters become a new String in out[0].
            out[0] = String(chars)
        }

        /** Builds a member name from [keyBytes10] and stores it in out[0]. */
        private fun decodeKey(base: Short, position: Short, count: Byte, out: Array<Any?>) {
            // The first output byte is 73 - base; each later byte is the running total plus the
            // next table byte, truncated to a byte.
            var value = 73 - base
            // The output has count * 4 + 1 bytes, so a negative count makes ByteArray throw
            // NegativeArraySizeException.
            val lastIndex = count * 4
            val table = keyBytes10
            // The index is incremented before each read, so the first table byte used is table[4 -
            // 2 * position]; for position 1 that is table[2].
            var tableIndex = 3 - position * 2
            val result = ByteArray(lastIndex + 1)
            var index = 0
            if (table == null) {
                value += tableIndex
            }
            // The loop writes before checking, so at least one byte is produced, and reading past
            // the table's end throws ArrayIndexOutOfBoundsException.
            while (true) {
                result[index] = value.toByte()
                tableIndex++
                if (index == lastIndex) {
                    // ISO-8859-1 maps each byte to exactly one character, so the name has count *
                    // 4 + 1 characters.
                    out[0] = String(result, Charsets.ISO_8859_1)
                    return
                }
                index++
                value = table[tableIndex] + value
            }
        }
    }
}
