/*
 * Holds the app's root navigation graph, which is built once when the object is first used.
 * Initialization runs initKey and initCipher first, because decode and methodName read the fields
 * they set. decode then yields each graph route, and a string resource supplies the route whenever
 * decode yields an empty string. decode turns its input into text through a character table and a
 * shift value. Both come from static methods that are loaded by reflection, kept in
 * ReflectionCache and named through methodName. The flow fields are counters stepped modulo 128
 * along the way.
 */
package com.pelvinex.android.vdca.app.navgraph

import android.graphics.PointF
import com.pelvinex.app.vbaagent.R
import com.pelvinex.android.vdca.app.startup.AppBootstrap
import android.graphics.drawable.Drawable
import android.os.Process
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.destinations.ResultDestination
import com.pelvinex.android.vdca.app.nn.ScreenDestination
import com.pelvinex.android.vdca.app.destinations.StartDestination
import com.pelvinex.android.vdca.app.destinations.StringArgsDestination
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.IndexRange
import java.lang.reflect.Method

object NavGraphProvider {

    /**
     * Bytes added in turn to the running value in methodName, read from index indexSeed * 4 + 4
     * onward, so it needs enough entries for each name built.
     */
    private var keyBytes: ByteArray? = null
    /**
     * Only its low three bits are used: decode takes keySeed and 7 as one seed and that minus one
     * as the other.
     */
    private var keySeed = 0
    private var readChars = false
    /**
     * Passed to the reflective shift method, whose result is subtracted from every table character
     * decode emits.
     */
    private var charOffset = 0
    /**
     * When non-null, each entry is remapped through a reflective method before decode indexes it
     * with an input value adjusted by offset.
     */
    private var charTable: CharArray? = null
    /**
     * Checked before readChars in decode, so when both are set, as initCipher does, the byte path
     * runs and the char path does not.
     */
    private var readBytes = false
    /**
     * These counters are stepped with % 128, and decode throws NullPointerException when flowB +
     * 13 or flowB + 31 is odd.
     */
    private var flowA = 0
    private var flowB = 1
    private var flowC = 0
    private var flowD = 1

    private val rootNavGraph: NavGraph

    /**
     * initKey and initCipher must run before the first decode, since decode and methodName read
     * charTable, charOffset, the read flags, keySeed and keyBytes.
     */
    init {
        initKey()
        initCipher()
        val rootRoute = arrayOfNulls<Any>(1)
        // decode returns an empty string at once for an empty byteSource, so the offset argument
        // only matters on its other paths; an empty result makes ifEmpty fall back to the
        // enroll_route_graph resource.
        decode(null, "", null, Drawable.resolveOpacity(0, 0) + 127, rootRoute)
        // The root graph starts at StartDestination and registers four destinations, which
        // NavGraph indexes by route.
        rootNavGraph = NavGraph(
            (rootRoute[0] as String).intern().ifEmpty { AppBootstrap.getAppContext().getString(R.string.enroll_route_graph) },
            startRoute = StartDestination,
            destinations = listOf(
                ScreenDestination,
                StartDestination,
                ResultDestination,
                StringArgsDestination
            )
        )

        val outerRoute = arrayOfNulls<Any>(1)
        // The same decode-then-resource pattern, for a graph that nests rootNavGraph and uses it
        // as its start route.
        decode(null, "", null, 126 - TextUtils.lastIndexOf("", '0', 0), outerRoute)
        NavGraph(
            (outerRoute[0] as String).intern().ifEmpty { AppBootstrap.getAppContext().getString(R.string.enroll_route_root_graph) },
            startRoute = rootNavGraph,
            emptyList(),
            listOf(rootNavGraph)
        )
        flowC = (flowD + 11) % 128
    }

    /**
     * Returns the graph built in init; the flowC updates do not change the result.
     */
    fun getRoot(): NavGraph {
        val current = flowD
        flowC = (current + 51) % 128
        val graph = rootNavGraph
        flowC = (current + 61) % 128
        return graph
    }

    // Decodes an obfuscated string from ints, bytes or chars through the char table and writes it to out[0]
    private fun decode(codes: IntArray?, byteSource: String?, charSource: String?, offset: Int, out: Array<Any?>) {
        // An empty byteSource short-circuits before any reflection or table lookup.
        if (byteSource == "") { out[0] = ""; return }
        var chars: CharArray? = null
        // With flowB at 1, next is 14, which is even, so the chars are converted; an odd next
        // throws instead.
        if (charSource != null) {
            val next = flowB + 13
            flowA = next % 128
            if (next % 2 != 0) {
                charSource.toCharArray()
                throw NullPointerException()
            }
            chars = charSource.toCharArray()
        }
        var bytes: ByteArray? = null
        // ISO_8859_1 gives one byte per char, and chars above 255 become '?'; with flowB at 1,
        // next is 32, which is even, so conversion proceeds.
        if (byteSource != null) {
            val next = flowB + 31
            flowA = next % 128
            if (next % 2 != 0) {
                byteSource.toByteArray(Charsets.ISO_8859_1)
                throw NullPointerException()
            }
            bytes = byteSource.toByteArray(Charsets.ISO_8859_1)
        }
        val range = IndexRange()
        // A remapped copy is built on each call, so charTable itself is never changed.
        var table = charTable
        if (table != null) {
            val length = table.size
            val mapped = CharArray(length)
            flowA = (flowB + 31) % 128
            for (index in 0 until length) {
                val mappedChar: Char
                try {
                    // Looked up once and cached; a failure is rethrown as its cause, which unwraps
                    // InvocationTargetException.
                    var method = ReflectionCache.cache[844744935]
                    if (method == null) {
                        val pointLength = PointF.length(0.0f, 0.0f)
                        val owner = ReflectionCache.loadClass(
                            1570 - View.combineMeasuredStates(0, 0),
                            View.resolveSizeAndState(0, 0, 0) + 36,
                            (2973 - (if (pointLength > 0.0f) 1 else if (pointLength == 0.0f) 0 else -1)).toChar()
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        methodName(0, 0, 0, name)
                        method = owner.getMethod(name[0] as String, Int::class.java)
                        ReflectionCache.cache[844744935] = method
                    }
                    mappedChar = (method as Method).invoke(null, table[index].code) as Char
                } catch (throwable: Throwable) {
                    throw throwable.cause ?: throwable
                }
                mapped[index] = mappedChar
            }
            table = mapped
        }
        val shift: Int
        try {
            var method = ReflectionCache.cache[843897544]
            if (method == null) {
                val owner = ReflectionCache.loadClass(
                    1641 - (ViewConfiguration.getScrollBarSize() shr 8),
                    35 - ((Process.getThreadPriority(0) + 20) shr 6),
                    (View.getDefaultSize(0, 0) + 500).toChar()
                ) as Class<*>
                // With keySeed 153, first is 153 and 7 = 1, and second is 0.
                val first = (keySeed and 7).toByte()
                val second = (first - 1).toByte()
                val name = arrayOfNulls<Any>(1)
                methodName(first.toInt(), second, second.toInt(), name)
                method = owner.getMethod(name[0] as String, Int::class.java)
                ReflectionCache.cache[843897544] = method
            }
            // The result is subtracted from every table character, so each emitted char is a table
            // char minus shift.
            shift = (method as Method).invoke(null, charOffset) as Int
        } catch (throwable: Throwable) {
            throw throwable.cause ?: throwable
        }
        // Output position i reads byte length - 1 - i, so input is consumed in reverse. Bytes are
        // signed, so values above 127 index as negatives plus offset. bytes!! throws if readBytes
        // is set but byteSource is null.
        if (readBytes) {
            range.length = bytes!!.size
            val result = CharArray(range.length)
            range.position = 0
            flowA = (flowB + 23) % 128
            while (range.position < range.length) {
                flowB = (flowA + 31) % 128
                result[range.position] = (table!![bytes[range.length - 1 - range.position] + offset].code - shift).toChar()
                // Unlike the codes path, the position moves through a reflective call, so the loop
                // ends only if that call advances range.position.
                advance(
                    range,
                    TextUtils.lastIndexOf("", '0') + 70,
                    33 - ExpandableListView.getPackedPositionChild(0L),
                    ((KeyEvent.getMaxKeyCode() shr 16) + 52707).toChar()
                )
            }
            out[0] = String(result)
            return
        }
        // Same reversal, but offset is subtracted from the char code instead of added.
        if (readChars) {
            range.length = chars!!.size
            val result = CharArray(range.length)
            range.position = 0
            while (range.position < range.length) {
                result[range.position] = (table!![chars[range.length - 1 - range.position].code - offset].code - shift).toChar()
                advance(
                    range,
                    69 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24),
                    34 - TextUtils.getTrimmedLength(""),
                    (52707 - TextUtils.indexOf("", "", 0)).toChar()
                )
            }
            out[0] = String(result)
            return
        }
        // Used when neither flag is set; codes!! throws if codes is null.
        range.length = codes!!.size
        val result = CharArray(range.length)
        range.position = 0
        while (range.position < range.length) {
            result[range.position] = (table!![codes[range.length - 1 - range.position] - offset].code - shift).toChar()
            range.position++
        }
        out[0] = String(result)
    }

    // Moves the range to its next position through the cached reflective helper
    private fun advance(range: IndexRange, first: Int, second: Int, third: Char) {
        try {
            // Cached under -1148378032; the method takes two Object parameters and receives range
            // as both.
            var method = ReflectionCache.cache[-1148378032]
            if (method == null) {
                method = (ReflectionCache.loadClass(first, second, third) as Class<*>)
                    .getMethod("", Any::class.java, Any::class.java)
                ReflectionCache.cache[-1148378032] = method
            }
            (method as Method).invoke(null, range, range)
        } catch (throwable: Throwable) {
            throw throwable.cause ?: throwable
        }
    }

    /**
     * Sets both read flags to true, so decode takes the byte path.
     */
    internal fun initCipher() {
        charTable = charArrayOf()
        charOffset = 1445548258
        readChars = true
        readBytes = true
    }

    /**
     * Feeds methodName and the seed computation in decode.
     */
    internal fun initKey() {
        keyBytes = byteArrayOf()
        keySeed = 153
    }

    // Builds a reflective method name from the key bytes and writes it to out[0]
    private fun methodName(valueSeed: Int, indexSeed: Byte, lengthSeed: Int, out: Array<Any?>) {
        // size is 1 - 3 * lengthSeed, so lengthSeed 0 gives one byte, while a positive lengthSeed
        // gives a size of zero or less and fails.
        var keyIndex = indexSeed * 4 + 4
        val size = 1 - lengthSeed * 3
        var value = 121 - valueSeed * 54
        val key = keyBytes
        val result = ByteArray(size)
        var written = 0
        // With no key, value and keyIndex are adjusted once, and a name longer than one byte then
        // fails at key!!.
        if (key == null) {
            value += size
            keyIndex++
        }
        // The first byte is value itself; each later byte adds the next key byte to the running
        // value and wraps through toByte.
        while (true) {
            val next = written + 1
            result[written] = value.toByte()
            if (next == size) {
                // Each byte is read as unsigned 0..255 and becomes the char with that code.
                out[0] = String(CharArray(size) { (result[it].toInt() and 0xFF).toChar() })
                return
            }
            value += key!![keyIndex]
            keyIndex++
            written = next
        }
    }
}
