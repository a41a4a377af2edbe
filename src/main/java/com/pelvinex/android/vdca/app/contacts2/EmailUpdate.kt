/*
 * Sends one request for a single email of a user and returns the parsed ApiResult. updateEmail
 * builds the endpoint path from the environment config, then calls decodeString to produce the
 * string that buildHttpRequest takes first, and sends an empty body through dataProvider.
 * decodeString rebuilds that text one character at a time through three static helpers. It looks
 * up each helper by reflection once and caches it in ReflectionCache under a fixed integer key;
 * decodeName supplies the method names. The companion counters are shared by every call, so each
 * call's branch choice depends on the values earlier calls left behind.
 */
package com.pelvinex.android.vdca.app.contacts2

import android.graphics.Color
import android.graphics.PointF
import android.media.AudioTrack
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.google.gson.reflect.TypeToken
import com.pelvinex.android.vdca.app.config3.ApiRequestConfig
import com.pelvinex.android.vdca.app.config3.ServiceContext
import com.pelvinex.android.vdca.app.logging3.ApiRequest
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.Content2
import com.pelvinex.android.vdca.app.logging3.Endpoint
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.IndexHolder
import java.lang.reflect.Method
import java.lang.reflect.Type
import com.pelvinex.android.vdca.app.bytes.buildHttpRequest

class EmailUpdate(cfg: ServiceContext, httpConfig: HttpConfiguration) : ApiRequestConfig(cfg, httpConfig) {
    /**
     * Subclassing TypeToken keeps the Unit type argument available at runtime; its type is handed
     * to executeWithBody so the response is read as Unit.
     */
    class EmailTypeToken : TypeToken<Unit>()

    /**
     * Sends the request for one email of a user.
     *
     * @param user_id the user identifier.
     * @param email_id Email ID
     */
    suspend fun updateEmail(user_id: String, email_id: String): ApiResult<Unit> {
        /**
         * user_id and email_id are inserted as given, with no escaping, so a value containing a
         * slash adds path segments; the same path string goes both into the endpoint URL and into
         * buildHttpRequest.
         */
        val path = "/${environmentConfig.servicePath()}/apps/${environmentConfig.appId}/users/$user_id/emails/$email_id"
        val endpoint = Endpoint(environmentConfig.baseUrl + path)
        val provider = dataProvider
        val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
        /**
         * The sign of the zoom timeout is subtracted from 4647: a positive timeout gives 4646,
         * zero gives 4647 and a negative one gives 4648; that code becomes the Char seed passed to
         * the mixing helper.
         */
        val seed = (4647 - (if (zoomControlsTimeout < 0L) -1 else if (zoomControlsTimeout == 0L) 0 else 1)).toChar()
        val offset = TextUtils.getOffsetAfter("", 0)
        /**
         * The number of characters decodeString produces; when resolveSize(0, 0) returns 0 this is
         * 6.
         */
        val length = View.resolveSize(0, 0) + 6
        /**
         * One-element array used as an out-parameter: decodeString writes its text into index 0,
         * which is read and cast to String below.
         */
        val decoded = arrayOfNulls<Any>(1)
        decodeString(seed, offset, length, decoded)

        val request: ApiRequest = buildHttpRequest((decoded[0] as String).intern(), path)
        val body = Content2("")
        val type: Type = EmailTypeToken().type

        /**
         * Suspends until the provider completes; the Unit type from EmailTypeToken decides how the
         * response is read.
         */
        val result = provider.executeWithBody<Unit>(endpoint, request, body, type)
        /**
         * With requestSeed at 1, next is 100, so requestCounter becomes 100 and, 100 being even,
         * the result is returned; an odd next throws NullPointerException instead.
         */
        val next = requestSeed + 99
        requestCounter = next % 128
        if (next % 2 != 0) {
            throw NullPointerException()
        }
        return result
    }

    companion object {
        /**
         * Read by decodeName only when a name needs more than one byte; the null case is handled
         * inside decodeName.
         */
        private var nameBytes: ByteArray? = byteArrayOf()
        private var nameBase: Int = 109
        /**
         * flowCounter and flowSeed persist across all decodeString calls and are rewritten on
         * every call, so they carry state from one call to the next.
         */
        private var flowCounter = 0
        private var flowSeed = 1
        private var requestCounter = 0
        private var requestSeed = 1
        private var encodedChars = charArrayOf()
        /**
         * Passed unchanged as the third argument of the mixing helper for every character.
         */
        private var decodeKey = -3443191838306514048L

        /**
         * Decodes [length] characters of [encodedChars] starting at [offset] with [seed]
         * through reflectively resolved helpers and stores the text in `out[0]`.
         */
        private fun decodeString(seed: Char, offset: Int, length: Int, out: Array<Any?>) {
            // The index lives in a holder object so the reflectively invoked helper can advance it
            // by reference.
            val holder = IndexHolder()
            // One Long per output character, filled by the first loop and narrowed to chars by the
            // second.
            val values = LongArray(length)
            holder.value = 0
            val start = flowSeed + 71
            // flowCounter is set only here, so within one call step has the same value each
            // iteration and every iteration takes the same branch.
            flowCounter = start % 128
            while (holder.value < length) {
                val step = flowCounter + 55
                flowSeed = step % 128
                // With flowSeed at 1, flowCounter becomes 72 and step is 127, which is odd, so the
                // else branch runs and flowSeed is set to 127.
                if (step % 2 == 0) {
                    val position = holder.value
                    val encoded = encodedChars[offset ushr holder.value]
                    val charValue: Long = try {
                        // The method is resolved on a cache miss and then stored, so later
                        // characters and later calls skip the reflection lookup.
                        var method = ReflectionCache.cache[982565968]
                        if (method == null) {
                            val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                            val cls = ReflectionCache.resolveClass(
                                695 - (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1),
                                Color.alpha(0) + 33,
                                (8571 - (ViewConfiguration.getJumpTapTimeout() shr 16)).toChar()
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            decodeName(0, 0, 6, name)
                            // A single primitive int parameter is requested; invoke is called with
                            // a null receiver, so the helper must be static.
                            method = cls.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                            ReflectionCache.cache[982565968] = method
                        }
                        (method as Method).invoke(null, encoded.code) as Long
                    } catch (e: Throwable) {
                        // invoke wraps exceptions thrown by the helper in
                        // InvocationTargetException, and rethrowing its cause surfaces the
                        // helper's own exception; lookup failures with no cause are rethrown
                        // unchanged.
                        throw e.cause ?: e
                    }
                    // Combines the character's value with its index, decodeKey and the seed into
                    // the Long stored for that position.
                    val mixed: Long = try {
                        var method = ReflectionCache.cache[-1144030592]
                        if (method == null) {
                            val cls = ReflectionCache.resolveClass(
                                (ViewConfiguration.getScrollBarSize() shr 8) + 414,
                                ExpandableListView.getPackedPositionType(0L) + 35,
                                (32578 - View.MeasureSpec.getMode(0)).toChar()
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            decodeName(0, 0, 5, name)
                            method = cls.getMethod(
                                name[0] as String,
                                Long::class.javaPrimitiveType,
                                Long::class.javaPrimitiveType,
                                Long::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType
                            )
                            ReflectionCache.cache[-1144030592] = method
                        }
                        (method as Method).invoke(null, charValue, holder.value.toLong(), decodeKey, seed.code) as Long
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    // position was captured before the advancing helper runs, so the value lands
                    // at the index it was computed for.
                    values[position] = mixed
                    // The helper receives the holder twice; nothing else in this loop changes
                    // holder.value, so the loop ends only if this call advances it.
                    try {
                        var method = ReflectionCache.cache[997724515]
                        if (method == null) {
                            val complexToFloat = TypedValue.complexToFloat(0)
                            val maxVolume = AudioTrack.getMaxVolume()
                            val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                            val cls = ReflectionCache.resolveClass(
                                (if (complexToFloat > 0f) 1 else if (complexToFloat == 0f) 0 else -1) + 1143,
                                36 - (if (maxVolume > 0f) 1 else if (maxVolume == 0f) 0 else -1),
                                (24942 - (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1)).toChar()
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            decodeName(0, 0, 0, name)
                            method = cls.getMethod(name[0] as String, Any::class.java, Any::class.java)
                            ReflectionCache.cache[997724515] = method
                        }
                        (method as Method).invoke(null, holder, holder)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                } else {
                    val position = holder.value
                    // Reads at offset plus index, so offset + length must stay within encodedChars
                    // or an ArrayIndexOutOfBoundsException is thrown.
                    val encoded = encodedChars[offset + holder.value]
                    val charValue: Long = try {
                        // Both branches share the same cache keys, so whichever branch resolves a
                        // helper first also serves the other.
                        var method = ReflectionCache.cache[982565968]
                        if (method == null) {
                            val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                            val complexToFloat = TypedValue.complexToFloat(0)
                            val cls = ReflectionCache.resolveClass(
                                696 - (if (zoomControlsTimeout < 0L) -1 else if (zoomControlsTimeout == 0L) 0 else 1),
                                33 - (if (complexToFloat > 0f) 1 else if (complexToFloat == 0f) 0 else -1),
                                (View.MeasureSpec.getMode(0) + 8571).toChar()
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            decodeName(0, 0, 6, name)
                            method = cls.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                            ReflectionCache.cache[982565968] = method
                        }
                        (method as Method).invoke(null, encoded.code) as Long
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    val mixed: Long = try {
                        var method = ReflectionCache.cache[-1144030592]
                        if (method == null) {
                            val length = PointF.length(0f, 0f)
                            val cls = ReflectionCache.resolveClass(
                                414 - (if (length > 0f) 1 else if (length == 0f) 0 else -1),
                                KeyEvent.keyCodeFromString("") + 35,
                                (TextUtils.indexOf("", '0') + 32579).toChar()
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            decodeName(0, 0, 5, name)
                            method = cls.getMethod(
                                name[0] as String,
                                Long::class.javaPrimitiveType,
                                Long::class.javaPrimitiveType,
                                Long::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType
                            )
                            ReflectionCache.cache[-1144030592] = method
                        }
                        (method as Method).invoke(null, charValue, holder.value.toLong(), decodeKey, seed.code) as Long
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    values[position] = mixed
                    try {
                        var method = ReflectionCache.cache[997724515]
                        if (method == null) {
                            val cls = ReflectionCache.resolveClass(
                                1143 - KeyEvent.normalizeMetaState(0),
                                35 - TextUtils.getCapsMode("", 0, 0),
                                (Color.alpha(0) + 24942).toChar()
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            decodeName(0, 0, 0, name)
                            method = cls.getMethod(name[0] as String, Any::class.java, Any::class.java)
                            ReflectionCache.cache[997724515] = method
                        }
                        (method as Method).invoke(null, holder, holder)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
            }

            // Second pass: narrows each Long to a character.
            val chars = CharArray(length)
            // The holder is reset so the same advancing helper walks indices 0 until length again.
            holder.value = 0
            while (holder.value < length) {
                // toInt keeps the low 32 bits and toChar the low 16, so for example 65601 becomes
                // the character with code 65.
                chars[holder.value] = values[holder.value].toInt().toChar()
                try {
                    // The helper is normally already cached from the first pass; when length is 0
                    // neither loop runs and out[0] receives an empty string.
                    var method = ReflectionCache.cache[997724515]
                    if (method == null) {
                        val complexToFraction = TypedValue.complexToFraction(0, 0f, 0f)
                        val cls = ReflectionCache.resolveClass(
                            (if (complexToFraction > 0f) 1 else if (complexToFraction == 0f) 0 else -1) + 1143,
                            (ViewConfiguration.getKeyRepeatTimeout() shr 16) + 35,
                            ((android.os.Process.myPid() shr 22) + 24942).toChar()
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeName(0, 0, 0, name)
                        method = cls.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.cache[997724515] = method
                    }
                    (method as Method).invoke(null, holder, holder)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            out[0] = String(chars)
        }

        /** Builds a member name from [nameBytes] and stores it in `out[0]`. */
        private fun decodeName(first: Short, second: Byte, third: Short, out: Array<Any?>) {
            // Every call in this class passes first 0 and second 0, giving source 3 and size 1, so
            // the loop stores one byte and returns before nameBytes is read.
            var source = 3 - second * 3
            val size = 1 - first * 2
            // The single byte of the name is 113 minus third, so each caller picks its name
            // through third alone.
            var current = 113 - third
            val bytes = nameBytes
            val result = ByteArray(size)
            var index: Int
            // When nameBytes is null the source offset 3 is added to current; a null array is
            // dereferenced only if more than one byte is needed.
            if (bytes == null) {
                index = 0
                current = source + current
            } else {
                index = 0
            }
            while (true) {
                source++
                val next = index + 1
                // toByte keeps the low 8 bits of the running value.
                result[index] = current.toByte()
                if (next == size) {
                    // Each byte becomes one character with a high byte of zero.
                    out[0] = String(CharArray(result.size) { (result[it].toInt() and 0xff).toChar() })
                    return
                }
                // Each later byte is the previous value plus a delta from nameBytes, so the output
                // is a running sum; a null nameBytes throws here.
                val delta = bytes!![source]
                index = next
                current = delta + current
            }
        }
    }
}
