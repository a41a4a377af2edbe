/*
 * Renders a back icon button as Compose content: ButtonContentLambda holds a VivaTransactionState
 * and, when Compose invokes it, draws MeIconButton with that state's backButton. When tracing is
 * active, the call is wrapped in trace events whose label comes from decodeString. decodeString
 * maps input codes through a character table and a seed, and both are first passed through static
 * methods that are resolved reflectively and cached in ReflectionCache.methods by integer key.
 * decodeSequence builds the names used for those lookups. Failures in the reflective steps are
 * rethrown as their cause when one exists.
 */
package com.pelvinex.android.vdca.app.compose

import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.sheet.MeIconButton
import com.pelvinex.android.vdca.app.util.IndexRange
import com.pelvinex.mobileEnablement.uiComponents.button.component.ButtonUiState
import java.lang.reflect.Method
import kotlin.jvm.functions.Function2

/**
 * The instance is passed where Compose expects a (Composer, Int) -> Unit content lambda.
 */
internal class ButtonContentLambda(private val stateHolder: VivaTransactionState) : Function2<Composer, Int, Unit> {
    fun renderContent(composer: Composer, changed: Int) {
        // Masking changed with 0xb keeps bit 0 and the first parameter bits; a result of 2 while
        // the composer is skipping means nothing needs recomposing. For example, changed = 2
        // skips, while changed = 3 gives 3, so the content runs.
        if ((changed and 0xb) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                // A scroll bar size below 256 shifts to 0, which makes offset 127.
                val offset = (ViewConfiguration.getScrollBarSize() shr 8) + 127
                val traceName = arrayOfNulls<Any>(1)
                decodeString(null, "", null, offset, traceName)
                // The decoded text is read back from traceName[0] and interned before it is used
                // as the section name.
                traceEventStart(642925482, changed, -1, (traceName[0] as String).intern())
            }
            (@Composable { MeIconButton(stateHolder.backButton) } as (Composer, Int) -> Unit)(composer, 0)
            // Pairs with the start event, which is emitted only under the same check.
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }

    /**
     * Compose calls this entry point, and it delegates directly.
     */
    override fun invoke(p1: Composer, p2: Int) {
        renderContent(p1, p2)
    }

    companion object {
        /**
         * Each entry is remapped through a reflected method before any decoded value indexes into
         * it.
         */
        private val charTable: CharArray? = charArrayOf()
        private val keyBytes: ByteArray? = byteArrayOf()
        /**
         * Passed through a reflected int method, and the result is subtracted from every table
         * character.
         */
        private val seedValue: Int = 1445548185
        /**
         * While this is true, decodeString takes the byte path and returns before the char and int
         * paths.
         */
        private val useByteInput: Boolean = true
        private val useCharInput: Boolean = true

        // Decodes an obfuscated string into result[0]; the table and seed are transformed through reflective helpers.
        private fun decodeString(codes: IntArray?, byteText: String?, charText: String?, offset: Int, result: Array<Any?>) {
            if (byteText == "") { result[0] = ""; return }
            // ISO-8859-1 gives one signed byte per character, so byte 0xE9 is read as -23.
            val chars = charText?.toCharArray()
            val bytes = byteText?.toByteArray(Charsets.ISO_8859_1)
            // Holds index and length, which are shared with the reflected step method that
            // receives it.
            val range = IndexRange()
            var table = charTable
            if (table != null) {
                val mapped = CharArray(table.size)
                for (pos in table.indices) {
                    val entry = table[pos]
                    mapped[pos] = try {
                        // Looked up once and then reused from the cache under the same key.
                        var method = ReflectionCache.methods[844744935]
                        if (method == null) {
                            val uptimeMillis = SystemClock.uptimeMillis()
                            // With positive uptime the first argument is 1570; thread priorities
                            // from -20 to 19 give 36 for the second; jump tap timeouts under 65536
                            // give char 2973.
                            val owner = ReflectionCache.resolveClass(
                                1571 - (if (uptimeMillis < 0L) -1 else if (uptimeMillis == 0L) 0 else 1),
                                ((Process.getThreadPriority(0) + 20) shr 6) + 36,
                                (2973 - (ViewConfiguration.getJumpTapTimeout() shr 16)).toChar()
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            decodeSequence(0, 0, 1, name)
                            method = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                            ReflectionCache.methods[844744935] = method
                        }
                        (method as Method).invoke(null, entry.code) as Char
                    } catch (e: Throwable) {
                        // Unwraps reflection wrappers so callers see the original exception.
                        throw e.cause ?: e
                    }
                }
                table = mapped
            }
            val seed = try {
                // A second cached static method converts seedValue into the seed used below.
                var method = ReflectionCache.methods[843897544]
                if (method == null) {
                    val owner = ReflectionCache.resolveClass(
                        Gravity.getAbsoluteGravity(0, 0) + 1641,
                        35 - View.MeasureSpec.getMode(0),
                        (500 - TextUtils.indexOf("", "", 0)).toChar()
                    ) as Class<*>
                    val name = arrayOfNulls<Any>(1)
                    decodeSequence(0, 0, 0, name)
                    method = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                    ReflectionCache.methods[843897544] = method
                }
                (method as Method).invoke(null, seedValue) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            if (useByteInput) {
                range.length = bytes!!.size
                val out = CharArray(range.length)
                range.index = 0
                while (range.index < range.length) {
                    // The output is filled in reverse, and each index is byte plus offset. For
                    // example, byte -23 with offset 127 gives table index 104; if table[104] has
                    // code 200 and the seed is 100, the output char has code 100.
                    out[range.index] = (table!![bytes[range.length - 1 - range.index] + offset].code - seed).toChar()
                    // range.index is not advanced in this loop; the reflected call on range must
                    // advance it for the loop to end.
                    try {
                        var method = ReflectionCache.methods[-1148378032]
                        if (method == null) {
                            val elapsedRealtime = SystemClock.elapsedRealtime()
                            // Cached under the same key as the char path, so whichever path runs
                            // first resolves the method.
                            method = (ReflectionCache.resolveClass(
                                70 - (if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1),
                                KeyEvent.keyCodeFromString("") + 34,
                                (52707 - (ViewConfiguration.getLongPressTimeout() shr 16)).toChar()
                            ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                            ReflectionCache.methods[-1148378032] = method
                        }
                        (method as Method).invoke(null, range, range)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                result[0] = String(out)
                return
            }
            if (useCharInput) {
                range.length = chars!!.size
                val out = CharArray(range.length)
                range.index = 0
                while (range.index < range.length) {
                    // Same reverse order, but the table index is the char code minus offset.
                    out[range.index] = (table!![chars[range.length - 1 - range.index].code - offset].code - seed).toChar()
                    try {
                        var method = ReflectionCache.methods[-1148378032]
                        if (method == null) {
                            val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                            method = (ReflectionCache.resolveClass(
                                (if (elapsedRealtimeNanos < 0L) -1 else if (elapsedRealtimeNanos == 0L) 0 else 1) + 68,
                                ExpandableListView.getPackedPositionType(0L) + 34,
                                (TextUtils.getCapsMode("", 0, 0) + 52707).toChar()
                            ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                            ReflectionCache.methods[-1148378032] = method
                        }
                        (method as Method).invoke(null, range, range)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                result[0] = String(out)
                return
            }
            // The int path reads codes in reverse, subtracts offset and advances the index itself,
            // with no reflective step.
            range.length = codes!!.size
            val out = CharArray(range.length)
            range.index = 0
            while (range.index < range.length) {
                out[range.index] = (table!![codes[range.length - 1 - range.index] - offset].code - seed).toChar()
                range.index = range.index + 1
            }
            result[0] = String(out)
        }

        @JvmStatic
        private fun decodeSequence(start: Short, count: Int, seed: Short, result: Array<Any?>) {
            // last is the index of the final byte, so count 2 gives last 8 and a nine-byte output.
            val last = count * 4
            // Seed 2 gives 175, which is stored as byte -81 and restored to 175 by the mask at the
            // end.
            val value = seed * 54 + 67
            val source = keyBytes
            val out = ByteArray(last + 1)
            run decode@{
                // Start 0 makes the first source index 4, and start 1 makes it 1.
                var current = 4 - start * 3
                var cursor: Int
                var step: Int
                var written: Int
                if (source == null) {
                    cursor = current
                    step = last
                    written = 0
                } else {
                    // The seed-derived value is always the first byte; a count of 0 stops here
                    // with a one-byte result.
                    out[0] = value.toByte()
                    written = 1
                    if (last == 0) {
                        return@decode
                    }
                    step = source[current].toInt()
                    cursor = current
                    current = value
                }
                // Each pass subtracts the current step from the running value and writes its low
                // byte, then reads the next step from source at the advanced cursor. For example,
                // 121 minus a step of 5 writes 116. The loop stops once index last has been
                // written.
                while (true) {
                    cursor++
                    current -= step
                    out[written] = current.toByte()
                    written++
                    if (written - 1 == last) {
                        break
                    }
                    step = source!![cursor].toInt()
                }
            }
            // Each byte becomes one char with a zero high byte.
            result[0] = String(CharArray(out.size) { (out[it].toInt() and 0xff).toChar() })
        }
    }
}
