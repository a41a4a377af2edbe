/*
 * Sends a request that suspends or resumes one payment instrument for a user. updateCardStatus
 * builds the status path from environmentConfig, gets an HTTP method string from the companion's
 * decodeString, serialises a CardStatus2 body and passes everything to dataProvider.execute with a
 * Unit response type. When decodeString yields no characters, the http_method_post string resource
 * is used instead. The companion keeps counters, a char table and an encoded byte array shared by
 * every call. decodeString resolves its per-character helpers by reflection and caches them in
 * ReflectionCache.methodCache, and decodeAsciiString supplies the helper method names.
 */
package com.pelvinex.android.vdca.app.contacts2

import android.graphics.ImageFormat
import android.graphics.PointF
import android.media.AudioTrack
import android.os.Process
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import com.google.gson.reflect.TypeToken
import com.pelvinex.android.common.rest.model.addcard.CardStatus2
import com.pelvinex.android.vdca.app.config3.ApiRequestConfig
import com.pelvinex.android.vdca.app.config3.GsonHelper
import com.pelvinex.android.vdca.app.config3.ServiceContext
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.Content2
import com.pelvinex.android.vdca.app.logging3.Endpoint
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.card.CardAction
import com.pelvinex.android.vdca.app.util.IndexHolder
import java.lang.reflect.Method
import com.pelvinex.android.vdca.app.bytes.buildHttpRequest
import com.pelvinex.android.envconfig.AppContext
import com.pelvinex.app.vbaagent.R

class CardStatusRequest(
        serviceContext: ServiceContext,
        httpConfig: HttpConfiguration
) : ApiRequestConfig(serviceContext, httpConfig) {

    /**
     * Subclassing TypeToken captures Unit as a reflective Type, so dataProvider receives the
     * expected response type for a call whose response carries no data.
     */
    class UnitTypeToken : TypeToken<Unit>()

    /**
     * suspend picks the action: true sends CARD_SUSPEND and false sends CARD_RESUME. The result is
     * whatever ApiResult dataProvider.execute returns; this method adds no error handling of its
     * own.
     */
    suspend fun updateCardStatus(userId: String, paymentId: String, suspend: Boolean): ApiResult<Unit> {

        /**
         * The relative path is used twice: appended to baseUrl for the Endpoint and passed alone
         * to buildHttpRequest. For userId u1 and paymentId p9 it ends in
         * /users/u1/paymentInstruments/p9/status.
         */
        val localUrl = "/" + environmentConfig.servicePath() + "/apps/" + environmentConfig.appId() +
                "/users/" + userId + "/paymentInstruments/" + paymentId + "/status"

        val endpoint = Endpoint(environmentConfig.baseUrl() + localUrl)

        /**
         * Each decode argument folds a library value through a sign test (1, 0 or -1) or
         * arithmetic. For seed, 1, 0 or -1 is subtracted from 32805 when the minimum volume is
         * positive, zero or negative. For count, PointF.length(0, 0) is 0, so count is 5 - 0 = 5
         * characters.
         */
        val minVolume = AudioTrack.getMinVolume()
        val seed = (32805 - (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1)).toChar()
        val offset = -1 - ImageFormat.getBitsPerPixel(0)
        val length = PointF.length(0.0f, 0.0f)
        val count = 5 - (if (length > 0.0f) 1 else if (length == 0.0f) 0 else -1)
        /**
         * decodeString writes its output into slot 0 of this one-element array rather than
         * returning it.
         */
        val decoded = arrayOfNulls<Any>(1)
        decodeString(seed, offset, count, decoded)

        /**
         * ifEmpty substitutes the http_method_post resource only when the decoded text has no
         * characters. intern returns the canonical String instance for equal text.
         */
        val httpRequest = buildHttpRequest((decoded[0] as String).intern().ifEmpty { AppContext.getContext().getString(R.string.http_method_post) }, localUrl)
        val content = Content2(GsonHelper.toJson(CardStatus2(
                if (suspend) CardAction.CARD_SUSPEND else CardAction.CARD_RESUME)))

        return dataProvider.execute(endpoint, httpRequest, content, UnitTypeToken().type)
    }

    companion object {
        /**
         * sequenceIndex and sequenceStep are counters shared by all calls. Every write inside
         * decodeString takes a positive sum modulo 128, so sequenceIndex stays within 0..127 after
         * its first update.
         */
        private var sequenceIndex: Int = 0
        private var sequenceStep: Int = 1
        /**
         * Holds the delta bytes read by decodeAsciiString. initEncoding, run from the init block,
         * replaces the null starting value with an empty array.
         */
        private var encodedData: ByteArray? = null
        private var dataOffset: Int = 0
        /**
         * Passed unchanged as the third argument of the second reflected helper for every
         * character.
         */
        private var seedLong: Long = 2109445478801080523L
        /**
         * Holds the source characters for decodeString, indexed from offset. While it is empty,
         * decodeString stores an empty result and returns without touching any helper.
         */
        private var charTable: CharArray = charArrayOf()

        @Suppress("UNUSED_VARIABLE")
        private fun decodeString(seed: Char, offset: Int, count: Int, result: Array<Any?>) {
            val dummy = 2 % 2
            if (charTable.isEmpty()) { result[0] = ""; return }

            val holder = IndexHolder()
            // Has one slot per output character; it is filled in the first pass and read in the
            // second.
            val longs = LongArray(count)
            holder.index = 0
            while (holder.index < count) {
                val step = sequenceStep + 75
                sequenceIndex = step % 128
                val dummy2 = step % 2

                val position = holder.index
                val encodedChar = charTable[offset + holder.index]
                val mapped = try {
                    // Each helper is looked up once per cache key. On a miss, the owner class
                    // comes from ReflectionCache.loadClass and the method name from
                    // decodeAsciiString. The resolved Method is then stored under the same key for
                    // later calls.
                    var method = ReflectionCache.methodCache[982565968]
                    if (method == null) {
                        val owner = ReflectionCache.loadClass(
                                694 - KeyEvent.getModifierMetaStateMask().toByte(),
                                33 - (Process.myPid() shr 22),
                                (8571 - (ViewConfiguration.getScrollBarFadeDuration() shr 16)).toChar()
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeAsciiString(0, 0, 0, name)
                        method = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                        ReflectionCache.methodCache[982565968] = method
                    }
                    (method as Method).invoke(null, encodedChar.code) as Long
                } catch (error: Throwable) {
                    // Method.invoke wraps exceptions thrown by the target in
                    // InvocationTargetException. Rethrowing its cause lets the helper's own
                    // exception propagate, while a failure without a cause, such as a lookup
                    // error, is thrown as it is.
                    throw error.cause ?: error
                }

                val idx = holder.index.toLong()
                // This helper receives the mapped value, the position as a long, seedLong and the
                // numeric code of seed. getMethod must be given exactly the Long, Long, Long, Int
                // parameter list, or the lookup throws.
                val cipherKey = try {
                    var method = ReflectionCache.methodCache[-1144030592]
                    if (method == null) {
                        val owner = ReflectionCache.loadClass(
                                View.resolveSize(0, 0) + 414,
                                TextUtils.lastIndexOf("", '0') + 36,
                                (TextUtils.indexOf("", "", 0) + 32578).toChar()
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeAsciiString(0, 1, 0, name)
                        method = owner.getMethod(name[0] as String, Long::class.javaPrimitiveType,
                                Long::class.javaPrimitiveType, Long::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType)
                        ReflectionCache.methodCache[-1144030592] = method
                    }
                    (method as Method).invoke(null, mapped, idx, seedLong, seed.code) as Long
                } catch (error: Throwable) {
                    throw error.cause ?: error
                }
                // position was read before the reflected calls, so this write lands on the index
                // in effect when the iteration began.
                longs[position] = cipherKey

                // The reflected helper moves holder.index to the next position.
                try {
                    // Key 997724515 is filled by whichever of the three lookups for it runs first.
                    // Later calls reuse that Method whatever loadClass arguments they would have
                    // computed.
                    var method = ReflectionCache.methodCache[997724515]
                    if (method == null) {
                        val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                        val owner = ReflectionCache.loadClass(
                                1144 - (if (zoomControlsTimeout < 0L) -1 else if (zoomControlsTimeout == 0L) 0 else 1),
                                View.MeasureSpec.makeMeasureSpec(0, 0) + 35,
                                ((KeyEvent.getMaxKeyCode() shr 16) + 24942).toChar()
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeAsciiString(0, 6, 0, name)
                        method = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.methodCache[997724515] = method
                    }
                    (method as Method).invoke(null, holder, holder)
                } catch (error: Throwable) {
                    throw error.cause ?: error
                }
            }

            // In the second pass, toInt and then toChar keep the low 16 bits of each long. For
            // example, 0x10041L becomes 65601 and then the char with code 65 ('A').
            val chars = CharArray(count)
            holder.index = 0
            val step = sequenceStep + 113
            sequenceIndex = step % 128
            val dummy3 = step % 2
            while (holder.index < count) {
                val loopStep = sequenceStep + 47
                sequenceIndex = loopStep % 128
                if (loopStep % 2 != 0) {
                    chars[holder.index] = longs[holder.index].toInt().toChar()
                    try {
                        var method = ReflectionCache.methodCache[997724515]
                        if (method == null) {
                            val minVolume = AudioTrack.getMinVolume()
                            val owner = ReflectionCache.loadClass(
                                    (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1) + 1143,
                                    View.resolveSizeAndState(0, 0, 0) + 35,
                                    ((ViewConfiguration.getWindowTouchSlop() shr 8) + 24942).toChar()
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            decodeAsciiString(0, 6, 0, name)
                            method = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                            ReflectionCache.methodCache[997724515] = method
                        }
                        (method as Method).invoke(null, holder, holder)
                    } catch (error: Throwable) {
                        throw error.cause ?: error
                    }
                    throw NullPointerException()
                }
                chars[holder.index] = longs[holder.index].toInt().toChar()
                try {
                    var method = ReflectionCache.methodCache[997724515]
                    if (method == null) {
                        val owner = ReflectionCache.loadClass(
                                1143 - View.MeasureSpec.getSize(0),
                                35 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24),
                                (TextUtils.indexOf("", "", 0, 0) + 24942).toChar()
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeAsciiString(0, 6, 0, name)
                        method = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.methodCache[997724515] = method
                    }
                    (method as Method).invoke(null, holder, holder)
                } catch (error: Throwable) {
                    throw error.cause ?: error
                }
            }

            // The result is the narrowed chars in position order.
            result[0] = String(chars)
        }

        /**
         * Called from the companion init block. It makes encodedData an empty, non-null array, so
         * decodeAsciiString skips its null-adjustment branch.
         */
        private fun initEncoding() {
            encodedData = byteArrayOf()
            dataOffset = 91
        }

        /**
         * Builds a string of length * 4 + 1 bytes. The first byte is offset + 107, reduced by the
         * start index when encodedData is null, and each later byte subtracts the next delta read
         * from encodedData. Every call in this class passes length 0, so size is 1: one byte is
         * written and encodedData is never indexed.
         */
        private fun decodeAsciiString(mode: Int, offset: Int, length: Byte, result: Array<Any?>) {
            var dataIndex = 3 - mode * 3
            val encodedData2 = encodedData
            val size = length * 4 + 1
            var x = offset + 107
            val buf = ByteArray(size)
            var bufIndex = 0
            if (encodedData2 == null) {
                x = -dataIndex + x
            }
            while (true) {
                // dataIndex is advanced before the read, so the first delta comes from index 4 -
                // mode * 3 rather than 3 - mode * 3.
                dataIndex++
                val nextIndex = bufIndex + 1
                buf[bufIndex] = x.toByte()
                if (nextIndex == size) {
                    // Each byte becomes one char in the range 0..255.
                    result[0] = String(buf, Charsets.ISO_8859_1)
                    return
                }
                val delta = encodedData2!![dataIndex]
                bufIndex = nextIndex
                x = -delta + x
            }
        }

        /**
         * Runs after the property initializers and re-assigns the same starting values. The
         * initEncoding call here is what moves encodedData off null.
         */
        init {
            initEncoding()
            sequenceIndex = 0
            sequenceStep = 1
            charTable = charArrayOf()
            seedLong = 2109445478801080523L
        }
    }
}
