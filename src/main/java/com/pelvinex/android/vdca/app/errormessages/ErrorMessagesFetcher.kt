/*
 * Builds and sends the request for the environment's error messages, then returns the parsed
 * ApiResult. fetchErrorMessages hands off to requestErrorMessages, which joins baseUrl, cachePath
 * and a fixed path segment, starts a header builder from defaultHeaders, and runs the call through
 * dataProvider with the scopes as the only parameter. The header name, header value and parameter
 * key come from the companion's decode, which gets method names from buildName and static helpers
 * through ReflectionCache. The companion fields are shared by every instance and set once in the
 * static init, whose first step fills the name table.
 */
package com.pelvinex.android.vdca.app.errormessages

import android.graphics.Color
import android.graphics.ImageFormat
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView

import com.google.gson.reflect.TypeToken
import com.pelvinex.android.vdca.app.config3.ApiRequestConfig
import com.pelvinex.android.vdca.app.config3.ServiceContext
import com.pelvinex.android.vdca.app.error3.ErrorMessagesResponse
import com.pelvinex.android.vdca.app.logging3.ApiRequest
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.Endpoint
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.IndexRange

import java.lang.reflect.Method

/**
 * Requests the error messages from the `/errorMessages` endpoint of the environment.
 */
class ErrorMessagesFetcher(environmentConfig: ServiceContext, httpConfig: HttpConfiguration) : ApiRequestConfig(environmentConfig, httpConfig) {
    /**
     * Process-wide state read by decode, buildName and the two fetch methods; in the shown code
     * each field is assigned only during static init, apart from decodeState and flowState, which
     * are rewritten on every pass.
     */
    companion object {
        private var nameBytes: ByteArray? = null
        private var nameSeed = 0
        private var decodeSeed = 0
        private var decodeState = 0
        private var flowState = 0
        private var flowSeed = 0
        private var alphabet: CharArray? = null
        private var keySeed = 0
        private var charMode = false
        private var byteMode = false

        init {
            // Runs first, so nameBytes is set before any later decode call can reach buildName.
            initNameTable()
            decodeSeed = 0
            decodeState = 1
            flowState = 0
            flowSeed = 1
            alphabet = charArrayOf()
            keySeed = 1445548161
            charMode = true
            // byteMode is never reassigned after this, so decode always skips the charMode and
            // codes paths and takes the byte branch at its end.
            byteMode = true
        }

        /**
         * Decodes an encoded string into out[0].
         */
        private fun decode(codes: IntArray?, text: String?, textChars: String?, offset: Int, out: Array<Any?>) {
            // An empty text returns at once, before table remapping, key lookup or any reflection,
            // so the remaining arguments are never read.
            if (text == "") { out[0] = ""; return }
            val chars = textChars?.toCharArray()
            var bytes: ByteArray? = null
            if (text != null) {
                val next = decodeSeed + 3
                decodeState = next % 128
                // ISO-8859-1 encodes every char as exactly one byte, so bytes.size equals
                // text.length.
                bytes = text.toByteArray(Charsets.ISO_8859_1)
            }
            // IndexRange holds the walk's current index and count, and is handed to the reflected
            // step method inside the loops.
            val range = IndexRange()
            var table = alphabet
            // Each table char goes through a static one-int method, and the mapped copy replaces
            // the table for this call only; alphabet itself is left unchanged.
            if (table != null) {
                val mapped = CharArray(table.size)
                for (position in table.indices) {
                    val source = table[position]
                    val mappedChar: Char
                    try {
                        val args = arrayOf<Any?>(source.code)
                        // The Method is stored under a fixed key, so the class load and name build
                        // below run only on a cache miss.
                        var method = ReflectionCache.cache.get(844744935)
                        if (method == null) {
                            val owner = ReflectionCache.loadClass(
                                    1570 - (ViewConfiguration.getEdgeSlop() shr 16),
                                    36 - ExpandableListView.getPackedPositionGroup(0L),
                                    (2973 - Color.alpha(0)).toChar()) as Class<*>
                            val low: Byte = 0
                            val high = low
                            val nameOut = arrayOfNulls<Any>(1)
                            // start 0, base 0 and size 0 give last 0, so buildName writes only its
                            // seed byte and returns without reading nameBytes.
                            buildName(low.toInt(), high, high.toInt(), nameOut)
                            method = owner.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType)
                            ReflectionCache.cache.put(844744935, method)
                        }
                        // invoke with a null receiver calls a static method, and the cast unboxes
                        // its Char result.
                        mappedChar = (method as Method).invoke(null, *args) as Char
                    } catch (thrown: Throwable) {
                        // Method.invoke wraps callee exceptions in InvocationTargetException;
                        // rethrowing the cause surfaces the original failure, and the throwable
                        // itself is rethrown when it has no cause.
                        throw thrown.cause ?: thrown
                    }
                    mapped[position] = mappedChar
                }
                table = mapped
            }
            // The key comes from keySeed through a second reflected static method and is later
            // subtracted from every picked table char.
            val seed = keySeed
            val key: Int
            try {
                val args = arrayOf<Any?>(seed)
                var method = ReflectionCache.cache.get(843897544)
                if (method == null) {
                    val owner = ReflectionCache.loadClass(
                            1641 - TextUtils.getTrimmedLength(""),
                            35 - (ViewConfiguration.getMinimumFlingVelocity() shr 16),
                            ((KeyEvent.getMaxKeyCode() shr 16) + 500).toChar()) as Class<*>
                    val low: Byte = 0
                    val high = (low + 1).toByte()
                    val nameOut = arrayOfNulls<Any>(1)
                    // Here base is 1 and size 0, so the name is again a single seed byte, 54 lower
                    // than the one built for the table mapper.
                    buildName(low.toInt(), high, high - 1, nameOut)
                    method = owner.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType)
                    ReflectionCache.cache.put(843897544, method)
                }
                key = (method as Method).invoke(null, *args) as Int
            } catch (thrown: Throwable) {
                throw thrown.cause ?: thrown
            }
            if (!byteMode) {
                if (charMode) {
                    val next = decodeSeed + 65
                    decodeState = next % 128
                    val result: CharArray
                    if (next % 2 == 0) {
                        range.count = chars!!.size
                        result = CharArray(range.count)
                        range.index = 1
                    } else {
                        range.count = chars!!.size
                        result = CharArray(range.count)
                        range.index = 0
                    }
                    while (range.index < range.count) {
                        val step = decodeSeed + 81
                        decodeState = step % 128
                        if (step % 2 == 0) {
                            result[range.index] = (table!![chars[range.count % 1 / range.index].code * offset].code shl key).toChar()
                            try {
                                val args = arrayOfNulls<Any>(2)
                                args[1] = range
                                args[0] = range
                                var method = ReflectionCache.cache.get(-1148378032)
                                if (method == null) {
                                    val classId = 69 - View.getDefaultSize(0, 0)
                                    val classSize = 34 - View.getDefaultSize(0, 0)
                                    val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                                    method = (ReflectionCache.loadClass(classId, classSize,
                                            (52708 - zoomControlsTimeout.compareTo(0L)).toChar()) as Class<*>)
                                            .getMethod("", Any::class.java, Any::class.java)
                                    ReflectionCache.cache.put(-1148378032, method)
                                }
                                (method as Method).invoke(null, *args)
                            } catch (thrown: Throwable) {
                                throw thrown.cause ?: thrown
                            }
                        } else {
                            result[range.index] = (table!![chars[range.count - 1 - range.index].code - offset].code - key).toChar()
                            try {
                                val args = arrayOfNulls<Any>(2)
                                args[1] = range
                                args[0] = range
                                var method = ReflectionCache.cache.get(-1148378032)
                                if (method == null) {
                                    method = (ReflectionCache.loadClass(ExpandableListView.getPackedPositionGroup(0L) + 69,
                                            (ViewConfiguration.getKeyRepeatDelay() shr 16) + 34,
                                            (52707 - TextUtils.indexOf("", "", 0, 0)).toChar()) as Class<*>)
                                            .getMethod("", Any::class.java, Any::class.java)
                                    ReflectionCache.cache.put(-1148378032, method)
                                }
                                (method as Method).invoke(null, *args)
                            } catch (thrown: Throwable) {
                                throw thrown.cause ?: thrown
                            }
                        }
                    }
                    out[0] = String(result)
                    return
                }
                range.count = codes!!.size
                val result = CharArray(range.count)
                range.index = 0
                val next = decodeSeed + 115
                decodeState = next % 128
                while (range.index < range.count) {
                    result[range.index] = (table!![codes[range.count - 1 - range.index] - offset].code - key).toChar()
                    range.index++
                }
                out[0] = String(result)
                return
            }
            // decodeSeed is 0, so next is 45, which is odd, and the walk starts at index 0 and
            // covers every byte.
            val next = decodeSeed + 45
            decodeState = next % 128
            val result: CharArray
            if (next % 2 == 0) {
                range.count = bytes!!.size
                result = CharArray(range.count)
                range.index = 1
            } else {
                range.count = bytes!!.size
                result = CharArray(range.count)
                range.index = 0
            }
            // The only exit is the index check; this loop does not change range.index itself but
            // passes range to the reflected call, and it returns the built string once the index
            // reaches count.
            while (true) {
                if (range.index >= range.count) {
                    out[0] = String(result)
                    return
                }
                // Bytes are read back to front: with count 3, position 0 takes bytes[2] and
                // position 2 takes bytes[0]; each signed byte plus offset indexes the table, and
                // key is subtracted from the picked char.
                result[range.index] = (table!![bytes[range.count - 1 - range.index] + offset].code - key).toChar()
                try {
                    val args = arrayOfNulls<Any>(2)
                    args[1] = range
                    args[0] = range
                    // This cache key is shared with the two char-mode loops, so whichever loop
                    // runs first loads the method for the others.
                    var method = ReflectionCache.cache.get(-1148378032)
                    if (method == null) {
                        val classId = (ViewConfiguration.getMaximumDrawingCacheSize() shr 24) + 69
                        val classSize = TextUtils.indexOf("", "", 0) + 34
                        val elapsedRealtime = SystemClock.elapsedRealtime()
                        method = (ReflectionCache.loadClass(classId, classSize,
                                (elapsedRealtime.compareTo(0L) + 52706).toChar()) as Class<*>)
                                .getMethod("", Any::class.java, Any::class.java)
                        ReflectionCache.cache.put(-1148378032, method)
                    }
                    (method as Method).invoke(null, *args)
                } catch (thrown: Throwable) {
                    throw thrown.cause ?: thrown
                }
            }
        }

        /**
         * Builds a reflective method name into out[0].
         */
        private fun buildName(start: Int, base: Byte, size: Int, out: Array<Any?>) {
            val source = nameBytes
            // Deltas are read from nameBytes starting at start*2+4, and the output has size*2+1
            // bytes, each the running sum of the seed and the deltas so far; for start 0 and size
            // 1, last is 2, so three bytes are written using the deltas at indices 4 and 5.
            var index = start * 2 + 4
            val last = size * 2
            // The seed depends on base: base 0 gives 121 and base 1 gives 67.
            var value = 121 - base * 54
            val bytes = ByteArray(last + 1)
            var position: Int
            // With no table, the read index moves on one slot and last is added to the seed.
            if (source == null) {
                position = 0
                index++
                value = last + value
            } else {
                position = 0
            }
            while (true) {
                bytes[position] = value.toByte()
                // The check runs after the write, so the byte at position last is filled before
                // returning and no delta is read for it.
                if (position == last) {
                    // ISO-8859-1 maps each byte to one char, so the name has exactly last+1
                    // characters.
                    out[0] = String(bytes, Charsets.ISO_8859_1)
                    return
                }
                val delta = source!![index]
                position++
                index++
                value += delta
            }
        }

        private fun initNameTable() {
            nameBytes = byteArrayOf()
            nameSeed = 171
        }
    }

    /**
     * Fetches the error messages for the given scopes.
     */
    suspend fun fetchErrorMessages(scopes: String): ApiResult<ErrorMessagesResponse> {
        // flowSeed is 1 from init and never reassigned, so next is 110, which is even, and the
        // call returns the result of requestErrorMessages directly.
        val next = flowSeed + 109
        flowState = next % 128
        if (next % 2 != 0) {
            requestErrorMessages(scopes)
            throw NullPointerException()
        }
        return requestErrorMessages(scopes)
    }

    private suspend fun requestErrorMessages(scopes: String): ApiResult<ErrorMessagesResponse> {
        // cachePath is joined with the fixed segment and then prefixed with the base URL, so the
        // endpoint is baseUrl + cachePath + "/errorMessages".
        val path = environmentConfig.cachePath + "/errorMessages"

        val endpoint = Endpoint(environmentConfig.baseUrl + "" + path)

        val headerArgs = arrayOfNulls<Any>(3)
        val builder = defaultHeaders.newBuilder()
        // headerArgs carries the builder, the header name and the header value, in that order,
        // into ApiRequest.Builder.dispatch.
        headerArgs[0] = builder
        val nameOffset = ImageFormat.getBitsPerPixel(0) + 128
        val nameOut = arrayOfNulls<Any>(1)
        decode(null, "", null, nameOffset, nameOut)
        // intern returns the pooled canonical instance of the decoded string, so repeated requests
        // share one String object.
        headerArgs[1] = (nameOut[0] as String).intern()
        val valueOffset = View.resolveSizeAndState(0, 0, 0) + 127
        val valueOut = arrayOfNulls<Any>(1)
        decode(null, "", null, valueOffset, valueOut)
        headerArgs[2] = (valueOut[0] as String).intern()
        // dispatch receives the packed arguments, two fixed ints that sum to zero and the
        // builder's identity hash; its return is cast back to a Builder, and build produces the
        // request description.
        val requestDesc = (ApiRequest.Builder.dispatch(headerArgs, -729292744, 729292744,
                System.identityHashCode(builder)) as ApiRequest.Builder).build()

        val provider = dataProvider
        val keyOffset = (ViewConfiguration.getMaximumDrawingCacheSize() shr 24) + 127
        val keyOut = arrayOfNulls<Any>(1)
        decode(null, "", null, keyOffset, keyOut)
        // The map holds a single parameter, keyed by the decoded name with the caller's scopes as
        // its value, and the TypeToken's type tells the provider which result class to parse.
        val result = provider.executeWithParams<ErrorMessagesResponse>(
                endpoint,
                requestDesc,
                mapOf((keyOut[0] as String).intern() to scopes),
                ErrorMessagesTypeToken().type)
        // flowSeed is 1, so step is 4, which is even, and the provider's result is returned.
        val step = flowSeed + 3
        flowState = step % 128
        if (step % 2 != 0) {
            throw NullPointerException()
        }
        return result
    }

    /**
     * Subclassing TypeToken lets Gson read ErrorMessagesResponse as a java.lang.reflect.Type
     * through the type property.
     */
    class ErrorMessagesTypeToken : TypeToken<ErrorMessagesResponse>()
}
