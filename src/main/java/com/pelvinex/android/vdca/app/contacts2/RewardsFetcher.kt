/*
 * Requests the rewards information for one payment instrument of one user. The path is built from
 * the environment configuration and both ids, the full URL goes into an Endpoint, request options
 * come from buildHttpRequest with a string produced by the companion's decodeString, and
 * dataProvider runs the call with a Gson TypeToken so the body is read as RewardsPoints. The
 * companion holds static state shared by every instance: dataBytes and chars, filled when the
 * companion initializes, and step counters that each decode call rewrites. decodeString runs a
 * fixed series of optional stages over a char window, applying per-character transforms through
 * methods looked up by reflection, cached in ReflectionCache and named by decodeSegment from
 * dataBytes.
 */
package com.pelvinex.android.vdca.app.contacts2

import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.view.View
import android.view.ViewConfiguration
import com.google.gson.reflect.TypeToken
import com.pelvinex.android.vdca.app.rewards2.RewardsPoints
import com.pelvinex.android.vdca.app.bytes.buildHttpRequest
import com.pelvinex.android.vdca.app.config3.ApiRequestConfig
import com.pelvinex.android.vdca.app.config3.ServiceContext
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.Endpoint
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.DecodeState2
import java.lang.reflect.Method

/**
 * Loads the rewards info of a payment instrument that belongs to a user of the configured app.
 */
class RewardsFetcher(
    serviceContext: ServiceContext,
    httpConfiguration: HttpConfiguration,
) : ApiRequestConfig(serviceContext, httpConfiguration) {

    /**
     * Suspends while dataProvider runs the request and returns its ApiResult unchanged; the
     * counter updates after the call never affect what is returned.
     */
    suspend fun fetchRewardsInfo(userId: String,
                                 paymentInstrumentId: String): ApiResult<RewardsPoints> {
        val remainder = 2 % 2
        // Both ids are inserted into the path as given. For example, with servicePath "svc", appId
        // "a1", userId "u7" and paymentInstrumentId "p3", the path is
        // "/svc/apps/a1/users/u7/paymentInstruments/p3/rewardsInfo".
        val path = "/${environmentConfig.servicePath()}/apps/${environmentConfig.appId()}/users/$userId" +
                "/paymentInstruments/$paymentInstrumentId/rewardsInfo"
        // The Endpoint gets the absolute URL (baseUrl plus path), while buildHttpRequest below
        // gets only the relative path.
        val request = Endpoint(environmentConfig.baseUrl() + path)
        val provider = dataProvider
        // A one-slot array is used because decodeString hands back its result through out[0]
        // rather than a return value.
        val nameOut = arrayOfNulls<Any>(1)
        // An empty encoded string makes decodeString return at its first check, so the empty
        // params array is never indexed.
        decodeString("", intArrayOf(), false, nameOut)
        // The cast relies on decodeString always filling out[0] with a String; intern returns the
        // canonical pooled instance of that text.
        val options = buildHttpRequest((nameOut[0] as String).intern(), path)
        // The anonymous TypeToken subclass keeps the full type RewardsPoints at runtime, so Gson
        // can build the result type from it.
        val type = object : TypeToken<RewardsPoints>() {
        }.type
        val result: ApiResult<RewardsPoints> = provider.executeTyped(request, options, type)
        // Writes the shared lastIndex from resultIndex; with resultIndex at its initial 1 the
        // counter is 100, so lastIndex becomes 100.
        val counter = resultIndex + 99
        lastIndex = counter % 128
        val parity = counter % 2
        return result
    }

    /**
     * Everything here is static and is shared by all RewardsFetcher instances and by every call to
     * the decode helpers.
     */
    companion object {

        /**
         * Byte table read by decodeSegment when it builds method names; it is set by initData, and
         * the dataBytes!! read in decodeString throws if it is still null.
         */
        private var dataBytes: ByteArray? = null
        private var mask = 0
        private var stepA = 0
        private var stepB = 0
        private var lastIndex = 0
        private var resultIndex = 0
        /**
         * Char table that decodeString maps one character at a time before it cuts its window;
         * when it is null, that stage is skipped and the window is copied from a null source.
         */
        private var chars: CharArray? = null

        /**
         * initData runs before the counters are set, so dataBytes exists before any decode can
         * run. chars is then set to a non-null empty array, so the mapping stage runs but has no
         * characters to map.
         */
        init {
            initData()
            stepA = 0
            stepB = 1
            lastIndex = 0
            resultIndex = 1
            chars = charArrayOf()
        }

        /**
         * Decodes an obfuscated string and stores it in `out[0]`.
         */
        @JvmStatic
        private fun decodeString(encoded: String?, params: IntArray, reverse: Boolean, out: Array<Any?>) {
            // Returns before params is read, so callers that pass an empty string may pass an
            // empty params array.
            if (encoded == "") { out[0] = ""; return }
            val remainder = 2 % 2
            // ISO-8859-1 gives one byte per character for code points up to 255. These bytes act
            // as per-position flags. A null encoded value leaves flags null and skips the flag
            // stage.
            val flags = encoded?.toByteArray(charset("ISO-8859-1"))
            val state = DecodeState2()
            // params must hold at least four entries: window start, window length, amount to
            // subtract from each char code, and left-rotation count.
            val offset = params[0]
            val length = params[1]
            val shift = params[2]
            val rotation = params[3]
            var source = chars
            if (source != null) {
                val counter = stepA + 85
                stepB = counter % 128
                val parity = counter % 2
                val size = source.size
                val decoded = CharArray(size)
                var index = 0
                // Each character of chars is passed through the same one-int static method, cached
                // under key -1806255874. The two branches differ only in how they compute the
                // class-lookup arguments on first use.
                while (index < size) {
                    val step = stepB + 29
                    stepA = step % 128
                    if (step % 2 != 0) {
                        val ch = source[index]
                        val value = try {
                            val args = arrayOf<Any?>(ch.code)
                            // The first use looks up the class and method and stores the method
                            // under the key. Later calls, from either branch and from any call,
                            // reuse the cached Method.
                            var method: Any? = ReflectionCache.methodCache.get(-1806255874)
                            if (method == null) {
                                val methodClass = ReflectionCache.lookupClass(
                                    1819 - TextUtils.lastIndexOf("", '0', 0, 0),
                                    35 - (ViewConfiguration.getJumpTapTimeout() shr 16),
                                    (ViewConfiguration.getKeyRepeatDelay() shr 16).toChar()
                                ) as Class<*>
                                val lengthSeed: Byte = 0
                                val indexSeed = lengthSeed
                                val nameOut = arrayOfNulls<Any>(1)
                                decodeSegment(lengthSeed, indexSeed.toShort(), (indexSeed + 3).toByte().toShort(), nameOut)
                                // getMethod only finds public methods, so the resolved method must
                                // be public and take a single primitive int.
                                method = methodClass.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType)
                                ReflectionCache.methodCache.put(-1806255874, method)
                            }
                            (method as Method).invoke(null, *args) as Char
                        } catch (e: Throwable) {
                            // Reflection wraps failures of the invoked method in an exception
                            // whose cause is the real error; rethrowing the cause lets callers see
                            // that error, and e itself is rethrown when there is no cause.
                            throw e.cause ?: e
                        }
                        decoded[index] = value
                        index %= 1
                    } else {
                        val ch = source[index]
                        val value = try {
                            val args = arrayOf<Any?>(ch.code)
                            var method: Any? = ReflectionCache.methodCache.get(-1806255874)
                            if (method == null) {
                                val methodClass = ReflectionCache.lookupClass(
                                    1820 - (ViewConfiguration.getScrollBarSize() shr 8),
                                    35 - ((Process.getThreadPriority(0) + 20) shr 6),
                                    (Process.getGidForName("") + 1).toChar()
                                ) as Class<*>
                                val lengthSeed: Byte = 0
                                val indexSeed = lengthSeed
                                val nameOut = arrayOfNulls<Any>(1)
                                decodeSegment(lengthSeed, indexSeed.toShort(), (indexSeed + 3).toByte().toShort(), nameOut)
                                method = methodClass.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType)
                                ReflectionCache.methodCache.put(-1806255874, method)
                            }
                            (method as Method).invoke(null, *args) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        decoded[index] = value
                        index++
                    }
                }
                source = decoded
            }
            // Copies source[offset until offset + length]; System.arraycopy throws if offset +
            // length exceeds the source size.
            var current = CharArray(length)
            System.arraycopy(source, offset, current, 0, length)
            if (flags != null) {
                val result = CharArray(length)
                state.position = 0
                // The first character is transformed with a previous code of 0; after that, each
                // step gets the already transformed preceding character.
                var previous = '\u0000'
                while (state.position < length) {
                    // A flag byte equal to 1 selects the method cached under 189005489; any other
                    // byte value selects the one under 1076509170. Both take (char code, previous
                    // output code) and return a Char.
                    if (flags[state.position].toInt() == 1) {
                        val step = stepA + 117
                        stepB = step % 128
                        val parity = step % 2
                        // The index is captured before the transform, and the result is written at
                        // that same position.
                        val index = state.position
                        val ch = current[state.position]
                        val value = try {
                            val args = arrayOfNulls<Any>(2)
                            args[1] = previous.code
                            args[0] = ch.code
                            var method: Any? = ReflectionCache.methodCache.get(189005489)
                            if (method == null) {
                                val methodClass = ReflectionCache.lookupClass(
                                    1386 - (ViewConfiguration.getFadingEdgeLength() shr 16),
                                    (Process.myTid() shr 22) + 42,
                                    (TextUtils.getCapsMode("", 0, 0) + 28911).toChar()
                                ) as Class<*>
                                val lengthSeed: Byte = 0
                                val indexSeed = lengthSeed
                                val nameOut = arrayOfNulls<Any>(1)
                                decodeSegment(lengthSeed, indexSeed.toShort(), indexSeed.toShort(), nameOut)
                                method = methodClass.getMethod(
                                    nameOut[0] as String,
                                    Int::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType
                                )
                                ReflectionCache.methodCache.put(189005489, method)
                            }
                            (method as Method).invoke(null, *args) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        result[index] = value
                    } else {
                        val index = state.position
                        val ch = current[state.position]
                        val value = try {
                            val args = arrayOfNulls<Any>(2)
                            args[1] = previous.code
                            args[0] = ch.code
                            var method: Any? = ReflectionCache.methodCache.get(1076509170)
                            if (method == null) {
                                val methodClass = ReflectionCache.lookupClass(
                                    1386 - ((Process.getThreadPriority(0) + 20) shr 6),
                                    42 - TextUtils.indexOf("", ""),
                                    (28911 - View.getDefaultSize(0, 0)).toChar()
                                ) as Class<*>
                                val lengthSeed: Byte = 0
                                val indexSeed = lengthSeed
                                val nameOut = arrayOfNulls<Any>(1)
                                decodeSegment(lengthSeed, indexSeed.toShort(), (indexSeed + 1).toByte().toShort(), nameOut)
                                method = methodClass.getMethod(
                                    nameOut[0] as String,
                                    Int::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType
                                )
                                ReflectionCache.methodCache.put(1076509170, method)
                            }
                            (method as Method).invoke(null, *args) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        result[index] = value
                    }
                    // previous holds the transformed output, not the input, so each position
                    // depends on everything decoded before it.
                    previous = result[state.position]
                    // The loop never increments state.position itself; it ends only if this static
                    // method, which receives state as both arguments, advances it.
                    try {
                        val args = arrayOfNulls<Any>(2)
                        args[1] = state
                        args[0] = state
                        var method: Any? = ReflectionCache.methodCache.get(1378882838)
                        if (method == null) {
                            val elapsedRealtime = SystemClock.elapsedRealtime()
                            val methodClass = ReflectionCache.lookupClass(
                                (if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1) + 1316,
                                (ViewConfiguration.getJumpTapTimeout() shr 16) + 34,
                                View.resolveSize(0, 0).toChar()
                            ) as Class<*>
                            val lengthSeed: Byte = 0
                            // The array size is truncated to a Byte and used as the value seed.
                            // dataBytes!! throws if initData has not run.
                            val countSeed = dataBytes!!.size.toByte()
                            val nameOut = arrayOfNulls<Any>(1)
                            decodeSegment(lengthSeed, lengthSeed.toShort(), countSeed.toShort(), nameOut)
                            method = methodClass.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
                            ReflectionCache.methodCache.put(1378882838, method)
                        }
                        (method as Method).invoke(null, *args)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                current = result
            }
            // Rotates left by rotation positions, which needs 0 < rotation <= length. For example,
            // with "abcde" and rotation 2, split is 3: "ab" moves to positions 3..4 and "cde" to
            // 0..2, giving "cdeab".
            if (rotation > 0) {
                val counter = stepA + 33
                stepB = counter % 128
                val parity = counter % 2
                val copy = CharArray(length)
                System.arraycopy(current, 0, copy, 0, length)
                val split = length - rotation
                System.arraycopy(copy, 0, current, split, rotation)
                System.arraycopy(copy, rotation, current, 0, split)
            }
            // Writes position i from position length - 1 - i of the current text, so "abc" becomes
            // "cba"; the starting position depends on the parity of the shared counter.
            if (reverse) {
                val counter = stepA + 27
                stepB = counter % 128
                val reversed: CharArray
                var next: Int
                if (counter % 2 == 0) {
                    reversed = CharArray(length)
                    next = 1
                } else {
                    reversed = CharArray(length)
                    next = 0
                }
                while (true) {
                    state.position = next
                    if (state.position >= length) {
                        break
                    }
                    val step = stepA + 123
                    stepB = step % 128
                    val parity = step % 2
                    reversed[state.position] = current[length - state.position - 1]
                    next = state.position + 1
                }
                current = reversed
            }
            // Subtracts params[2] (the same value as shift) from every char code. For example,
            // shift 3 turns 'd' (100) into 'a' (97). A zero or negative shift leaves the text as
            // it is.
            if (shift > 0) {
                var next = 0
                while (true) {
                    state.position = next
                    if (state.position >= length) {
                        break
                    }
                    val step = stepB + 63
                    stepA = step % 128
                    current[state.position] = (current[state.position].code - params[2]).toChar()
                    next = state.position + 1
                }
            }
            out[0] = String(current)
        }

        /**
         * Builds lengthSeed * 4 + 1 bytes. The first byte is valueSeed + 69, and each later byte
         * is the previous value minus the next dataBytes entry, read from index indexSeed * 4 + 4
         * onward. For example, lengthSeed 1 yields five bytes, and valueSeed 1 followed by a table
         * byte 2 gives 70 and then 68.
         */
        @JvmStatic
        private fun decodeSegment(lengthSeed: Byte, indexSeed: Short, valueSeed: Short, out: Array<Any?>) {
            var value = valueSeed + 69
            val source = dataBytes
            val last = lengthSeed * 4
            var index = indexSeed * 4 + 4
            val bytes = ByteArray(last + 1)
            var position = -1
            // With no table, the index and value are still adjusted. Only a lengthSeed of 0 then
            // succeeds, because it returns after the first byte without reading source; any larger
            // length throws at source!!.
            if (source == null) {
                var nextIndex = index
                nextIndex++
                position = -1
                value = -index + value
                index = nextIndex
            }
            while (true) {
                position++
                bytes[position] = value.toByte()
                if (position == last) {
                    // ISO-8859-1 maps each byte to exactly one char, so negative bytes become
                    // chars 128..255 and the string length equals last + 1.
                    out[0] = String(bytes, Charsets.ISO_8859_1)
                    return
                }
                val next = source!![index]
                index++
                value = -next + value
            }
        }

        /**
         * Called first from the companion init, so dataBytes is non-null before any decodeSegment
         * call.
         */
        @JvmStatic
        internal fun initData() {
            dataBytes = byteArrayOf()
            mask = 119
        }
    }
}
