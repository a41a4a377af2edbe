/*
 * Builds analytics events from a screen name, flow name and label, and turns each event into a
 * key-value map for trackers. EventBuilder collects the optional values through chained setters,
 * and build() hands the builder to the private constructor, which passes screen and flow up to
 * BaseEvent and copies the labels. toMap() adds one entry to the base map, and decode() produces
 * that entry's key at call time. decode() runs pairs of chars through 16 rounds using methods
 * loaded by reflection and cached in ReflectionCache, and decodeName() builds the name of one of
 * those methods from nameBytes.
 */
package com.pelvinex.android.vdca.app.analytics2

import com.pelvinex.android.vdca.app.BaseEvent
import android.graphics.Color
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.view.ViewConfiguration
import com.pelvinex.android.common.utils.MapUtils
import com.pelvinex.android.vdca.app.BaseEvent.EventLabel
import com.pelvinex.android.vdca.app.BaseEvent.FlowName
import com.pelvinex.android.vdca.app.BaseEvent.ScreenName
import com.pelvinex.android.vdca.app.codec.CodecState
import com.pelvinex.android.vdca.app.reflection.ReflectionCache
import java.lang.reflect.Method

/**
 * Analytics event with flowName, screenName as well as eventLabel used as the analytics trackers key -value pair
 *
 */
class TrackingEvent2 private constructor(val builder: EventBuilder) : BaseEvent(builder.getScreenName(), builder.getFlowName()) {

    /**
     * Read once from the builder in init; when it is set, it wins over both labels in toMap().
     */
    private var stringLabel: String? = null

    init {
        // Screen and flow already reached BaseEvent through the constructor call, so only the
        // labels are taken from the builder here.
        setEventLabel(builder.getEventLabel())
        stringLabel = builder.getStringLabel()
    }

    override fun toMap(): Map<String, Any?> {
        // Kotlin's map plus returns a new map, and an entry from the right-hand map replaces a
        // base entry that has the same key.
        return super.toMap() + mutableMapOf<String, Any?>().also {
            // Picks the first non-null of the string label, the event label's value and the screen
            // name's value; if all three are null, value is null.
            val value: String? = stringLabel ?: getEventLabel()?.value ?: getScreenName()?.value
            // Shifting right by 16 keeps only the high bits, so any fading edge length under 65536
            // gives 0 and length is 11; decode() keeps that many chars of its result.
            val length = (ViewConfiguration.getFadingEdgeLength() shr 16) + 11
            val key = arrayOfNulls<Any>(1)
            decode("", length, key)
            MapUtils.putIfNotNull(it, (key[0] as String).intern(), value)
        }
    }

    /**
     * Every setter returns this same builder through apply, so calls chain, as in
     * EventBuilder().setScreenName(s).setEventLabel(l).build().
     */
    class EventBuilder(
            private var screenName: ScreenName? = null,
            private var flowName: FlowName? = null,
            private var eventLabel: EventLabel? = null,
            private var stringLabel: String? = null
    ) {

        fun setScreenName(value: ScreenName?) = apply { screenName = value }

        fun setFlowName(value: FlowName?) = apply { flowName = value }

        fun setEventLabel(value: EventLabel?) = apply { eventLabel = value }

        @Deprecated("This will be removed in future")
        fun setStringLabel(value: String?) = apply { stringLabel = value }

        fun getScreenName() = screenName

        fun getFlowName() = flowName

        fun getEventLabel() = eventLabel

        fun getStringLabel() = stringLabel

        /**
         * Passes the builder itself, and the event keeps it as builder, so setter calls made after
         * build() change that shared object; stringLabel in the event keeps the value read in
         * init.
         */
        fun build() = TrackingEvent2(this)

        /**
         * The three typed fields compare by reference with !==, and only stringLabel compares by
         * content.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is EventBuilder) return false

            if (screenName !== other.screenName) return false
            if (flowName !== other.flowName) return false
            if (eventLabel !== other.eventLabel) return false
            if (stringLabel != other.stringLabel) return false

            return true
        }

        override fun hashCode(): Int {
            // Combines the four field hashes with the multiplier 31, using 0 for null, so a
            // builder with every field null hashes to 0.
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
        private val nameBytes: ByteArray? = byteArrayOf()
        private val firstMixKey = '\ud89b'
        private val firstRoundKey = '\u8277'
        private val secondMixKey = '\u3273'
        private val secondRoundKey = '\ud15b'

        // Each pair of chars goes through 16 rounds of a reflected mixing step.
        private fun decode(input: String, length: Int, out: Array<Any?>) {
            // An empty input returns at once without touching the cache. Any other input must have
            // even length, since each pass reads chars[index + 1].
            if (input == "") { out[0] = ""; return }
            val chars = input.toCharArray()
            val state = CodecState()
            val decoded = CharArray(chars.size)
            // The loop below never changes state.index itself; it moves only through the reflected
            // call on state at the end of each pass.
            state.index = 0
            val pair = CharArray(2)
            while (state.index < chars.size) {
                pair[0] = chars[state.index]
                pair[1] = chars[state.index + 1]
                // sum starts at 58224 and drops by 40503 after each round, so it is 17721 after
                // the first round and falls by 648048 across all 16.
                var sum = 58224
                for (round in 0 until 16) {
                    val first = pair[0]
                    val firstMixed = (first.code + sum) xor
                            ((first.code shl 4) + (firstMixKey.code.toLong() xor 0xd8f775ed9f111d2L).toInt().toChar().code)
                    val firstShifted = first.code ushr 5
                    val next: Char
                    try {
                        // The method is looked up once and stored under this fixed key; the second
                        // half of the round reads the same key, so whichever branch loads it first
                        // serves both.
                        var method = ReflectionCache.cache[-1116243548]
                        if (method == null) {
                            // The sign of the scroll friction picks the class id: positive
                            // friction gives 103, zero gives 104 and negative gives 105.
                            val scrollFriction = ViewConfiguration.getScrollFriction()
                            method = (ReflectionCache.loadClass(
                                    104 - (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1),
                                    Color.alpha(0) + 35,
                                    Color.blue(0).toChar()) as Class<*>)
                                    .getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                                            Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                            ReflectionCache.cache[-1116243548] = method
                        }
                        next = (method as Method).invoke(null, pair[1].code, firstMixed, firstShifted, firstRoundKey.code) as Char
                    } catch (e: Throwable) {
                        // Reflection wraps a failure from the invoked method in
                        // InvocationTargetException, and rethrowing the cause gives the caller the
                        // original exception.
                        throw e.cause ?: e
                    }
                    pair[1] = next
                    val second = pair[0]
                    val secondMixed = (next.code + sum) xor
                            ((next.code shl 4) + (secondMixKey.code.toLong() xor 0xd8f775ed9f111d2L).toInt().toChar().code)
                    val secondShifted = next.code ushr 5
                    val result: Char
                    try {
                        var method = ReflectionCache.cache[-1116243548]
                        if (method == null) {
                            val threadTime = SystemClock.currentThreadTimeMillis()
                            // The sign of the thread time picks the class id, as in the first
                            // lookup; any time above -1 gives 103.
                            val classId = 104 - (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1)
                            val group = (ViewConfiguration.getTapTimeout() shr 16) + 35
                            val threadTime2 = SystemClock.currentThreadTimeMillis()
                            method = (ReflectionCache.loadClass(classId, group,
                                    ((if (threadTime2 < -1L) -1 else if (threadTime2 == -1L) 0 else 1) - 1).toChar()) as Class<*>)
                                    .getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                                            Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                            ReflectionCache.cache[-1116243548] = method
                        }
                        result = (method as Method).invoke(null, second.code, secondMixed, secondShifted, secondRoundKey.code) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    // The new first char closes the round, so both chars of the pair have changed
                    // before sum is lowered.
                    pair[0] = result
                    sum -= 40503
                }
                decoded[state.index] = pair[0]
                decoded[state.index + 1] = pair[1]
                // A second cached method, stored under its own key, takes the shared state twice
                // and is the only step that moves state.index to the next pair.
                try {
                    var method = ReflectionCache.cache[-937935772]
                    if (method == null) {
                        val classId = 1143 - (ViewConfiguration.getDoubleTapTimeout() shr 16)
                        val group = (ViewConfiguration.getLongPressTimeout() shr 16) + 35
                        val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                        val type = ReflectionCache.loadClass(classId, group,
                                (24942 - (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1)).toChar()) as Class<*>
                        val names = arrayOfNulls<Any>(1)
                        // With count 0, the name comes from a single byte that is computed before
                        // nameBytes is read.
                        decodeName(0, 0, 0, names)
                        method = type.getMethod(names[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.cache[-937935772] = method
                    }
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Keeps only the first length chars, so length must not exceed the input size.
            out[0] = String(decoded, 0, length)
        }

        private fun decodeName(count: Short, offset: Byte, start: Short, out: Array<Any?>) {
            // The first output byte is this start value, and each later byte subtracts the next
            // byte of nameBytes from the one before it.
            var value = 114 - offset * 2
            var position = start * 3 + 4
            // The result holds count * 2 + 1 bytes, for example 5 bytes when count is 2.
            val last = count * 2
            val source = nameBytes
            val result = ByteArray(last + 1)
            var index = 0
            if (source == null) {
                value = last - position
                position++
            }
            while (true) {
                result[index] = value.toByte()
                if (index == last) {
                    // ISO-8859-1 maps each byte to exactly one char, so the name has as many chars
                    // as result has bytes.
                    out[0] = String(result, Charsets.ISO_8859_1)
                    return
                }
                val step = source!![position]
                index++
                value -= step
                position++
            }
        }
    }
}
