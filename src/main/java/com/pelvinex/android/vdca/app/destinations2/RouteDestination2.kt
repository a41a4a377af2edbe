/*
 * A navigation destination singleton that takes its arguments, deep links, style and Direction
 * from the DirectionScreenSpec defaults and shows ConfirmScreen as its content. Its base route is
 * worked out once during initialization by decodeString, with a fallback to a string resource when
 * the result is empty. decodeString maps a char table through static methods it looks up by
 * reflection and caches in ReflectionCache, then may rotate, reverse and shift the characters.
 * decodeName builds the names of those methods from byteTable. Every accessor also moves the
 * shared counters stateA and stateB modulo 128, so each parity check depends on which accessors
 * ran before it.
 */
package com.pelvinex.android.vdca.app.destinations2

import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import androidx.compose.runtime.Composable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NamedNavArgument
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavDeepLink
import com.ramcosta.composedestinations.scope.DestinationScope
import com.ramcosta.composedestinations.spec.DestinationStyle
import com.ramcosta.composedestinations.spec.Direction
import com.pelvinex.android.vdca.app.compose.ConfirmScreen
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.DecodeState2
import com.pelvinex.android.vdca.app.startup.AppBootstrap
import com.pelvinex.app.vbaagent.R
import java.lang.reflect.Method

object RouteDestination2 : DirectionScreenSpec {

    /**
     * Holds the per-byte increments that decodeName adds up, and its size seeds two of the method
     * lookups. init must set it before any decoding runs.
     */
    private var byteTable: ByteArray? = null
    private var charTable: CharArray? = null
    /**
     * decodeString uses only its low two bits (stateSeed and 3) as a seed. With 101 that gives 1.
     */
    private var stateSeed: Int = 0

    /**
     * Set once in init and returned by baseRoute. Being a val, it cannot change after
     * construction.
     */
    private val decodedBaseRoute: String
    /**
     * A copy of baseRoute taken during init. The route getter returns it without decoding again.
     */
    private val resolvedRoute: String

    // Rolling counters used by the opaque branch checks.
    private var tickA = 0
    private var tickB = 1
    /**
     * stateA and stateB belong to the overridden accessors. tickA and tickB are touched only
     * inside decodeString.
     */
    private var stateA = 0
    private var stateB = 1

    /**
     * The order matters here. byteTable, stateSeed and charTable are read by the lookups inside
     * decodeString, so they are set first. decodedBaseRoute must be assigned before resolvedRoute
     * reads it through the baseRoute getter.
     */
    init {
        byteTable = byteArrayOf()
        stateSeed = 101
        initCharTable()
        decodedBaseRoute = run {
            // A one-slot array is used as an out-parameter, because decodeString returns nothing
            // and writes its result into slot 0.
            val out = arrayOfNulls<Any>(1)
            decodeString(
                "",
                intArrayOf(), false, out
            )
            (out[0] as String).intern().ifEmpty { AppBootstrap.getAppContext().getString(R.string.fraud_route_purchase_detail) }
        }
        // This goes through the baseRoute getter and so also updates stateA. Starting from stateB
        // = 1, stateA ends as (1 + 87) % 128 = 88.
        resolvedRoute = baseRoute
        // Example: stateB is 1, so step = 126 and stateA becomes 126. Since step is even, init
        // finishes normally.
        val step = stateB + 125
        stateA = step % 128
        if (step % 2 != 0) {
            val i = 64 / 0
        }
    }

    /**
     * The result comes from the default argsFrom; the lines around it only move the counters. From
     * stateA = 126: stateB = 229 % 128 = 101, step = 120, stateA = 120.
     */
    override fun argsFrom(bundle: Bundle?) {
        stateB = (stateA + 103) % 128
        val step = stateB + 19
        stateA = step % 128
        super.argsFrom(bundle)
        if (step % 2 != 0) {
            val i = 40 / 0
        }
        stateB = (stateA + 33) % 128
        stateB = (stateA + 9) % 128
    }

    /**
     * Delegates to the default. stateA is assigned twice before the call, and the second value,
     * (stateB + 51) % 128, is the one that feeds step.
     */
    override fun argsFrom(savedStateHandle: SavedStateHandle) {
        val outer = stateB + 81
        stateA = outer % 128
        stateA = (stateB + 51) % 128
        super.argsFrom(savedStateHandle)
        val step = stateA + 13
        stateB = step % 128
        if (step % 2 == 0) {
            throw NullPointerException()
        }
        if (outer % 2 != 0) {
            val i = 8 / 0
        }
    }

    /**
     * Delegates to the default. The two parity checks use outer, which comes from stateB on entry,
     * and step, which comes from the stateB computed after the call.
     */
    override fun argsFrom(backStackEntry: NavBackStackEntry) {
        val outer = stateB + 123
        stateA = outer % 128
        stateB = (stateA + 21) % 128
        super.argsFrom(backStackEntry)
        stateA = (stateB + 17) % 128
        if (outer % 2 != 0) {
            throw NullPointerException()
        }
        val step = stateA + 63
        stateB = step % 128
        if (step % 2 == 0) {
            throw NullPointerException()
        }
    }

    /**
     * Returns the default argument list unchanged. The only side effect is on stateB.
     */
    override val arguments: List<NamedNavArgument>
        get() {
            stateB = (stateA + 117) % 128
            val res = super.arguments
            val step = stateA + 27
            stateB = step % 128
            if (step % 2 == 0) {
                throw NullPointerException()
            }
            return res
        }

    /**
     * Returns the default deep links. The check takes its parity from stateA + 39, so it depends
     * on earlier calls.
     */
    override val deepLinks: List<NavDeepLink>
        get() {
            val step = stateA + 39
            stateB = step % 128
            if (step % 2 == 0) {
                super.deepLinks
                throw NullPointerException()
            }
            return super.deepLinks
        }

    /**
     * Has no parity check. It reads the default style and moves both counters in turn.
     */
    override val style: DestinationStyle
        get() {
            stateA = (stateB + 55) % 128
            val out = super.style
            stateB = (stateA + 87) % 128
            return out
        }

    /**
     * Builds the Direction from the default invoke, with Unit as the argument. Both stateB writes
     * come from the stateA value on entry, so the second one replaces the first.
     */
    override fun invoke(navArgs: Unit): Direction {
        val outer = stateA + 63
        stateB = outer % 128
        val step = stateA + 25
        stateB = step % 128
        if (step % 2 == 0) {
            super.invoke(navArgs)
            throw NullPointerException()
        }
        val invoke = super.invoke(navArgs)
        stateA = (stateB + 113) % 128
        if (outer % 2 == 0) {
            val i = 33 / 0
        }
        stateB = (stateA + 81) % 128
        return invoke
    }

    /**
     * Reads stateB once into current and uses it for both updates. Whatever happens to step,
     * stateA ends as (current + 87) % 128.
     */
    override val baseRoute: String
        get() {
            val current = stateB
            val step = current + 37
            stateA = step % 128
            if (step % 2 != 0) {
                throw NullPointerException()
            }
            val value = decodedBaseRoute
            stateA = (current + 87) % 128
            return value
        }

    /**
     * Returns the value captured in init, so it always matches the base route that was decoded at
     * startup.
     */
    override val route: String
        get() {
            val step = stateB + 17
            stateA = step % 128
            if (step % 2 != 0) {
                throw NullPointerException()
            }
            return resolvedRoute
        }

    /**
     * Renders ConfirmScreen and hands it the navigator of the destination scope.
     */
    @Composable
    override fun DestinationScope<Unit>.Content() {
        ConfirmScreen(destinationsNavigator)
    }

    // =========================================================================
    // String decoding through the shared char table and reflective helpers
    // =========================================================================

    private fun decodeString(
        encoded: String?,
        constants: IntArray,
        reverse: Boolean,
        output: Array<Any?>
    ) {
        // An empty input returns before constants is read, so in that case a caller may pass an
        // empty array.
        if (encoded == "") { output[0] = ""; return }
        val bytes = encoded?.toByteArray(charset(""))
        val state2 = DecodeState2()
        // constants is laid out as offset into the char table, number of characters, subtractive
        // shift, and rotation count. The shift is constants[2], the same slot as mode.
        val offset = constants[0]
        val total = constants[1]
        val mode = constants[2]
        val rotate = constants[3]

        // Each table character is sent through a cached static method (int to char). The mapped
        // copy is used only for this call, and the charTable field is not changed.
        var mapped = charTable
        if (mapped != null) {
            val length = mapped.size
            val resolved = CharArray(length)
            for (i in 0 until length) {
                val code = mapped[i].code
                resolved[i] = try {
                    // ReflectionCache.methods is keyed by fixed ints, so each method is resolved
                    // on the first call only and reused after that.
                    var method = ReflectionCache.methods[-1806255874]
                    if (method == null) {
                        val scrollFriction = ViewConfiguration.getScrollFriction()
                        val type = ReflectionCache.findClass(
                            1821 - (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1),
                            35 - TextUtils.indexOf("", "", 0, 0),
                            TextUtils.getTrimmedLength("").toChar()
                        ) as Class<*>
                        val first = (stateSeed and 3).toByte()
                        val second = (-first).toByte()
                        val name = arrayOfNulls<Any>(1)
                        decodeName(first.toShort(), second, (second + 1).toByte().toShort(), name)
                        method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                        ReflectionCache.methods[-1806255874] = method
                    }
                    (method as Method).invoke(null, code) as Char
                } catch (e: Throwable) {
                    // Unwraps the exception from the reflective call so that the callee's own
                    // exception propagates.
                    throw e.cause ?: e
                }
            }
            mapped = resolved
        }

        // Takes total characters starting at offset, so offset + total must not exceed the mapped
        // table length.
        var working = CharArray(total)
        System.arraycopy(mapped, offset, working, 0, total)

        // For each index, the flag in bytes chooses one of two two-argument methods. Each is given
        // the current character and tail, the character produced just before, so every output
        // depends on the one before it.
        if (bytes != null) {
            val next = CharArray(total)
            state2.index = 0
            var tail = '\u0000'
            while (state2.index < total) {
                tickB = (tickA + 5) % 128
                if (bytes[state2.index] == 1.toByte()) {
                    val branch = tickA + 1
                    tickB = branch % 128
                    if (branch % 2 == 0) {
                        val position = state2.index
                        val current = working[state2.index]
                        val value = try {
                            var method = ReflectionCache.methods[189005489]
                            if (method == null) {
                                val first0 = MotionEvent.axisFromString("") + 1387
                                val complexToFloat = TypedValue.complexToFloat(0)
                                val type = ReflectionCache.findClass(
                                    first0,
                                    (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1) + 42,
                                    (28911 - View.MeasureSpec.getSize(0)).toChar()
                                ) as Class<*>
                                // Here the first seed comes from the byteTable size, so changing
                                // that table also changes which name is built.
                                val first = byteTable!!.size.toByte()
                                val second = (first - 5).toByte()
                                val name = arrayOfNulls<Any>(1)
                                decodeName(first.toShort(), second, (second + 1).toByte().toShort(), name)
                                method = type.getMethod(
                                    name[0] as String,
                                    Int::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType
                                )
                                ReflectionCache.methods[189005489] = method
                            }
                            (method as Method).invoke(null, current.code, tail.code) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        next[position] = value
                        throw NullPointerException()
                    }
                    val position = state2.index
                    val current = working[state2.index]
                    val value = try {
                        var method = ReflectionCache.methods[189005489]
                        if (method == null) {
                            val type = ReflectionCache.findClass(
                                TextUtils.indexOf("", "", 0, 0) + 1386,
                                TextUtils.lastIndexOf("", '0') + 43,
                                (28911 - View.getDefaultSize(0, 0)).toChar()
                            ) as Class<*>
                            val first = byteTable!!.size.toByte()
                            val second = (first - 5).toByte()
                            val name = arrayOfNulls<Any>(1)
                            decodeName(first.toShort(), second, (second + 1).toByte().toShort(), name)
                            method = type.getMethod(
                                name[0] as String,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType
                            )
                            ReflectionCache.methods[189005489] = method
                        }
                        (method as Method).invoke(null, current.code, tail.code) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    next[position] = value
                } else {
                    val position = state2.index
                    val current = working[state2.index]
                    val value = try {
                        var method = ReflectionCache.methods[1076509170]
                        if (method == null) {
                            val minVolume = AudioTrack.getMinVolume()
                            val scrollFriction = ViewConfiguration.getScrollFriction()
                            val type = ReflectionCache.findClass(
                                (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1) + 1386,
                                43 - (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1),
                                ((ViewConfiguration.getJumpTapTimeout() shr 16) + 28911).toChar()
                            ) as Class<*>
                            // This path uses fixed seeds instead of ones derived from the tables.
                            val first: Byte = 3
                            val second = (first - 4).toByte()
                            val name = arrayOfNulls<Any>(1)
                            decodeName(first.toShort(), second, (second + 1).toByte().toShort(), name)
                            method = type.getMethod(
                                name[0] as String,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType
                            )
                            ReflectionCache.methods[1076509170] = method
                        }
                        (method as Method).invoke(null, current.code, tail.code) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    next[position] = value
                }
                // tail keeps the character just produced, which feeds the next position.
                tail = next[state2.index]
                try {
                    var method = ReflectionCache.methods[1378882838]
                    if (method == null) {
                        val type = ReflectionCache.findClass(
                            Drawable.resolveOpacity(0, 0) + 1317,
                            Gravity.getAbsoluteGravity(0, 0) + 34,
                            KeyEvent.keyCodeFromString("").toChar()
                        ) as Class<*>
                        val first: Byte = 0
                        val second = (first - 1).toByte()
                        val name = arrayOfNulls<Any>(1)
                        decodeName(first.toShort(), second, (second + 1).toByte().toShort(), name)
                        method = type.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.methods[1378882838] = method
                    }
                    (method as Method).invoke(null, state2, state2)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            working = next
        }

        // The else branch rotates left by rotate. For example, with total 5 and rotate 2, "abcde"
        // has split = 3 and becomes "cdeab".
        if (rotate > 0) {
            val step = tickB + 53
            tickA = step % 128
            if (step % 2 != 0) {
                val tmp = CharArray(total)
                System.arraycopy(working, 1, tmp, 1, total)
                System.arraycopy(tmp, 0, working, total * rotate, rotate)
                System.arraycopy(tmp, rotate, working, 1, total ushr rotate)
            } else {
                val tmp = CharArray(total)
                System.arraycopy(working, 0, tmp, 0, total)
                val split = total - rotate
                System.arraycopy(tmp, 0, working, split, rotate)
                System.arraycopy(tmp, rotate, working, 0, split)
            }
        }

        // The else branch mirrors the array. With total 3, index 0 reads working[2] and index 2
        // reads working[0].
        if (reverse) {
            val reversed = CharArray(total)
            state2.index = 0
            while (state2.index < total) {
                val step = tickB + 53
                tickA = step % 128
                val nextIndex: Int
                if (step % 2 != 0) {
                    reversed[state2.index] = working[state2.index + total - 1]
                    nextIndex = state2.index % 1
                } else {
                    reversed[state2.index] = working[total - state2.index - 1]
                    nextIndex = state2.index + 1
                }
                state2.index = nextIndex
            }
            working = reversed
        }

        // Subtracts constants[2] from every character code. For example, code 100 with a shift of
        // 3 becomes 97.
        if (mode > 0) {
            tickA = (tickB + 41) % 128
            state2.index = 0
            while (state2.index < total) {
                working[state2.index] = (working[state2.index].code - constants[2]).toChar()
                state2.index++
            }
        }

        // The result is handed back only through output[0]. tickA is advanced after the string is
        // built.
        val result = String(working)
        tickA = (tickB + 29) % 128
        output[0] = result
    }

    /**
     * Must run before decodeString, which copies from charTable.
     */
    private fun initCharTable() {
        charTable = charArrayOf()
    }

    // Builds a method name from the byte table; the result goes to output[0].
    private fun decodeName(seed: Short, start: Byte, size: Short, output: Array<Any?>) {
        val table = byteTable
        // position is incremented before each read, so the first table byte used is at start + 5.
        var position = start + 4
        var accumulator = 73 - seed
        // The name length is 1 - 2 * size, so size must be zero or less. For example, size -2
        // gives 5 bytes.
        val length = 1 - size * 2
        val out = ByteArray(length)
        var written = 0
        if (table == null) {
            accumulator += length
        }
        while (true) {
            position++
            val next = written + 1
            // Each byte is a running sum that starts at 73 - seed and then adds table bytes. For
            // example, seed 10 gives 63 as the first byte.
            out[written] = accumulator.toByte()
            if (next == length) {
                // ISO-8859-1 turns each byte into exactly one char, so the name has length
                // characters.
                output[0] = String(out, Charsets.ISO_8859_1)
                return
            }
            // The accumulator grows as an Int, but toByte keeps only its low 8 bits for each
            // output byte.
            accumulator += table!![position]
            written = next
        }
    }

}
