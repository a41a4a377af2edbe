/*
 * Produces the name string passed to AbstractConfigHolder by decoding characters inside the
 * companion object, in up to three stages. Each character is offset and then transformed with key
 * by a reflectively found static method, the result is rotated left by shift places, and it is
 * reversed when reversed is true. A shared DecodeState carries the index, current character and
 * shift, and a second reflective method is relied on to advance the index between characters.
 * Method objects are cached in ReflectionCache.methodCache under fixed keys, and the cursor fields
 * are shared mutable state changed by each call.
 */
package com.pelvinex.android.vdca.app.reflect

import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import com.pelvinex.android.vdca.app.analytics7.ScreenParams
import com.pelvinex.android.vdca.app.cache.ReflectionCache
import com.pelvinex.android.vdca.app.util.DecodeState
import java.lang.reflect.Method

/**
 * decodeString runs again for every construction, before the superclass constructor, so decoding
 * is repeated per instance.
 */
class StringDecoderB(config: ScreenParams)
    : AbstractConfigHolder(decodeString(), config) {

    private companion object {
        private var nameTable: ByteArray? = null
        private var nameTableSeed = 0
        var cursor4 = 0
        var cursorNext = 0
        /**
         * Passed unchanged with every character to the keyed transform method.
         */
        var key: Int = 0

        /**
         * Runs when the companion is initialized, so nameTable is set before decodeMethodName can
         * read it.
         */
        init {
            initNameTable()
            cursor4 = 0
            cursorNext = 1
            key = -109630786
        }

        // Builds the name handed to the superclass constructor
        fun decodeString(): String {
            val offset = 183 - Color.red(0)
            val fraction = TypedValue.complexToFraction(0, 0.0F, 0.0F)
            val shift = (if (fraction > 0.0F) 1 else if (fraction == 0.0F) 0 else -1) + 12
            // offset, shift and length are constants adjusted by framework calls; length must not
            // exceed the encoded string's length, or the first loop reads past the end of chars.
            val length = 15 - View.MeasureSpec.getMode(0)
            val result = arrayOfNulls<Any>(1)
            reflectionExec(offset, shift, false, length, "", result)
            return (result[0] as String).intern()
        }

        fun reflectionExec(offset: Int, shift: Int, reversed: Boolean, length: Int, encoded: String?,
                           out: Array<Any?>) {
            // This check runs before the cursor updates, so an empty input leaves cursor4
            // untouched.
            if (encoded == "") { out[0] = ""; return }
            val zero = 2 % 2
            val step = cursorNext + 25
            cursor4 = step % 128
            val parity = step % 2
            // A null encoded fails at the cast to CharArray, so callers must pass a non-null
            // string.
            val chars = (if (encoded != null) encoded.toCharArray() else encoded) as CharArray
            val state = DecodeState()
            // Declared var because the reversal stage replaces it with a new array.
            var result = CharArray(length)
            state.index = 0
            // Bounded by length, not chars.size: a shorter input throws
            // ArrayIndexOutOfBoundsException, and extra input characters are ignored.
            while (state.index < length) {
                state.current = chars[state.index]
                // The offset is added to the character code and wraps within 16 bits; for example
                // offset 10 turns 'A' (65) into 'K' (75) before the keyed transform.
                result[state.index] = (offset + state.current.code).toChar()
                val index = state.index
                val value = result[index]
                val currentKey = key
                val decoded = try {
                    // Looked up once and cached under this key; later characters and later calls
                    // reuse the cached Method.
                    var lookup = ReflectionCache.methodCache[191352537]
                    if (lookup == null) {
                        val cls = ReflectionCache.ClassLookup(1854 - ImageFormat.getBitsPerPixel(0),
                                Drawable.resolveOpacity(0, 0) + 35,
                                (27146 - (ViewConfiguration.getWindowTouchSlop() shr 8)).toChar()) as Class<*>
                        val nameStart: Byte = 0
                        val nameCount: Byte = nameStart
                        val names = arrayOfNulls<Any>(1)
                        decodeMethodName(nameStart.toShort(), nameCount.toShort(), (nameCount + 1).toByte(), names)
                        // Resolved as a static method taking two ints and returning a Char; it
                        // gets the offset character's code and key.
                        lookup = cls.getMethod(names[0] as String, Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType)
                        ReflectionCache.methodCache[191352537] = lookup
                    }
                    (lookup as Method).invoke(null, value.code, currentKey) as Char
                } catch (e: Throwable) {
                    // Reflective failures are rethrown as their underlying cause
                    val cause = e.cause
                    // Reflection wraps exceptions thrown by the target, so the cause is thrown to
                    // surface the real error; one without a cause is rethrown as is.
                    if (cause != null) throw cause
                    throw e
                }
                // Overwrites the offset character, so result holds the transformed characters
                // before rotation.
                result[index] = decoded
                try {
                    // The loop ends only if this call moves state.index forward, since the body
                    // never increments it.
                    var lookup = ReflectionCache.methodCache[-939326053]
                    if (lookup == null) {
                        val cls = ReflectionCache.ClassLookup(1855 - (KeyEvent.getMaxKeyCode() shr 16),
                                Color.argb(0, 0, 0, 0) + 35,
                                (TextUtils.indexOf("", "", 0, 0) + 27146).toChar()) as Class<*>
                        val nameStart: Byte = 0
                        val nameCount: Byte = nameStart
                        val names = arrayOfNulls<Any>(1)
                        decodeMethodName(nameStart.toShort(), nameCount.toShort(), nameCount, names)
                        lookup = cls.getMethod(names[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.methodCache[-939326053] = lookup
                    }
                    (lookup as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    val cause = e.cause
                    if (cause != null) throw cause
                    throw e
                }
            }

            // Rotate the decoded characters left by the shift
            if (shift > 0) {
                val shiftStep = cursorNext + 39
                cursor4 = shiftStep % 128
                val shiftParity = shiftStep % 2
                state.shift = shift
                // The copy lets both arraycopy calls read the original order; for example length
                // 5, shift 2 turns ABCDE into CDEAB. A shift larger than length makes arraycopy
                // throw.
                val copy = CharArray(length)
                System.arraycopy(result, 0, copy, 0, length)
                System.arraycopy(copy, 0, result, length - state.shift, state.shift)
                System.arraycopy(copy, state.shift, result, 0, length - state.shift)
            }
            // Reversal runs after rotation, so with both stages CDEAB becomes BAEDC.
            if (reversed) {
                val reverseStep = cursor4 + 3
                cursorNext = reverseStep % 128
                val reverseParity = reverseStep % 2
                val reversedChars = CharArray(length)
                // Reset so the reversal loop starts at 0; it again ends only if the reflective
                // call advances the index.
                state.index = 0
                while (state.index < length) {
                    val loopStep = cursor4 + 11
                    cursorNext = loopStep % 128
                    val loopParity = loopStep % 2
                    reversedChars[state.index] = result[length - state.index - 1]
                    try {
                        var lookup = ReflectionCache.methodCache[-939326053]
                        if (lookup == null) {
                            val cls = ReflectionCache.ClassLookup(MotionEvent.axisFromString("") + 1856,
                                    35 - (ViewConfiguration.getScrollBarFadeDuration() shr 16),
                                    ((ViewConfiguration.getLongPressTimeout() shr 16) + 27146).toChar()) as Class<*>
                            val nameStart: Byte = 0
                            val nameCount: Byte = nameStart
                            val names = arrayOfNulls<Any>(1)
                            decodeMethodName(nameStart.toShort(), nameCount.toShort(), nameCount, names)
                            lookup = cls.getMethod(names[0] as String, Any::class.java, Any::class.java)
                            ReflectionCache.methodCache[-939326053] = lookup
                        }
                        (lookup as Method).invoke(null, state, state)
                    } catch (e: Throwable) {
                        val cause = e.cause
                        if (cause != null) throw cause
                        throw e
                    }
                }
                // Replaces the rotated array, so out[0] receives the reversed characters.
                result = reversedChars
            }
            out[0] = String(result)
        }

        /**
         * Builds a string of 1 - count*2 bytes, so a positive count gives a negative array size
         * and throws. The first byte is 106 - base*2, and each later byte adds the next nameTable
         * entry after index 3 - offset*4. Bytes keep the low 8 bits and are read as ISO-8859-1,
         * one char per byte; count 0 writes only the first byte.
         */
        fun decodeMethodName(count: Short, offset: Short, base: Byte, out: Array<Any?>) {
            var position = 3 - offset * 4
            var value = 106 - base * 2
            val table = nameTable
            val doubled = count * 2
            val bytes = ByteArray(1 - doubled)
            val last = 0 - doubled
            var written: Int
            if (table == null) {
                written = 0
                value = position + last
            } else {
                written = 0
            }
            while (true) {
                bytes[written] = value.toByte()
                position++
                if (written == last) {
                    out[0] = String(bytes, 0, bytes.size, Charsets.ISO_8859_1)
                    return
                }
                written++
                value += table!![position]
            }
        }

        /**
         * Installs a non-null nameTable and sets nameTableSeed; called from the companion init
         * before any decoding.
         */
        fun initNameTable() {
            nameTable = byteArrayOf()
            nameTableSeed = 22
        }
    }
}
