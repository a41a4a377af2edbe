/*
 * Appends a density-dependent string to an input that contains a decoded marker, returning an
 * empty string otherwise. All state lives in the companion object. decodeString permutes the input
 * chars with CharPermuter, rewrites every char from index 4 onward through a reflected method
 * keyed by xorKey, and returns the chars after the first four. Both the marker and each
 * replacement come from decodeString with different key arguments. decodeBytesToString builds the
 * reflected method names as running sums over a byte table.
 */
package com.pelvinex.android.vdca.app.image

import android.content.Context
import android.graphics.Color
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.AndroidCharacter
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewConfiguration
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.CharPermuter
import java.lang.reflect.Method

class StringDecoder {

    companion object Decoder {
        private var encodedBytes: ByteArray? = null
        private var encodedBytesOffset: Int = 0
        private var counterA: Int = 0
        private var counterB: Int = 1
        private var offsetSeed: Int = 0
        private var offsetIndex: Int = 1
        /**
         * Used both as the permute key, after an XOR with a fixed constant, and as the third
         * argument of each per-char reflected call.
         */
        private var xorKey: Long = 6014248292286570400L

        init {
            initEncodedBytes()
        }

        /**
         * Returns "" for null or empty input, when the marker is absent, and when the chosen
         * replacement is empty.
         */
        fun appendDensitySuffix(context: Context, string: String?) : String {
            val zero = 2 % 2
            if(string != null && string.isNotEmpty()) {
                // The marker match ignores case.
                if(string.contains(run {
                        val objArray = arrayOfNulls<Any>(1)
                        decodeString("", ViewConfiguration.getMinimumFlingVelocity() shr 16, objArray)
                        objArray[0] as String
                    }.intern(), true))
                {
                    val token = run {
                        val objArray = arrayOfNulls<Any>(1)
                        decodeString("", 48 - AndroidCharacter.getMirror('0').code, objArray)
                        objArray[0] as String
                    }.intern()
                    // version is just token, so the replace calls below yield the chosen
                    // replacement itself.
                    val version = "" + token + ""
                    val density = context.resources.getDisplayMetrics().densityDpi
                    val versionStr : String
                    // LOW, MEDIUM and HIGH share one replacement; XHIGH, XXHIGH and XXXHIGH each
                    // get their own; any other density, such as 420, falls to the innermost
                    // branch.
                    if(density != DisplayMetrics.DENSITY_LOW && density != DisplayMetrics.DENSITY_MEDIUM && density != DisplayMetrics.DENSITY_HIGH)
                    {
                        if(density != DisplayMetrics.DENSITY_XHIGH)
                        {
                            if(density != DisplayMetrics.DENSITY_XXHIGH)
                            {
                                if(density != DisplayMetrics.DENSITY_XXXHIGH)
                                {
                                    val objArray5 = arrayOfNulls<Any>(1)
                                    decodeString("", ViewConfiguration.getKeyRepeatDelay() shr 16, objArray5)
                                    versionStr = version.replace(token, (objArray5[0] as String).intern(), false)
                                }
                                else
                                {
                                    val objArray = arrayOfNulls<Any>(1)
                                    decodeString("", ViewConfiguration.getMinimumFlingVelocity() shr 16, objArray)
                                    versionStr = version.replace(token, (objArray[0] as String).intern(), false)
                                }
                            }
                            else
                            {
                                val objArray = arrayOfNulls<Any>(1)
                                decodeString("", Color.green(0), objArray)
                                versionStr = version.replace(token, (objArray[0] as String).intern(), false)
                            }
                        }
                        else
                        {
                            val objArray = arrayOfNulls<Any>(1)
                            decodeString("", (CdmaCellLocation.convertQuartSecToDecDegrees(0).compareTo(0.0)), objArray)
                            versionStr = version.replace(token, (objArray[0] as String).intern(), false)
                            val step = offsetSeed + 43
                            offsetIndex = step % 128
                            val parity = step % 2
                        }
                    }
                    else {
                        val objArray = arrayOfNulls<Any>(1)
                        decodeString("", AndroidCharacter.getMirror('0').code - 48, objArray)
                        versionStr = version.replace(token, (objArray[0] as String).intern(), false)
                    }

                    // An empty replacement skips this block, so the method ends with "".
                    if (versionStr.length > 0) {
                        val step = offsetSeed + 36 + 13
                        offsetIndex = step % 128
                        val nextStep = offsetIndex + 101
                        var parity = step % 2
                        offsetSeed = nextStep % 128
                        if (nextStep % 2 != 0) {
                            string + versionStr
                            throw NullPointerException()
                        }

                        // The input is kept unchanged with the replacement appended.
                        return string + versionStr
                    }
                }
            }
            return ""
        }

        // Decodes an obfuscated string and stores the result in result[0].
        private fun decodeString(input: String?, key: Int, result: Array<Any?>)
        {
            // Empty input gives an empty result; null input continues with chars left null.
            if (input == "") { result[0] = ""; return }
            val zero = 2 % 2
            var step = counterA + 69
            var parity = step % 2
            counterB = step % 128
            var chars: CharArray? = null
            if (input != null) {
                step = counterA + 50 + 7
                counterB = step % 128
                if (step % 2 == 0) {
                    input.toCharArray()
                    throw NullPointerException()
                }

                chars = input.toCharArray()
            }
            val permuter = CharPermuter()
            // The first four permuted chars act as a seed and are dropped from the result.
            val permuted: CharArray = CharPermuter.permute(xorKey xor 0x5cfb41d05d94ffa8L, chars, key)
            permuter.offset = 4
            while (permuter.offset < (permuted.size))
            {
                step = counterB + 91
                counterA = step % 128
                parity = step % 2
                permuter.count = permuter.offset - 4
                // Each char from index 4 on is XORed with one of the four seed chars, cycling by
                // offset % 4: offset 6 pairs with index 2 and count is 2.
                val index = permuter.offset
                val mask = permuted[permuter.offset].code.toLong() xor
                        permuted[permuter.offset % 4].code.toLong()
                val count = permuter.count.toLong()
                val currentKey = xorKey
                // The reflected method takes mask, count and xorKey as longs and returns the
                // replacement char.
                permuted[index] = try {
                    val objArray = arrayOfNulls<Any>(3)
                    objArray[2] = currentKey
                    objArray[1] = count
                    objArray[0] = mask
                    var method: Method? = ReflectionCache.methodCache.get(-1580678376) as Method?
                    if (method == null) {
                        val type = ReflectionCache.lookupClass(796 - Color.red(0), 35 - (ViewConfiguration
                                .getMinimumFlingVelocity() shr 16), (13332 - SystemClock.elapsedRealtime()
                                .compareTo(0L)).toChar()) as Class<*>
                        val nameHolder = arrayOfNulls<Any>(1)
                        decodeBytesToString(0, 0, 0, nameHolder)
                        method = type.getMethod(nameHolder[0] as String, Long::class.javaPrimitiveType,
                                Long::class.javaPrimitiveType, Long::class.javaPrimitiveType)
                        ReflectionCache.methodCache.put(-1580678376, method)
                    }
                    method!!.invoke(null, *objArray) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // The loop has no increment of its own; offset changes only through this call,
                // which receives the permuter as both arguments.
                try {
                    val objArray = arrayOfNulls<Any>(2)
                    objArray[1] = permuter
                    objArray[0] = permuter
                    var method: Method? = ReflectionCache.methodCache.get(-158238883) as Method?
                    if (method == null) {
                        val type = ReflectionCache.lookupClass(1784 - View.MeasureSpec.getMode(0), 37 - (android
                                .os.Process.getElapsedCpuTime().compareTo(0L)), View.MeasureSpec.makeMeasureSpec(0, 0)
                                .toChar()) as Class<*>
                        val nameHolder = arrayOfNulls<Any>(1)
                        decodeBytesToString(0, 1, 0, nameHolder)
                        method = type.getMethod(nameHolder[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.methodCache.put(-158238883, method)
                    }
                    method!!.invoke(null, *objArray)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }

            // Skips the four seed chars, so the result length is permuted.size - 4.
            result[0] = String(permuted, 4, permuted.size - 4)
        }

        /**
         * Unlike decodeChunk, the start value is 116 - valueSeed and index starts at 4 - 2 *
         * indexSeed, read before it is incremented. Output is 2 * halfLength + 1 running-sum
         * bytes.
         */
        private fun decodeBytesToString(indexSeed: Int, valueSeed: Short, halfLength: Byte, result: Array<Any?>)
        {
            val bytes = encodedBytes
            var index = 4 - (indexSeed * 2)
            var value = 116 - valueSeed
            val last = halfLength * 2
            val bytesFinal = ByteArray(last + 1)
            var loop = 0

            // Without a table the start value is raised by index, and index moves on by one.
            if (bytes == null)
            {
                value = index + value
                index++
            }

            while (true)
            {
                bytesFinal[loop] = value.toByte()

                // With halfLength 0 the loop stops after the first byte, so the table is not read.
                if (loop == last)
                {
                    result[0] = String(bytesFinal, Charsets.ISO_8859_1)
                    return
                }
                loop++
                value += bytes!![index]
                index++
            }
        }

        /**
         * decodeBytesToString reads only encodedBytes; the offset is stored alongside it.
         */
        private fun initEncodedBytes()
        {
            encodedBytes = ByteArray(0)
            encodedBytesOffset = 130
        }
    }
}
