/*
 * Turns a screen-level analytics event into a parameter map. ScreenEventBuilder collects the
 * screen name, flow name, event label, string label and analytics config, and build() hands the
 * builder to the private constructor. The constructor passes three of those values to
 * AnalyticsPayload and keeps the two labels. buildParams picks one label, gets its map key from
 * decodeString, and merges it over the base parameters. The companion object holds mutable state
 * shared by every instance: seeds, byte tables and branch counters, set up in its init block.
 * decodeString and decodeMethodName read that state and put their results in a one-element out
 * array instead of returning them.
 */
package com.pelvinex.android.vdca.app.analytics9

import android.graphics.Color
import android.media.AudioTrack
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import com.pelvinex.android.common.utils.MapUtils
import com.pelvinex.android.vdca.app.BaseEvent.EventLabel
import com.pelvinex.android.vdca.app.BaseEvent.FlowName
import com.pelvinex.android.vdca.app.BaseEvent.ScreenName
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.CharSlot
import com.pelvinex.pushprovisioning.model.AnalyticsConfig
import java.lang.reflect.Method
import kotlin.math.sign

/**
 * [AnalyticsPayload] for screen events. Adds a label parameter taken from the string label,
 * the event label or the screen name, in that order.
 */
class ScreenEvent4 private constructor (@JvmField var builder: ScreenEventBuilder) : AnalyticsPayload(builder.getScreenName(), builder.getFlowName(), builder.getAnalyticsConfig()) {
    /**
     * Copied from the builder once, at construction; when it is non-null it takes priority over
     * the event label and the screen name in buildParams.
     */
    private var stringLabel: String? = null

    init {
        // The event label is stored through the inherited setContext, so buildParams reads it back
        // with getContext() and does not consult the builder again.
        setContext(builder.getEventLabel())
        stringLabel = builder.getStringLabel()
    }

    override fun buildParams(): Map<String, Any?> {
        val attrs = mutableMapOf<String, Any?>()
        var label = stringLabel
        // Any non-null stringLabel, an empty one included, skips both fallbacks.
        if (label == null) {
            val eventLabel = getContext()
            if (eventLabel != null) { // prefer the event label if one is set
                // branch counter; the odd case never occurs
                val labelBranch = initIndex + 105
                // The % 128 keeps stateIndex within 0..127.
                stateIndex = labelBranch % 128
                label = eventLabel.value
                if (labelBranch % 2 != 0) {
                    34 / 0
                }
            }
            if (label == null) { // otherwise fall back to the screen name
                // getSession() may return null, so label can still be null when it reaches
                // putIfNotNull.
                label = getSession()?.value
            }
        }
        // decodeString writes its result into key[0], so a one-element array is passed in and read
        // back afterwards.
        val key = arrayOfNulls<Any>(1)
        // Each argument is a fixed offset combined with a platform value; for example
        // View.MeasureSpec.getSize(0) is 0, so the last argument is 1605896948.
        decodeString(
            -91 - ViewConfiguration.getGlobalActionKeyTimeout().sign,
            (ViewConfiguration.getMaximumFlingVelocity() shr 16).toByte(),
            ViewConfiguration.getZoomControlsTimeout().sign - 801178166,
            (1 - android.os.Process.getElapsedCpuTime().sign).toShort(),
            View.MeasureSpec.getSize(0) + 1605896948,
            key
        )
        // Every path through decodeString that returns normally stores a String in out[0], so this
        // cast holds; intern() returns the pooled instance of that key.
        MapUtils.putIfNotNull(attrs, (key[0] as String).intern(), label)
        // Kotlin Map.plus lets entries from attrs replace entries with the same key from the base
        // map, so the chosen label overrides any base value under that key.
        val params = super.buildParams() + attrs
        val resultBranch = initIndex + 105
        stateIndex = resultBranch % 128
        if (resultBranch % 2 != 0) {
            throw NullPointerException()
        }
        return params
    }

    /**
     * Implements the pattern for the Builder pattern style construction of [ScreenEvent4]s.
     */
    class ScreenEventBuilder (
        private var screenName: ScreenName? = null,
        private var flowName: FlowName? = null,
        private var eventLabel: EventLabel? = null,
        private var stringLabel: String? = null,
        private var analyticsConfig: AnalyticsConfig? = null
        ) {

        /**
         * Provide additional information about this particular event.
         *
         * @param label The [EventLabel] for this event.
         */
        fun setEventLabel(label: EventLabel?): ScreenEventBuilder = this.also {
            eventLabel = label
        }

        /**
         * Provide information about the [FlowName] to be used for this particular event.
         *
         * @param value The FlowName for this event (passed on to [AnalyticsPayload]).
         */
        fun setFlowName(value: FlowName?): ScreenEventBuilder = this.also {
            flowName = value
        }

        /**
         * Provide information about the [ScreenName] to be used for this particular event.
         *
         * @param value The ScreenName for this event (passed on to [AnalyticsPayload]).
         */
        fun setScreenName(value: ScreenName?): ScreenEventBuilder = this.also {
            screenName = value
        }

        /**
         * Provide information about the [com.pelvinex.pushprovisioning.model.AnalyticsConfig] to be used for this particular event.
         *
         * @param value The AnalyticsConfig for this event (passed on to [AnalyticsPayload]).
         */
        fun setAnalyticsConfig(value: AnalyticsConfig?): ScreenEventBuilder = this.also {
            analyticsConfig = value
        }

        /**
         * The constructor reads these getters only once, so later builder changes do not alter an
         * already built event's stored values, even though the event keeps this builder in a
         * public field.
         */
        fun getEventLabel(): EventLabel? = eventLabel

        /**
         * stringLabel has no setter and can only be supplied through the constructor parameter.
         */
        fun getStringLabel(): String? = stringLabel

        fun getFlowName(): FlowName? = flowName

        fun getScreenName(): ScreenName? = screenName

        fun getAnalyticsConfig(): AnalyticsConfig? = analyticsConfig

        /**
         * Each call creates a new ScreenEvent4 that holds this same builder instance.
         */
        fun build(): ScreenEvent4 {
            return ScreenEvent4(this)
        }

        /**
         * screenName, flowName and eventLabel are compared by reference (!==), while stringLabel
         * and analyticsConfig use equals, so builders holding equal but distinct name objects are
         * unequal.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ScreenEventBuilder) return false
            if (screenName !== other.screenName) return false
            if (flowName !== other.flowName) return false
            if (eventLabel !== other.eventLabel) return false
            if (stringLabel != other.stringLabel) return false
            if (analyticsConfig != other.analyticsConfig) return false
            return true
        }

        /**
         * The usual 31-multiplier fold, with null counted as 0; it stays consistent with equals
         * because reference-equal fields always hash alike.
         */
        override fun hashCode(): Int {
            var x: Int = 0
            x = 31 * x + (screenName?.hashCode() ?: 0)
            x = 31 * x + (flowName?.hashCode() ?: 0)
            x = 31 * x + (eventLabel?.hashCode() ?: 0)
            x = 31 * x + (stringLabel?.hashCode() ?: 0)
            x = 31 * x + (analyticsConfig?.hashCode() ?: 0)
            return x
        }

        override fun toString(): String {
            var x: String = ""
            x += "Builder("
            x += "screenName=$screenName"
            x += ", flowName=$flowName"
            x += ", eventLabel=$eventLabel"
            x += ", stringLabel=$stringLabel"
            x += ", analyticsConfig=$analyticsConfig"
            x += ")"
            return x
        }
    }
    private companion object {
    /**
     * XOR_MASK is xored into longs that are then truncated with toInt(), so only its low 32 bits
     * affect any result.
     */
    private const val XOR_MASK = -3931779992310915197L
    private const val XOR_MASK_NEG: Long = -3931779992310915197L

    private var keyMask: Int = 0

    private var seedI: Int = 0

    private var seedG: Int = 0

    private var maskTable: ByteArray? = null

    private var encodedBytes: ByteArray? = null

    private var encodedShorts: ShortArray? = null

    private var decodeKey: Int = 0

    /**
     * Written by buildParams and by the companion init; both live in the companion, so every
     * ScreenEvent4 instance shares them.
     */
    private var stateIndex: Int = 0
    private var initIndex: Int = 0

    // branch counters of the string decoder; decodeStateIndex stays even, decodeInitIndex odd
    private var decodeStateIndex: Int = 0
    private var decodeInitIndex: Int = 0

    /**
     * initBytes runs first, so maskTable and keyMask are ready before any decoder call; stateIndex
     * ends as (1 + 13) % 128 = 14.
     */
    init {
        keyMask = 0
        initBytes()
        decodeStateIndex = 0
        decodeInitIndex = 1
        stateIndex = 0
        initIndex = 1
        initFields()
        stateIndex = (initIndex + 13) % 128
    }

    /**
     * Seeds read by decodeString: seedI goes into the first reflective call and into count, seedG
     * into the append call, and decodeKey into the index calculations.
     */
    private fun initFields() {
        decodeKey = 253110927
        seedI = -1353588776
        seedG = -2137989863
        encodedBytes = byteArrayOf()
    }

    /**
     * keyMask 217 is binary 11011001, so keyMask and 7 is 1 in decodeString, giving nameStart 1
     * and nameOffset 0 there.
     */
    private fun initBytes() {
        maskTable = byteArrayOf()
        keyMask = 217
    }

    /**
     * Builds a method name from [maskTable] and stores it in out[0].
     */
    private fun decodeMethodName(start: Short, lengthSeed: Int, offsetSeed: Short, out: Array<Any?>) {
        // Reading starts at 3 * offsetSeed + 4, so offsetSeed 0 starts at table index 4.
        var index = offsetSeed * 3 + 4
        // length = 1 - 2 * lengthSeed: lengthSeed 0 gives one character, and negative seeds give
        // longer names.
        val length = 1 - lengthSeed * 2
        val table = maskTable
        var current = start * 54 + 68
        val bytes = ByteArray(length)
        var pos = 0
        // When maskTable is null, the starting value is shifted by the index rather than read from
        // the table.
        if (table == null) {
            val previous = index
            index++
            current = -current + previous
        }
        while (true) {
            val next = pos + 1
            bytes[pos] = current.toByte()
            if (next == length) {
                // Masking each byte with 0xFF maps values above 127 to chars 128..255 instead of
                // negative codes.
                out[0] = String(CharArray(length) { (bytes[it].toInt() and 0xFF).toChar() })
                return
            }
            val b = table!![index]
            index++
            current = -b + current
            pos = next
        }
    }

}

    /**
     * Decodes an obfuscated string into out[0]; errors from the reflective calls are rethrown as their cause.
     */
    private fun decodeString(lengthKey: Int, xorKey: Byte, appendKey: Int, addKey: Short, offsetKey: Int, out: Array<Any?>) {
        // Returns at once when encodedBytes is empty, skipping all reflective lookups.
        if (encodedBytes?.isEmpty() == true) { out[0] = ""; return }
        val slot = CharSlot()
        val builder = StringBuilder()
        val seed = seedI
        var count: Int = try {
            // Reflected Method objects are cached in ReflectionCache.cache by integer key, so the
            // class load and name building run only on the first call for each key; the same key
            // is reused further down.
            var method = ReflectionCache.cache[846770629]
            if (method == null) {
                val type = ReflectionCache.loadClass(
                    935 - (ViewConfiguration.getKeyRepeatDelay() shr 16),
                    View.MeasureSpec.getMode(0) + 35,
                    Color.alpha(0).toChar()
                ) as Class<*>
                val nameStart = (keyMask and 7).toByte()
                val nameOffset = (nameStart - 1).toByte()
                val name = arrayOfNulls<Any>(1)
                decodeMethodName(nameStart.toShort(), nameOffset.toInt(), nameOffset.toShort(), name)
                method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                ReflectionCache.cache[846770629] = method
            }
            (method as Method).invoke(null, lengthKey, seed) as Int
        } catch (e: Throwable) {
            // Method.invoke wraps the callee's exception in InvocationTargetException; rethrowing
            // its cause surfaces the original error, and e itself is thrown when there is no
            // cause.
            throw e.cause ?: e
        }
        val decodeFlag: Int
        // A count of -1 selects the path that recomputes count from the encoded data; any other
        // value is used directly as the number of characters.
        if (count == -1) {
            val turn = decodeInitIndex + 123
            decodeStateIndex = turn % 128
            decodeFlag = 1
        } else {
            decodeFlag = 0
        }
        if (decodeFlag != 0) {
            var tmpEnc = encodedBytes
            if (tmpEnc != null) {
                val length = tmpEnc.size
                val decoded = ByteArray(length)
                for (idx in 0 until length) {
                    val turn = decodeInitIndex + 61
                    decodeStateIndex = turn % 128
                    val raw = tmpEnc[idx]
                    val value: Byte = try {
                        var method = ReflectionCache.cache[-1246920362]
                        if (method == null) {
                            val classId = 935 - (ViewConfiguration.getPressedStateDuration() shr 16)
                            val fraction = TypedValue.complexToFloat(0)
                            val type = ReflectionCache.loadClass(
                                classId,
                                35 - (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1),
                                (KeyEvent.getMaxKeyCode() shr 16).toChar()
                            ) as Class<*>
                            val nameStart: Byte = 0
                            val nameOffset = nameStart
                            val name = arrayOfNulls<Any>(1)
                            decodeMethodName(nameStart.toShort(), nameOffset.toInt(), nameOffset.toShort(), name)
                            method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                            ReflectionCache.cache[-1246920362] = method
                        }
                        (method as Method).invoke(null, raw.toInt()) as Byte
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    decoded[idx] = value
                }
                tmpEnc = decoded
            }
            if (tmpEnc != null) {
                val source = encodedBytes
                val key = decodeKey
                val index: Int = try {
                    var method = ReflectionCache.cache[846770629]
                    if (method == null) {
                        val type = ReflectionCache.loadClass(
                            (ViewConfiguration.getTapTimeout() shr 16) + 935,
                            Color.rgb(0, 0, 0) + 16777251,
                            Color.argb(0, 0, 0, 0).toChar()
                        ) as Class<*>
                        val nameStart = (keyMask and 7).toByte()
                        val nameOffset = (nameStart - 1).toByte()
                        val name = arrayOfNulls<Any>(1)
                        decodeMethodName(nameStart.toShort(), nameOffset.toInt(), nameOffset.toShort(), name)
                        method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        ReflectionCache.cache[846770629] = method
                    }
                    (method as Method).invoke(null, offsetKey, key) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // count becomes one byte of encodedBytes at the looked-up index plus seedI, both
                // first xored with XOR_MASK and then truncated back to a signed byte, so this path
                // yields at most 127 characters.
                count = ((source!![index].toLong() xor XOR_MASK).toInt().toByte() + (seedI.toLong() xor XOR_MASK).toInt()).toByte().toInt()
            } else {
                count = ((encodedShorts!![offsetKey + (decodeKey.toLong() xor XOR_MASK).toInt()].toLong() xor XOR_MASK).toInt().toShort() + (seedI.toLong() xor XOR_MASK).toInt()).toShort().toInt()
            }
        }
        // With a count of zero or less nothing is appended, and the result is an empty string.
        if (count > 0) {
            val turn = decodeStateIndex + 111
            decodeInitIndex = turn % 128
            val start: Int
            val extra: Int
            // The parity of the counter picks the formula for the starting index; either way 1 is
            // added when count came from the table path.
            if (turn % 2 == 0) {
                start = offsetKey % count ushr 5 shr (decodeKey - XOR_MASK_NEG).toInt()
                extra = if (decodeFlag == 0) 0 else 1
            } else {
                start = offsetKey + count - 2 + (decodeKey.toLong() xor XOR_MASK).toInt()
                extra = if (decodeFlag == 0) 0 else 1
            }
            slot.index = start + extra
            val appendSeed = seedG
            val target: Any? = try {
                var method = ReflectionCache.cache[-219123484]
                if (method == null) {
                    val maxVolume = AudioTrack.getMaxVolume()
                    val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                    method = (ReflectionCache.loadClass(
                        (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1) + 276,
                        35 - (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1),
                        (TextUtils.indexOf("", '0', 0) + 1).toChar()
                    ) as Class<*>).getMethod("", Any::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Any::class.java)
                    ReflectionCache.cache[-219123484] = method
                }
                (method as Method).invoke(null, slot, appendKey, appendSeed, builder)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            (target as StringBuilder).append(slot.current)
            slot.previous = slot.current
            var tmpEnc = encodedBytes
            if (tmpEnc != null) {
                val length = tmpEnc.size
                val decoded = ByteArray(length)
                for (idx in 0 until length) {
                    decoded[idx] = (tmpEnc[idx].toLong() xor XOR_MASK).toInt().toByte()
                }
                tmpEnc = decoded
            }
            val useBytes = if (tmpEnc != null) 1 else 0
            slot.position = 1
            // Positions 1 to count - 1 are read while slot.index walks downward; each character is
            // the previous code plus ((entry + addKey) truncated, xor xorKey), so previous 97 with
            // a term of 1 gives 98.
            while (slot.position < count) {
                if (useBytes != 0) {
                    val b = (encodedBytes!![slot.index--].toLong() xor XOR_MASK).toInt().toByte()
                    slot.current = (slot.previous.code + ((b + addKey).toByte().toInt() xor xorKey.toInt())).toChar()
                } else {
                    val sh = (encodedShorts!![slot.index--].toLong() xor XOR_MASK).toInt().toShort()
                    slot.current = (slot.previous.code + ((sh + addKey).toShort().toInt() xor xorKey.toInt())).toChar()
                }
                builder.append(slot.current)
                slot.previous = slot.current
                slot.position++
            }
        }
        val result = builder.toString()
        // This counter update runs for both empty and non-empty results, before the result is
        // stored.
        val endTurn = decodeStateIndex + 1
        decodeInitIndex = endTurn % 128
        out[0] = result
    }
}
