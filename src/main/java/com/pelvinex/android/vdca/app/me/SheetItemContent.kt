/*
 * Runs a stored composable body inside Compose's skip check and an optional trace section, and
 * builds strings from a shared character table. decodeString maps every table character through a
 * one-argument method found by reflection and takes a slice. It then optionally rewrites the slice
 * with a key, rotates it, reverses it and subtracts a shift, in that order. Each reflective method
 * is resolved once through ReflectionCache, named by decodeName from the shared key bytes, and
 * cached under a fixed id. Counters in the companion object are shared by all instances, and their
 * parity steers some branches.
 */
package com.pelvinex.android.vdca.app.me

import android.os.Process
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.DecodeState2
import java.lang.reflect.Method

/**
 * Wraps a composable body so it can be passed wherever a (Composer, Int) function is expected; the
 * stored lambda is the real content.
 */
internal class SheetItemContent(
    private val content: (Composer, Int) -> Unit
) : (Composer, Int) -> Unit {

    /**
     * Follows the Compose convention for the changed mask: when the masked bits equal 2 (no input
     * changed) and the composer allows skipping, the whole group is skipped instead of running
     * content again.
     */
    fun renderContent(composer: Composer, changed: Int) {
        slotA = (slotD + 1) % 128
        if ((changed and 0xb) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            // Trace events are emitted only while a trace is recording, so a normal run never
            // builds the section name.
            if (isTraceInProgress()) {
                val params = intArrayOf()
                val out = arrayOfNulls<Any>(1)
                decodeString("", params, false, out)
                traceEventStart(689323371, changed, -1, (out[0] as String).intern())
            }
            // Always passes 0 as the changed mask, so the inner lambda decides on skipping from
            // its own state rather than from this caller's.
            content(composer, 0)
            if (isTraceInProgress()) {
                traceEventEnd()
                val counter = slotD + 23
                slotA = counter % 128
                if (counter % 2 != 0) {
                    throw NullPointerException()
                }
            }
        }
    }

    /**
     * Entry point called by Compose; renderContent does the work, and the surrounding lines only
     * advance the shared counters.
     */
    override fun invoke(composer: Composer, changed: Int) {
        val counter = slotD + 119
        slotA = counter % 128
        val parity = counter % 2
        renderContent(composer, changed)
        if (parity != 0) {
            throw NullPointerException()
        }
        slotD = (slotA + 67) % 128
    }

    private companion object {
        /**
         * Key bytes that decodeName reads to build method names; the array's length also seeds one
         * of those names.
         */
        private var keyBytes: ByteArray? = byteArrayOf()
        private var initValue = 50
        private var tokenIndex = 0
        private var tokenCounter = 1
        /**
         * slotA, slotD, tokenIndex and tokenCounter stay within 0 to 127 because every update
         * takes % 128, and they are shared by every instance.
         */
        private var slotA = 0
        private var slotD = 1
        /**
         * Source characters for decodeString; each call maps the whole table before it takes a
         * slice.
         */
        private var charTable = charArrayOf()

        // Decodes an obfuscated string from the shared character table using reflectively resolved transforms
        fun decodeString(
            s: String?,
            params: IntArray,
            reverse: Boolean,
            out: Array<Any?>
        ) {
            // The optional key is read with ISO-8859-1 so each character becomes exactly one byte;
            // it is indexed once per output character, so it must be at least length bytes long.
            val prepKey = s?.toByteArray(Charsets.ISO_8859_1)
            val state = DecodeState2()
            // params holds the start index, length, shift and rotation count in that order, so it
            // needs at least four entries, and startIndex + length must not exceed the table size.
            val startIndex = params[0]
            val length = params[1]
            val shift = params[2]
            val rotateCount = params[3]
            var table = charTable
            val mapped = CharArray(table.size)
            for (i in table.indices) {
                val entry = table[i]
                val charValue = try {
                    // Each method is looked up once and kept in ReflectionCache.methodCache under
                    // a fixed integer key; later calls reuse the cached Method.
                    var method = ReflectionCache.methodCache.get(-1806255874)
                    if (method == null) {
                        val transformClass = ReflectionCache.loadClass(
                            1820 - (ViewConfiguration.getScrollBarFadeDuration() shr 16),
                            35 - (ViewConfiguration.getLongPressTimeout() shr 16),
                            TextUtils.indexOf("", "").toChar()
                        ) as Class<*>
                        val seed: Byte = 1
                        val offset = (seed - 1).toByte()
                        val name = arrayOfNulls<Any>(1)
                        decodeName(seed.toShort(), offset, (offset - 1).toByte(), name)
                        method = transformClass.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                        ReflectionCache.methodCache.put(-1806255874, method)
                    }
                    (method as Method).invoke(null, entry.code) as Char
                } catch (e: Throwable) {
                    // Unwraps the exception thrown by the invoked method, so callers see the
                    // target's own error instead of the reflection wrapper.
                    throw e.cause ?: e
                }
                mapped[i] = charValue
            }
            // From here on the mapped copy is used; charTable itself is never overwritten.
            table = mapped
            val sub = CharArray(length)
            for (i in 0 until length) {
                sub[i] = table[startIndex + i]
            }
            var result = sub
            // With a key, each character is rewritten by one of two two-argument methods chosen by
            // the key byte at that position, and the previous output character is passed in, so
            // each output depends on the one before it.
            if (prepKey != null) {
                val buf = CharArray(length)
                state.index = 0
                var previous = '\u0000'
                while (state.index < length) {
                    val ti = tokenCounter + 73
                    tokenIndex = ti % 128
                    // The key byte value that selects the first method flips with the counter's
                    // parity: 0 on odd counts, 1 on even ones.
                    val useFirst = if (ti % 2 != 0) {
                        prepKey[state.index].toInt() == 0
                    } else {
                        prepKey[state.index].toInt() == 1
                    }
                    if (useFirst) {
                        val position = state.index
                        val current = result[state.index]
                        val charValue = try {
                            val args = arrayOf<Any?>(current.code, previous.code)
                            var method = ReflectionCache.methodCache.get(189005489)
                            if (method == null) {
                                val transformClass = ReflectionCache.loadClass(
                                    1386 - (ViewConfiguration.getJumpTapTimeout() shr 16),
                                    42 - KeyEvent.normalizeMetaState(0),
                                    (View.resolveSize(0, 0) + 28911).toChar()
                                ) as Class<*>
                                val seed = keyBytes!!.size.toByte()
                                val offset = (seed - 4).toByte()
                                val name = arrayOfNulls<Any>(1)
                                decodeName(seed.toShort(), offset, (offset - 1).toByte(), name)
                                method = transformClass.getMethod(
                                    name[0] as String,
                                    Int::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType
                                )
                                ReflectionCache.methodCache.put(189005489, method)
                            }
                            (method as Method).invoke(null, *args) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        buf[position] = charValue
                    } else {
                        val position = state.index
                        val current = result[state.index]
                        val charValue = try {
                            val args = arrayOf<Any?>(current.code, previous.code)
                            var method = ReflectionCache.methodCache.get(1076509170)
                            if (method == null) {
                                val transformClass = ReflectionCache.loadClass(
                                    1386 - View.getDefaultSize(0, 0),
                                    42 - (Process.myTid() shr 22),
                                    (28911 - TextUtils.indexOf("", "", 0, 0)).toChar()
                                ) as Class<*>
                                val seed: Byte = 3
                                val offset = (seed - 3).toByte()
                                val name = arrayOfNulls<Any>(1)
                                decodeName(seed.toShort(), offset, (offset - 1).toByte(), name)
                                method = transformClass.getMethod(
                                    name[0] as String,
                                    Int::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType
                                )
                                ReflectionCache.methodCache.put(1076509170, method)
                            }
                            (method as Method).invoke(null, *args) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        buf[position] = charValue
                    }
                    // Feeds the character just written into the next step; the first step gets the
                    // null character.
                    previous = buf[state.index]
                    // The loop never increments state.index itself, so it relies on this call,
                    // which receives the state object twice, to move the index forward and end the
                    // loop.
                    try {
                        val args = arrayOf<Any?>(state, state)
                        var method = ReflectionCache.methodCache.get(1378882838)
                        if (method == null) {
                            val elapsedCpuTime = Process.getElapsedCpuTime()
                            val classId = (if (elapsedCpuTime < 0L) -1 else if (elapsedCpuTime == 0L) 0 else 1) + 1316
                            val classLength = (ViewConfiguration.getTapTimeout() shr 16) + 34
                            val scrollFriction = ViewConfiguration.getScrollFriction()
                            val transformClass = ReflectionCache.loadClass(
                                classId,
                                classLength,
                                (1 - (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1)).toChar()
                            ) as Class<*>
                            val seed: Byte = 0
                            val offset = seed
                            val name = arrayOfNulls<Any>(1)
                            decodeName(seed.toShort(), offset, (offset - 1).toByte(), name)
                            method = transformClass.getMethod(name[0] as String, Any::class.java, Any::class.java)
                            ReflectionCache.methodCache.put(1378882838, method)
                        }
                        (method as Method).invoke(null, *args)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    val ti2 = tokenIndex + 83
                    tokenCounter = ti2 % 128
                }
                result = buf
            }
            // Rotates left by rotateCount, which must not exceed length: for abcde with
            // rotateCount 2, ab is copied to the end and cde to the front, giving cdeab.
            if (rotateCount > 0) {
                val tmp = CharArray(length)
                result.copyInto(tmp, 0, 0, length)
                val offset = length - rotateCount
                tmp.copyInto(result, offset, 0, rotateCount)
                tmp.copyInto(result, 0, rotateCount, rotateCount + offset)
            }
            // Copies the characters in reverse order into a new array; the starting index depends
            // on the counter's parity.
            if (reverse) {
                val ti = tokenCounter + 95
                tokenIndex = ti % 128
                val rev = CharArray(length)
                state.index = if (ti % 2 != 0) 1 else 0
                while (state.index < length) {
                    tokenCounter = (tokenIndex + 105) % 128
                    rev[state.index] = result[length - state.index - 1]
                    state.index++
                }
                result = rev
            }
            // Subtracts the shift from every character code; for example, d with shift 3 becomes
            // a.
            if (shift > 0) {
                state.index = 0
                while (state.index < length) {
                    result[state.index] = result[state.index] - params[2]
                    state.index++
                }
            }
            // The result is handed back through out[0], the caller's one-element array.
            out[0] = String(result)
        }

        // Builds a method name from the key bytes, starting at the given seed
        fun decodeName(
            seed: Short,
            offset: Byte,
            start: Byte,
            out: Array<Any?>
        ) {
            // Produces a running sum: the first byte is 73 minus seed, and each later byte adds
            // the next key byte to the previous value, truncated to a byte.
            var value = 73 - seed
            val source = keyBytes
            var sourceIndex = start + 4
            val doubled = offset * 2
            // The output length is 1 - 2 * offset. Offset 0 gives one byte and returns without
            // reading keyBytes, while offset -2 gives five bytes and reads keyBytes from start + 5
            // through start + 8.
            val bytes = ByteArray(1 - doubled)
            val last = 0 - doubled
            var index = 0
            // When the key array is null, the first read position is added to the starting value.
            if (source == null) {
                value += sourceIndex
            }
            while (true) {
                sourceIndex++
                bytes[index] = value.toByte()
                if (index == last) {
                    out[0] = String(bytes, Charsets.ISO_8859_1)
                    return
                }
                index++
                value = source!![sourceIndex] + value
            }
        }
    }
}
