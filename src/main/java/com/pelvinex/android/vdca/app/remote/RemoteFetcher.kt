/*
 * Sends one form request that returns device authentication details, addressed by the base URL and
 * service path from environmentConfig. fetchResult gets a query key, a query value, a content
 * string and the first argument for buildHttpRequest from decodeMe, each through its own
 * one-element output array. It then encodes the query into a Content2, builds the request and
 * passes URL, request, content and a Gson type token to dataProvider.executeForm. The companion
 * holds counters and tables shared by every call, and ReflectionCache.methodCache keeps reflected
 * helper methods under fixed integer keys so that each is looked up only once.
 */
package com.pelvinex.android.vdca.app.remote

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import com.google.gson.reflect.TypeToken
import com.pelvinex.android.vdca.app.config3.ApiRequestConfig
import com.pelvinex.android.vdca.app.config3.ServiceContext
import com.pelvinex.android.vdca.app.config3.ValueSanitizer
import com.pelvinex.android.vdca.app.device.DeviceAuthenticationDetails
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.Content2
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration
import com.pelvinex.android.vdca.app.logging3.QueryEncoder
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.IndexRange
import java.lang.reflect.Method
import java.lang.reflect.Type
import com.pelvinex.android.vdca.app.bytes.buildHttpRequest

/**
 * environmentConfig and dataProvider are not declared in this class; the constructor passes its
 * context and configuration straight to ApiRequestConfig.
 */
class RemoteFetcher(
    context: ServiceContext,
    config: HttpConfiguration,
) : ApiRequestConfig(context, config) {

    /**
     * Returns the ApiResult from executeForm unchanged; if a decodeMe call leaves its output slot
     * null, the String cast below throws before any request is built.
     */
    suspend fun fetchResult(): ApiResult<DeviceAuthenticationDetails> {
        val ignored = 2 % 2
        // The empty literals only force string concatenation, so this is the service path text,
        // used both to build linkUrl and as the second buildHttpRequest argument.
        val methodString = "" + environmentConfig.servicePath() + ""
        // Drawable.resolveOpacity returns its first argument when both arguments are equal, so
        // this offset is 0 + 127 = 127.
        val keyLength = Drawable.resolveOpacity(0, 0) + 127
        val keyOutput = arrayOfNulls<Any>(1)
        decodeMe(null, "", null, keyLength, keyOutput)
        val queryKey = (keyOutput[0] as String).intern()
        // TextUtils.indexOf("", "", 0) finds the empty needle at 0, so this offset is also 127.
        val valueLength = 127 - TextUtils.indexOf("", "", 0)
        val valueOutput = arrayOfNulls<Any>(1)
        decodeMe(null, "", null, valueLength, valueOutput)
        // A one-entry map, so the encoded query holds exactly one pair.
        val queryMap: Map<String, String> = mapOf(queryKey to (valueOutput[0] as String).intern())
        val queryString = QueryEncoder.buildQuery(queryMap)
        val contentLength = 127 - TextUtils.indexOf("", "", 0, 0)
        val contentOutput = arrayOfNulls<Any>(1)
        decodeMe(null, "", null, contentLength, contentOutput)
        // The whole Content2 goes to executeForm, while only its type is passed to
        // buildHttpRequest as the content argument.
        val initialContent = Content2(queryString, (contentOutput[0] as String).intern())
        // The base URL and service path are passed to sanitizeAll together, and its result is the
        // address that executeForm receives.
        val linkUrl = ValueSanitizer.sanitizeAll(
            environmentConfig.baseUrl(),
            methodString,
        )
        // Shifting right by 16 yields 0 for any repeat timeout below 65536 ms, which keeps this
        // offset at 127.
        val bodyLength = (ViewConfiguration.getKeyRepeatTimeout() shr 16) + 127
        val bodyOutput = arrayOfNulls<Any>(1)
        decodeMe(null, "", null, bodyLength, bodyOutput)
        val apiRequest = buildHttpRequest(
            (bodyOutput[0] as String).intern(),
            methodString,
            content = initialContent.type,
        )
        // The subclass of TypeToken keeps DeviceAuthenticationDetails as a runtime type argument,
        // so the response can be deserialized into that class.
        val deviceAuthTokenType: Type = ResponseTypeToken().type
        val result: ApiResult<DeviceAuthenticationDetails> =
            dataProvider.executeForm(linkUrl, apiRequest, initialContent, deviceAuthTokenType)
        // fetchCounter is assigned only in the companion init, where it is set to 0, so step is 17
        // and fetchSeed becomes 17 % 128 = 17.
        val step = fetchCounter + 17
        fetchSeed = step % 128
        if (step % 2 == 0) {
            throw NullPointerException()
        }
        return result
    }

    /**
     * The empty body is enough, because Gson reads the generic type from this subclass's
     * superclass.
     */
    class ResponseTypeToken : TypeToken<DeviceAuthenticationDetails>()

    /**
     * Process-wide state shared by every instance and every decodeMe call: parity counters
     * rewritten on each step, the character table and key seed that decodeMe reads, and two flags
     * that pick its input source.
     */
    companion object {
        /**
         * Holds the increments that decodeName adds to its running byte value.
         */
        private var charsUtf8: ByteArray? = null
        private var seedBase: Int = 0
        private var branchCounter: Int = 0
        private var branchSeed: Int = 0
        /**
         * Read by fetchResult to derive fetchSeed.
         */
        private var fetchCounter: Int = 0
        private var fetchSeed: Int = 0
        /**
         * Lookup table that decodeMe indexes with each shifted input value.
         */
        private var charTable: CharArray? = null
        /**
         * Argument passed to the reflected method whose result becomes the per-character shift in
         * decodeMe.
         */
        private var keySeed: Int = 0
        private var useCharInput: Boolean = false
        private var useByteInput: Boolean = false

        /**
         * Property initializers run first, then this block; prepareStaticFields is called before
         * the other assignments, so charsUtf8 is non-null before any decodeName call.
         */
        init {
            prepareStaticFields()
            branchCounter = 0
            branchSeed = 1
            fetchCounter = 0
            fetchSeed = 1
            // An empty table makes decodeMe's table-rewriting loop run zero times.
            charTable = charArrayOf()
            keySeed = 1445548123
            useCharInput = true
            // Both flags are true and are not reassigned in this class, so decodeMe always uses
            // the byte source and never reaches its char or int branches.
            useByteInput = true
        }

        // Decodes an obfuscated string from the byte, char or int source into output[0].
        private fun decodeMe(
            intKeys: IntArray?,
            encodedBytes: String?,
            encodedChars: String?,
            offset: Int,
            output: Array<Any?>,
        ) {
            // Every failure inside is caught and passed to rethrowAsRuntime, which throws the same
            // Throwable again.
            try {
                val ignored = 2 % 2
                // chars is filled only when a char source is given, and only the char branch reads
                // it.
                val chars: CharArray?
                if (encodedChars != null) {
                    val step = branchSeed + 45
                    branchCounter = step % 128
                    if (step % 2 != 0) {
                        chars = encodedChars.toCharArray()
                        val trap = 39 / 0
                    } else {
                        chars = encodedChars.toCharArray()
                    }
                } else {
                    chars = null
                }
                // An empty byte source ends the call before the table, the seed lookup or any
                // reflection runs.
                if (encodedBytes == "") { output[0] = ""; return }
                val bytes = encodedBytes?.toByteArray(charset(""))
                // Holds count and index for the decode loops; the byte and char loops pass it to a
                // reflected helper.
                val range = IndexRange()
                // The rewritten table replaces only the local copy; the charTable field keeps its
                // original contents.
                var table = charTable
                if (table != null) {
                    val step = branchCounter + 55
                    branchSeed = step % 128
                    val length: Int
                    val transformed: CharArray
                    var index: Int
                    if (step % 2 == 0) {
                        length = table.size
                        transformed = CharArray(length)
                        index = 1
                    } else {
                        length = table.size
                        transformed = CharArray(length)
                        index = 0
                    }
                    while (index < length) {
                        val innerStep = branchSeed + 81
                        branchCounter = innerStep % 128
                        // Both branches map table[index] through the same cached method and differ
                        // only in how the loadClass arguments are computed.
                        if (innerStep % 2 != 0) {
                            val current = table[index]
                            val mapped: Char
                            try {
                                val args = arrayOf<Any?>(current.code)
                                // The first call resolves the method through loadClass and
                                // decodeName(0, 0, 0) and stores it; later calls reuse the cached
                                // Method.
                                var method = ReflectionCache.methodCache.get(844744935)
                                if (method == null) {
                                    val owner = ReflectionCache.loadClass(
                                        1618 - AndroidCharacter.getMirror('0').code,
                                        View.getDefaultSize(0, 0) + 36,
                                        (Color.argb(0, 0, 0, 0) + 2973).toChar(),
                                    ) as Class<*>
                                    val first: Byte = 0
                                    val second: Byte = first
                                    val nameOutput = arrayOfNulls<Any>(1)
                                    decodeName(first.toShort(), second.toInt(), second.toInt(), nameOutput)
                                    method = owner.getMethod(nameOutput[0] as String, Int::class.javaPrimitiveType)
                                    ReflectionCache.methodCache.put(844744935, method)
                                }
                                mapped = (method as Method).invoke(null, *args) as Char
                            } catch (failure: Throwable) {
                                // Unwraps the reflection wrapper so the caller sees the invoked
                                // method's own exception, or the original one if it has no cause.
                                throw failure.cause ?: failure
                            }
                            transformed[index] = mapped
                        } else {
                            val current = table[index]
                            val mapped: Char
                            try {
                                val args = arrayOf<Any?>(current.code)
                                var method = ReflectionCache.methodCache.get(844744935)
                                if (method == null) {
                                    val owner = ReflectionCache.loadClass(
                                        Color.rgb(0, 0, 0) + 16778786,
                                        36 - (ViewConfiguration.getPressedStateDuration() shr 16),
                                        (Color.red(0) + 2973).toChar(),
                                    ) as Class<*>
                                    val first: Byte = 0
                                    val second: Byte = first
                                    val nameOutput = arrayOfNulls<Any>(1)
                                    decodeName(first.toShort(), second.toInt(), second.toInt(), nameOutput)
                                    method = owner.getMethod(nameOutput[0] as String, Int::class.javaPrimitiveType)
                                    ReflectionCache.methodCache.put(844744935, method)
                                }
                                mapped = (method as Method).invoke(null, *args) as Char
                            } catch (failure: Throwable) {
                                throw failure.cause ?: failure
                            }
                            transformed[index] = mapped
                        }
                        index++
                    }
                    table = transformed
                }
                // shift is computed once per call from keySeed by a reflected static method cached
                // under 843897544, and is then subtracted from every looked-up character.
                val seed = keySeed
                val shift: Int
                try {
                    val args = arrayOf<Any?>(seed)
                    var method = ReflectionCache.methodCache.get(843897544)
                    if (method == null) {
                        val maxVolume = AudioTrack.getMaxVolume()
                        val owner = ReflectionCache.loadClass(
                            1642 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1),
                            35 - (ViewConfiguration.getScrollDefaultDelay() shr 16),
                            (500 - Gravity.getAbsoluteGravity(0, 0)).toChar(),
                        ) as Class<*>
                        val first: Byte = 0
                        val second = (first + 1).toByte()
                        val nameOutput = arrayOfNulls<Any>(1)
                        // This name is built with decodeName(0, 1, 0), unlike the (0, 0, 0) used
                        // for the table mapper.
                        decodeName(first.toShort(), second.toInt(), (second - 1).toByte().toInt(), nameOutput)
                        method = owner.getMethod(nameOutput[0] as String, Int::class.javaPrimitiveType)
                        ReflectionCache.methodCache.put(843897544, method)
                    }
                    shift = (method as Method).invoke(null, *args) as Int
                } catch (failure: Throwable) {
                    throw failure.cause ?: failure
                }
                // Input bytes are read from last to first, so output is reversed: for count 3,
                // decoded[0] comes from bytes[2]. A byte of 5 with offset 127 reads table[132],
                // and that character's code minus shift is stored.
                if (useByteInput) {
                    range.count = bytes!!.size
                    val decoded = CharArray(range.count)
                    range.index = 0
                    // range.index is not advanced in this block, so the loop ends only when the
                    // reflected helper called below moves it forward.
                    while (range.index < range.count) {
                        val step = branchSeed + 59
                        branchCounter = step % 128
                        val parity = step % 2
                        decoded[range.index] =
                            (table!![bytes[range.count - 1 - range.index] + offset].code - shift).toChar()
                        try {
                            val args = arrayOfNulls<Any>(2)
                            args[1] = range
                            args[0] = range
                            // The helper receives the same IndexRange in both argument slots and
                            // is cached under -1148378032 for both loops.
                            var method = ReflectionCache.methodCache.get(-1148378032)
                            if (method == null) {
                                method = (ReflectionCache.loadClass(
                                    69 - (ViewConfiguration.getPressedStateDuration() shr 16),
                                    (ViewConfiguration.getKeyRepeatDelay() shr 16) + 34,
                                    (52706 - MotionEvent.axisFromString("")).toChar(),
                                ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                                ReflectionCache.methodCache.put(-1148378032, method)
                            }
                            (method as Method).invoke(null, *args)
                        } catch (failure: Throwable) {
                            throw failure.cause ?: failure
                        }
                        val afterStep = branchSeed + 101
                        branchCounter = afterStep % 128
                        val afterParity = afterStep % 2
                    }
                    output[0] = String(decoded)
                    return
                }
                // Like the byte path, chars are read in reverse, but the offset is subtracted from
                // each char code rather than added.
                if (useCharInput) {
                    range.count = chars!!.size
                    val decoded = CharArray(range.count)
                    range.index = 0
                    while (range.index < range.count) {
                        val step = branchCounter + 115
                        branchSeed = step % 128
                        val parity = step % 2
                        decoded[range.index] =
                            (table!![chars[range.count - 1 - range.index].code - offset].code - shift).toChar()
                        try {
                            val args = arrayOfNulls<Any>(2)
                            args[1] = range
                            args[0] = range
                            var method = ReflectionCache.methodCache.get(-1148378032)
                            if (method == null) {
                                method = (ReflectionCache.loadClass(
                                    69 - Color.red(0),
                                    34 - ((android.os.Process.getThreadPriority(0) + 20) shr 6),
                                    (52707 - TextUtils.indexOf("", "", 0)).toChar(),
                                ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                                ReflectionCache.methodCache.put(-1148378032, method)
                            }
                            (method as Method).invoke(null, *args)
                        } catch (failure: Throwable) {
                            throw failure.cause ?: failure
                        }
                    }
                    val result = String(decoded)
                    val step = branchCounter + 121
                    branchSeed = step % 128
                    if (step % 2 == 0) {
                        throw NullPointerException()
                    }
                    output[0] = result
                    return
                }
                // The int path reverses and maps in the same way but advances range.index itself
                // and calls no reflected helper.
                range.count = intKeys!!.size
                val decoded = CharArray(range.count)
                range.index = 0
                while (range.index < range.count) {
                    val step = branchCounter + 117
                    branchSeed = step % 128
                    val parity = step % 2
                    decoded[range.index] =
                        (table!![intKeys[range.count - 1 - range.index] - offset].code - shift).toChar()
                    range.index++
                }
                output[0] = String(decoded)
            } catch (e: Throwable) {
                // Throws the caught Throwable as it is, so callers see its original type.
                throw e.rethrowAsRuntime()
            }
        }

        // Builds a reflection method name from the byte table into output[0].
        private fun decodeName(first: Short, second: Int, third: Int, output: Array<Any?>) {
            // Each step adds table[position] to a running value, and every result byte is that
            // value truncated to a byte.
            val table = charsUtf8
            // result has last + 1 bytes, so third = 1 gives last = 4 and five bytes, while third =
            // 0 writes a single byte and returns before reading the table.
            val last = third * 4
            var value = 121 - second * 54
            var position = 4 - first * 4
            val result = ByteArray(last + 1)
            var index: Int
            // When the table is null, the start value and position move forward by one step, but
            // any call with last above 0 then fails at table!!.
            if (table == null) {
                value = last + value
                position++
                index = 0
            } else {
                index = 0
            }
            while (true) {
                result[index] = value.toByte()
                val next = index + 1
                if (index == last) {
                    // ISO-8859-1 maps each byte to exactly one character, so the name has last + 1
                    // characters.
                    output[0] = String(result, Charsets.ISO_8859_1)
                    return
                }
                value += table!![position]
                position++
                index = next
            }
        }

        /**
         * Runs first in the companion init and gives charsUtf8 a non-null array before decodeName
         * can read it.
         */
        private fun prepareStaticFields() {
            charsUtf8 = byteArrayOf()
            seedBase = 123
        }

        /**
         * Throws its receiver; the declared RuntimeException return type only lets callers write
         * throw e.rethrowAsRuntime().
         */
        private fun Throwable.rethrowAsRuntime(): RuntimeException {
            throw this
        }
    }
}
