/*
 * Sends one request to the biometrics authenticators resource of a payment instrument and returns
 * an ApiResult with no payload. getAuthenticators builds the path from environment settings and
 * the given IDs, then gets the HTTP method name from decodeString. It passes the URL, request,
 * JSON body and Unit result type to dataProvider.executeForm. decodeString and decodeName rebuild
 * strings from the companion's mutable tables, which every call shares. They resolve helper
 * methods by reflection and cache them in ReflectionCache.methodCache under fixed integer keys, so
 * later calls reuse them.
 */
package com.pelvinex.android.vdca.app.biometrics

import android.graphics.drawable.Drawable
import android.os.Process
import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.View
import android.view.ViewConfiguration
import com.google.gson.reflect.TypeToken
import com.pelvinex.android.vdca.app.config3.ApiRequestConfig
import com.pelvinex.android.vdca.app.config3.GsonHelper
import com.pelvinex.android.vdca.app.config3.ServiceContext
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.Content2
import com.pelvinex.android.vdca.app.logging3.Endpoint
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration
import com.pelvinex.android.vdca.app.network.dto.RegisterCardRequest
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.IndexRange
import java.lang.reflect.Method
import com.pelvinex.android.vdca.app.bytes.buildHttpRequest

class AuthenticatorsRequest(
        serviceContext: ServiceContext,
        httpConfig: HttpConfiguration
) : ApiRequestConfig(
        serviceContext,
        httpConfig
) {

    /**
     * Subclassing TypeToken captures Unit as a runtime Type, which executeForm receives as the
     * expected response type.
     */
    class UnitTypeToken : TypeToken<Unit>()

    /**
     * The paymentInstrumentKey travels in the request body as the pushId field of
     * RegisterCardRequest, not in the URL.
     */
    suspend fun getAuthenticators(userId: String, paymentInstrumentId: String, paymentInstrumentKey: String): ApiResult<Unit> {
        val path = authenticatorsPath(
                userId = userId,
                paymentInstrumentId = paymentInstrumentId
        )
        /**
         * The same path feeds both this Endpoint and buildHttpRequest below, so the two always
         * name one resource.
         */
        val authenticatorsUrl = Endpoint(environmentConfig.baseUrl() + path)

        val httpMethod = arrayOfNulls<Any>(1)
        decodeString(null, "", null, AndroidCharacter.getMirror('0').code + 79, httpMethod)

        /**
         * Every path through decodeString either fills slot 0 with a String or throws, so this
         * cast never meets null; intern returns the canonical String instance.
         */
        return dataProvider.executeForm(
                authenticatorsUrl,
                buildHttpRequest((httpMethod[0] as String).intern(), path),
                Content2(GsonHelper.toJson(RegisterCardRequest(pushId = paymentInstrumentKey))),
                UnitTypeToken().type
        )
    }

    /**
     * Example: servicePath "svc", appId "a1", userId "u7" and paymentInstrumentId "p2" give
     * "/svc/apps/a1/users/u7/paymentInstruments/p2/biometrics/authenticators". IDs are inserted as
     * given, with no escaping.
     */
    private fun authenticatorsPath(userId: String, paymentInstrumentId: String):
            String = "/${environmentConfig.servicePath()}/apps/${environmentConfig.appId()}/users/$userId/paymentInstruments/$paymentInstrumentId/biometrics/authenticators"

    companion object {
        private var nameBytes = byteArrayOf()
        /**
         * Lookup table indexed by each input element combined with the offset; decodeString maps a
         * local copy, so this field itself stays unchanged.
         */
        private var charTable = charArrayOf()
        /**
         * Passed through a reflected int method to get the amount subtracted from every decoded
         * character.
         */
        private var charShift = 1445548264
        /**
         * useByteInput is checked before this flag, so with both set only bytesText is read; with
         * both cleared the int codes array is used.
         */
        private var useCharInput = true
        private var useByteInput = true

        // Decodes an obfuscated string into out[0].
        private fun decodeString(codes: IntArray?, bytesText: String?, charsText: String?, offset: Int, out: Array<Any?>) {
            // An empty bytesText returns at once, before any reflection or table work, whichever
            // input flag is set.
            if (bytesText == "") { out[0] = ""; return }
            try {
                val chars = charsText?.toCharArray()
                val bytes = bytesText?.toByteArray(Charsets.ISO_8859_1)
                // Holds the loop index and length in one object so the reflected advance method
                // can update the index that the loop reads.
                val range = IndexRange()
                var table = charTable
                val mapped = CharArray(table.size)
                // Each table entry goes through a reflected int-to-char method, and the mapped
                // copy replaces table for this call only.
                for (i in table.indices) {
                    var mapMethod = ReflectionCache.methodCache[844744935]
                    // On a cache miss the class comes from ReflectionCache.loadClass and the
                    // method name from decodeName; storing the result lets later iterations and
                    // calls skip this lookup.
                    if (mapMethod == null) {
                        val elapsedCpuTime = Process.getElapsedCpuTime()
                        val type = ReflectionCache.loadClass(
                                java.lang.Long.signum(elapsedCpuTime) + 1569,
                                36 - View.resolveSize(0, 0),
                                (2973 - (ViewConfiguration.getFadingEdgeLength() shr 16)).toChar()
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeName(0, 0, 0, name)
                        mapMethod = type.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                        ReflectionCache.methodCache[844744935] = mapMethod
                    }
                    mapped[i] = (mapMethod as Method).invoke(null, table[i].code) as Char
                }
                table = mapped

                var shiftMethod = ReflectionCache.methodCache[843897544]
                if (shiftMethod == null) {
                    val type = ReflectionCache.loadClass(
                            View.resolveSizeAndState(0, 0, 0) + 1641,
                            35 - Drawable.resolveOpacity(0, 0),
                            ((ViewConfiguration.getDoubleTapTimeout() shr 16) + 500).toChar()
                    ) as Class<*>
                    val name = arrayOfNulls<Any>(1)
                    decodeName(1, 0, 0, name)
                    shiftMethod = type.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                    ReflectionCache.methodCache[843897544] = shiftMethod
                }
                val shift = (shiftMethod as Method).invoke(null, charShift) as Int

                if (useByteInput) {
                    // Selecting the byte input with a null bytesText throws NullPointerException
                    // here, which the catch rethrows unchanged.
                    range.length = bytes!!.size
                    val result = CharArray(range.length)
                    range.index = 0
                    while (range.index < range.length) {
                        // Input is read back to front, so with three bytes result[0] comes from
                        // bytes[2]; bytes are signed, so values above 127 turn negative before
                        // offset is added.
                        result[range.index] = (table[bytes[range.length - 1 - range.index] + offset].code - shift).toChar()
                        // The looked-up method advances range.index.
                        var advanceMethod = ReflectionCache.methodCache[-1148378032]
                        // Caches under the same key the char path uses, so whichever path runs
                        // first fills the entry for both.
                        if (advanceMethod == null) {
                            val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                            advanceMethod = (ReflectionCache.loadClass(
                                    (ViewConfiguration.getDoubleTapTimeout() shr 16) + 69,
                                    35 - java.lang.Long.signum(elapsedRealtimeNanos),
                                    (TextUtils.indexOf("", "", 0) + 52707).toChar()
                            ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                            ReflectionCache.methodCache[-1148378032] = advanceMethod
                        }
                        (advanceMethod as Method).invoke(null, range, range)
                    }
                    out[0] = String(result)
                    return
                }

                if (useCharInput) {
                    range.length = chars!!.size
                    val result = CharArray(range.length)
                    range.index = 0
                    while (range.index < range.length) {
                        // Same reversed walk as the byte path, but the offset is subtracted from
                        // the char code instead of added.
                        result[range.index] = (table[chars[range.length - 1 - range.index].code - offset].code - shift).toChar()
                        // The looked-up method advances range.index.
                        var advanceMethod = ReflectionCache.methodCache[-1148378032]
                        if (advanceMethod == null) {
                            advanceMethod = (ReflectionCache.loadClass(
                                    (ViewConfiguration.getScrollBarFadeDuration() shr 16) + 69,
                                    (ViewConfiguration.getScrollBarFadeDuration() shr 16) + 34,
                                    (52706 - TextUtils.lastIndexOf("", '0', 0, 0)).toChar()
                            ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                            ReflectionCache.methodCache[-1148378032] = advanceMethod
                        }
                        (advanceMethod as Method).invoke(null, range, range)
                    }
                    out[0] = String(result)
                    return
                }

                // Used when both flags are false; here the index advances with a plain increment
                // instead of a reflected call.
                range.length = codes!!.size
                val result = CharArray(range.length)
                range.index = 0
                while (range.index < range.length) {
                    result[range.index] = (table[codes[range.length - 1 - range.index] - offset].code - shift).toChar()
                    range.index++
                }
                out[0] = String(result)
            } catch (e: Throwable) {
                // Reflective failures surface their underlying cause.
                throw e.cause ?: e
            }
        }

        // Decodes a reflected method name into out[0].
        private fun decodeName(seed: Byte, lengthIndex: Short, offsetIndex: Int, out: Array<Any?>) {
            // The output holds lengthIndex*4 + 1 bytes; for lengthIndex 1 that is five.
            val last = lengthIndex * 4
            var position = 3 - offsetIndex * 4
            val source = nameBytes
            // The first byte is 121 - seed*54, so 67 for seed 1; each later byte is the previous
            // value plus the next nameBytes delta, with position pre-incremented.
            var value = 121 - seed * 54
            val result = ByteArray(last + 1)
            var index = 0
            while (true) {
                position++
                result[index] = value.toByte()
                // The check comes after the write, so the byte at index last is stored before
                // returning, and toByte keeps only each value's low eight bits.
                if (index == last) {
                    out[0] = String(result, Charsets.ISO_8859_1)
                    return
                }
                index++
                value += source[position]
            }
        }
    }
}
