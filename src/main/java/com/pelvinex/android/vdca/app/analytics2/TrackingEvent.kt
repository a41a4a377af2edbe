/*
 * Defines an analytics event built through a nested Builder, carrying a screen name, a flow name,
 * an event label and an optional text label. The screen and flow names go to the BaseEvent
 * constructor, the event label is applied in init, and the text label is copied into a private
 * field. toMap adds one label entry to the base class map, picking the text label first, then the
 * event label's value, then the screen name's value. The entry's key is built at runtime by
 * decodeString, which converts stored characters through helper methods found by reflection and
 * cached in DynamicLoader.methodCache. Counters in the companion object are updated along these
 * paths.
 */
package com.pelvinex.android.vdca.app.analytics2

import com.pelvinex.android.vdca.app.BaseEvent
import android.graphics.Color
import android.media.AudioTrack
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.common.utils.MapUtils
import com.pelvinex.android.vdca.app.codec.DecodeCursor
import com.pelvinex.android.vdca.app.loader.DynamicLoader
import com.pelvinex.android.vdca.app.BaseEvent.EventLabel
import com.pelvinex.android.vdca.app.BaseEvent.FlowName
import com.pelvinex.android.vdca.app.BaseEvent.ScreenName
import java.lang.reflect.Method
import kotlin.math.sign

/**
 * Only Builder.build creates instances, because the constructor is private.
 */
class TrackingEvent private constructor(
    builder: Builder
) : BaseEvent(builder.screenName, builder.flowName) {
    /**
     * The getter updates the shared stateIndex from stateCounter before returning the builder. The
     * builder is the same object passed to build, so later changes to it appear here but not in
     * stringLabel or the BaseEvent fields.
     */
    val builder: Builder = builder
        get() {
            val counter = stateCounter
            stateIndex = (counter + 119) % 128
            val current = field
            val next = counter + 79
            stateIndex = next % 128
            if (next % 2 == 0) {
                throw NullPointerException()
            }
            return current
        }

    /**
     * Kotlin runs initializers in declaration order after the superclass constructor, so this runs
     * once BaseEvent holds the screen and flow names but before stringLabel below is assigned.
     */
    init {
        applyEventLabel(builder.eventLabel)
    }

    /**
     * Copied at construction; when it is not null, toMap uses it instead of the event label or
     * screen name.
     */
    private val stringLabel: String? = builder.stringLabel

    companion object {
        /**
         * Byte table read by decodeName; it starts empty.
         */
        private var ENCODED_BYTES: ByteArray? = byteArrayOf()
        private var DECODE_SHIFT = 32
        private var evenOffset = 0
        private var oddOffset = 1
        /**
         * stateCounter and stateIndex are only updated with % 128 on non-negative sums, so both
         * stay in the range 0 to 127.
         */
        private var stateCounter = 0
        private var stateIndex = 1
        private var encodedChars: CharArray = CharArray(0)
        /**
         * Passed unchanged as the seed argument to the per-character transform in decodeString.
         */
        private var seedKey: Long = -2280410182931555616L

        // Decodes a string from encodedChars through reflectively loaded helpers.
        private fun decodeString(key: Char, offset: Int, length: Int, out: Array<Any?>) {
            // With no stored characters the result is an empty string, and no reflection or cursor
            // work happens.
            if (encodedChars.isEmpty()) { out[0] = ""; return }
            val cursor = DecodeCursor()
            // The first pass stores one transformed long per character in values, indexed by the
            // cursor position taken before the cursor advances.
            val values = LongArray(length)
            cursor.index = 0
            while (cursor.index < length) {
                val position = cursor.index
                val encoded = encodedChars[offset + cursor.index]
                val charValue = try {
                    // Each helper Method is resolved once and stored in methodCache under a fixed
                    // key, so later calls skip loading the class and decoding the method name.
                    var method = DynamicLoader.methodCache[982565968]
                    if (method == null) {
                        val first = (ViewConfiguration.getMaximumDrawingCacheSize() shr 24) + 695
                        val packedPosition = ExpandableListView.getPackedPositionForChild(0, 0)
                        val holder = DynamicLoader.loadClass(
                            first,
                            packedPosition.sign + 34,
                            (TextUtils.indexOf("", '0', 0) + 8572).toChar()
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeName(0, 0, 0, name)
                        method = holder.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                        DynamicLoader.methodCache[982565968] = method
                    }
                    (method as Method).invoke(null, encoded.code) as Long
                } catch (t: Throwable) {
                    // Method.invoke wraps a helper's exception in InvocationTargetException, so
                    // the cause is rethrown to surface the helper's own exception.
                    throw t.cause ?: t
                }
                val index = cursor.index.toLong()
                val seed = seedKey
                // The transform gets the converted character value, the cursor position, seedKey
                // and the code of the key character.
                val transformed = try {
                    var method = DynamicLoader.methodCache[-1144030592]
                    if (method == null) {
                        val holder = DynamicLoader.loadClass(
                            414 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24),
                            35 - (ViewConfiguration.getTouchSlop() shr 8),
                            (ExpandableListView.getPackedPositionChild(0L) + 32579).toChar()
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeName(0, 0, 1, name)
                        method = holder.getMethod(
                            name[0] as String,
                            Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType
                        )
                        DynamicLoader.methodCache[-1144030592] = method
                    }
                    (method as Method).invoke(null, charValue, index, seed, key.code) as Long
                } catch (t: Throwable) {
                    throw t.cause ?: t
                }
                values[position] = transformed
                // The cursor is moved by the advance helper, not incremented here; the lambda only
                // runs to find that helper's class while it is not yet cached.
                advance(cursor) {
                    val elapsed = SystemClock.elapsedRealtime()
                    DynamicLoader.loadClass(
                        1144 - elapsed.sign,
                        (ViewConfiguration.getTouchSlop() shr 8) + 35,
                        (KeyEvent.getDeadChar(0, 0) + 24942).toChar()
                    )
                }
            }
            // The second pass turns each long into a char: toInt keeps the low 32 bits and toChar
            // the low 16.
            val chars = CharArray(length)
            cursor.index = 0
            oddOffset = (evenOffset + 47) % 128
            while (cursor.index < length) {
                val step = evenOffset + 83
                oddOffset = step % 128
                chars[cursor.index] = values[cursor.index].toInt().toChar()
                if (step % 2 == 0) {
                    advance(cursor) {
                        val minVolume = AudioTrack.getMinVolume()
                        val volumeSign = if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1
                        val first = 1143 - volumeSign
                        val second = Color.green(0) + 35
                        val uptime = SystemClock.uptimeMillis()
                        DynamicLoader.loadClass(first, second, (uptime.sign + 24941).toChar())
                    }
                    throw ArithmeticException("/ by zero")
                }
                advance(cursor) {
                    DynamicLoader.loadClass(
                        Color.blue(0) + 1143,
                        TextUtils.lastIndexOf("", '0', 0, 0) + 36,
                        (24942 - (ViewConfiguration.getDoubleTapTimeout() shr 16)).toChar()
                    )
                }
            }
            out[0] = String(chars)
        }

        // Moves the cursor forward through a reflectively loaded helper.
        private fun advance(cursor: DecodeCursor, locateHolder: () -> Any?) {
            try {
                var method = DynamicLoader.methodCache[997724515]
                if (method == null) {
                    val holder = locateHolder() as Class<*>
                    val name = arrayOfNulls<Any>(1)
                    decodeName(0, 0, 6, name)
                    method = holder.getMethod(name[0] as String, Any::class.java, Any::class.java)
                    DynamicLoader.methodCache[997724515] = method
                }
                (method as Method).invoke(null, cursor, cursor)
            } catch (t: Throwable) {
                throw t.cause ?: t
            }
        }

        // Builds a reflected method name from the byte table.
        private fun decodeName(count: Byte, shift: Byte, base: Byte, out: Array<Any?>) {
            // The result holds count * 3 + 1 bytes: the first is base + 107 (plus the start index
            // when the table is null), and each later byte adds the next table entry to the
            // previous value. With count 0, as in every call shown, only the first byte is
            // produced and the table is not read.
            val table = ENCODED_BYTES
            var index = 4 - shift * 4
            val last = count * 3
            var value = base + 107
            val result = ByteArray(last + 1)
            var position = -1
            if (table == null) {
                value = index++ + value
            }
            while (true) {
                position++
                result[position] = value.toByte()
                if (position == last) {
                    // ISO_8859_1 maps each byte to the character with the same code, so byte
                    // values pass through unchanged.
                    out[0] = String(result, Charsets.ISO_8859_1)
                    return
                }
                value += table!![index]
                index++
            }
        }
    }

    override fun toMap(): Map<String, Any?> {
        val map: MutableMap<String, Any?> = LinkedHashMap()
        // The label falls back from stringLabel to the event label's value and then to the screen
        // name's value; it may still be null afterwards.
        var label = stringLabel
        if (label == null) {
            val next = stateIndex + 89
            stateCounter = next % 128
            if (next % 2 != 0) {
                eventLabel()
                throw NullPointerException()
            }
            label = eventLabel()?.value ?: screenName()?.let {
                val step = stateCounter + 7
                stateIndex = step % 128
                it.value
            }
        }
        // The entry key is decoded from a key character, offset and length that are all computed
        // from library calls at runtime.
        val key = ((ViewConfiguration.getMaximumDrawingCacheSize() shr 24) + 17661).toChar()
        val offset = TextUtils.indexOf("", "")
        val length = -16777205 - Color.rgb(0, 0, 0)
        val decoded = arrayOfNulls<Any>(1)
        decodeString(key, offset, length, decoded)
        // intern returns the canonical String instance for the decoded key.
        MapUtils.putIfNotNull(map, (decoded[0] as String).intern(), label)
        // Map.plus keeps the right-hand value on duplicate keys, so this label entry overrides any
        // same-key entry from the base map.
        return super.toMap() + map
    }

    /**
     * Each with method mutates this builder and returns it for chaining; as a data class it also
     * gets equals, copy and componentN over the four fields.
     */
    data class Builder(
        var screenName: ScreenName? = null,
        var flowName: FlowName? = null,
        var eventLabel: EventLabel? = null,
        var stringLabel: String? = null
    ) {
        fun withScreenName(screenName: ScreenName?) = apply { this.screenName = screenName }
        fun withFlowName(flowName: FlowName?) = apply { this.flowName = flowName }
        fun withEventLabel(eventLabel: EventLabel?) = apply { this.eventLabel = eventLabel }
        fun withStringLabel(stringLabel: String?) = apply { this.stringLabel = stringLabel }
        fun build() =
            TrackingEvent(this)
    }
}
