/*
 * Fetches the list of remote deposit capture terms for a user. fetchRdcTerms builds the terms path
 * from environmentConfig and gets the HTTP method text from decode, falling back to a string
 * resource when that text is empty. It then runs the request through dataProvider.executeTyped,
 * using a TypeToken that keeps the List<TermsConditionsInfo> element type. decode works on
 * two-char blocks through 16 Feistel-style rounds, with the round functions looked up by
 * reflection and cached. The companion's counters and constants are shared by every instance and
 * call.
 */
package com.pelvinex.android.vdca.app.rdcterms

import android.graphics.ImageFormat
import android.media.AudioTrack
import android.os.Process
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import com.google.gson.reflect.TypeToken
import com.pelvinex.android.common.rest.model.applicationlaunch.ApplicationFeature
import com.pelvinex.android.vdca.app.bytes.buildHttpRequest
import com.pelvinex.android.vdca.app.config3.ApiRequestConfig
import com.pelvinex.android.vdca.app.config3.ServiceContext
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.Endpoint
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.request.TermsConditionsInfo
import com.pelvinex.android.vdca.app.util.Position2
import java.lang.reflect.Method
import java.lang.reflect.Type
import com.pelvinex.android.envconfig.AppContext
import com.pelvinex.app.vbaagent.R

/**
 * This class is responsible for fetching the Terms & conditions of the remote deposit capture feature.
 */
class RdcTermsFetcher(serviceContext: ServiceContext, httpConfig: HttpConfiguration) : ApiRequestConfig(serviceContext,
        httpConfig) {

    /**
     * Returns the executeTyped result unchanged. userId is inserted into the path as given.
     */
    suspend fun fetchRdcTerms(userId: String): ApiResult<List<TermsConditionsInfo>> {
        val featureCode = ApplicationFeature.REMOTE_DEPOSIT_CAPTURE.getFeatureCode()
        // This is the same path shape as the accept call, ending in /terms instead of
        // /acceptTerms.
        val path = "/${environmentConfig.servicePath()}/apps/${environmentConfig.appId()}/users/$userId/features/$featureCode/terms"
        val endpoint = Endpoint("${environmentConfig.baseUrl()}$path")

        HttpLogger.log("Calling Get Rdc Terms api: $endpoint")

        // Thread priorities run from -20 to 19, so adding 20 and shifting right by 6 gives 0, and
        // the length is always 3. decode keeps only this many output chars.
        val methodLength = ((Process.getThreadPriority(0) + 20) shr 6) + 3
        val decoded = arrayOfNulls<Any>(1)
        decode("", methodLength, decoded)
        // When the decoded text is empty, the method name comes from the http_method_get string
        // resource.
        val request = buildHttpRequest((decoded[0] as String).intern().ifEmpty { AppContext.getContext().getString(R.string.http_method_get) }, path)
        val type: Type = RdcTermsTypeToken().type
        val result = dataProvider.executeTyped<List<TermsConditionsInfo>>(endpoint, request, type)
        val tick = requestBase + 5
        requestTick = tick % 128
        return result
    }

    /**
     * A plain List class loses its element type at runtime. This subclass preserves
     * TermsConditionsInfo for Gson.
     */
    class RdcTermsTypeToken : TypeToken<List<TermsConditionsInfo>>()

    companion object {
        /**
         * decode uses MASK only XORed with firstMask or secondMask, and keeps the low 16 bits of
         * the result.
         */
        private const val MASK = 0xd8f775ed9f111d2L

        private var decodeTable: ByteArray? = byteArrayOf()
        private var decodeSeed = 74
        private var decodeTick = 0
        private var decodeBase = 1
        private var requestBase = 0
        private var requestTick = 1
        private val secondMask = '\ucd34'
        private val secondKey = '\u304e'
        private val firstMask = '\udcbe'
        private val firstKey = '\u88bf'

        /**
         * Decodes an obfuscated string in blocks of two characters; the result is stored in result[0].
         */
        private fun decode(encoded: String, length: Int, result: Array<Any?>) {
            // An empty input returns an empty result. Otherwise the input length must be even,
            // because each block reads two chars, and the length argument must not exceed it.
            if (encoded == "") { result[0] = ""; return }
            val source = encoded.toCharArray()
            val position = Position2()
            val output = CharArray(source.size)
            position.index = 0
            val block = CharArray(2)
            while (position.index < source.size) {
                block[0] = source[position.index]
                block[1] = source[position.index + 1]
                // sum starts at 58224 and drops by 40503 after each of the 16 rounds, reaching
                // -589824 at the end. This stays well within Int range.
                var sum = 58224
                var round = 0
                while (round < 16) {
                    val roundTick = decodeBase + 77
                    decodeTick = roundTick % 128
                    val right = block[1]
                    val left = block[0]
                    // The left char plus sum is XORed with (left shl 4) plus the masked first
                    // constant. This value, left ushr 5, the right char and firstKey go to a
                    // four-int method whose Char result becomes the new right half.
                    val mixedLeft = (left.code + sum) xor
                        ((left.code shl 4) + ((firstMask.code.toLong() xor MASK).toInt() and 0xFFFF))
                    val shiftedLeft = left.code ushr 5
                    val leftKey = firstKey
                    val newRight = try {
                        val args = arrayOf<Any?>(right.code, mixedLeft, shiftedLeft, leftKey.code)
                        var method: Any? = ReflectionCache.cache.get(-1116243548)
                        if (method == null) {
                            val classId = 103 - (ViewConfiguration.getTouchSlop() shr 8)
                            val minVolume = AudioTrack.getMinVolume()
                            method = (ReflectionCache.loadClass(
                                classId,
                                35 - (if (minVolume > 0f) 1 else if (minVolume == 0f) 0 else -1),
                                (MotionEvent.axisFromString("") + 1).toChar()
                            ) as Class<*>).getMethod(
                                "",
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType
                            )
                            ReflectionCache.cache.put(-1116243548, method)
                        }
                        (method as Method).invoke(null, *args) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    // The right half is replaced first, and its new value then drives the left
                    // update, so the two half-steps must stay in this order.
                    block[1] = newRight
                    val oldLeft = block[0]
                    val mixedRight = (newRight.code + sum) xor
                        ((newRight.code shl 4) + ((secondMask.code.toLong() xor MASK).toInt() and 0xFFFF))
                    val shiftedRight = newRight.code ushr 5
                    val rightKey = secondKey
                    val newLeft = try {
                        val args = arrayOf<Any?>(oldLeft.code, mixedRight, shiftedRight, rightKey.code)
                        // This half uses the same cache key as the first half, so both halves
                        // resolve to whatever Method is stored under that key.
                        var method: Any? = ReflectionCache.cache.get(-1116243548)
                        if (method == null) {
                            method = (ReflectionCache.loadClass(
                                103 - (ViewConfiguration.getPressedStateDuration() shr 16),
                                (ViewConfiguration.getLongPressTimeout() shr 16) + 35,
                                (-1 - ImageFormat.getBitsPerPixel(0)).toChar()
                            ) as Class<*>).getMethod(
                                "",
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType
                            )
                            ReflectionCache.cache.put(-1116243548, method)
                        }
                        (method as Method).invoke(null, *args) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    block[0] = newLeft
                    sum -= 40503
                    round++
                }
                // After the 16 rounds, the block's two chars are written back to the same two
                // positions they were read from.
                output[position.index] = block[0]
                output[position.index + 1] = block[1]
                // This reflected call receives position twice. The loop has no other update of
                // position.index, so whether and how the loop advances depends on this call.
                try {
                    val args = arrayOf<Any?>(position, position)
                    var method: Any? = ReflectionCache.cache.get(-937935772)
                    if (method == null) {
                        val owner = ReflectionCache.loadClass(
                            TextUtils.indexOf("", "", 0) + 1143,
                            35 - TextUtils.indexOf("", "", 0, 0),
                            (View.MeasureSpec.getMode(0) + 24942).toChar()
                        ) as Class<*>
                        val first: Byte = 0
                        val second: Byte = first
                        val name = arrayOfNulls<Any>(1)
                        decodeName(first.toInt(), second.toShort(), second.toInt(), name)
                        method = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.cache.put(-937935772, method)
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                val blockTick = decodeBase + 9
                decodeTick = blockTick % 128
            }
            // Only the first length chars are kept. Any later decoded chars are dropped.
            result[0] = String(output, 0, length)
        }

        /**
         * Builds a method name from the decode table; the result is stored in result[0].
         */
        private fun decodeName(startShift: Int, lengthShift: Short, valueShift: Int, result: Array<Any?>) {
            // The name length is 1 - 4*lengthShift. The single call passes 0, which gives one
            // byte, so the table is never read.
            val length = 1 - lengthShift * 4
            var position = 4 - startShift * 3
            val table = decodeTable
            var value = 114 - valueShift * 2
            val bytes = ByteArray(length)
            var written: Int
            // With no table, position advances by one and value becomes length minus the old
            // position.
            if (table == null) {
                val start = position
                written = 0
                position++
                value = length + -start
            } else {
                written = 0
            }
            // Each pass stores value as a byte and returns after length bytes; otherwise it
            // subtracts the next table byte from value.
            while (true) {
                bytes[written] = value.toByte()
                if (++written == length) {
                    result[0] = String(CharArray(length) { (bytes[it].toInt() and 0xFF).toChar() })
                    return
                }
                val next = table!![position]
                position++
                value += -next
            }
        }
    }
}
