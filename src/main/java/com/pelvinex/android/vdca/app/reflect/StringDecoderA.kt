/*
 * Produces the name string passed to AbstractConfigHolder by decoding characters inside the
 * companion object. reflectionExec feeds each input character with a shared DecodeState4 to a
 * static method found by reflection, masks the returned Long with key, and calls a second
 * reflective method between characters; a second pass narrows each Long to a Char. Found Method
 * objects are kept in ReflectionCache.methodCache under fixed integer keys, so later calls skip
 * the lookup and name building. The companion's cursor fields are shared mutable state that every
 * call rewrites without synchronization.
 */
package com.pelvinex.android.vdca.app.reflect

import android.graphics.Color
import android.graphics.PointF
import android.os.SystemClock
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.analytics7.AnalyticsEventParams
import com.pelvinex.android.vdca.app.cache.ReflectionCache
import com.pelvinex.android.vdca.app.util.DecodeState4
import java.lang.reflect.Method

/**
 * decodeString is evaluated for every construction, before the superclass constructor runs, so the
 * full decode runs once per instance.
 */
class StringDecoderA(config: AnalyticsEventParams)
    : AbstractConfigHolder(decodeString(), config) {

    private companion object {
        private var nameTable: ByteArray? = null
        private var nameTableSeed = 0
        /**
         * cursor3 and cursorNext are overwritten on each reflectionExec call and kept within
         * 0..127 by the % 128 steps.
         */
        var cursor3 = 0
        var cursorNext = 0
        /**
         * Combined with a fixed constant by XOR to form the mask applied to every decoded value.
         */
        var key: Long = 0

        /**
         * Runs when the companion is initialized, before decodeString can be called, so nameTable
         * is set before decodeMethodName reads it.
         */
        init {
            initNameTable()
            cursor3 = 0
            cursorNext = 1
            key = 5818688610874407872L
        }

        // Builds the name handed to the superclass constructor
        fun decodeString(): String {
            // The seed is a framework value shifted right by 24 plus a constant; it is stored in
            // the DecodeState4 that every reflective call receives.
            val seed = (ViewConfiguration.getMaximumDrawingCacheSize() shr 24) + 55117
            val result = arrayOfNulls<Any>(1)
            reflectionExec("", seed, result)
            // reflectionExec hands back its result through out[0]; every path that does not throw
            // writes it, and intern makes equal results share one String instance.
            return (result[0] as String).intern()
        }

        /**
         * Decodes encoded with seed into a String of the same length, written to out[0];
         * exceptions from the reflective helpers propagate to the caller.
         */
        fun reflectionExec(encoded: String?, seed: Int, out: Array<Any?>) {
            val zero = 2 % 2
            val step = cursorNext + 49
            var next = step % 128
            cursor3 = next
            val parity = step % 2
            // A null encoded reaches the cast to CharArray and fails there, so callers must pass a
            // non-null string.
            val chars = (if (encoded != null) {
                next += 49
                cursorNext = next % 128
                val nextParity = next % 2
                encoded.toCharArray()
            } else {
                encoded
            }) as CharArray
            val state = DecodeState4()
            state.seed = seed
            val length = chars.size
            // One Long per input character, so the output always has exactly as many characters as
            // the input.
            val decoded = LongArray(length)
            state.index = 0
            // Nothing in this body increments state.index; the loop ends only if the second
            // reflective call moves it forward.
            while (state.index < chars.size) {
                val index = state.index
                val current = chars[state.index]
                val value = try {
                    // Looked up once and cached under this key; later characters and later calls
                    // reuse the cached Method.
                    var lookup = ReflectionCache.methodCache[-1316029800]
                    if (lookup == null) {
                        val cls = ReflectionCache.ClassLookup((ViewConfiguration.getWindowTouchSlop() shr 8) + 312,
                                34 - Color.alpha(0), (27612 - View.MeasureSpec.getMode(0)).toChar()) as Class<*>
                        val nameStart: Byte = 0
                        val nameCount: Byte = nameStart
                        val names = arrayOfNulls<Any>(1)
                        decodeMethodName(nameStart.toShort(), nameCount.toInt(), (nameCount + 1).toByte().toShort(), names)
                        // Resolved as a static method taking an int and two objects; it receives
                        // the character code and the shared state in both object slots.
                        lookup = cls.getMethod(names[0] as String, Int::class.javaPrimitiveType, Any::class.java,
                                Any::class.java)
                        ReflectionCache.methodCache[-1316029800] = lookup
                    }
                    (lookup as Method).invoke(null, current.code, state, state) as Long
                } catch (e: Throwable) {
                    // Reflective failures are rethrown as their underlying cause
                    val cause = e.cause
                    // Reflection wraps exceptions thrown by the target, so the cause is thrown to
                    // surface the real error; a Throwable without a cause is rethrown as is.
                    if (cause != null) throw cause
                    throw e
                }
                // The mask key xor the constant is the same for every character of one call, since
                // key is not changed inside the loop.
                decoded[index] = value xor (key xor 0x9c04dede05516d4L)
                try {
                    // The same cache key is read in the second pass, so whichever loop resolves
                    // the method first serves both.
                    var lookup = ReflectionCache.methodCache[-1786619497]
                    if (lookup == null) {
                        val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                        val pointLength = PointF.length(0.0F, 0.0F)
                        val cls = ReflectionCache.ClassLookup(1856 - globalActionKeyTimeout.compareTo(0L),
                                35 - (if (pointLength > 0.0F) 1 else if (pointLength == 0.0F) 0 else -1),
                                (ExpandableListView.getPackedPositionGroup(0L) + 27146).toChar()) as Class<*>
                        val nameStart: Byte = 0
                        val nameCount: Byte = nameStart
                        val names = arrayOfNulls<Any>(1)
                        decodeMethodName(nameStart.toShort(), nameCount.toInt(), nameCount.toShort(), names)
                        lookup = cls.getMethod(names[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.methodCache[-1786619497] = lookup
                    }
                    (lookup as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    val cause = e.cause
                    if (cause != null) throw cause
                    throw e
                }
            }
            // Each Long is narrowed by toInt().toChar(), which keeps only its low 16 bits; for
            // example 0x10041 becomes 0x0041, 'A'.
            val result = CharArray(length)
            // state.index is reset so the same state drives the second pass, which again ends only
            // if the reflective call advances the index.
            state.index = 0
            val outputStep = cursor3 + 33
            cursorNext = outputStep % 128
            val outputParity = outputStep % 2
            while (state.index < chars.size) {
                result[state.index] = decoded[state.index].toInt().toChar()
                try {
                    var lookup = ReflectionCache.methodCache[-1786619497]
                    if (lookup == null) {
                        val metaState = KeyEvent.normalizeMetaState(0) + 1855
                        val threadTime = SystemClock.currentThreadTimeMillis()
                        val cls = ReflectionCache.ClassLookup(metaState,
                                36 - threadTime.compareTo(-1L),
                                (27145 - ExpandableListView.getPackedPositionChild(0L)).toChar()) as Class<*>
                        val nameStart: Byte = 0
                        val nameCount: Byte = nameStart
                        val names = arrayOfNulls<Any>(1)
                        decodeMethodName(nameStart.toShort(), nameCount.toInt(), nameCount.toShort(), names)
                        lookup = cls.getMethod(names[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.methodCache[-1786619497] = lookup
                    }
                    (lookup as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    val cause = e.cause
                    if (cause != null) throw cause
                    throw e
                }
            }
            // Built only after every slot of result has been filled by the second pass.
            out[0] = String(result)
        }

        /**
         * Builds a string of count*4+1 bytes: the first is base*3+102, and each later byte
         * subtracts the next nameTable entry, starting at index 4-offset*3, from the running
         * value. Bytes keep only the low 8 bits of the value, and ISO-8859-1 maps each byte to
         * exactly one char; with count 0 only the first byte is written.
         */
        fun decodeMethodName(offset: Short, count: Int, base: Short, out: Array<Any?>) {
            var position = 4 - offset * 3
            var value = base * 3 + 102
            val last = count * 4
            val table = nameTable
            val bytes = ByteArray(last + 1)
            run {
                var step: Int
                var written: Int
                if (table == null) {
                    step = last
                    written = 0
                } else {
                    val slot = 0
                    bytes[slot] = value.toByte()
                    written = slot + 1
                    if (slot == last) {
                        return@run
                    }
                    step = table[position].toInt()
                }
                while (true) {
                    position++
                    value += -step
                    val slot = written
                    bytes[slot] = value.toByte()
                    written = slot + 1
                    if (slot == last) {
                        break
                    }
                    step = table!![position].toInt()
                }
            }
            out[0] = String(bytes, 0, bytes.size, Charsets.ISO_8859_1)
        }

        /**
         * Installs a non-null nameTable and sets nameTableSeed; called from the companion init
         * before any decoding.
         */
        fun initNameTable() {
            nameTable = byteArrayOf()
            nameTableSeed = 53
        }
    }
}
