/*
 * Builds an analytics event whose map adds one label entry to the base event's map. The private
 * constructor takes a Builder, hands the screen and flow names to BaseEvent, sets the event label
 * in init and keeps the string label. toMap prefers that string label, falls back to the event
 * label's value, and gets its key from the companion's decode routine. decode maps a shared char
 * table through methods found by reflection and cached in ReflectionCache, then rotates and
 * reverses the result, with methodName supplying the looked-up method names. The companion's
 * counters are mutable state shared by every instance.
 */
package com.pelvinex.android.vdca.app.analytics2

import com.pelvinex.android.vdca.app.BaseEvent
import android.graphics.Color
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.common.utils.MapUtils
import com.pelvinex.android.vdca.app.BaseEvent.EventLabel
import com.pelvinex.android.vdca.app.BaseEvent.FlowName
import com.pelvinex.android.vdca.app.BaseEvent.ScreenName
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.DecodeState2
import java.lang.reflect.Method
import kotlin.math.sign

/**
 * Only Builder.build() can create an instance, so every event starts from a Builder's values.
 */
class AnalyticsEvent3 private constructor(private val builder: Builder) :
    BaseEvent(builder.getScreenName(), builder.getFlowName()) {

    init {
        // Runs before the label initializer below, because init blocks and property initializers
        // execute in declaration order.
        setEventLabel(builder.getEventLabel())
    }

    /**
     * Captured once at construction, so reassigning the builder's string label afterwards does not
     * change this event.
     */
    private var label = builder.getStringLabel()

    override fun toMap(): Map<String, Any> {
        val map: MutableMap<String, Any> = LinkedHashMap()
        // The key comes from decode and is interned, so repeated toMap calls share one String
        // instance for it.
        val key = decode("", intArrayOf(), false).intern()
        var value = label
        // The string label takes precedence, and the event label is consulted only when it is
        // null.
        if (value == null) {
            // Both map counters stay within 0..127 through the modulo. From the initial mapTickA
            // of 0, tick is 35, which is odd, so the branch below is skipped and the event label
            // is read.
            val tick = mapTickA + 35
            mapTickB = tick % 128
            if (tick % 2 == 0) {
                getEventLabel()
                throw NullPointerException()
            }
            val eventLabel = getEventLabel()
            if (eventLabel != null) {
                value = eventLabel.value
            } else {
                // Changes the counter only when no event label exists. With mapTickB at 35 this
                // gives (35 + 53) % 128 = 88.
                mapTickA = (mapTickB + 53) % 128
                value = null
            }
        }
        // A null value adds no entry, so an event with neither label contributes only the base
        // map.
        MapUtils.putIfNotNull(map, key, value)
        // With map plus, entries on the right replace equal keys from super.toMap(), so the label
        // entry wins over a base entry with the same key.
        return super.toMap() + map
    }

    /**
     * Every field is optional and defaults to null. Each setter returns the builder through apply,
     * so calls can be chained before build().
     */
    class Builder(
        private var screenName: ScreenName? = null,
        private var flowName: FlowName? = null,
        private var eventLabel: EventLabel? = null,
        private var stringLabel: String? = null
    ) {
        fun getEventLabel() = eventLabel
        fun setEventLabel(eventLabel: EventLabel?) = apply { this.eventLabel = eventLabel }
        fun setScreenName(screenName: ScreenName?) = apply { this.screenName = screenName }
        fun getStringLabel() = stringLabel

        @Deprecated("This will be removed in future")
        fun setStringLabel(stringLabel: String?) =
            apply { this.stringLabel = stringLabel }

        fun getFlowName() = flowName
        fun setFlowName(flowName: FlowName?) = apply { this.flowName = flowName }
        fun getScreenName() = screenName

        /**
         * Passes the builder itself, and the event reads its values during construction.
         */
        fun build() = AnalyticsEvent3(this)

        /**
         * Two builders are equal only when all four fields compare equal with equals, which
         * matches the fields hashCode combines.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Builder) return false

            if (screenName != other.screenName) return false
            if (flowName != other.flowName) return false
            if (eventLabel != other.eventLabel) return false
            if (stringLabel != other.stringLabel) return false

            return true
        }

        /**
         * Combines the fields with the usual 31 multiplier and counts null as 0, so a builder with
         * every field null hashes to 0.
         */
        override fun hashCode(): Int {
            var result = screenName?.hashCode() ?: 0
            result = 31 * result + (flowName?.hashCode() ?: 0)
            result = 31 * result + (eventLabel?.hashCode() ?: 0)
            result = 31 * result + (stringLabel?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "Builder(screenName=$screenName, flowName=$flowName, eventLabel=$eventLabel, stringLabel=$stringLabel)"
        }
    }

    companion object {

        private var keyBytes: ByteArray? = byteArrayOf()
        private var keySeed: Int = 131
        /**
         * Updated only inside decode and always kept within 0..127 by the modulo.
         */
        private var decodeTickA: Int = 0
        private var decodeTickB: Int = 1
        private var mapTickA: Int = 0
        private var mapTickB: Int = 1
        /**
         * Source table for decode, which maps it into a fresh copy on each call and never writes
         * to it.
         */
        private var charTable: CharArray? = charArrayOf()

        // Decodes an obfuscated string through reflectively loaded char transforms.
        private fun decode(input: String?, params: IntArray, reverse: Boolean): String {
            // Returns before params is read, which is what lets toMap pass an empty params array.
            if (input == "") return ""
            val startTick = decodeTickA + 81
            decodeTickB = startTick % 128
            val bytes = input?.toByteArray(Charsets.ISO_8859_1)
            val state = DecodeState2()
            // params needs at least four entries: start offset, length, shift and rotation, in
            // that order.
            val start = params[0]
            val length = params[1]
            val shift = params[2]
            val rotation = params[3]
            var table = charTable
            // Each table character is run through a reflective single-argument method into a new
            // array, leaving the shared table unchanged.
            if (table != null) {
                val size = table.size
                val copy = CharArray(size)
                for (i in 0 until size) {
                    val ch = table[i]
                    val charValue = try {
                        // The Method is cached under a fixed int key. On a miss, the class is
                        // loaded with arguments derived from platform calls and the method is
                        // stored, so later calls skip the lookup.
                        var method = ReflectionCache.cache[-1806255874]
                        if (method == null) {
                            val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                            val first = zoomControlsTimeout.sign + 1819
                            val second = TextUtils.lastIndexOf("", '0') + 36
                            val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
                            val clazz = ReflectionCache.loadClass(
                                first, second, packedPositionForGroup.sign.toChar()
                            ) as Class<*>
                            method = clazz.getMethod(methodName(0, 0, 1), Int::class.javaPrimitiveType)
                            ReflectionCache.cache[-1806255874] = method
                        }
                        (method as Method).invoke(null, ch.code) as Char
                    } catch (e: Throwable) {
                        // Unwraps InvocationTargetException, so the caller sees the exception
                        // thrown by the invoked method itself.
                        throw e.cause ?: e
                    }
                    copy[i] = charValue
                }
                table = copy
            }
            var chars = CharArray(length)
            // Takes length characters starting at start, so start plus length must fit inside the
            // table.
            System.arraycopy(table, start, chars, 0, length)
            if (bytes != null) {
                val tick = decodeTickB + 107
                decodeTickA = tick % 128
                val decoded = CharArray(length)
                state.index = 0
                var previous = '\u0000'
                while (state.index < length) {
                    if (bytes[state.index] == 1.toByte()) {
                        val position = state.index
                        val current = chars[state.index]
                        val charValue = try {
                            var method = ReflectionCache.cache[189005489]
                            if (method == null) {
                                val clazz = ReflectionCache.loadClass(
                                    1386 - (ViewConfiguration.getWindowTouchSlop() shr 8),
                                    TextUtils.indexOf("", "", 0) + 42,
                                    (TextUtils.getOffsetAfter("", 0) + 28911).toChar()
                                ) as Class<*>
                                method = clazz.getMethod(
                                    methodName(0, 0, keyBytes!!.size.toByte().toShort()),
                                    Int::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType
                                )
                                ReflectionCache.cache[189005489] = method
                            }
                            (method as Method).invoke(null, current.code, previous.code) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        decoded[position] = charValue
                    } else {
                        val position = state.index
                        val current = chars[state.index]
                        val charValue = try {
                            var method = ReflectionCache.cache[1076509170]
                            if (method == null) {
                                val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                                val elapsedCpuTime = Process.getElapsedCpuTime()
                                val clazz = ReflectionCache.loadClass(
                                    1387 - elapsedRealtimeNanos.sign,
                                    43 - elapsedCpuTime.sign,
                                    (Color.rgb(0, 0, 0) + 16806127).toChar()
                                ) as Class<*>
                                method = clazz.getMethod(
                                    methodName(0, 0, 3),
                                    Int::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType
                                )
                                ReflectionCache.cache[1076509170] = method
                            }
                            (method as Method).invoke(null, current.code, previous.code) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        decoded[position] = charValue
                    }
                    // The chain carries the decoded character, not the source character, into the
                    // next step.
                    previous = decoded[state.index]
                    // The loop body never increments state.index, so the loop only advances
                    // through this reflective call, which receives the shared state object.
                    try {
                        var method = ReflectionCache.cache[1378882838]
                        if (method == null) {
                            val first = 1317 - Color.blue(0)
                            val second = Color.red(0) + 34
                            val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                            val clazz = ReflectionCache.loadClass(
                                first, second, (globalActionKeyTimeout.sign - 1).toChar()
                            ) as Class<*>
                            method = clazz.getMethod(methodName(0, 0, 0), Any::class.java, Any::class.java)
                            ReflectionCache.cache[1378882838] = method
                        }
                        (method as Method).invoke(null, state, state)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                chars = decoded
            }
            // Rotates left by rotation positions. With length 5 and rotation 2, split is 3:
            // copy[0..1] moves to chars[3..4] and copy[2..4] moves to chars[0..2], so "abcde"
            // becomes "cdeab".
            if (rotation > 0) {
                val copy = CharArray(length)
                System.arraycopy(chars, 0, copy, 0, length)
                val split = length - rotation
                System.arraycopy(copy, 0, chars, split, rotation)
                System.arraycopy(copy, rotation, chars, 0, split)
            }
            // Builds a reversed copy, with state.index as the loop index, so "abc" becomes "cba".
            if (reverse) {
                val tick = decodeTickB + 21
                decodeTickA = tick % 128
                val reversed = CharArray(length)
                var i = 0
                while (true) {
                    state.index = i
                    if (state.index >= length) {
                        break
                    }
                    val loopTick = decodeTickA + 61
                    decodeTickB = loopTick % 128
                    reversed[state.index] = chars[length - state.index - 1]
                    i = state.index + 1
                }
                chars = reversed
            }
            if (shift > 0) {
                var i = 0
                while (true) {
                    state.index = i
                    if (state.index >= length) {
                        break
                    }
                    val tick = decodeTickB + 3
                    decodeTickA = tick % 128
                    if (tick % 2 != 0) {
                        chars[state.index] = chars[state.index] + params[5]
                        i = state.index shl 1
                        continue
                    }
                    chars[state.index] = chars[state.index] - params[2]
                    i = state.index + 1
                }
            }
            return String(chars)
        }

        // Builds a reflective method name from the key bytes.
        private fun methodName(offset: Byte, length: Int, seed: Short): String {
            // With offset 0 and length 0, position is 3 and size is 1. The loop then writes one
            // byte, 73 minus seed truncated to a byte, and returns before reading any key byte.
            var position = 3 - offset * 3
            val size = 1 - length * 3
            var value = 73 - seed
            val bytes = keyBytes
            val result = ByteArray(size)
            var index: Int
            // When there are no key bytes, the first value becomes size minus position instead of
            // 73 minus seed.
            if (bytes == null) {
                index = 0
                value = -position + size
            } else {
                index = 0
            }
            // Each later byte is the previous value minus the next key byte. Reading starts at
            // index position plus one, which is index 4 for offset 0, and the loop stops once size
            // bytes are written.
            while (true) {
                val next = index + 1
                result[index] = value.toByte()
                if (next == size) {
                    return String(result, Charsets.ISO_8859_1)
                }
                position++
                val current = bytes!![position]
                index = next
                value = -current + value
            }
        }
    }
}
