/*
 * Supplies card-list items as AnalyticEvent lists, with one fixed event for each case of a sealed
 * hierarchy that has two singleton cases. getItems picks the case with a when over this. Each of
 * the event's three strings comes from decode, using a seed built from a constant plus a small
 * platform-derived term. decode runs every character through two static methods found by
 * reflection, caches them in ReflectionCache.methodCache under fixed keys, and builds their names
 * through methodName. The companion's counters are shared by all instances and updated by getItems
 * and decode, so their values depend on the order of earlier calls.
 */
package com.pelvinex.android.vdca.app.menu

import android.graphics.Color
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import com.pelvinex.android.vdca.app.analytics3.AnalyticEvent
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.DecodeState4
import java.lang.reflect.Method

internal sealed class ItemSourceBase : CardListProvider {
    object Default : ItemSourceBase()

    /**
     * Variant is sealed and has only Extended, so the when in getItems covers every case without
     * an else.
     */
    sealed class Variant : ItemSourceBase() {
        object Extended : Variant()
    }

    override fun getItems(): List<AnalyticEvent> {
        // Each Default call adds 61 and then 25 to listCounter, an even total, so listCounter
        // stays even. Starting from 0, entry is 61 (odd, so no throw) and branchCounter becomes
        // 61; exit is then 86, which sets listCounter to 86. The next call gives entry 147,
        // branchCounter 19 and exit 44.
        val entry = listCounter + 61
        branchCounter = entry % 128
        if (entry % 2 == 0) {
            throw NullPointerException()
        }
        return when (this) {
            Default -> {
                // The sign of the scroll friction is folded to -1, 0 or 1 and added to the seed
                // constant, so the device value affects the seed only through its sign.
                val scrollFriction = ViewConfiguration.getScrollFriction()
                val items = listOf(
                    AnalyticEvent(
                        eventName = decode("", (KeyEvent.getMaxKeyCode() shr 16) + 7517).intern(),
                        eventLabel = decode(
                            "",
                            (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1) + 52176
                        ).intern(),
                        screenName = decode("", Color.alpha(0) + 52177).intern()
                    )
                )
                val exit = branchCounter + 25
                listCounter = exit % 128
                if (exit % 2 != 0) {
                    throw NullPointerException()
                }
                items
            }
            // This branch leaves listCounter unchanged, so the next call starts from the same
            // listCounter as before.
            Variant.Extended -> {
                // As with Default, only the sign of the timeout reaches the seed.
                val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                listOf(
                    AnalyticEvent(
                        eventName = decode("", 14563 - (ViewConfiguration.getKeyRepeatTimeout() shr 16)).intern(),
                        eventLabel = decode(
                            "",
                            (if (zoomControlsTimeout < 0L) -1 else if (zoomControlsTimeout == 0L) 0 else 1) + 1296
                        ).intern(),
                        screenName = decode("", View.MeasureSpec.makeMeasureSpec(0, 0) + 52177).intern()
                    )
                )
            }
        }
    }

    companion object {
        /**
         * methodName reads from this table only when asked for more than one byte.
         */
        private var nameBytes: ByteArray? = byteArrayOf()

        // Parity counters that drive the branch checks in getItems and decode.
        private var decodeCounter = 0
        private var decodeStepCounter = 1
        private var listCounter = 0
        private var branchCounter = 1

        /**
         * decodeKey is never reassigned in this class, so the mask applied in decode is the same
         * for every character and every call.
         */
        private var decodeKey = 3346349920529478581L

        /**
         * Decodes [encoded] by passing each character through a reflectively loaded
         * transform and advancing [DecodeState4] after every step.
         */
        private fun decode(encoded: String, seed: Int): String {
            try {
                val chars = encoded.toCharArray()
                val state = DecodeState4()
                state.seed = seed
                val length = chars.size
                val values = LongArray(length)
                state.index = 0
                // The loop relies on the advance call to move state.index, since nothing else here
                // changes it. For that reason, position is captured before advance runs.
                while (state.index < chars.size) {
                    val step = decodeCounter + 119
                    decodeStepCounter = step % 128
                    val position = state.index
                    val current = chars[state.index]
                    // The method is looked up once and stored back under the same key, so later
                    // characters and later calls skip loadClass and getMethod.
                    var transform = ReflectionCache.methodCache[-1316029800]
                    if (transform == null) {
                        val owner = ReflectionCache.loadClass(
                            KeyEvent.keyCodeFromString("") + 312,
                            KeyEvent.normalizeMetaState(0) + 34,
                            (27612 - View.combineMeasuredStates(0, 0)).toChar()
                        ) as Class<*>
                        // methodName(0, 0, 1) yields a one-byte name of value 105 (base 1 times 3,
                        // plus 102).
                        transform = owner.getMethod(
                            methodName(0, 0, 1),
                            Int::class.javaPrimitiveType,
                            Any::class.java,
                            Any::class.java
                        )
                        ReflectionCache.methodCache[-1316029800] = transform
                    }
                    // A null receiver means transform must be static. The character's code fills
                    // the Int slot, and the same state object fills both Object slots.
                    val transformed = (transform as Method).invoke(null, current.code, state, state) as Long
                    values[position] = transformed xor (decodeKey xor 0x9c04dede05516d4L)

                    var advance = ReflectionCache.methodCache[-1786619497]
                    if (advance == null) {
                        val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                        val owner = ReflectionCache.loadClass(
                            (ViewConfiguration.getTapTimeout() shr 16) + 1855,
                            34 - TextUtils.indexOf("", '0'),
                            (27147 - (if (elapsedRealtimeNanos < 0L) -1 else if (elapsedRealtimeNanos == 0L) 0 else 1)).toChar()
                        ) as Class<*>
                        advance = owner.getMethod(methodName(0, 0, 0), Any::class.java, Any::class.java)
                        ReflectionCache.methodCache[-1786619497] = advance
                    }
                    (advance as Method).invoke(null, state, state)
                }

                // The second pass resets index and turns each stored Long into a char, advancing
                // with the same cached method.
                val decoded = CharArray(length)
                state.index = 0
                val start = decodeStepCounter + 33
                decodeCounter = start % 128
                while (state.index < chars.size) {
                    val step = decodeStepCounter + 5
                    decodeCounter = step % 128
                    // toInt().toChar() keeps only the low 16 bits of each Long.
                    decoded[state.index] = values[state.index].toInt().toChar()
                    var advance = ReflectionCache.methodCache[-1786619497]
                    if (advance == null) {
                        val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                        val owner = ReflectionCache.loadClass(
                            (if (globalActionKeyTimeout < 0L) -1 else if (globalActionKeyTimeout == 0L) 0 else 1) + 1854,
                            35 - KeyEvent.normalizeMetaState(0),
                            (27146 - (ViewConfiguration.getKeyRepeatTimeout() shr 16)).toChar()
                        ) as Class<*>
                        advance = owner.getMethod(methodName(0, 0, 0), Any::class.java, Any::class.java)
                        ReflectionCache.methodCache[-1786619497] = advance
                    }
                    (advance as Method).invoke(null, state, state)
                }
                return String(decoded)
            } catch (failure: Throwable) {
                // Method.invoke wraps a thrown exception in InvocationTargetException, so
                // rethrowing the cause surfaces the original failure. A throwable with no cause is
                // rethrown as it is.
                throw failure.cause ?: failure
            }
        }

        /** Builds a reflective method name from the [nameBytes] table. */
        private fun methodName(count: Int, offset: Int, base: Short): String {
            // The output has count*2+1 bytes. The first is the start value, and each later byte
            // adds the next source byte to the running value, reading upward from index
            // offset*2+4.
            var index = offset * 2 + 4
            var value = base * 3 + 102
            val source = nameBytes
            val last = count * 2
            val out = ByteArray(last + 1)
            var position = 0
            // With a null table, the start value also absorbs the old index, and reading begins
            // one byte later.
            if (source == null) {
                val previous = index
                index++
                value += previous
            }
            while (true) {
                out[position] = value.toByte()
                // With count 0, last is 0 and the method returns after one byte without touching
                // source, which is how every call in this class uses it.
                if (position == last) {
                    // Each byte becomes one char with a zero high byte.
                    return String(CharArray(out.size) { (out[it].toInt() and 0xff).toChar() })
                }
                position++
                val step = source!![index]
                index++
                value += step
            }
        }
    }
}
