/*
 * Renders a stored composable inside Screen, using a modifier read from a shared reference, an
 * enabled flag, padding and two StringValue texts, and wraps that call in Compose trace events
 * while tracing is active. The trace section name is built at run time by decryptString. It
 * rebuilds a character grid through a method found by reflection, substitutes character pairs
 * against that grid and then XORs every character. decodeName produces the names used for those
 * reflective lookups, reading encodedBytes, which the companion init block fills before any lookup
 * can run. Each method found is cached in ReflectionCache.methodCache under a fixed integer key,
 * and the stateA to stateD counters are companion fields shared by every instance.
 */
package com.pelvinex.android.vdca.app.sheet

import android.graphics.Color
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.CipherState
import com.pelvinex.mobileEnablement.uiUtil.StringValue
import java.lang.reflect.Method
import kotlin.jvm.internal.Ref

/**
 * Holds the arguments for one Screen call; modifierRef is read only when content() runs, so Screen
 * gets whatever element the reference holds at that moment.
 */
@Suppress("DEPRECATION", "KotlinConstantConditions")
internal class ScreenContentLambda(
    private val modifierRef: Ref.ObjectRef<Modifier>,
    private val enabled: Boolean,
    private val vgap: PaddingValues,
    private val title: StringValue,
    private val subtitle: StringValue,
    private val screenContent: @Composable () -> Unit
) {

    /**
     * Calls Screen between traceEventStart and traceEventEnd, and each of those two calls is
     * guarded by its own isTraceInProgress check; the counter updates around them do not change
     * what is rendered.
     */
    @Composable
    fun content() {
        val entry = stateC + 21
        stateD = entry % 128
        val entryCheck = entry % 2
        val step = stateC + 39
        stateD = step % 128
        if (isTraceInProgress()) {
            val name = arrayOfNulls<Any>(1)
            // decryptString writes its result into name[0] rather than returning it, and an empty
            // encoded string makes it return an empty string at once.
            decryptString(
                (ViewConfiguration.getMinimumFlingVelocity() shr 16) + 150, "",
                (ExpandableListView.getPackedPositionChild(0L) + 67).toByte(), name
            )
            // The decoded text is interned before it is passed as the trace info string for this
            // fixed key.
            traceEventStart(494907490, -1, -1, (name[0] as String).intern())
        }
        // Screen receives a new lambda that calls screenContent, so the stored composable is
        // composed inside Screen's own content slot.
        Screen(modifierRef.element, enabled, vgap, title, subtitle) { screenContent() }
        if (isTraceInProgress()) {
            val end = stateC + 57
            stateD = end % 128
            traceEventEnd()
        }
        if (entryCheck == 0) {
            throw NullPointerException()
        }
        val exit = stateC + 99
        stateD = exit % 128
        if (exit % 2 == 0) {
            throw NullPointerException()
        }
    }

    companion object {
        /**
         * Byte deltas read by decodeName; its size is also used as the base seed for every lookup
         * of the grid-mapping method name.
         */
        private var encodedBytes: ByteArray? = null
        private var keyIndex: Int = 0

        // Counters that only steer the obfuscated control flow.
        private var stateA: Int = 0
        private var stateB: Int = 1
        private var stateC: Int = 0
        private var stateD: Int = 1
        /**
         * Character grid that decryptString maps before use; when it is null the mapping step is
         * skipped and the grid stays null.
         */
        private var encodedChars: CharArray? = charArrayOf()
        /**
         * Goes through the same Int-to-Char mapping method as the grid characters, and the code of
         * the result is used as the grid width.
         */
        private var xorKey: Char = '\uf4e9'

        /**
         * Runs initData when the companion is first used, so encodedBytes is non-null before
         * decodeName or any encodedBytes!! in decryptString reads it.
         */
        init {
            initData()
        }

        private fun initData() {
            encodedBytes = byteArrayOf()
            keyIndex = 19
        }

        /**
         * Decodes an obfuscated string into [out]: character pairs are substituted through a
         * character grid, then every character is XOR-ed with a fixed mask.
         */
        private fun decryptString(length: Int, encoded: String?, offset: Byte, out: Array<Any?>) {
            // Only the empty string takes this shortcut, which skips all counter and reflection
            // work; a null string passes the check, and chars!! fails as soon as a character is
            // needed.
            if (encoded == "") { out[0] = ""; return }
            val check = stateB + 115
            stateA = check % 128
            if (check % 2 != 0) {
                throw NullPointerException()
            }
            val chars = encoded?.toCharArray()
            // The code below reads firstRow, secondRow, firstColumn and secondColumn without
            // setting them, so those values come from the reflective helpers that receive this
            // object as Object arguments.
            val state = CipherState()
            var grid = encodedChars
            if (grid != null) {
                val size = grid.size
                val decodedGrid = CharArray(size)
                var index = 0
                // Each grid character is passed through the reflected mapping method, and the
                // mapped copy replaces grid only in this local variable; encodedChars itself is
                // left unchanged.
                while (index < size) {
                    val step = stateA + 51
                    stateB = step % 128
                    if (step % 2 == 0) {
                        val source = grid[index]
                        val mapped = try {
                            // On a cache miss, the class comes from ReflectionCache.loadClass with
                            // three computed arguments, the method name comes from decodeName, and
                            // the method is then stored under this key.
                            var method = ReflectionCache.methodCache.get(-1245877677)
                            if (method == null) {
                                val type = ReflectionCache.loadClass(
                                    View.resolveSize(0, 0) + 935,
                                    Color.argb(0, 0, 0, 0) + 35,
                                    Color.argb(0, 0, 0, 0).toChar()
                                ) as Class<*>
                                val seed = encodedBytes!!.size.toByte()
                                val name = arrayOfNulls<Any>(1)
                                decodeName(0, seed, (seed - 4).toByte().toShort(), name)
                                method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                                ReflectionCache.methodCache.put(-1245877677, method)
                            }
                            (method as Method).invoke(null, source.code) as Char
                        } catch (e: Throwable) {
                            // Reflection wraps whatever the target throws, so rethrowing the cause
                            // surfaces the original exception, falling back to e when there is no
                            // cause.
                            throw e.cause ?: e
                        }
                        decodedGrid[index] = mapped
                        index = index shl 1
                        continue
                    }
                    val source = grid[index]
                    val mapped = try {
                        var method = ReflectionCache.methodCache.get(-1245877677)
                        if (method == null) {
                            val type = ReflectionCache.loadClass(
                                935 - ExpandableListView.getPackedPositionType(0L),
                                TextUtils.getCapsMode("", 0, 0) + 35,
                                (ViewConfiguration.getTapTimeout() shr 16).toChar()
                            ) as Class<*>
                            val seed = encodedBytes!!.size.toByte()
                            val name = arrayOfNulls<Any>(1)
                            decodeName(0, seed, (seed - 4).toByte().toShort(), name)
                            method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                            ReflectionCache.methodCache.put(-1245877677, method)
                        }
                        (method as Method).invoke(null, source.code) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    decodedGrid[index] = mapped
                    index++
                }
                grid = decodedGrid
            }
            // width is the row length of the grid, so a row and column pair maps to index row *
            // width + column; for example, with width 5, row 2 column 3 is index 13.
            val width = try {
                var method = ReflectionCache.methodCache.get(-1245877677)
                if (method == null) {
                    val classSeed = 934 - ExpandableListView.getPackedPositionChild(0L)
                    val first = TypedValue.complexToFloat(0)
                    val second = TypedValue.complexToFloat(0)
                    val type = ReflectionCache.loadClass(
                        classSeed,
                        (if (first > 0.0f) 1 else if (first == 0.0f) 0 else -1) + 35,
                        (if (second > 0.0f) 1 else if (second == 0.0f) 0 else -1).toChar()
                    ) as Class<*>
                    val seed = encodedBytes!!.size.toByte()
                    val name = arrayOfNulls<Any>(1)
                    decodeName(0, seed, (seed - 4).toByte().toShort(), name)
                    method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                    ReflectionCache.methodCache.put(-1245877677, method)
                }
                ((method as Method).invoke(null, xorKey.code) as Char).code
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            // With an odd length the last character has no partner, so it is only shifted down by
            // offset and the pair loop stops before it; a length of 7 gives end 6, pairs at 0-1,
            // 2-3 and 4-5, and index 6 handled alone.
            val output = CharArray(length)
            val end: Int
            if (length % 2 != 0) {
                val step = stateA + 29
                stateB = step % 128
                end = length - 1
                output[end] = (chars!![end].code - offset).toChar()
            } else {
                end = length
            }
            // end is always even at this point, so the loop advances two characters at a time and
            // never reads past end.
            if (end > 1) {
                state.position = 0
                while (state.position < end) {
                    state.firstChar = chars!![state.position]
                    state.secondChar = chars[state.position + 1]
                    // A pair of two equal characters skips the grid lookup entirely, and each
                    // character is just shifted down by offset.
                    if (state.firstChar == state.secondChar) {
                        output[state.position] = (state.firstChar.code - offset).toChar()
                        output[state.position + 1] = (state.secondChar.code - offset).toChar()
                    } else {
                        // The helper under key 811414467 gets the state and width in a fixed
                        // 13-argument order, and its int result, compared with secondColumn,
                        // selects one of the three cases that follow.
                        val resolved = try {
                            val args = arrayOf<Any?>(
                                state, state, width, state, state, width, state,
                                state, width, state, state, width, state
                            )
                            var method = ReflectionCache.methodCache.get(811414467)
                            if (method == null) {
                                val type = ReflectionCache.loadClass(
                                    (android.os.Process.myTid() shr 22) + 449,
                                    42 - KeyEvent.keyCodeFromString(""),
                                    (View.combineMeasuredStates(0, 0) + 21036).toChar()
                                ) as Class<*>
                                val seed: Byte = 0
                                val next = (seed + 1).toByte()
                                val name = arrayOfNulls<Any>(1)
                                decodeName(seed.toInt(), next, (next - 1).toByte().toShort(), name)
                                method = type.getMethod(
                                    name[0] as String, Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                    Any::class.java, Any::class.java, Int::class.javaPrimitiveType, Any::class.java,
                                    Any::class.java, Int::class.javaPrimitiveType, Any::class.java, Any::class.java,
                                    Int::class.javaPrimitiveType, Any::class.java
                                )
                                ReflectionCache.methodCache.put(811414467, method)
                            }
                            (method as Method).invoke(null, *args) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        if (resolved == state.secondColumn) {
                            // In this case the first output character comes from the index
                            // returned by the second helper, and the second comes from the second
                            // character's own row and column.
                            val shifted = try {
                                val args = arrayOf<Any?>(
                                    state, state, width, width, state, state,
                                    width, width, state, width, state
                                )
                                var method = ReflectionCache.methodCache.get(-2055731456)
                                if (method == null) {
                                    val classSeed = ExpandableListView.getPackedPositionType(0L) + 1535
                                    val nameSeed = 35 - View.getDefaultSize(0, 0)
                                    val threadTime = SystemClock.currentThreadTimeMillis()
                                    val type = ReflectionCache.loadClass(
                                        classSeed, nameSeed,
                                        (1 - (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1)).toChar()
                                    ) as Class<*>
                                    val seed: Byte = 0
                                    val next: Byte = seed
                                    val name = arrayOfNulls<Any>(1)
                                    decodeName(seed.toInt(), next, next.toShort(), name)
                                    method = type.getMethod(
                                        name[0] as String, Any::class.java, Any::class.java,
                                        Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Any::class.java,
                                        Any::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                                        Any::class.java, Int::class.javaPrimitiveType, Any::class.java
                                    )
                                    ReflectionCache.methodCache.put(-2055731456, method)
                                }
                                (method as Method).invoke(null, *args) as Int
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                            // Uses secondRow and secondColumn as they stand after the helper call
                            // above.
                            val second = state.secondRow * width + state.secondColumn
                            output[state.position] = grid!![shifted]
                            output[state.position + 1] = grid[second]
                        } else if (state.firstRow == state.secondRow) {
                            val step = stateB + 79
                            stateA = step % 128
                            // Adding width - 1 before taking the remainder moves each column one
                            // step left and keeps it non-negative; with width 5, column 0 becomes
                            // (0 + 4) % 5 = 4 and column 3 becomes 2.
                            state.firstColumn = (state.firstColumn + width - 1) % width
                            state.secondColumn = (state.secondColumn + width - 1) % width
                            val first = state.firstRow * width + state.firstColumn
                            val second = state.secondRow * width + state.secondColumn
                            output[state.position] = grid!![first]
                            output[state.position + 1] = grid[second]
                            val after = stateA + 95
                            stateB = after % 128
                        } else {
                            // Each character takes its own row and the other character's column,
                            // which gives the opposite corners of the rectangle the pair spans;
                            // with width 5, (1,4) and (3,0) give indices 1*5+0 = 5 and 3*5+4 = 19.
                            val first = state.firstRow * width + state.secondColumn
                            val second = state.secondRow * width + state.firstColumn
                            output[state.position] = grid!![first]
                            output[state.position + 1] = grid[second]
                        }
                    }
                    // Moves to the next pair, so each iteration consumes exactly two input
                    // positions.
                    state.position += 2
                }
            }
            // The XOR applies to every output position, including the odd tail character and equal
            // pairs, so it is the last transform before the string is built.
            for (index in 0 until length) {
                output[index] = (output[index].code xor 0x359a).toChar()
            }
            out[0] = String(output)
        }

        /**
         * Builds size * 3 + 1 bytes: the first is 111 - 2 * base, and each later byte adds the
         * next delta from encodedBytes starting at index start * 2 + 4. Every call in this class
         * passes size 0, so only that first value is written and no delta is ever read.
         */
        private fun decodeName(size: Int, base: Byte, start: Short, out: Array<Any?>) {
            val source = encodedBytes
            val last = size * 3
            var position = start * 2 + 4
            var value = 111 - base * 2
            val bytes = ByteArray(last + 1)
            var index: Int
            if (source == null) {
                index = 0
                position++
                value += last
            } else {
                index = 0
            }
            while (true) {
                // toByte keeps only the low 8 bits, so a running value of 300 is stored as 44.
                bytes[index] = value.toByte()
                // The check comes before a delta is read, so exactly last + 1 bytes are written
                // and no delta past the last one needed is ever read.
                if (index == last) {
                    // Each byte becomes one character with a zero high byte.
                    out[0] = String(CharArray(bytes.size) { (bytes[it].toInt() and 0xff).toChar() })
                    return
                }
                val delta = source!![position]
                index++
                position++
                value += delta
            }
        }
    }
}
