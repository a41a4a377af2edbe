/*
 * Filters a flow of view states so that error states pass through a caller-supplied throwable
 * mapping before they reach a downstream collector, while other values pass through unchanged. The
 * companion object holds mutable counters shared by every instance and by its decoding helpers,
 * plus a byte table and seed set up once when the companion is first initialized. Its string
 * decoding shifts each character, maps it through a method found by reflection and kept in
 * ReflectionCache under a fixed id, then may rotate and reverse the result. The table must be set
 * before any name is built from it.
 */
package com.pelvinex.android.vdca.app.combine

import android.graphics.Color
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.text.TextUtils
import android.view.KeyEvent
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.DecodeState
import java.lang.reflect.Method
import kotlinx.coroutines.flow.FlowCollector

/**
 * Flow collector which maps error states through [transform] before passing them on to [collector].
 * Error states mapped to null are dropped.
 */
class TransformCollector<T>(
    private val collector: FlowCollector<T>,
    private val transform: (Throwable) -> Throwable?
) : FlowCollector<T> {
    /**
     * The value is cast to a nullable ViewState, so a null value yields a null element and is
     * dropped, just like an error mapped to null. Non-error states are forwarded as they are.
     */
    override suspend fun emit(value: T) {
        val element = (value as ViewState<*>?).let {
            if (it is ViewState.Error) {
                val step = emitCounterB + 63
                emitCounterA = step % 128
                if (step % 2 != 0) {
                    transform(it.error)
                    throw NullPointerException()
                }
                // When the mapping returns a replacement throwable, it is wrapped in a fresh
                // ViewState.Error. A null result leaves error null, so nothing is emitted for that
                // state.
                val error = transform(it.error)?.let { transformed ->
                    ViewState.Error(transformed).also {
                        emitCounterB = (emitCounterA + 107) % 128
                    }
                }
                emitCounterB = (emitCounterA + 119) % 128
                error
            } else it
        }

        // Only non-null elements reach the downstream collector. The unchecked cast back to T
        // relies on the value having been a ViewState in the first place.
        element?.let { collector.emit(element as T) }
    }

    companion object {
        /**
         * These are declared before the init block so the values initTables assigns are not
         * overwritten by later initializers. Kotlin runs companion property initializers and init
         * blocks in source order.
         */
        private var byteTable: ByteArray? = null
        private var byteSeed: Int = 0

        init {
            initTables()
        }

        /**
         * These counters are declared after init and start at 0 and 1. Each update takes a sum
         * modulo 128, which keeps them in 0..127.
         */
        private var decodeCounterA: Int = 0
        private var decodeCounterB: Int = 1
        private var emitCounterA: Int = 0
        private var emitCounterB: Int = 1
        private val charKey: Int = -109630723

        private fun initTables() {
            byteTable = byteArrayOf()
            byteSeed = 5
        }

        /**
         * Builds a string from [byteTable] and the given seeds and stores it in out[0].
         */
        private fun buildName(first: Byte, second: Byte, third: Int, out: Array<Any?>) {
            val table = byteTable
            // The output length is always odd: first 2 gives 5 bytes, and first 0 gives 1.
            val length = first * 2 + 1
            var value = 106 - second * 2
            var position = 4 - third * 2
            val bytes = ByteArray(length)
            var index = 0
            // A null table moves the start value up by the length and the read position on by one.
            if (table == null) {
                value = length + value
                position++
            }
            // Each pass writes the running value as a byte, then adds the table byte at position.
            // The loop ends after length bytes, so the table must hold at least length - 1 bytes
            // from the start position.
            while (true) {
                val next = index + 1
                bytes[index] = value.toByte()
                if (next == length) {
                    // Under ISO-8859-1, each byte becomes exactly one char.
                    out[0] = String(bytes, Charsets.ISO_8859_1)
                    return
                }
                value += table!![position]
                position++
                index = next
            }
        }

        /**
         * Decodes [source] into out[0]: each character is offset, mapped through a reflectively
         * resolved method, then the result is rotated by [shift] and optionally reversed.
         */
        private fun decodeString(offset: Int, shift: Int, reverse: Boolean, length: Int, source: String?, out: Array<Any?>) {
            // An empty source returns at once. A null source with a positive length fails at
            // chars!! inside the loop.
            if (source == "") { out[0] = ""; return }
            val chars: CharArray?
            if (source != null) {
                decodeCounterA = (decodeCounterB + 103) % 128
                chars = source.toCharArray()
            } else {
                chars = null
            }
            val state = DecodeState()
            var result = CharArray(length)
            state.index = 0
            decodeCounterA = (decodeCounterB + 3) % 128

            // The loop's own code never changes state.index. Ending the loop depends on the
            // reflectively invoked method updating the state passed to it.
            while (state.index < length) {
                state.current = chars!![state.index]
                // Each char is first moved by offset; for example, offset 3 turns code 65 into 68
                // before the mapped call.
                result[state.index] = (offset + state.current.code).toChar()
                val position = state.index
                val current = result[position]
                // Methods are resolved once and cached by id
                val charValue = try {
                    var method = ReflectionCache.cache.get(191352537)
                    if (method == null) {
                        // The class and method name are computed only when the cache has no entry
                        // for this id. Later characters and later calls reuse the stored Method.
                        val classId = 1855 - (ViewConfiguration.getMaximumFlingVelocity() shr 16)
                        val classSize = TextUtils.getTrimmedLength("") + 35
                        val pointLength = PointF.length(0.0f, 0.0f)
                        val type = ReflectionCache.loadClass(
                            classId, classSize,
                            ((if (pointLength > 0.0f) 1 else if (pointLength == 0.0f) 0 else -1) + 27146).toChar()
                        ) as Class<*>
                        val first = (byteSeed - 5).toByte()
                        val second = (first + 1).toByte()
                        val name = arrayOfNulls<Any>(1)
                        buildName(first, second, (second - 1).toByte().toInt(), name)
                        method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        ReflectionCache.cache.put(191352537, method)
                    }
                    (method as Method).invoke(null, current.code, charKey) as Char
                } catch (e: Throwable) {
                    // Method.invoke wraps exceptions thrown by the target in
                    // InvocationTargetException, so the cause is rethrown to surface the original
                    // error. Failures without a cause are rethrown as they are.
                    throw e.cause ?: e
                }
                result[position] = charValue

                try {
                    var method = ReflectionCache.cache.get(-939326053)
                    if (method == null) {
                        val maxVolume = AudioTrack.getMaxVolume()
                        val packedPosition = ExpandableListView.getPackedPositionForChild(0, 0)
                        val type = ReflectionCache.loadClass(
                            1856 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1),
                            34 - (if (packedPosition < 0L) -1 else if (packedPosition == 0L) 0 else 1),
                            (27146 - (ViewConfiguration.getKeyRepeatTimeout() shr 16)).toChar()
                        ) as Class<*>
                        val first = (byteSeed - 5).toByte()
                        val name = arrayOfNulls<Any>(1)
                        buildName(first, first, first.toInt(), name)
                        method = type.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.cache.put(-939326053, method)
                    }
                    // Advances the decode state
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }

            // Rotates left by shift. With length 5 and shift 2, "abcde" is copied to a temp array,
            // its first two chars land at indexes 3 and 4 and the other three at 0..2, giving
            // "cdeab". A shift larger than length makes arraycopy throw.
            if (shift > 0) {
                decodeCounterB = (decodeCounterA + 7) % 128
                state.shift = shift
                val transferTmp = CharArray(length)
                System.arraycopy(result, 0, transferTmp, 0, length)
                System.arraycopy(transferTmp, 0, result, length - state.shift, state.shift)
                System.arraycopy(transferTmp, state.shift, result, 0, length - state.shift)
            }
            // In the odd-step branch, each output char takes result[length - index - 1], so "abc"
            // becomes "cba". All three lookups of id -939326053 share one cache entry, so
            // whichever runs first stores the Method for the others.
            if (reverse) {
                decodeCounterA = (decodeCounterB + 109) % 128
                val transferTmp = CharArray(length)
                state.index = 0
                while (state.index < length) {
                    val step = decodeCounterA + 41
                    decodeCounterB = step % 128
                    if (step % 2 == 0) {
                        transferTmp[state.index] = result[state.index * length]
                        try {
                            var method = ReflectionCache.cache.get(-939326053)
                            if (method == null) {
                                val type = ReflectionCache.loadClass(
                                    Drawable.resolveOpacity(0, 0) + 1855,
                                    TextUtils.getOffsetBefore("", 0) + 35,
                                    (Color.green(0) + 27146).toChar()
                                ) as Class<*>
                                val first = (byteSeed - 5).toByte()
                                val name = arrayOfNulls<Any>(1)
                                buildName(first, first, first.toInt(), name)
                                method = type.getMethod(name[0] as String, Any::class.java, Any::class.java)
                                ReflectionCache.cache.put(-939326053, method)
                            }
                            (method as Method).invoke(null, state, state)
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    } else {
                        transferTmp[state.index] = result[length - state.index - 1]
                        try {
                            var method = ReflectionCache.cache.get(-939326053)
                            if (method == null) {
                                val type = ReflectionCache.loadClass(
                                    1854 - TextUtils.indexOf("", '0', 0, 0),
                                    TextUtils.getTrimmedLength("") + 35,
                                    (27146 - KeyEvent.getDeadChar(0, 0)).toChar()
                                ) as Class<*>
                                val first = (byteSeed - 5).toByte()
                                val name = arrayOfNulls<Any>(1)
                                buildName(first, first, first.toInt(), name)
                                method = type.getMethod(name[0] as String, Any::class.java, Any::class.java)
                                ReflectionCache.cache.put(-939326053, method)
                            }
                            (method as Method).invoke(null, state, state)
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    }
                }
                decodeCounterA = (decodeCounterB + 101) % 128
                result = transferTmp
            }
            // The result array, rotated and reversed as requested, is handed back through out[0]
            // as the decoded string.
            out[0] = String(result)
        }
    }
}
