/*
 * Measures and places up to two children of a Compose layout, picking one as the title and one as
 * the text by comparing each child's layoutId with a key from decodeString, then stacking them so
 * their baselines sit at fixed sp distances. decodeString builds that key from a character table.
 * It passes characters through static methods that it finds by reflection and caches in
 * ReflectionCache.methodCache, then rotates, reverses and shifts the result; buildKey supplies the
 * reflected method names from cachedBytes. The counters tickA, tickE, recentSlot and firstSlot are
 * shared state that measure and decodeString rewrite on every call, and their parity chooses some
 * branches, so results depend on call history.
 */
package com.pelvinex.mobileEnablement.featureModuleCore.visaFraudAlertsFeatureUI.utils

import android.graphics.Color
import android.os.SystemClock
import android.text.TextUtils
import android.view.View
import android.view.ViewConfiguration
import androidx.compose.ui.layout.AlignmentLine
import androidx.compose.ui.layout.FirstBaseline
import androidx.compose.ui.layout.LastBaseline
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.layout.layoutId
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.sp
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.DecodeState2
import java.lang.reflect.Method

/**
 * A single shared instance, so all its mutable fields are shared by every layout that uses this
 * policy.
 */
internal object BaselineLayoutPolicy : MeasurePolicy {
    // Material dialog spacing: baselines of the title and the text from the top and from each other.
    private val titleBaselineDistanceFromTop = 40.sp
    private val textBaselineDistanceFromTitle = 36.sp
    /**
     * Used instead of the title-relative distance when no title child is found.
     */
    private val textBaselineDistanceFromTop = 38.sp
    /**
     * Read by buildKey as a run of byte deltas and, through index 1 and its size, as key seeds
     * inside decodeString.
     */
    private var cachedBytes: ByteArray? = null
    private var emptyIndex: Int = 0
    /**
     * recentSlot and firstSlot feed each other modulo 128 while decodeString runs; the parity of
     * recentSlot + 39 decides which mask byte picks which transform.
     */
    private var recentSlot: Int = 0
    private var firstSlot: Int = 1
    /**
     * tickA and tickE are counters that measure updates modulo 128; the parity of their sums
     * chooses the reverse flag for the first decode and the titleHeight formula.
     */
    private var tickA: Int = 0
    private var tickE: Int = 1
    private var encodedChars: CharArray? = null

    /**
     * Runs the two table initialisers before any measure pass, so that decodeString and buildKey
     * find the tables set.
     */
    init {
        initByteTable()
        initCharTable()
        // With tickA at 0 this leaves tickE at 47.
        tickE = (tickA + 47) % 128
    }

    fun initByteTable() {
        cachedBytes = byteArrayOf()
        emptyIndex = 31
    }

    fun initCharTable() {
        encodedChars = charArrayOf()
    }

    // Decodes an obfuscated string and stores the result in out[0].
    private fun decodeString(s: String?, params: IntArray, reverse: Boolean, out: Array<Any?>) {
        // With firstSlot 1, recentSlot first becomes 126, and then 10 when s is not null.
        val start = firstSlot
        recentSlot = (start + 125) % 128
        if (s != null) {
            recentSlot = (start + 9) % 128
        }
        if (s == "") { out[0] = ""; return }
        // One mask byte per output index selects which of the two reflective two-argument
        // transforms is applied at that index.
        val mask: ByteArray? = s?.toByteArray(charset(""))
        val state = DecodeState2()
        // params holds, in order, the start offset into the table, the output length, a per-char
        // subtraction and a rotation count.
        val offset = params[0]
        val length = params[1]
        val shift = params[2]
        val rotation = params[3]
        var table = encodedChars
        // Each table char is mapped through a cached static Method(Int) before use; the lookup
        // happens only once per cache key, and later calls reuse the stored Method.
        if (table != null) {
            recentSlot = (firstSlot + 27) % 128
            val size = table.size
            val converted = CharArray(size)
            for (index in 0 until size) {
                val c = table[index]
                converted[index] = try {
                    val args: Array<Any?> = arrayOf(c.code)
                    var method: Any? = ReflectionCache.methodCache.get(-1806255874)
                    if (method == null) {
                        val cls = ReflectionCache.readCached(
                            (ViewConfiguration.getMaximumDrawingCacheSize() shr 24) + 1820,
                            SystemClock.elapsedRealtimeNanos().compareTo(0L) + 34,
                            (ViewConfiguration.getMaximumFlingVelocity() shr 16).toChar()
                        ) as Class<*>
                        val keyBase = (emptyIndex and 3).toByte()
                        val keyLength = (keyBase - 3).toByte()
                        val name = arrayOfNulls<Any?>(1)
                        buildKey(keyBase.toInt(), keyLength, keyLength, name)
                        method = cls.getMethod(name[0] as String, Int::class.java)
                        ReflectionCache.methodCache[-1806255874] = method
                    }
                    (method as Method).invoke(null, *args) as Char
                } catch (t: Throwable) {
                    // Method.invoke wraps the callee's exception, so the cause is rethrown to
                    // surface the callee's own error.
                    throw t.cause ?: t
                }
            }
            table = converted
        }
        // Copies the window [offset, offset + length) of the table into the working buffer.
        var cs: CharArray = CharArray(length)
        System.arraycopy(table, offset, cs, 0, length)
        if (mask != null) {
            val decoded = CharArray(length)
            state.index = 0
            var previous = '\u0000'
            // Nothing in the loop body increments state.index; the loop depends on the reflective
            // call below, which receives state, to move it forward.
            while (state.index < length) {
                val tick = recentSlot + 39
                firstSlot = tick % 128
                // Example: recentSlot 10 gives tick 49, which is odd, so a mask byte of 1 selects
                // the first transform and any other value selects the second.
                if (if (tick % 2 == 0) mask[state.index] == 0.toByte() else mask[state.index] == 1.toByte()) {
                    val position = state.index
                    val current = cs[state.index]
                    decoded[position] = try {
                        val args = arrayOfNulls<Any?>(2)
                        args[1] = previous.code
                        args[0] = current.code
                        var method: Any? = ReflectionCache.methodCache.get(189005489)
                        if (method == null) {
                            val cls = ReflectionCache.readCached(
                                1385 - TextUtils.indexOf("", '0'),
                                (ViewConfiguration.getMinimumFlingVelocity() shr 16) + 42,
                                (View.MeasureSpec.getMode(0) + 28911).toChar()
                            ) as Class<*>
                            val keyBase = (cachedBytes!![1] - 1).toByte()
                            val keyLength = keyBase
                            val name = arrayOfNulls<Any?>(1)
                            buildKey(keyBase.toInt(), keyLength, keyLength, name)
                            method = cls.getMethod(
                                name[0] as String,
                                Int::class.java,
                                Int::class.java
                            )
                            ReflectionCache.methodCache[189005489] = method
                        }
                        (method as Method).invoke(null, *args) as Char
                    } catch (t: Throwable) {
                        throw t.cause ?: t
                    }
                } else {
                    val position = state.index
                    val current = cs[state.index]
                    decoded[position] = try {
                        val args = arrayOfNulls<Any?>(2)
                        args[1] = previous.code
                        args[0] = current.code
                        var method: Any? = ReflectionCache.methodCache.get(1076509170)
                        if (method == null) {
                            val cls = ReflectionCache.readCached(
                                Color.red(0) + 1386,
                                (ViewConfiguration.getLongPressTimeout() shr 16) + 42,
                                (28911 - View.combineMeasuredStates(0, 0)).toChar()
                            ) as Class<*>
                            val keyBase = cachedBytes!![1]
                            val keyLength = (keyBase - 1).toByte()
                            val name = arrayOfNulls<Any?>(1)
                            buildKey(keyBase.toInt(), keyLength, keyLength, name)
                            method = cls.getMethod(
                                name[0] as String,
                                Int::class.java,
                                Int::class.java
                            )
                            ReflectionCache.methodCache[1076509170] = method
                        }
                        (method as Method).invoke(null, *args) as Char
                    } catch (t: Throwable) {
                        throw t.cause ?: t
                    }
                    recentSlot = (firstSlot + 35) % 128
                }
                // Each output char is chained into the next transform as its second argument.
                previous = decoded[state.index]
                try {
                    val args = arrayOfNulls<Any?>(2)
                    args[1] = state
                    args[0] = state
                    var method: Any? = ReflectionCache.methodCache.get(1378882838)
                    if (method == null) {
                        val cls = ReflectionCache.readCached(
                            TextUtils.indexOf("", '0') + 1318,
                            34 - TextUtils.indexOf("", "", 0, 0),
                            (TextUtils.indexOf("", '0', 0, 0) + 1).toChar()
                        ) as Class<*>
                        val keyBase = cachedBytes!!.size.toByte()
                        val keyLength = (keyBase - 4).toByte()
                        val name = arrayOfNulls<Any?>(1)
                        buildKey(keyBase.toInt(), keyLength, keyLength, name)
                        method = cls.getMethod(
                            name[0] as String,
                            Any::class.java,
                            Any::class.java
                        )
                        ReflectionCache.methodCache[1378882838] = method
                    }
                    (method as Method).invoke(null, *args)
                } catch (t: Throwable) {
                    throw t.cause ?: t
                }
            }
            cs = decoded
        }
        // Rotates left by rotation places: with length 5 and rotation 2, "abcde" becomes "cdeab",
        // because cs1[0..1] moves to index 3 and cs1[2..4] moves to index 0.
        if (rotation > 0) {
            val cs1 = CharArray(length)
            System.arraycopy(cs, 0, cs1, 0, length)
            val split = length - rotation
            System.arraycopy(cs1, 0, cs, split, rotation)
            System.arraycopy(cs1, rotation, cs, 0, split)
        }
        // Writes chars back to front into a new buffer, reusing state.index as the loop counter.
        if (reverse) {
            val cs1 = CharArray(length)
            var next = 0
            while (true) {
                state.index = next
                if (state.index >= length) {
                    break
                }
                cs1[state.index] = cs[length - state.index - 1]
                next = state.index + 1
            }
            cs = cs1
        }
        // Subtracts params[2], which is the same value as shift, from every char code.
        if (shift > 0) {
            var next = 0
            while (true) {
                state.index = next
                if (state.index >= length) {
                    break
                }
                cs[state.index] = cs[state.index] - params[2]
                next = state.index + 1
            }
        }
        out[0] = String(cs)
    }

    // Builds a reflective member name from the byte table.
    private fun buildKey(base: Int, offset: Byte, length: Byte, out: Array<Any?>) {
        // Produces length * 2 + 1 bytes. The first byte is base + 69, and each following byte adds
        // the next table delta starting at 4 - offset * 4; example: base 2 and offset 1 give bytes
        // 71, 71 + table[0], 71 + table[0] + table[1].
        var value = base + 69
        val size = length * 2 + 1
        var position = 4 - offset * 4
        val table = cachedBytes
        val result = ByteArray(size)
        if (table == null) {
            position++
            value = size + value
        }
        var index = 0
        while (true) {
            val next = index + 1
            // toByte keeps only the low 8 bits, so the running sum wraps, and ISO-8859-1 maps each
            // byte to one char.
            result[index] = value.toByte()
            if (next == size) {
                out[0] = String(result, Charsets.ISO_8859_1)
                return
            }
            val step = table!![position]
            position++
            value += step
            index = next
        }
    }

    override fun MeasureScope.measure(
        measurables: List<Measurable>,
        constraints: Constraints
    ): MeasureResult {
        // The first scan takes the first child whose layoutId equals the decoded key. With tickE
        // 47, tick is 134 and tickA becomes 6, and the even tick makes reverse false.
        var titleMeasurable: Measurable? = null
        for (element in measurables) {
            val tick = tickE + 87
            tickA = tick % 128
            val layoutId = element.layoutId
            val key = arrayOfNulls<Any?>(1)
            decodeString("", intArrayOf(), tick % 2 != 0, key)
            if (layoutId == (key[0] as String).intern()) {
                tickE = (tickA + 101) % 128
                titleMeasurable = element
                break
            }
        }
        // Dropping minHeight lets the child be shorter than the parent's minimum while it keeps
        // the width bounds.
        val titlePlaceable: Placeable? = titleMeasurable?.measure(constraints.copy(minHeight = 0))

        var textMeasurable: Measurable? = null
        // The second scan always decodes with reverse false and takes the first matching child.
        for (element in measurables) {
            val layoutId = element.layoutId
            val key = arrayOfNulls<Any?>(1)
            decodeString("", intArrayOf(), false, key)
            if (layoutId == (key[0] as String).intern()) {
                tickA = (tickE + 59) % 128
                textMeasurable = element
                break
            }
        }
        val textPlaceable: Placeable? = if (textMeasurable != null) {
            tickE = (tickA + 109) % 128
            textMeasurable.measure(constraints.copy(minHeight = 0))
        } else {
            tickE = (tickA + 25) % 128
            null
        }

        // The layout is as wide as the wider child, or 0 when neither child is found.
        val width: Int = maxOf(titlePlaceable?.width ?: 0, textPlaceable?.width ?: 0)

        // An Unspecified baseline, or a missing title, is treated as 0.
        val firstTitleBaseline: Int =
            titlePlaceable?.get(FirstBaseline)?.takeIf { it != AlignmentLine.Unspecified } ?: 0
        val lastTitleBaseline: Int =
            titlePlaceable?.get(LastBaseline)?.takeIf { it != AlignmentLine.Unspecified } ?: 0

        // Sets the title's top so its first baseline lands 40sp from the top; for example, 80px
        // minus a baseline of 30 gives y = 50.
        val titlePositionY: Int = titleBaselineDistanceFromTop.roundToPx() - firstTitleBaseline

        val firstTextBaseline: Int =
            textPlaceable?.get(FirstBaseline)?.takeIf { it != AlignmentLine.Unspecified } ?: 0

        // With no title, the text baseline is measured from the top; otherwise it is measured from
        // the title's last baseline.
        val textBaselineDistance: Int = if (titlePlaceable == null) {
            tickE = (tickA + 51) % 128
            val distance = textBaselineDistanceFromTop.roundToPx()
            tickA = (tickE + 117) % 128
            distance
        } else {
            textBaselineDistanceFromTitle.roundToPx()
        }

        // The parity of tickA + 19 selects the formula; in the odd case the result is the title's
        // bottom edge, meaning its height plus its top offset.
        val titleHeight: Int = if (titlePlaceable != null) {
            val tick = tickA + 19
            tickE = tick % 128
            if (tick % 2 == 0) {
                titlePlaceable.height / titlePositionY
            } else {
                titlePlaceable.height + titlePositionY
            }
        } else {
            0
        }

        // Example with a title: y 50, last baseline 60, text first baseline 20 and a distance of
        // 72px give 50 + 60 - 20 + 72 = 162. If the title has no last baseline, titleHeight is
        // used as the reference instead.
        val textPositionY: Int = if (titlePlaceable == null) {
            textBaselineDistance - firstTextBaseline
        } else {
            (if (lastTitleBaseline == 0) {
                titleHeight - firstTextBaseline
            } else {
                titlePositionY + lastTitleBaseline - firstTextBaseline
            }) + textBaselineDistance
        }

        val textHeight: Int = if (textPlaceable != null) {
            if (lastTitleBaseline == 0) {
                textPlaceable.height + textBaselineDistance - firstTextBaseline
            } else {
                // Subtracts the part of the title below its last baseline, because that space
                // already lies inside the baseline distance and would otherwise be counted twice.
                textPlaceable.height + textBaselineDistance - firstTextBaseline -
                    ((titlePlaceable?.height ?: 0) - lastTitleBaseline)
            }
        } else {
            0
        }

        // The total height is the sum of the two parts, and both children are placed at x = 0.
        return layout(width, titleHeight + textHeight) {
            titlePlaceable?.place(0, titlePositionY)
            textPlaceable?.place(0, textPositionY)
        }
    }
}
