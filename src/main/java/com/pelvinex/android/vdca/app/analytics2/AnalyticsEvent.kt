/*
 * Builds analytics events from a screen, flow, label, optional start time and optional time value,
 * and turns each event into a map for tracking. The Builder collects the values. build() passes
 * the Builder to the private constructor, which copies the start time and time value, sets the
 * event label and sets the time zone of a per-event date formatter. toMap() adds the label, a
 * formatted timestamp and the time value to the map from BaseEvent. The map keys, the date pattern
 * and the zone ID are not written as literals: the companion's decodeString produces each one at
 * runtime from its tables, reflectively invoked helpers and decodeBytes, and writes the result
 * into a one-element array.
 */
package com.pelvinex.android.vdca.app.analytics2

import com.pelvinex.android.vdca.app.BaseEvent
import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.PointF
import android.media.AudioTrack
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.common.utils.MapUtils
import com.pelvinex.android.vdca.app.BaseEvent.EventLabel
import com.pelvinex.android.vdca.app.BaseEvent.FlowName
import com.pelvinex.android.vdca.app.BaseEvent.ScreenName
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.CharSlot
import java.lang.reflect.Method
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone

/**
 * Represents an analytical event to be tracked by analytics solutions.
 */
class AnalyticsEvent private constructor(
        builder: Builder
) : BaseEvent(builder.screenName, builder.flowName) {
    /**
     * Builder class for [AnalyticsEvent]
     */
    class Builder(
            val screenName: ScreenName? = null,
            val flowName: FlowName? = null,
            val eventLabel: EventLabel? = null,
            private var startTime: Date? = null,
            private var timeValue: Long? = null
    ) {
        /**
         * Sets the value for the [getStartTime]
         * @param date startTime value
         */
        fun setStartTime(date: Date?) = apply {
            // apply returns this Builder, so setters chain, e.g.
            // Builder(screen).setStartTime(d).setTimeValue(5).build().
            this.startTime = date
        }

        /**
         * Gets the value for the [startTime]
         */
        fun getStartTime() = startTime

        /**
         * Sets the value for the [getTimeValue]
         * @param timeValue time value of the event
         */
        fun setTimeValue(timeValue: Long?) = apply {
            // A null here leaves the built event's time value null.
            this.timeValue = timeValue
        }

        /**
         * Gets the value for the [timeValue]
         */
        fun getTimeValue() = timeValue

        /**
         * Builds an instance of [AnalyticsEvent]
         */
        fun build(): AnalyticsEvent {
            // The event keeps a reference to this same Builder in its builder field. timestamp and
            // timeValue are copied at construction, so setters called after build() do not change
            // what toMap reports for them.
            return AnalyticsEvent(this)
        }

        /**
         * Automatic computed equality and comparison method.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is AnalyticsEvent.Builder) return false

            // Screen, flow and label compare by reference, so two builders holding equal but
            // distinct instances are unequal. Start time and time value compare with equals.
            if (screenName !== other.screenName) return false
            if (flowName !== other.flowName) return false
            if (eventLabel !== other.eventLabel) return false
            if (startTime != other.startTime) return false
            if (timeValue != other.timeValue) return false

            return true
        }

        /**
         * Automatic computed hash code generation method.
         */
        override fun hashCode(): Int {
            // Mixes the same five fields as equals with the multiply-by-31 step, and a null counts
            // as 0. Fields that are reference-equal give equal hashes, which keeps this consistent
            // with equals.
            var result = screenName?.hashCode() ?: 0
            result = 31 * result + (flowName?.hashCode() ?: 0)
            result = 31 * result + (eventLabel?.hashCode() ?: 0)
            result = 31 * result + (startTime?.hashCode() ?: 0)
            result = 31 * result + (timeValue?.hashCode() ?: 0)
            return result
        }

        /**
         * Automatic computed string output.
         */
        override fun toString(): String {
            return "Builder(screenName=$screenName, flowName=$flowName, eventLabel=$eventLabel, startTime=$startTime, timeValue=$timeValue)"
        }
    }

    /**
     * This property referenced the [AnalyticsEvent.Builder] that is used to generate the
     * [toMap] properties.
     */
    @JvmField
    var builder: Builder = builder

    /**
     * Date formatter for the timestamp value
     */
    private val dateFormat: SimpleDateFormat = run {
        // timeout is used only for its sign, which picks -1, 0 or 1 in the third argument.
        val timeout = ViewConfiguration.getGlobalActionKeyTimeout()
        // decodeString returns nothing; it writes its text into slot 0 of this one-element array.
        val pattern = arrayOfNulls<Any>(1)
        decodeString(
            ImageFormat.getBitsPerPixel(0) - 52,
            (ViewConfiguration.getMaximumFlingVelocity() shr 16).toByte(),
            1580002118 - (if (timeout < 0L) -1 else if (timeout == 0L) 0 else 1),
            TextUtils.indexOf("", "").toShort(),
            2051283938 - Color.argb(0, 0, 0, 0),
            pattern
        )
        // Both exits of decodeString store a String in output[0], so the cast holds. intern()
        // returns the pooled instance for equal text.
        SimpleDateFormat((pattern[0] as String).intern())
    }

    /**
     * Hit Timestamp representing the time that the event occurred
     */
    private val timestamp = builder.getStartTime()

    /**
     * Time value of the event
     */
    private val timeValue = builder.getTimeValue()

    /**
     * Kotlin runs initializers and init blocks in declaration order, so this runs after builder,
     * dateFormat, timestamp and timeValue are set, and dateFormat already exists when its zone is
     * assigned.
     */
    init {
        // The label goes to BaseEvent through setEventLabel, and toMap later reads it back with
        // getEventLabel.
        setEventLabel(builder.eventLabel)

        // Apply the time zone to the date formatter
        val length = PointF.length(0.0f, 0.0f)
        val packed = ExpandableListView.getPackedPositionForChild(0, 0)
        val zoneId = arrayOfNulls<Any>(1)
        decodeString(
            -74 - TextUtils.lastIndexOf("", '0'),
            (ViewConfiguration.getDoubleTapTimeout() shr 16).toByte(),
            1580002081 - (if (length > 0.0f) 1 else if (length == 0.0f) 0 else -1),
            (TextUtils.indexOf("", '0', 0) + 1).toShort(),
            2051283959 - (if (packed < 0L) -1 else if (packed == 0L) 0 else 1),
            zoneId
        )
        // TimeZone.getTimeZone falls back to GMT for an ID it does not recognize, so an
        // unrecognized ID changes the formatted time instead of throwing.
        dateFormat.timeZone = TimeZone.getTimeZone((zoneId[0] as String).intern())
    }

    /**
     * Provides a map of the relevant [AnalyticsEvent] properties
     */
    override fun toMap(): Map<String, Any?> {
        // Collects this class's entries; the BaseEvent entries are merged in at the end.
        val result: MutableMap<String, Any?> = mutableMapOf()

        // The keys are produced afresh on every toMap call, so each call runs decodeString three
        // times.
        val labelKey = arrayOfNulls<Any>(1)
        decodeString(
            (ViewConfiguration.getEdgeSlop() shr 16) - 65,
            (-1 - KeyEvent.getModifierMetaStateMask().toByte()).toByte(),
            TextUtils.lastIndexOf("", '0', 0, 0) + 1580002098,
            (TextUtils.indexOf("", '0', 0, 0) + 1).toShort(),
            Color.blue(0) + 2051283962,
            labelKey
        )
        // The label was set in the init block and may be null.
        MapUtils.putIfNotNull(result, (labelKey[0] as String).intern(), getEventLabel())

        val minVolume = AudioTrack.getMinVolume()
        val timestampKey = arrayOfNulls<Any>(1)
        decodeString(
            (ViewConfiguration.getLongPressTimeout() shr 16) - 66,
            (MotionEvent.axisFromString("") + 1).toByte(),
            1580002111 + (ViewConfiguration.getEdgeSlop() shr 16),
            (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1).toShort(),
            2051283972 + ExpandableListView.getPackedPositionGroup(0L),
            timestampKey
        )
        val timestampName = (timestampKey[0] as String).intern()
        // A missing start time is replaced by the current time at the moment toMap runs. So an
        // event built one second before mapping reports the mapping time, and two calls on the
        // same event can report different timestamps.
        var date = timestamp
        if (date == null) {
            date = Date()
            val next = slotHi + 91
            slotLo = next % 128
            val parity = next % 2
        }
        // The formatter applies the pattern and time zone set during construction.
        MapUtils.putIfNotNull(result, timestampName, dateFormat.format(date))

        val scrollFriction = ViewConfiguration.getScrollFriction()
        val timeValueKey = arrayOfNulls<Any>(1)
        decodeString(
            -23 - AndroidCharacter.getMirror('0').code,
            (KeyEvent.getModifierMetaStateMask().toByte() + 1).toByte(),
            1580002115 - (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1),
            (ViewConfiguration.getMinimumFlingVelocity() shr 16).toShort(),
            Color.rgb(0, 0, 0) + 2068061197,
            timeValueKey
        )
        // timeValue is the copy taken at construction and may be null.
        MapUtils.putIfNotNull(result, (timeValueKey[0] as String).intern(), timeValue)

        // Map plus keeps the entries from both sides. On a shared key, the value from result
        // replaces the one from BaseEvent.
        return super.toMap() + result
    }

    companion object {
        /**
         * Running-sum source for decodeBytes.
         */
        private var sourceBytes: ByteArray? = null
        private var sourceOffset = 0

        /**
         * This block sits after sourceBytes and sourceOffset so their initializers run first. If
         * it were moved above them, their initializers would overwrite what initSourceBytes sets.
         */
        init {
            initSourceBytes()
        }

        private var  counterA = 0
        private var  counterB = 1
        private var slotLo = 0
        private var slotHi = 1

        /**
         * keyA, keyB and keyC are passed to the reflected helpers. keyA and keyB are also XORed
         * with the 64-bit constant to shift table offsets and values.
         */
        private var keyA = 719993757
        private var keyB = -1353588785
        private var keyC = 243452599

        /**
         * Text source that decodeString walks backwards. Each entry is XORed with the 64-bit
         * constant and narrowed before use.
         */
        private var byteTable = ByteArray(0)
        /**
         * Alternative 16-bit source. It is dereferenced with !!, so it must be set before that
         * path runs.
         */
        private var shortTable: ShortArray? = null

        /**
         * Called only from the companion init; it gives decodeBytes a non-null source and sets
         * sourceOffset.
         */
        private fun initSourceBytes() {
            sourceBytes = ByteArray(0)
            sourceOffset = 249
        }

        /**
         * Decodes an obfuscated string and stores it in output[0].
         */
        private fun decodeString(argA: Int, mask: Byte, argB: Int, shortKey: Short, argC: Int, output: Array<Any?>
        ) {
            // An empty byteTable ends the call at once, with empty text in output[0] and no
            // reflection.
            if (byteTable.isEmpty()) { output[0] = ""; return }
            // slot carries the previous character (first), the current one (second), the loop
            // index and the backward read position (length) between steps and into the reflected
            // call.
            val slot = CharSlot()

            // builder is passed to the reflected call, and its StringBuilder result receives
            // slot.second. The loop then appends the following characters to builder.
            val builder = StringBuilder()
            // intValue starts as the result of a static (int, int) method found by reflection and
            // called with argA and keyB. A value of -1 means the length is read from the table;
            // any other value is used as the length itself.
            var intValue = try {
                val argsA = arrayOfNulls<Any>(2)
                argsA[1] = keyB
                argsA[0] = argA
                // Resolved methods are cached under fixed integer keys, so each lookup runs once.
                // This key is shared with the table-index lookup below, so whichever lookup
                // resolves first serves both.
                var methodA = ReflectionCache.methodCache.get(846770629)
                if (methodA == null) {
                    // getMethod needs the name from decodeBytes and two int parameter types.
                    // Because invoke is given a null receiver, the method must be static.
                    methodA = (ReflectionCache.resolveClass(
                        Color.green(0) + 935,
                        34 - ImageFormat.getBitsPerPixel(0),
                        TextUtils.getCapsMode("", 0, 0).toChar()
                    ) as Class<*>).getMethod(
                        run {
                            val typeA: Byte = 0
                            val typeB = (typeA + 1).toByte()
                            val names = arrayOfNulls<Any>(1)
                            // Span 0 makes decodeBytes return a one-character name without reading
                            // sourceBytes.
                            decodeBytes(typeA.toShort(), typeB.toInt(), (typeB - 1).toByte(), names)
                            names[0] as String
                        },
                        Integer.TYPE,
                        Integer.TYPE
                    )
                    ReflectionCache.methodCache.put(846770629, methodA)
                }
                (methodA as Method).invoke(null, *argsA) as Int
            } catch (e: Throwable) {
                // invoke wraps exceptions thrown by the target in InvocationTargetException.
                // Rethrowing the cause surfaces the helper's own exception, while lookup errors
                // that have no cause are rethrown unchanged.
                throw e.cause ?: e
            }

            // A result of -1 means the length is stored in the tables
            val encodedLength: Boolean
            if (intValue == -1) {
                val next = counterA + 25
                counterB = next % 128
                val parity = next % 2
                encodedLength = true
            } else {
                encodedLength = false
            }
            if (encodedLength) {
                val next = counterB + 17
                counterA = next % 128
                val parity = next % 2
                // Each byte of byteTable is passed through a second reflected (int) to byte helper
                // into a fresh array; byteTable itself is left unchanged.
                val decodedTable = if (byteTable != null) {
                    val length = byteTable.size
                    val decoded = ByteArray(length)
                    for (index in 0 until length) {
                        val raw = byteTable[index]
                        val byteValue = try {
                            val argsB = arrayOf<Any?>(raw.toInt())
                            var methodB = ReflectionCache.methodCache.get(-1246920362)
                            if (methodB == null) {
                                methodB = (ReflectionCache.resolveClass(
                                    934 - TextUtils.lastIndexOf("", '0'),
                                    TextUtils.getOffsetAfter("", 0) + 35,
                                    (ViewConfiguration.getPressedStateDuration() shr 16).toChar()
                                ) as Class<*>).getMethod(
                                    run {
                                        val typeA: Byte = 0
                                        val typeB: Byte = typeA
                                        val names = arrayOfNulls<Any>(1)
                                        decodeBytes(typeA.toShort(), typeB.toInt(), typeB, names)
                                        names[0] as String
                                    },
                                    Integer.TYPE
                                )
                                // Cached under its own key, so the per-byte loop resolves the
                                // method once and then only invokes it.
                                ReflectionCache.methodCache.put(-1246920362, methodB)
                            }
                            (methodB as Method).invoke(null, *argsB) as Byte
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        decoded[index] = byteValue
                    }
                    decoded
                } else
                    null
                if (decodedTable != null) {
                    val table = byteTable
                    // The index into byteTable comes from the shared-key helper applied to argC
                    // and keyA. An index outside the table throws ArrayIndexOutOfBoundsException.
                    val tableIndex = try {
                        val argsC = arrayOfNulls<Any>(2)
                        argsC[1] = keyA
                        argsC[0] = argC
                        var methodC = ReflectionCache.methodCache.get(846770629)
                        if (methodC == null) {
                            val complexToFloat = TypedValue.complexToFloat(0)
                            methodC = (ReflectionCache.resolveClass(
                                Gravity.getAbsoluteGravity(0, 0) + 935,
                                35 - TextUtils.getOffsetBefore("", 0),
                                (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1).toChar()
                            ) as Class<*>).getMethod(
                                run {
                                    val typeA: Byte = 0
                                    val typeB = (typeA + 1).toByte()
                                    val names = arrayOfNulls<Any>(1)
                                    decodeBytes(typeA.toShort(), typeB.toInt(), (typeB - 1).toByte(), names)
                                    names[0] as String
                                },
                                Integer.TYPE,
                                Integer.TYPE
                            )
                            ReflectionCache.methodCache.put(846770629, methodC)
                        }
                        (methodC as Method).invoke(null, *argsC) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    // The length is the table byte, XORed with the constant and narrowed, plus the
                    // transformed keyB, all narrowed again to a byte. So it lies in -128..127, and
                    // a sum of 130 wraps to -126, which yields empty text.
                    intValue = ((table[tableIndex].toLong() xor -0x36907d1250ae207dL).toInt().toByte() + (keyB.toLong() xor -0x36907d1250ae207dL).toInt()).toByte().toInt()
                }
                else {
                    // Same scheme with a 16-bit entry of shortTable at argC offset by the
                    // transformed keyA, narrowed to a short.
                    intValue = ((shortTable!![argC + (keyA.toLong() xor -0x36907d1250ae207dL).toInt()].toLong() xor -0x36907d1250ae207dL).toInt()
                        .toShort() + (keyB.toLong() xor -0x36907d1250ae207dL).toInt()).toShort().toInt()
                }
            }
            // A zero or negative length writes empty text. A length of n gives one character
            // appended through the reflected call's result and n - 1 appended by the loop.
            if (intValue > 0) {
                val adjust: Int
                // start is where the backward read begins, e.g. argC 10 with length 4 and a
                // transformed keyA of 0 gives start 12.
                val start = argC + intValue - 2 + (keyA.toLong() xor -0x36907d1250ae207dL).toInt()
                if (encodedLength) {
                    val next = counterA + 43
                    counterB = next % 128
                    val parity = next % 2
                    adjust = 1
                } else {
                    adjust = 0
                }
                // When the length came from the table, the read position starts one entry later.
                slot.length = start + adjust
                val result = try {
                    // The helper takes (Object, int, int, Object). slot.second, as the helper
                    // leaves it, is appended next and becomes the previous character for the loop.
                    val argsD = arrayOf<Any?>(slot, argB, keyC, builder)
                    var methodD = ReflectionCache.methodCache.get(-219123484)
                    if (methodD == null) {
                        val packed = ExpandableListView.getPackedPositionForGroup(0)
                        methodD = (ReflectionCache.resolveClass(
                            277 - Color.alpha(0),
                            35 - View.MeasureSpec.getMode(0),
                            (if (packed < 0L) -1 else (if (packed == 0L) 0 else 1))
                                .toChar()
                        )
                                as Class<*>).getMethod("", Any::class.java, Integer.TYPE, Integer.TYPE, Any::class.java)
                        ReflectionCache.methodCache.put(-219123484, methodD)
                    }
                    (methodD as Method).invoke(null, *argsD)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                (result as StringBuilder).append(slot.second)
                slot.first = slot.second
                var decodedTable: ByteArray? = byteTable
                if (decodedTable != null) {
                    val length = decodedTable.size
                    val decoded = ByteArray(length)
                    for (index in 0 until length) {
                        val next = counterB + 41
                        counterA = next % 128
                        val parity = next % 2
                        decoded[index] = (decodedTable[index].toLong() xor -0x36907d1250ae207dL).toInt().toByte()
                    }
                    decodedTable = decoded
                }
                val flag = if (decodedTable != null) {
                    val next = counterA + 85
                    counterB = next % 128
                    val parity = next % 2
                    true
                } else
                    false
                // Starts at 1 because the first character was already added through the reflected
                // call.
                slot.index = 1
                while (slot.index < intValue) {
                    if (flag) {
                        val next = counterA + 101
                        counterB = next % 128
                        val parity = next % 2
                        // slot.length-- reads the current position and then steps back one entry.
                        val raw = (byteTable[slot.length--].toLong() xor -0x36907d1250ae207dL).toInt().toByte()
                        // Each character is the previous one plus the result of adding the table
                        // byte to shortKey, narrowing to a byte and XORing with mask. E.g. a
                        // previous code of 100 and an XOR result of 3 gives code 103, so one wrong
                        // entry shifts every later character.
                        slot.second = (slot.first.code + ((raw + shortKey).toByte().toInt() xor mask.toInt())).toChar()
                    } else {
                        val rawShort = (shortTable!![slot.length--].toLong() xor -0x36907d1250ae207dL).toInt().toShort()
                        slot.second = (slot.first.code + ((rawShort + shortKey).toShort().toInt() xor mask.toInt())).toChar()
                    }
                    builder.append(slot.second)
                    // The new character becomes the base for the next step.
                    slot.first = slot.second
                    slot.index++
                }
            }
            // Both this exit and the early one store a String, which the callers cast.
            output.set(0, builder.toString())
            return
        }

        /**
         * Decodes a reflected method name and stores it in output[0].
         */
        private fun decodeBytes(offset: Short, seed: Int, span: Byte, output: Array<Any?>) {
            // The output holds 1 - 2*span bytes, positions 0 through end, so span must be 0 or
            // negative. Span 1 would ask for an array of length -1 and throw
            // NegativeArraySizeException.
            val doubled = span * 2
            // The first byte is seed * 54 + 68, narrowed to a byte. Each later byte adds the next
            // entry of sourceBytes to the running value.
            var value = seed * 54 + 68
            // Reading starts at offset * 2 + 4, e.g. offset 3 starts at index 10.
            var index = offset * 2 + 4
            val decoded = ByteArray(1 - doubled)
            val end = 0 - doubled
            var position: Int
            // With no source, the start value moves by end and reading skips one more entry.
            if (sourceBytes == null) {
                position = 0
                value = end + value
                index++
            } else {
                position = 0
            }
            while (true) {
                decoded[position] = value.toByte()
                // The check comes before sourceBytes is read, so with end 0 the loop returns after
                // one byte and never touches the source.
                if (position == end) {
                    // ISO-8859-1 maps each byte to exactly one character, so the name has as many
                    // characters as bytes.
                    output.set(0, String(decoded, Charsets.ISO_8859_1))
                    return
                }
                position++
                value += sourceBytes!![index]
                index++
            }
        }

    }
}
