/*
 * Registers a FeatureGateway whose constructor sets name from decodeString and points
 * mainFeatureActivityClass at ShowCardDetailsActivityXML. The companion's constants are decoded in
 * its static initialization, which runs before any constructor. INPUT_WEB_SDK_BASE_URL's
 * initializer calls initTables and initKey first, so cipherKey and encodedBytes are set for every
 * later decode, including the one in init. decodeString permutes the characters with CharPermuter
 * and then passes each character from position 4 onward through a reflected three-long helper. It
 * returns everything after the first four characters.
 */
package com.pelvinex.mobileEnablement.displayCardWeb.feature.headless

import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.PointF
import android.text.TextUtils
import android.view.Gravity
import android.view.ViewConfiguration
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.CharPermuter
import com.pelvinex.mobileEnablement.displayCardWeb.feature.headless.xmlheadless.ShowCardDetailsActivityXML
import com.pelvinex.mobileEnablement.featureGateway.FeatureGateway
import com.pelvinex.mobileEnablement.featureGateway.FeatureGatewayContext
import com.pelvinex.mobileEnablement.featureGateway.GatewayLifecycle
import java.lang.reflect.Method

class MepDisplayCardWebFeatureGateway(
    context: FeatureGatewayContext, lifecycle: GatewayLifecycle
) : FeatureGateway(context, lifecycle) {

    init {
        // A key repeat delay below 65536 ms shifts to 0, so the seed is normally 0.
        val seed = ViewConfiguration.getKeyRepeatDelay() shr 16
        val out = arrayOfNulls<Any>(1)
        decodeString("", seed, out)
        // Interning lets equal gateway names share one String instance with the constant pool.
        name = (out[0] as String).intern()
        mainFeatureActivityClass = ShowCardDetailsActivityXML::class
    }

    companion object {
        // Byte table used to rebuild the names of reflected helper methods
        private var encodedBytes: ByteArray? = null
        private var byteSeed: Int = 0
        private var cipherKey: Long = 0L
        private var decodeTick: Int = 0
        private var decodeTock: Int = 1
        private var tick: Int = 0
        private var tock: Int = 1

        @JvmField
        val INPUT_WEB_SDK_BASE_URL: String = run {
            initTables()
            initKey()
            val length = PointF.length(0.0f, 0.0f)
            // The seed is the sign of the vector length, and PointF.length(0, 0) is 0, so the seed
            // is 0.
            val seed = if (length > 0.0f) 1 else if (length == 0.0f) 0 else -1
            val out = arrayOfNulls<Any>(1)
            decodeString("", seed, out)
            (out[0] as String).intern()
        }

        @JvmField
        val INPUT_PAN_GUID: String = run {
            val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
            // The seed is 1 minus the sign of the timeout, so a positive timeout gives 0 and a
            // zero timeout gives 1.
            val seed = 1 - (if (zoomControlsTimeout < 0L) -1 else if (zoomControlsTimeout == 0L) 0 else 1)
            val out = arrayOfNulls<Any>(1)
            decodeString("", seed, out)
            (out[0] as String).intern()
        }

        @JvmField
        val INPUT_USER_GUID: String = run {
            // The key repeat timeout shifted right by 16 bits is 0 for any timeout under 65536 ms.
            val seed = ViewConfiguration.getKeyRepeatTimeout() shr 16
            val out = arrayOfNulls<Any>(1)
            decodeString("", seed, out)
            (out[0] as String).intern()
        }

        @JvmField
        val NAME: String = run {
            // Color.alpha(0) reads the top byte of 0, so the seed is 0.
            val seed = Color.alpha(0)
            val out = arrayOfNulls<Any>(1)
            decodeString("", seed, out)
            val value = (out[0] as String).intern()
            val step = tick + 101
            tock = step % 128
            if (step % 2 == 0) {
                throw NullPointerException()
            }
            value
        }

        // Permutes the characters, then runs every character after the first four through a reflected helper
        private fun decodeString(encoded: String?, seed: Int, out: Array<Any?>) {
            // An empty input returns "" before any permutation or reflection takes place.
            if (encoded == "") { out[0] = ""; return }
            val step = decodeTock + 21
            decodeTick = step % 128
            if (step % 2 != 0) {
                throw NullPointerException()
            }
            val chars = encoded?.toCharArray()
            val permuter = CharPermuter()
            // The permutation key is cipherKey xor a fixed mask. If initKey has not run, cipherKey
            // is 0 and the mask alone is used.
            val result = CharPermuter.permute(cipherKey xor 0x5CFB41D05D94FFA8L, chars, seed)
            permuter.offset = 4
            while (permuter.offset < result.size) {
                // count is the zero-based position within the payload that follows the four
                // leading characters.
                permuter.count = permuter.offset - 4
                val position = permuter.offset
                // Each payload character is xored with one of the first four characters, chosen by
                // position mod 4. For example, position 6 pairs with position 2 and passes count 2
                // as the index.
                val mixed = (result[permuter.offset].code xor result[permuter.offset % 4].code).toLong()
                val index = permuter.count.toLong()
                val currentKey = cipherKey
                val decoded = try {
                    var method = ReflectionCache.cache[-1580678376]
                    if (method == null) {
                        val holder = ReflectionCache.loadClass(
                            (ViewConfiguration.getFadingEdgeLength() shr 16) + 796,
                            ImageFormat.getBitsPerPixel(0) + 36,
                            (13331 - Gravity.getAbsoluteGravity(0, 0)).toChar()
                        ) as Class<*>
                        val nameOut = arrayOfNulls<Any>(1)
                        decodeName(0, 0, 0, nameOut)
                        method = holder.getMethod(
                            nameOut[0] as String,
                            Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType
                        )
                        ReflectionCache.cache.put(-1580678376, method)
                    }
                    (method as Method).invoke(null, mixed, index, currentKey) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                result[position] = decoded
                // The reflected helper advances the decode position
                try {
                    // The loop has no increment, so permuter.offset advances only through this
                    // reflected helper.
                    var method = ReflectionCache.cache[-158238883]
                    if (method == null) {
                        val holder = ReflectionCache.loadClass(
                            1784 - Gravity.getAbsoluteGravity(0, 0),
                            36 - (ViewConfiguration.getTouchSlop() shr 8),
                            TextUtils.getOffsetBefore("", 0).toChar()
                        ) as Class<*>
                        val nameOut = arrayOfNulls<Any>(1)
                        decodeName(0, 0, 1, nameOut)
                        method = holder.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.cache.put(-158238883, method)
                    }
                    (method as Method).invoke(null, permuter, permuter)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                decodeTock = (decodeTick + 39) % 128
            }
            // The first four characters act only as mixing keys and are dropped, so a
            // four-character result yields an empty string.
            out[0] = String(result, 4, result.size - 4)
        }

        /**
         * This must run before decodeString, which reads cipherKey both for the permutation and
         * for each helper call.
         */
        internal fun initKey() {
            cipherKey = 7575011507037206272L
        }

        /**
         * decodeName builds start*3+1 bytes beginning from 116 minus shift, and each later byte
         * subtracts the next table entry. With start 0 the name is a single byte, so no table
         * entry is read.
         */
        private fun decodeName(offset: Short, start: Short, shift: Int, out: Array<Any?>) {
            var index = offset * 4 + 4
            val table = encodedBytes
            var value = 116 - shift
            val last = start * 3
            val bytes = ByteArray(last + 1)
            var position: Int
            if (table == null) {
                var next = index
                next++
                position = 0
                // Without a table, the index is subtracted from the first value once, and any
                // further byte would dereference the null table.
                value = -index + value
                index = next
            } else {
                position = 0
            }
            while (true) {
                bytes[position] = value.toByte()
                if (position == last) {
                    out[0] = String(bytes, Charsets.ISO_8859_1)
                    return
                }
                position++
                val current = table!![index]
                index++
                value = -current + value
            }
        }

        internal fun initTables() {
            encodedBytes = byteArrayOf()
            byteSeed = 217
        }
    }
}
