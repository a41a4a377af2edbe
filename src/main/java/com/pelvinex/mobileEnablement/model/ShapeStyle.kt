/*
 * Holds a card shape together with a colour and an optional integer value, plus a companion
 * routine that turns stored character data into strings. The primary constructor gets a colour
 * string from decodeColorString, falls back to an app resource string when that result is empty,
 * and parses it with Color.parseColor. The secondary constructor runs that path first, then
 * overwrites the colour and sets the value. decodeColorString resolves helper methods by
 * reflection and caches them in ReflectionCache.methodCache under fixed integer keys; unpackBytes
 * builds the method names it looks up.
 */
package com.pelvinex.mobileEnablement.model

import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.PointF
import android.os.SystemClock
import android.text.TextUtils
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.startup.AppBootstrap
import com.pelvinex.android.vdca.app.util.CipherState
import com.pelvinex.mobileEnablement.inAppUICore.VisaInAppUIConfig
import com.pelvinex.app.vbaagent.R
import java.lang.reflect.Method

class ShapeStyle {
    /**
     * Default shape; both constructors replace it with the shape they are given.
     */
    private var shape: Shape = Shape.RoundEdge()
    private var color: Int = 0
    /**
     * The secondary constructor sets this; the primary constructor leaves it null, so getValue
     * uses its fallback.
     */
    private var cachedValue: Int? = null

    constructor(shape: Shape) {
        val length = 7 - (ViewConfiguration.getEdgeSlop() shr 16)
        val elapsedRealtime = SystemClock.elapsedRealtime()
        // compareTo returns -1, 0 or 1, so key is 61, 60 or 59; a positive uptime gives 59.
        val key = (60 - elapsedRealtime.compareTo(0L)).toByte()
        val decoded = arrayOfNulls<Any>(1)
        decodeColorString(length, "", key, decoded)
        // decodeColorString writes buffer[0] on every return path, so the cast has a value to
        // read; Color.parseColor throws IllegalArgumentException when the string is not a colour
        // it recognises.
        color = Color.parseColor((decoded[0] as String).intern().ifEmpty { AppBootstrap.getAppContext().getString(R.string.in_app_ui_colour) })
        this.shape = shape
    }

    constructor(
        value: Int,
        color: Int,
        shape: Shape
    ) :this(shape) {
        // The delegated constructor has already parsed a colour, which is discarded here; that
        // parse still runs and can still throw.
        this.color = color
        setValue(value)
    }

    fun getShape(): Shape {
        return shape
    }

    fun setShape(shape: Shape) {
        this.shape = shape
    }

    fun getValue(): Int {
        // Falls back to the globally configured default when no value was set
        return cachedValue ?: VisaInAppUIConfig.getColorSpec().getColor()
    }

    fun setValue(value: Int) {
        cachedValue = value
    }

    fun getColor(): Int {
        return this.color
    }

    companion object {
        /** Routes a call on the style in args[0]: answers its colour (the disabled-state colour of a card). */
        @JvmStatic
        fun dispatch(args: Array<Any?>, n: Int, n2: Int, n3: Int): Any? = (args[0] as ShapeStyle).color

        private var charTable = CharArray(0)
        private var encodedBytes = ByteArray(0)
        private var fillChar = '\uf4ec'

        private fun decodeColorString(
            length: Int,
            encoded: String,
            key: Byte,
            buffer: Array<Any?>
        ) {
            // An empty input produces an empty result without touching the table or doing any
            // reflection.
            if (encoded == "") { buffer[0] = ""; return }
            val input: CharArray = encoded.toCharArray()
            val state = CipherState()
            var table: CharArray = charTable

            // Every table entry is mapped through a reflectively resolved char function
            val mapped = CharArray(table.size)
            // Builds a translated copy of charTable; if the table is empty, this loop does
            // nothing.
            for (i in table.indices) {
                mapped[i] = try {
                    // The method is resolved once and stored under this key; the fill lookup below
                    // reads the same key, so whichever lookup runs first does the resolution.
                    var method = ReflectionCache.methodCache.get(-1245877677)
                    if (method == null) {
                        val currentThreadTime = SystemClock.currentThreadTimeMillis()
                        val owner = ReflectionCache.resolveClass(
                            (ViewConfiguration.getTouchSlop() shr 8) + 935,
                            34 - TextUtils.indexOf("", '0'),
                            (currentThreadTime.compareTo(-1L) - 1).toChar()
                        ) as Class<*>
                        val nameLength = encodedBytes.size.toByte()
                        val nameStart = (nameLength - 4).toByte()
                        val name = arrayOfNulls<Any>(1)
                        unpackBytes(nameLength, nameStart.toInt(), nameStart.toShort(), name)
                        // getMethod only finds a public method taking a single int; it is invoked
                        // with a null receiver, so it must be static.
                        method = owner.getMethod(name[0] as String, Int::class.java)
                        ReflectionCache.methodCache.put(-1245877677, method)
                    }
                    (method as Method).invoke(null, table[i].code) as Char
                } catch (e: Throwable) {
                    // Method.invoke wraps anything the target throws in InvocationTargetException;
                    // rethrowing the cause surfaces the original exception.
                    throw e.cause ?: e
                }
            }
            table = mapped

            val fill: Char = try {
                var method = ReflectionCache.methodCache.get(-1245877677)
                if (method == null) {
                    val currentThreadTime = SystemClock.currentThreadTimeMillis()
                    val origin = PointF.length(0.0f, 0.0f)
                    val owner = ReflectionCache.resolveClass(
                        936 - currentThreadTime.compareTo(-1L),
                        35 - (if (origin > 0.0f) 1 else if (origin == 0.0f) 0 else -1),
                        (android.os.Process.myPid() shr 22).toChar()
                    ) as Class<*>
                    val nameLength = encodedBytes.size.toByte()
                    val nameStart = (nameLength - 4).toByte()
                    val name = arrayOfNulls<Any>(1)
                    unpackBytes(nameLength, nameStart.toInt(), nameStart.toShort(), name)
                    method = owner.getMethod(name[0] as String, Int::class.java)
                    ReflectionCache.methodCache.put(-1245877677, method)
                }
                (method as Method).invoke(null, fillChar.code) as Char
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            // fillCode serves as the grid width: every table index below is computed as row *
            // fillCode + column.
            val fillCode = fill.code

            val str = CharArray(length)
            val evenLength: Int
            // With an odd length the last char has no partner, so it is only shifted down by key.
            if (length % 2 != 0) {
                evenLength = length - 1
                str[evenLength] = (input[evenLength].code - key).toChar()
            } else {
                evenLength = length
            }
            // Decodes the input pairwise against the mapped table
            if (evenLength > 1) {
                state.index = 0
                while (state.index < evenLength) {
                    state.valA = input[state.index].code
                    state.valB = input[state.index + 1].code
                    // Two identical chars are not looked up in the table; each is simply shifted
                    // down by key.
                    if (state.valA == state.valB) {
                        str[state.index] = (state.valA - key).toChar()
                        str[state.index + 1] = (state.valB - key).toChar()
                    } else {
                        // The same state object is passed in many argument slots, so the invoked
                        // method can read and change its fields; the result is compared against
                        // state.colB.
                        val lookup = try {
                            var method = ReflectionCache.methodCache.get(811414467)
                            if (method == null) {
                                val owner = ReflectionCache.resolveClass(
                                    ImageFormat.getBitsPerPixel(0) + 450,
                                    ExpandableListView.getPackedPositionGroup(0L) + 42,
                                    (21036 - (android.os.Process.myTid() shr 22)).toChar()
                                ) as Class<*>
                                val name = arrayOfNulls<Any>(1)
                                unpackBytes(1, 0, 0, name)
                                method = owner.getMethod(
                                    name[0] as String,
                                    Any::class.java, Any::class.java, Int::class.java,
                                    Any::class.java, Any::class.java, Int::class.java,
                                    Any::class.java, Any::class.java, Int::class.java,
                                    Any::class.java, Any::class.java, Int::class.java,
                                    Any::class.java
                                )
                                ReflectionCache.methodCache.put(811414467, method)
                            }
                            (method as Method).invoke(
                                null,
                                state, state, fillCode,
                                state, state, fillCode,
                                state, state, fillCode,
                                state, state, fillCode,
                                state
                            ) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }

                        // In the three branches below, rowA and colA act as the grid rows of the
                        // two chars, and rowB and colB as their columns.
                        if (lookup == state.colB) {
                            val first = try {
                                var method = ReflectionCache.methodCache.get(-2055731456)
                                if (method == null) {
                                    val owner = ReflectionCache.resolveClass(
                                        1535 - ((android.os.Process.getThreadPriority(0) + 20) shr 6),
                                        35 - (ViewConfiguration.getEdgeSlop() shr 16),
                                        View.resolveSizeAndState(0, 0, 0).toChar()
                                    ) as Class<*>
                                    val name = arrayOfNulls<Any>(1)
                                    unpackBytes(0, 0, 0, name)
                                    method = owner.getMethod(
                                        name[0] as String,
                                        Any::class.java, Any::class.java, Int::class.java,
                                        Int::class.java, Any::class.java, Any::class.java,
                                        Int::class.java, Int::class.java, Any::class.java,
                                        Int::class.java, Any::class.java
                                    )
                                    ReflectionCache.methodCache.put(-2055731456, method)
                                }
                                (method as Method).invoke(
                                    null,
                                    state, state, fillCode,
                                    fillCode, state, state,
                                    fillCode, fillCode, state,
                                    fillCode, state
                                ) as Int
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                            // Only the first index comes from the reflective call; the second is
                            // taken from the second char's own row and column.
                            val second = state.colA * fillCode + state.colB
                            str[state.index] = table[first]
                            str[state.index + 1] = table[second]
                        } else if (state.rowA == state.colA) {
                            // Moves both columns one step left with wrap-around; with fillCode 5,
                            // a column of 0 becomes 4 and a column of 3 becomes 2.
                            state.rowB = (state.rowB + fillCode - 1) % fillCode
                            state.colB = (state.colB + fillCode - 1) % fillCode

                            // With rowA = colA = 2 and the shifted columns 4 and 2 in a width-5
                            // grid, a = 14 and b = 12.
                            val a = state.rowA * fillCode + state.rowB
                            val b = state.colA * fillCode + state.colB
                            str[state.index] = table[a]
                            str[state.index + 1] = table[b]
                        } else {
                            // Different rows and columns: each char takes the other's column. With
                            // fillCode 5, rowA 1, rowB 2, colA 3 and colB 4, this gives a = 9 and
                            // b = 17.
                            val a = state.rowA * fillCode + state.colB
                            val b = state.colA * fillCode + state.rowB
                            str[state.index] = table[a]
                            str[state.index + 1] = table[b]
                        }
                    }

                    // evenLength is even, so index + 1 always stays inside the input.
                    state.index += 2
                }
            }
            var i = 0
            while (i < length) {
                // Every output char, including those that were only shifted by key, is XORed with
                // the same constant before the string is built.
                str[i] = (str[i].code xor 0x359A).toChar()
                i++
            }
            buffer[0] = String(str)
        }

        /**
         * Produces a string whose bytes are a running sum: the first byte is 111 - 2 * base, and
         * each later byte adds the next source byte, starting at position 4 - 4 * start.
         */
        private fun unpackBytes(base: Byte, count: Int, start: Short, buffer: Array<Any?>) {
            // Sums are kept in an Int, and each one is truncated by toByte when it is stored, so
            // the bytes wrap instead of overflowing.
            var value = 111 - base * 2
            var position = 4 - start * 4
            val source = encodedBytes
            val scaled = count * 3
            // The result holds 1 - 3 * count bytes. With count 0 there is one slot and last is 0,
            // so the loop stores only the starting value and returns.
            val result = ByteArray(1 - scaled)
            val last = 0 - scaled
            var index = 0
            while (true) {
                result[index] = value.toByte()
                if (index == last) {
                    // This String constructor puts each byte in the low 8 bits of a char with a
                    // zero high byte, so every char falls in the range 0 to 255.
                    buffer[0] = java.lang.String(result, 0).toString()
                    return
                }
                index++
                value += source[position]
                position++
            }
        }
    }
}
