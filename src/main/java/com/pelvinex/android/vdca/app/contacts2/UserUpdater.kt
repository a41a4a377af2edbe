/*
 * Sends a request with an empty payload to one user's resource and returns the typed ApiResult.
 * The path is built from the environment configuration and the user id, request options come from
 * buildHttpRequest with a string produced by decodeString, and dataProvider's executeWithBody
 * sends a Content2 payload and reads the response as Unit. The companion carries its own static
 * tables and counters, separate from RewardsFetcher's, shared by all instances. Its decodeString
 * and decodeSegment follow the same staged scheme, with method names built by adding dataBytes
 * entries rather than subtracting them, and with seeds taken from the table's third byte.
 */
package com.pelvinex.android.vdca.app.contacts2

import android.graphics.Color
import android.graphics.ImageFormat
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.ViewConfiguration
import com.google.gson.reflect.TypeToken
import com.pelvinex.android.vdca.app.bytes.buildHttpRequest
import com.pelvinex.android.vdca.app.config3.ApiRequestConfig
import com.pelvinex.android.vdca.app.config3.ServiceContext
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.Endpoint
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration
import com.pelvinex.android.vdca.app.logging3.Content2 as RequestPayload
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.DecodeState2
import java.lang.reflect.Method

/**
 * Sends a request with an empty body to the user endpoint of the configured app.
 */
class UserUpdater(
    serviceContext: ServiceContext,
    httpConfiguration: HttpConfiguration,
) : ApiRequestConfig(serviceContext, httpConfiguration) {

    /**
     * After the request, the shared counter may throw NullPointerException instead of returning.
     * Because lastIndex is only ever set to 1 in init, the counter is always 64, which is even, so
     * the result is returned.
     */
    suspend fun updateUser(userId: String): ApiResult<Unit> {
        val remainder = 2 % 2
        // userId is inserted as given; with servicePath "svc", appId "a1" and userId "u7", the
        // path is "/svc/apps/a1/users/u7".
        val path = "/${environmentConfig.servicePath()}/apps/${environmentConfig.appId()}/users/$userId"
        val request = Endpoint(environmentConfig.baseUrl() + path)
        val provider = dataProvider
        val nameOut = arrayOfNulls<Any>(1)
        // The empty encoded string makes decodeString return before params or the reverse flag is
        // used.
        decodeString("", intArrayOf(), true, nameOut)
        // The decoded text is interned and passed with the relative path, while the Endpoint above
        // holds the absolute URL.
        val options = buildHttpRequest((nameOut[0] as String).intern(), path)
        // The payload wraps an empty string, so the request carries an empty body.
        val payload = RequestPayload("")
        // TypeToken<Unit> tells the provider that no data is expected back in the response body.
        val type = object : TypeToken<Unit>() {
        }.type
        val result: ApiResult<Unit> = provider.executeWithBody(request, options, payload, type)
        val counter = lastIndex + 63
        // resultIndex receives 64 here; nothing in this file reads it afterwards.
        resultIndex = counter % 128
        if (counter % 2 != 0) {
            throw NullPointerException()
        }
        return result
    }

    /**
     * This state belongs to UserUpdater alone; RewardsFetcher's companion keeps its own fields
     * with the same names.
     */
    companion object {

        /**
         * Byte table read when method names are built. Every method-name lookup reads
         * dataBytes[2], so the table needs at least three entries when a lookup runs.
         */
        private var dataBytes: ByteArray? = null

        private var mask = 0

        private var stepA = 0

        private var stepB = 0

        private var resultIndex = 0

        private var lastIndex = 0

        /**
         * Characters mapped one by one at the start of decodeString. It is null only before init,
         * and a non-null empty array maps nothing.
         */
        private var chars: CharArray? = null

        /**
         * initData runs first, so dataBytes is set before the counters and chars.
         */
        init {
            initData()
            stepA = 0
            stepB = 1
            resultIndex = 0
            lastIndex = 1
            chars = charArrayOf()
        }

        /**
         * Decodes an obfuscated string and stores it in `out[0]`.
         */
        @JvmStatic
        private fun decodeString(encoded: String?, params: IntArray, reverse: Boolean, out: Array<Any?>) {
            if (encoded == "") { out[0] = ""; return }
            val remainder = 2 % 2
            val flags = encoded?.toByteArray(charset("ISO-8859-1"))
            val state = DecodeState2()
            // params layout: [0] window start, [1] window length, [2] char-code subtraction, [3]
            // left-rotation count.
            val offset = params[0]
            val length = params[1]
            val shift = params[2]
            val rotation = params[3]
            var source = chars
            if (source != null) {
                val counter = stepB + 9
                stepA = counter % 128
                val size = source.size
                val decoded = CharArray(size)
                // Unlike RewardsFetcher, this version has a single path: each character is mapped
                // through the one-int static method cached under -1806255874.
                for (index in 0 until size) {
                    val step = stepA + 59
                    stepB = step % 128
                    val parity = step % 2
                    val ch = source[index]
                    val value = try {
                        val args = arrayOf<Any?>(ch.code)
                        var method: Any? = ReflectionCache.methodCache.get(-1806255874)
                        if (method == null) {
                            val floatValue = TypedValue.complexToFloat(0)
                            val classIndex = (if (floatValue > 0.0f) 1 else if (floatValue == 0.0f) 0 else -1) + 1820
                            val classLength = (ViewConfiguration.getScrollBarSize() shr 8) + 35
                            val maxVolume = AudioTrack.getMaxVolume()
                            val methodClass = ReflectionCache.lookupClass(
                                classIndex,
                                classLength,
                                (1 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1)).toChar()
                            ) as Class<*>
                            // The name seed is the third table byte plus 1, truncated to a Byte.
                            // The same byte serves as the index seed, and that byte plus 3 as the
                            // value seed.
                            val lengthSeed = (dataBytes!![2] + 1).toByte()
                            val indexSeed = lengthSeed
                            val nameOut = arrayOfNulls<Any>(1)
                            decodeSegment(lengthSeed, indexSeed.toInt(), (indexSeed + 3).toByte().toShort(), nameOut)
                            method = methodClass.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType)
                            ReflectionCache.methodCache.put(-1806255874, method)
                        }
                        (method as Method).invoke(null, *args) as Char
                    } catch (e: Throwable) {
                        // The cause of the reflection exception, usually the invoked method's own
                        // error, is rethrown. e itself is rethrown when there is no cause.
                        throw e.cause ?: e
                    }
                    decoded[index] = value
                }
                source = decoded
            }
            var current = CharArray(length)
            // Cuts out the window source[offset until offset + length]; the call throws if the
            // window runs past the end of source.
            System.arraycopy(source, offset, current, 0, length)
            if (flags != null) {
                val result = CharArray(length)
                state.position = 0
                // previous starts at char code 0 and then follows the transformed output, chaining
                // each position to the one before it.
                var previous = '\u0000'
                while (state.position < length) {
                    // A flag byte of 1 selects the method cached under 189005489; any other value
                    // selects the one under 1076509170. Both take (char code, previous code).
                    if (flags[state.position].toInt() == 1) {
                        val step = stepA + 55
                        stepB = step % 128
                        val parity = step % 2
                        val index = state.position
                        val ch = current[state.position]
                        val value = try {
                            val args = arrayOfNulls<Any>(2)
                            args[1] = previous.code
                            args[0] = ch.code
                            var method: Any? = ReflectionCache.methodCache.get(189005489)
                            if (method == null) {
                                val uptimeMillis = SystemClock.uptimeMillis()
                                val classIndex = 1387 - (if (uptimeMillis < 0L) -1 else if (uptimeMillis == 0L) 0 else 1)
                                val classLength = 42 - (ViewConfiguration.getScrollBarFadeDuration() shr 16)
                                val scrollFriction = ViewConfiguration.getScrollFriction()
                                val methodClass = ReflectionCache.lookupClass(
                                    classIndex,
                                    classLength,
                                    (28912 - (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1)).toChar()
                                ) as Class<*>
                                val lengthSeed = (dataBytes!![2] + 1).toByte()
                                val indexSeed = lengthSeed
                                val nameOut = arrayOfNulls<Any>(1)
                                decodeSegment(lengthSeed, indexSeed.toInt(), indexSeed.toShort(), nameOut)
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
                                val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                                val methodClass = ReflectionCache.lookupClass(
                                    1386 - (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1),
                                    TextUtils.getOffsetAfter("", 0) + 42,
                                    (28910 - Process.getGidForName("")).toChar()
                                ) as Class<*>
                                val baseSeed = dataBytes!![2]
                                val lengthSeed = (baseSeed + 1).toByte()
                                val nameOut = arrayOfNulls<Any>(1)
                                // The value seed here is the negated third table byte, while the
                                // other lookups use the third byte plus 3 or the third byte
                                // itself.
                                decodeSegment(lengthSeed, lengthSeed.toInt(), (-baseSeed).toByte().toShort(), nameOut)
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
                    // Must be stored before the state method runs, because that method is expected
                    // to move state.position to the next slot.
                    previous = result[state.position]
                    // The loop has no increment of its own; it ends only if this static method,
                    // called with state as both arguments, advances state.position.
                    try {
                        val args = arrayOfNulls<Any>(2)
                        args[1] = state
                        args[0] = state
                        var method: Any? = ReflectionCache.methodCache.get(1378882838)
                        if (method == null) {
                            val methodClass = ReflectionCache.lookupClass(
                                (ViewConfiguration.getMinimumFlingVelocity() shr 16) + 1317,
                                33 - ImageFormat.getBitsPerPixel(0),
                                Color.argb(0, 0, 0, 0).toChar()
                            ) as Class<*>
                            val bytes = dataBytes
                            val lengthSeed = (bytes!![2] + 1).toByte()
                            // The table size, truncated to a Byte, becomes the value seed; a size
                            // of 300 would wrap to 44.
                            val countSeed = bytes.size.toByte()
                            val nameOut = arrayOfNulls<Any>(1)
                            decodeSegment(lengthSeed, lengthSeed.toInt(), countSeed.toShort(), nameOut)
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
            // Left rotation needing rotation <= length: "abcde" with rotation 2 gives "cdeab".
            if (rotation > 0) {
                val copy = CharArray(length)
                System.arraycopy(current, 0, copy, 0, length)
                val split = length - rotation
                System.arraycopy(copy, 0, current, split, rotation)
                System.arraycopy(copy, rotation, current, 0, split)
            }
            if (reverse) {
                val counter = stepA + 37
                stepB = counter % 128
                val parity = counter % 2
                val reversed = CharArray(length)
                var next = 0
                while (true) {
                    state.position = next
                    if (state.position >= length) {
                        break
                    }
                    val step = stepA + 69
                    stepB = step % 128
                    if (step % 2 == 0) {
                        reversed[state.position] = current[length shl state.position shr 1]
                        next = state.position shl 1
                        continue
                    }
                    // Fills position i from position length - 1 - i, turning "abc" into "cba".
                    reversed[state.position] = current[length - state.position - 1]
                    next = state.position + 1
                }
                current = reversed
            }
            // Subtracts params[2] from each char code, so shift 3 turns 'd' (100) into 'a' (97); a
            // zero or negative shift leaves the text as it is.
            if (shift > 0) {
                var next = 0
                while (true) {
                    state.position = next
                    if (state.position >= length) {
                        break
                    }
                    current[state.position] = (current[state.position].code - params[2]).toChar()
                    next = state.position + 1
                }
            }
            out[0] = String(current)
        }

        /**
         * Builds lengthSeed * 2 + 1 bytes. The first byte is valueSeed + 69, and each later byte
         * adds the next dataBytes entry, read from index indexSeed * 2 + 4 onward. For example,
         * lengthSeed 1 gives three bytes, and valueSeed 1 with table bytes 2 and 3 gives 70, 72
         * and 75.
         */
        @JvmStatic
        private fun decodeSegment(lengthSeed: Byte, indexSeed: Int, valueSeed: Short, out: Array<Any?>) {
            var index = indexSeed * 2 + 4
            var value = valueSeed + 69
            val source = dataBytes
            val size = lengthSeed * 2 + 1
            val bytes = ByteArray(size)
            var position: Int
            // Without a table, value and index are still adjusted. Only a size of 1 then returns,
            // because it never reaches source!!; any longer name throws there.
            if (source == null) {
                value += size
                index++
                position = 0
            } else {
                position = 0
            }
            while (true) {
                val next = position + 1
                bytes[position] = value.toByte()
                if (next == size) {
                    // Each byte becomes exactly one char, so the name's length is always size.
                    out[0] = String(bytes, charset("ISO-8859-1"))
                    return
                }
                value += source!![index]
                index++
                position = next
            }
        }

        /**
         * Runs from the companion init before the counters and chars are set; it replaces
         * dataBytes with a new array on each call.
         */
        @JvmStatic
        internal fun initData() {
            dataBytes = byteArrayOf()
            mask = 92
        }
    }
}
