/*
 * Base64Utils wraps android.util.Base64 for URL-safe encoding, unpadded standard encoding and
 * decoding, and turns codec failures into a logged warning plus an IllegalArgumentException that
 * carries the original exception. Log texts, error texts and the decoding charset name are all
 * produced by the private decrypt routine, which writes its result into a one-element array.
 * decrypt builds a character table by passing each alphabet entry through a method looked up by
 * reflection, then maps the input two characters at a time through a grid of that table. Reflected
 * methods are resolved once and kept in ReflectionCache under fixed keys, and decodeMethodName
 * supplies their names from methodNameBytes. The companion fields methodNameBytes, alphabet and
 * key are shared by every decrypt call.
 */
package com.pelvinex.android.common.utils

import android.graphics.Color
import android.os.Process
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.util.Base64
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.startup.AppBootstrap
import com.pelvinex.android.vdca.app.util.CipherState
import java.io.UnsupportedEncodingException
import java.lang.reflect.Method
import com.pelvinex.app.vbaagent.R
import java.nio.charset.Charset

class Base64Utils {

    companion object Codec {
        /**
         * Simple name of the companion object's class, returned by getLogTag for both warning
         * paths.
         */
        private val tag: String = javaClass.simpleName

        /**
         * Step bytes read by decodeMethodName; its size also sets the name arguments used when a
         * transform method is first resolved.
         */
        private var methodNameBytes: ByteArray = byteArrayOf()
        /**
         * Each char here is passed through the reflected transform to fill decrypt's table, so its
         * size is the table size that grid positions index into.
         */
        private var alphabet: CharArray = charArrayOf()
        /**
         * Passed through the same transform; the resulting char code becomes the grid width size
         * in decrypt.
         */
        private var key: Char = '\uf4eb'

        fun getLogTag(): String {
            return tag
        }

        @JvmStatic
        fun encodeUrlSafe(bytes: ByteArray): String {
            val encoded: String
            try {
                encoded = Base64.encodeToString(bytes, Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)
            } catch (e: Exception) {
                val logTag = getLogTag()
                val logMessage = arrayOfNulls<Any>(1)
                decrypt(KeyEvent.normalizeMetaState(0) + 48, "",
                    (10 - TextUtils.getOffsetAfter("", 0)).toByte(), logMessage)
                ConsoleLogger.logWarning(logTag, (logMessage[0] as String).intern())
                val errorMessage = arrayOfNulls<Any>(1)
                decrypt(48 - Color.alpha(0), "",
                    (ExpandableListView.getPackedPositionType(0L) + 10).toByte(), errorMessage)
                throw IllegalArgumentException((errorMessage[0] as String).intern(), e)
            }
            return encoded
        }

        @JvmStatic
        fun encodeNoPadding(bytes: ByteArray): String {
            // Standard alphabet, but unpadded and unwrapped like encodeUrlSafe; there is no catch
            // here, so failures propagate unchanged.
            return Base64.encodeToString(bytes, Base64.NO_PADDING or Base64.NO_WRAP)
        }

        @JvmStatic
        fun decodeBase64(base64Input: String): ByteArray {
            val decoded: ByteArray
            try {
                val charsetName = arrayOfNulls<Any>(1)
                decrypt(((Process.getThreadPriority(0) + 20) shr 6) + 5, "",
                    (94 - View.resolveSizeAndState(0, 0, 0)).toByte(), charsetName)
                val charset: Charset = Charset.forName((charsetName[0] as String)
                    .ifEmpty { AppBootstrap.getAppContext().getString(R.string.query_charset) })
                val bytes = base64Input.toByteArray(charset)
                decoded = Base64.decode(bytes, Base64.NO_PADDING or Base64.NO_WRAP)
            } catch (e: UnsupportedEncodingException) {
                val logTag = getLogTag()
                val logMessage = arrayOfNulls<Any>(1)
                decrypt(45 - (Process.myPid() shr 22), "",
                    (-16777130 - Color.rgb(0, 0, 0)).toByte(), logMessage)
                ConsoleLogger.logWarning(logTag, (logMessage[0] as String).intern())
                val complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                val errorMessage = arrayOfNulls<Any>(1)
                decrypt((ViewConfiguration.getFadingEdgeLength() shr 16) + 45, "",
                    ((if (complexToFraction > 0.0f) 1 else if (complexToFraction == 0.0f) 0 else -1) + 86).toByte(),
                    errorMessage)
                throw IllegalArgumentException((errorMessage[0] as String).intern(), e)
            }
            return decoded
        }

        // Rebuilds a protected string of the given length and stores it in result[0].
        private fun decrypt(length: Int, encoded: String, offset: Byte, result: Array<Any?>) {
            // An empty encoded string yields an empty result before any table building or
            // reflective lookup.
            if (encoded == "") { result[0] = ""; return }
            val input = encoded.toCharArray()
            val state = CipherState()
            val source = alphabet
            val table = CharArray(source.size)
            for (i in source.indices) {
                val mapped: Char
                try {
                    // The first call resolves the transform and stores it under this key; later
                    // calls, including the key lookup below, reuse the cached Method.
                    var transform = ReflectionCache.cache[-1245877677]
                    if (transform == null) {
                        val packedPosition = ExpandableListView.getPackedPositionForGroup(0)
                        val transformClass = ReflectionCache.loadClass(
                            TextUtils.lastIndexOf("", '0') + 936,
                            (ViewConfiguration.getMaximumDrawingCacheSize() shr 24) + 35,
                            (if (packedPosition < 0L) -1 else if (packedPosition == 0L) 0 else 1).toChar()
                        ) as Class<*>
                        val nameLength = methodNameBytes.size.toByte()
                        val name = arrayOfNulls<Any>(1)
                        decodeMethodName(0, nameLength.toInt(), (nameLength - 4).toByte(), name)
                        transform = transformClass.getMethod(name[0] as String, Int::class.java)
                        ReflectionCache.cache[-1245877677] = transform
                    }
                    mapped = (transform as Method).invoke(null, source[i].code) as Char
                } catch (t: Throwable) {
                    // Unwraps the reflective wrapper so callers see the exception thrown inside
                    // the transform itself.
                    throw t.cause ?: t
                }
                table[i] = mapped
            }

            val keyValue: Char
            try {
                var transform = ReflectionCache.cache[-1245877677]
                if (transform == null) {
                    val threadTime = SystemClock.currentThreadTimeMillis()
                    val transformClass = ReflectionCache.loadClass(
                        (ViewConfiguration.getScrollBarFadeDuration() shr 16) + 935,
                        (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1) + 34,
                        TextUtils.indexOf("", "").toChar()
                    ) as Class<*>
                    val nameLength = methodNameBytes.size.toByte()
                    val name = arrayOfNulls<Any>(1)
                    decodeMethodName(0, nameLength.toInt(), (nameLength - 4).toByte(), name)
                    transform = transformClass.getMethod(name[0] as String, Int::class.java)
                    ReflectionCache.cache[-1245877677] = transform
                }
                keyValue = (transform as Method).invoke(null, key.code) as Char
            } catch (t: Throwable) {
                throw t.cause ?: t
            }
            // size is the grid width: a cell at row r and column c sits at table index r * size +
            // c.
            val size = keyValue.code

            val output = CharArray(length)
            val pairedLength: Int
            // With an odd length the last character has no partner and is only shifted by offset;
            // for length 5, pairedLength is 4 and output[4] = input[4] - offset.
            if (length % 2 != 0) {
                pairedLength = length - 1
                output[pairedLength] = (input[pairedLength].code - offset).toChar()
            } else {
                pairedLength = length
            }
            if (pairedLength > 1) {
                state.index = 0
                while (state.index < pairedLength) {
                    state.first = input[state.index]
                    state.second = input[state.index + 1]
                    // A pair of identical characters skips the grid and is only shifted by offset.
                    if (state.first == state.second) {
                        output[state.index] = (state.first.code - offset).toChar()
                        output[state.index + 1] = (state.second.code - offset).toChar()
                    } else {
                        val column: Int
                        try {
                            // The row and column fields of state are read right after this call
                            // and are not assigned anywhere else in this method.
                            val args = arrayOf<Any?>(state, state, size, state, state, size, state,
                                state, size, state, state, size, state)
                            var pairMethod = ReflectionCache.cache[811414467]
                            if (pairMethod == null) {
                                val pairClass = ReflectionCache.loadClass(
                                    TextUtils.lastIndexOf("", '0', 0, 0) + 450,
                                    41 - TextUtils.indexOf("", '0', 0),
                                    (21036 - (ViewConfiguration.getEdgeSlop() shr 16)).toChar()
                                ) as Class<*>
                                val name = arrayOfNulls<Any>(1)
                                decodeMethodName(0, 1, 0, name)
                                pairMethod = pairClass.getMethod(name[0] as String,
                                    Any::class.java, Any::class.java, Int::class.java,
                                    Any::class.java, Any::class.java, Int::class.java,
                                    Any::class.java, Any::class.java, Int::class.java,
                                    Any::class.java, Any::class.java, Int::class.java,
                                    Any::class.java)
                                ReflectionCache.cache[811414467] = pairMethod
                            }
                            column = (pairMethod as Method).invoke(null, *args) as Int
                        } catch (t: Throwable) {
                            throw t.cause ?: t
                        }
                        // Same-column case: the first position comes from a second reflected
                        // method, while the second is computed directly from the second cell's row
                        // and column.
                        if (column == state.secondColumn) {
                            val firstPosition: Int
                            try {
                                val args = arrayOf<Any?>(state, state, size, size, state, state, size,
                                    size, state, size, state)
                                var columnMethod = ReflectionCache.cache[-2055731456]
                                if (columnMethod == null) {
                                    val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                                    val columnClass = ReflectionCache.loadClass(
                                        1535 - Color.alpha(0),
                                        (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1) + 35,
                                        (-1 - ExpandableListView.getPackedPositionChild(0L)).toChar()
                                    ) as Class<*>
                                    val name = arrayOfNulls<Any>(1)
                                    decodeMethodName(0, 0, 0, name)
                                    columnMethod = columnClass.getMethod(name[0] as String,
                                        Any::class.java, Any::class.java, Int::class.java,
                                        Int::class.java, Any::class.java, Any::class.java,
                                        Int::class.java, Int::class.java, Any::class.java,
                                        Int::class.java, Any::class.java)
                                    ReflectionCache.cache[-2055731456] = columnMethod
                                }
                                firstPosition = (columnMethod as Method).invoke(null, *args) as Int
                            } catch (t: Throwable) {
                                throw t.cause ?: t
                            }
                            val secondPosition = state.secondRow * size + state.secondColumn
                            output[state.index] = table[firstPosition]
                            output[state.index + 1] = table[secondPosition]
                        } else if (state.firstRow == state.secondRow) {
                            // Same-row case: each column moves one step left with wraparound, and
                            // adding size - 1 before the modulo keeps the result non-negative;
                            // with size 5, column 0 becomes 4.
                            state.firstColumn = (state.firstColumn + size - 1) % size
                            state.secondColumn = (state.secondColumn + size - 1) % size
                            val firstPosition = state.firstRow * size + state.firstColumn
                            val secondPosition = state.secondRow * size + state.secondColumn
                            output[state.index] = table[firstPosition]
                            output[state.index + 1] = table[secondPosition]
                        } else {
                            // Otherwise the two cells swap columns and keep their rows; with size
                            // 5, cells (1,2) and (3,4) map to table indices 9 and 17.
                            val firstPosition = state.firstRow * size + state.secondColumn
                            val secondPosition = state.secondRow * size + state.firstColumn
                            output[state.index] = table[firstPosition]
                            output[state.index + 1] = table[secondPosition]
                        }
                    }
                    state.index += 2
                }
            }
            for (i in 0 until length) {
                // The XOR mask runs over every output character, including the odd tail and
                // identical pairs.
                output[i] = (output[i].code xor 0x359a).toChar()
            }
            result[0] = String(output)
        }

        // Rebuilds a reflected method name from methodNameBytes and stores it in result[0].
        private fun decodeMethodName(start: Int, seed: Int, lengthByte: Byte, result: Array<Any?>) {
            // The first output byte is 111 - seed * 2, and each later byte subtracts the next step
            // from methodNameBytes, read from position 4 - start * 2 onward.
            var position = 4 - start * 2
            // The output holds 1 - lengthByte * 3 bytes, so lengthByte 0 gives one byte and
            // lengthByte -1 gives four.
            val length = 1 - lengthByte * 3
            var value = 111 - seed * 2
            val source = methodNameBytes
            val decoded = ByteArray(length)
            var index = 0
            while (true) {
                val next = index + 1
                decoded[index] = value.toByte()
                // The loop stops once the last byte is written, so a one-byte name reads nothing
                // from methodNameBytes.
                if (next == length) {
                    // each byte becomes one char with a zero high byte
                    result[0] = String(CharArray(length) { (decoded[it].toInt() and 0xff).toChar() })
                    return
                }
                // A name of length n reads n - 1 steps, so methodNameBytes must hold that many
                // bytes from the starting position onward.
                val step = source[position]
                position++
                value = -step + value
                index = next
            }
        }
    }
}
