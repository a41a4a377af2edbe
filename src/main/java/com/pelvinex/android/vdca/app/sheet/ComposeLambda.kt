/*
 * Wraps a Compose content function so that it renders only when showContent is true, and brackets
 * that call with Compose trace events whenever a trace is running. The trace section name is built
 * at runtime by decodeChars. decodeChars sends each source character through three methods found
 * by reflection, loaded via ReflectionRegistry and kept in its methodCache under fixed integer
 * keys. decodeName, reading encodedBytes, supplies the names of those methods. The counters, seeds
 * and tables in the companion are shared by every instance, and each call rewrites the counters,
 * whose parity then picks which branch runs next.
 */
package com.pelvinex.android.vdca.app.sheet

import android.graphics.drawable.Drawable
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import androidx.compose.runtime.ComposeCompilerApi
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import com.pelvinex.android.vdca.app.util.IndexHolder
import com.pelvinex.android.vdca.app.loader.ReflectionRegistry
import java.lang.reflect.Method

/**
 * Implements (Composer, Int) -> Unit itself, so an instance can be passed anywhere a composable
 * lambda of that shape is expected; showContent is fixed at construction and decides on every
 * recomposition whether content is emitted.
 */
internal class ComposeLambda(
    private val showContent: Boolean,
    private val content: (Composer, Int) -> Unit
) : (Composer, Int) -> Unit {

    /**
     * All of the actual rendering happens in renderContent; the counter arithmetic around it only
     * rewrites the shared counters.
     */
    override fun invoke(composer: Composer, changed: Int) {
        val i = counterC + 65
        counterH = i % 128
        val i2 = i % 2
        renderContent(composer, changed)
        // Counter checks: an unexpected counter state ends in a deliberate crash
        if (i2 == 0) {
            throw NullPointerException()
        }
        val i3 = counterC + 27
        counterH = i3 % 128
        if (i3 % 2 == 0) {
            throw ArithmeticException("/ by zero")
        }
    }

    @OptIn(ComposeCompilerApi::class)
    fun renderContent(composer: Composer, changed: Int) {

        val i = counterC + 65
        counterH = i % 128
        // The parity of i picks which bits of changed are tested. For example, with counterC at 0,
        // i is 65 (odd), so changed = 2 gives (2 and 11) == 2, and if the composer is also
        // skipping, the whole group is skipped via skipToGroupEnd without calling content.
        if ((if (i % 2 == 0) (changed and 89) == 4 else (changed and 11) == 2) && composer.skipping) composer.skipToGroupEnd() else {
            if (isTraceInProgress()) {
                // The trace name is decoded only while a trace is in progress, so ordinary
                // recompositions skip decodeChars entirely.
                val c = (ViewConfiguration.getFadingEdgeLength() shr 16).toChar()
                // TextUtils.lastIndexOf finds nothing in an empty string and returns -1, so
                // startPos is 0.
                val startPos = -1 - TextUtils.lastIndexOf("", '0')
                // getOffsetBefore returns 0 for offset 0, so length is 137 characters.
                val length = TextUtils.getOffsetBefore("", 0) + 137
                val traceName = arrayOfNulls<Any>(1)
                decodeChars(c, startPos, length, traceName)
                // The interned string opens a trace section here; the traceEventEnd call below
                // closes it, so the two isTraceInProgress blocks must stay paired around the
                // content call.
                ComposerTrace.start(changed, (traceName[0] as String).intern())
                counterC = (counterH + 77) % 128
                val i2 = counterC % 2
            }
            if (showContent) {
                counterH = (counterC + 23) % 128
                // The changed value passed to content depends on counterH's parity; for example,
                // with counterC at 0, counterH becomes 23, which is odd, so content receives 0.
                content(composer, if (counterH % 2 == 0) 1 else 0)
            }
            if (isTraceInProgress()) {
                counterC = (counterH + 99) % 128
                val i3 = counterC % 2
                traceEventEnd()
            }
        }
    }

    /**
     * Keeps the traceEventStart call in one place, with a fixed key of -1361798037 and -1 passed
     * as the third argument.
     */
    private object ComposerTrace {
        @OptIn(ComposeCompilerApi::class)
        fun start(changed: Int, info: String) {
            traceEventStart(-1361798037, changed, -1, info)
        }
    }

    companion object {
        /**
         * Set to 109 by init0. The mixing-method lookup derives decodeName's first argument from
         * it: 109 and 0x17 gives 5.
         */
        private var keySeed: Int = 0
        /**
         * Read by decodeName as the bytes added to its running value; decodeName also handles the
         * case where it is null.
         */
        private var encodedBytes: ByteArray? = null

        /**
         * Properties and init blocks run in textual order. keySeed and encodedBytes are declared
         * above this block, so the values init0 assigns are not overwritten by their initializers
         * afterwards.
         */
        init {
            init0()
        }

        /**
         * Each counter is updated as (x + k) % 128, so it stays in 0..127; only its parity is used
         * to choose branches.
         */
        private var counterA = 0
        private var counterB = 1
        private var counterC = 0
        private var counterH = 1

        /**
         * Supplies the source characters for decodeChars, read at startPos plus the current index.
         */
        private var charTable = charArrayOf()

        /**
         * Passed unchanged as the seed argument of the mixing method for every character.
         */
        private var seedKey: Long = 1674682611859485744L

        // Decodes `length` chars starting at `startPos` of charTable through reflectively loaded helpers
        private fun decodeChars(
            c: Char,
            startPos: Int,
            length: Int,
            outName: Array<Any?>
        ) {
            // idxMut is a mutable holder, not a local Int, because the advancing method receives
            // it by reference and changes index itself.
            val idxMut = IndexHolder()
            val workArr = LongArray(length)
            idxMut.index = 0
            counterB = (counterA + 125) % 128

            // Nothing in this loop increments idxMut.index directly, so the loop ends only through
            // the third reflective call, which receives idxMut as both of its arguments.
            while (idxMut.index < length) {
                val step = counterA + 19
                counterB = step % 128
                if (step % 2 == 0) {
                    val slot = idxMut.index
                    val ch = charTable[startPos / idxMut.index]
                    val charCode = try {
                        // Each lookup checks methodCache first. On a miss, it loads the class,
                        // builds the method name through decodeName, resolves the method with
                        // getMethod and stores it, so later characters and later calls reuse the
                        // same Method.
                        var o = ReflectionRegistry.methodCache.get(982565968)
                        if (o == null) {
                            val classId = KeyEvent.normalizeMetaState(0) + 695
                            val elapsedCpuTime = Process.getElapsedCpuTime()
                            val cls = ReflectionRegistry.loadClass(
                                classId,
                                34 - (if (elapsedCpuTime < 0L) -1 else if (elapsedCpuTime == 0L) 0 else 1),
                                (8571 - View.MeasureSpec.makeMeasureSpec(0, 0)).toChar()
                            ) as Class<*>
                            val b1: Byte = -1
                            val nameOut = arrayOfNulls<Any>(1)
                            decodeName(6, b1.toShort(), (b1 + 1).toByte(), nameOut)
                            o = cls.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType)
                            ReflectionRegistry.methodCache.put(982565968, o)
                        }
                        (o as Method).invoke(null, ch.code) as Long
                    } catch (e: Throwable) {
                        // Reflection wraps failures from the invoked method in
                        // InvocationTargetException; rethrowing the cause surfaces the original
                        // exception to the caller.
                        throw e.cause ?: e
                    }
                    val position = idxMut.index.toLong()
                    val seed = seedKey
                    val mixed = try {
                        var o = ReflectionRegistry.methodCache.get(-1144030592)
                        if (o == null) {
                            val classId = 414 - (ViewConfiguration.getScrollDefaultDelay() shr 16)
                            val classPart = 35 - TextUtils.indexOf("", "", 0)
                            val elapsedCpuTime = Process.getElapsedCpuTime()
                            val cls = ReflectionRegistry.loadClass(
                                classId,
                                classPart,
                                ((if (elapsedCpuTime < 0L) -1 else if (elapsedCpuTime == 0L) 0 else 1) + 32577).toChar()
                            ) as Class<*>
                            val b1 = (keySeed and 0x17).toByte()
                            val b2: Byte = -1
                            val nameOut = arrayOfNulls<Any>(1)
                            decodeName(b1, b2.toShort(), (b2 + 1).toByte(), nameOut)
                            o = cls.getMethod(
                                nameOut[0] as String,
                                Long::class.javaPrimitiveType,
                                Long::class.javaPrimitiveType,
                                Long::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType
                            )
                            ReflectionRegistry.methodCache.put(-1144030592, o)
                        }
                        (o as Method).invoke(null, charCode, position, seed, c.code) as Long
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    // Storing by slot, captured before the advancing call, keeps each result at
                    // the index it was computed for.
                    workArr[slot] = mixed
                    try {
                        var o = ReflectionRegistry.methodCache.get(997724515)
                        if (o == null) {
                            val cls = ReflectionRegistry.loadClass(
                                1143 - Drawable.resolveOpacity(0, 0),
                                34 - Process.getGidForName(""),
                                (View.resolveSize(0, 0) + 24942).toChar()
                            ) as Class<*>
                            val b1: Byte = 0
                            val b2 = (b1 - 1).toByte()
                            val nameOut = arrayOfNulls<Any>(1)
                            decodeName(b1, b2.toShort(), (b2 + 1).toByte(), nameOut)
                            o = cls.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
                            ReflectionRegistry.methodCache.put(997724515, o)
                        }
                        (o as Method).invoke(null, idxMut, idxMut)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                } else {
                    val slot = idxMut.index
                    // Reads the character at startPos + index; with startPos 0, index 3 reads
                    // charTable[3].
                    val ch = charTable[startPos + idxMut.index]
                    val charCode = try {
                        // The same cache key as in the other branch, so whichever branch runs
                        // first resolves the method and both then share it.
                        var o = ReflectionRegistry.methodCache.get(982565968)
                        if (o == null) {
                            val cls = ReflectionRegistry.loadClass(
                                695 - View.getDefaultSize(0, 0),
                                TextUtils.indexOf("", '0') + 34,
                                (ExpandableListView.getPackedPositionChild(0L) + 8572).toChar()
                            ) as Class<*>
                            val b1: Byte = -1
                            val nameOut = arrayOfNulls<Any>(1)
                            decodeName(6, b1.toShort(), (b1 + 1).toByte(), nameOut)
                            o = cls.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType)
                            ReflectionRegistry.methodCache.put(982565968, o)
                        }
                        (o as Method).invoke(null, ch.code) as Long
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    val position = idxMut.index.toLong()
                    val seed = seedKey
                    val mixed = try {
                        var o = ReflectionRegistry.methodCache.get(-1144030592)
                        if (o == null) {
                            val classId = TextUtils.indexOf("", '0') + 415
                            val classPart = 35 - (ViewConfiguration.getMinimumFlingVelocity() shr 16)
                            val elapsedRealtime = SystemClock.elapsedRealtime()
                            val cls = ReflectionRegistry.loadClass(
                                classId,
                                classPart,
                                (32579 - (if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1)).toChar()
                            ) as Class<*>
                            val b1 = (keySeed and 0x17).toByte()
                            val b2: Byte = -1
                            val nameOut = arrayOfNulls<Any>(1)
                            decodeName(b1, b2.toShort(), (b2 + 1).toByte(), nameOut)
                            o = cls.getMethod(
                                nameOut[0] as String,
                                Long::class.javaPrimitiveType,
                                Long::class.javaPrimitiveType,
                                Long::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType
                            )
                            ReflectionRegistry.methodCache.put(-1144030592, o)
                        }
                        (o as Method).invoke(null, charCode, position, seed, c.code) as Long
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    workArr[slot] = mixed
                    try {
                        var o = ReflectionRegistry.methodCache.get(997724515)
                        if (o == null) {
                            val cls = ReflectionRegistry.loadClass(
                                1143 - (ViewConfiguration.getScrollDefaultDelay() shr 16),
                                35 - KeyEvent.keyCodeFromString(""),
                                (24941 - TextUtils.indexOf("", '0', 0)).toChar()
                            ) as Class<*>
                            val b1: Byte = 0
                            val b2 = (b1 - 1).toByte()
                            val nameOut = arrayOfNulls<Any>(1)
                            decodeName(b1, b2.toShort(), (b2 + 1).toByte(), nameOut)
                            o = cls.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
                            ReflectionRegistry.methodCache.put(997724515, o)
                        }
                        (o as Method).invoke(null, idxMut, idxMut)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
            }

            // The second pass turns the accumulated Long values into characters and again relies
            // on the reflective call to advance idxMut.
            val out = CharArray(length)
            idxMut.index = 0
            while (idxMut.index < length) {
                // toInt().toChar() keeps only the low 16 bits; for example, 0x10041L becomes 65601
                // and then 'A'.
                out[idxMut.index] = workArr[idxMut.index].toInt().toChar()
                try {
                    var o = ReflectionRegistry.methodCache.get(997724515)
                    if (o == null) {
                        val cls = ReflectionRegistry.loadClass(
                            1143 - TextUtils.indexOf("", "", 0),
                            35 - View.resolveSize(0, 0),
                            (24942 - View.combineMeasuredStates(0, 0)).toChar()
                        ) as Class<*>
                        val b1: Byte = 0
                        val b2 = (b1 - 1).toByte()
                        val nameOut = arrayOfNulls<Any>(1)
                        decodeName(b1, b2.toShort(), (b2 + 1).toByte(), nameOut)
                        o = cls.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
                        ReflectionRegistry.methodCache.put(997724515, o)
                    }
                    (o as Method).invoke(null, idxMut, idxMut)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Callers read outName[0] and cast it to String.
            outName[0] = String(out)
        }

        // Builds a reflective method name from encodedBytes
        private fun decodeName(c: Byte, p1: Short, p2: Byte, outDecoded: Array<Any?>) {
            val localBytes = encodedBytes
            // Every caller in this class passes p2 as 0, so code is 0 and result holds a single
            // byte.
            val code = p2 * 4
            var v = 113 - c
            var pos = p1 + 4
            val result = ByteArray(code + 1)
            var j = 0

            // When encodedBytes is null, the start value is shifted by pos before the loop.
            if (localBytes == null) {
                v += pos
            }

            while (true) {
                pos++
                result[j] = v.toByte()

                // Checked before reading localBytes, so with code 0 the loop breaks after writing
                // the first byte and never dereferences localBytes.
                if (j == code) break

                j++
                v += localBytes!![pos]
            }

            val chars = CharArray(result.size)
            var i = 0
            while (i < result.size) {
                // Masking with 0xff turns a signed byte into 0..255 before it becomes a char; for
                // example, -1 becomes 255.
                chars[i] = (result[i].toInt() and 0xff).toChar()
                i++
            }

            outDecoded[0] = String(chars)
        }

        /**
         * Called only from the companion init block, before any decodeName call can read
         * encodedBytes or keySeed.
         */
        private fun init0() {
            encodedBytes = byteArrayOf()
            keySeed = 109
        }
    }
}
