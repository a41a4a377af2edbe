/*
 * AnalyticsEvent5 adds an error message, an error type and an event label to the screen and flow
 * that BaseEvent holds, and it can only be built through the nested Builder. toMap turns these
 * into map entries and merges them over the base map. Each map key comes from decodeString, which
 * rebuilds text from the companion charTable. decodeString does this through reflected methods
 * that are looked up once and cached in ReflectionCache.methods; decodeName builds the names used
 * for those lookups from keyBytes18. The companion counters are mutable state shared by every
 * instance and every call.
 */
package com.pelvinex.android.vdca.app.analytics2

import com.pelvinex.android.vdca.app.BaseEvent
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.common.utils.MapUtils
import com.pelvinex.android.vdca.app.BaseEvent.ErrorType
import com.pelvinex.android.vdca.app.BaseEvent.EventLabel
import com.pelvinex.android.vdca.app.BaseEvent.FlowName
import com.pelvinex.android.vdca.app.BaseEvent.ScreenName
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.DecodeState2
import java.lang.reflect.Method
import java.util.LinkedHashMap
import kotlin.math.sign

/** Analytics event that reports an error message and its type. */
class AnalyticsEvent5 private constructor(builder: Builder) : BaseEvent(builder.screenName, builder.flowName) {

    /**
     * Both fields are copied from the builder once in init and have no public setters, so only
     * this class can change them after construction.
     */
    private var errorMessage: String? = null
    private var errorType: ErrorType? = null

    init {
        // eventLabel is inherited from BaseEvent and assigned here, because the superclass
        // constructor receives only the screen and flow.
        eventLabel = builder.eventLabel
        errorMessage = builder.errorMessage
        errorType = builder.errorType
    }

    /**
     * The returned map is super.toMap() plus eventMap; with Kotlin's map plus, a key in eventMap
     * replaces a base entry with the same key, and the result is a new read-only map.
     */
    override fun toMap(): Map<String, Any> {
        val eventMap = LinkedHashMap<String, Any>()
        val messageKey = arrayOfNulls<Any>(1)
        // decodeString writes its result into slot zero of the one-element array, and the cast
        // assumes a String was written there; the key is interned before use.
        decodeString("", intArrayOf(), true, messageKey)
        MapUtils.putIfNotNull(eventMap, (messageKey[0] as String).intern(), errorMessage)
        val typeKey = arrayOfNulls<Any>(1)
        decodeString("", intArrayOf(), true, typeKey)
        // The type is stored by its name property, and putIfNotNull leaves the key out entirely
        // when errorType is null.
        MapUtils.putIfNotNull(eventMap, (typeKey[0] as String).intern(), errorType?.name)
        val labelKey = arrayOfNulls<Any>(1)
        decodeString("", intArrayOf(), false, labelKey)
        val labelKeyName = (labelKey[0] as String).intern()
        var labelValue: String? = null
        val label = eventLabel
        if (label != null) {
            // Both branches only move the shared companion counters, which the modulo keeps in
            // 0..127; the label value itself depends only on whether eventLabel is null.
            cursor = (index + 91) % 128
            labelValue = label.value
        } else {
            index = (cursor + 107) % 128
        }
        MapUtils.putIfNotNull(eventMap, labelKeyName, labelValue)
        val result = super.toMap() + eventMap
        val check = index + 21
        cursor = check % 128
        if (check % 2 != 0) {
            throw ArithmeticException("/ by zero")
        }
        return result
    }

    /**
     * Every constructor argument defaults to null, and each setter returns the same builder
     * through apply so calls can be chained; flowName has no setter, so only the constructor can
     * set it.
     */
    class Builder(
        screenName: ScreenName? = null,
        flowName: FlowName? = null,
        eventLabel: EventLabel? = null,
        errorMessage: String? = null,
        errorType: ErrorType? = null
    ) {

        var screenName: ScreenName? = screenName
            private set

        var flowName: FlowName? = flowName
            private set

        var eventLabel: EventLabel? = eventLabel
            private set

        var errorMessage: String? = errorMessage
            private set

        var errorType: ErrorType? = errorType
            private set

        fun setScreenName(screenName: ScreenName?) = apply { this.screenName = screenName }

        fun setEventLabel(eventLabel: EventLabel?) = apply { this.eventLabel = eventLabel }

        fun setErrorMessage(message: String?) = apply { errorMessage = message }

        fun setErrorType(type: ErrorType?) = apply { errorType = type }

        fun build(): AnalyticsEvent5 = AnalyticsEvent5(this)

        /**
         * Equality compares all five fields, with a null equal only to another null.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Builder) return false

            if (screenName != other.screenName) return false
            if (flowName != other.flowName) return false
            if (eventLabel != other.eventLabel) return false
            if (errorMessage != other.errorMessage) return false
            return errorType == other.errorType
        }

        /**
         * The hash is combined with the usual multiplier 31, and a null field counts as 0, so a
         * builder whose fields are all null hashes to 0. The builder is mutable, so its hash
         * changes after a setter call.
         */
        override fun hashCode(): Int {
            var result = screenName?.hashCode() ?: 0
            result = result * 31 + (flowName?.hashCode() ?: 0)
            result = result * 31 + (eventLabel?.hashCode() ?: 0)
            result = result * 31 + (errorMessage?.hashCode() ?: 0)
            return result * 31 + (errorType?.hashCode() ?: 0)
        }

        override fun toString(): String {
            // String concatenation prints a null field as the text null.
            return "Builder(screenName=" + screenName + ", flowName=" + flowName + ", eventLabel=" + eventLabel +
                ", errorMessage=" + errorMessage + ", errorType=" + errorType + ")"
        }
    }

    companion object {

        private var keyBytes18 = byteArrayOf()

        private var keyOffset11 = 124

        private var slotA = 0

        private var slotB = 1

        private var cursor = 0

        private var index = 1

        /**
         * charTable is the source that every decodeString call copies and transforms into a fresh
         * array; the shared table itself is never written.
         */
        private var charTable = CharArray(0)

        /**
         * Rebuilds an obfuscated string from [charTable] using the given offsets and stores it in out[0].
         */
        private fun decodeString(encoded: String?, params: IntArray, reverse: Boolean, out: Array<Any?>) {
            // An empty input skips all of the decoding steps below.
            if (encoded == "") { out[0] = ""; return }
            val entry = slotB + 5
            var counter = entry % 128
            slotA = counter
            if (entry % 2 != 0) {
                throw NullPointerException()
            }
            var data: ByteArray? = null
            // ISO_8859_1 maps each char up to 0xFF to exactly one byte, which keeps data
            // index-aligned with the characters.
            if (encoded != null) {
                counter += 57
                slotB = counter % 128
                data = encoded.toByteArray(Charsets.ISO_8859_1)
            }
            val state = DecodeState2()
            val start = params[0]
            val length = params[1]
            val shift = params[2]
            val rotation = params[3]

            val source = charTable
            val table = CharArray(source.size)
            // Each char of charTable passes through a one-int reflected method. That method is
            // looked up only while its cache key is empty and is then stored, so later calls skip
            // the lookup.
            for (i in source.indices) {
                val decoded = try {
                    var method: Any? = ReflectionCache.methods[-1806255874]
                    if (method == null) {
                        val zoomTimeout = ViewConfiguration.getZoomControlsTimeout()
                        val owner = ReflectionCache.loadClass(
                            1820 - (ViewConfiguration.getMaximumFlingVelocity() shr 16),
                            zoomTimeout.sign + 34,
                            View.resolveSize(0, 0).toChar()
                        ) as Class<*>
                        val first = (-keyBytes18[2]).toByte()
                        val second = (first - 3).toByte()
                        val name = arrayOfNulls<Any>(1)
                        decodeName(first, second.toShort(), second.toShort(), name)
                        method = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                        ReflectionCache.methods[-1806255874] = method
                    }
                    (method as Method).invoke(null, source[i].code) as Char
                } catch (e: Throwable) {
                    // Reflection wraps the exceptions a target method throws, so the cause is
                    // rethrown and callers see the original exception.
                    throw e.cause ?: e
                }
                table[i] = decoded
            }

            var chars = CharArray(length)
            // This takes length chars starting at start; for example, start 3 and length 5 take
            // table[3] through table[7].
            System.arraycopy(table, start, chars, 0, length)
            // When input bytes exist, every position is combined with the previously produced char
            // by one of two reflected two-int methods. The data byte at that position picks the
            // method, so data needs at least length bytes.
            if (data != null) {
                val mixed = CharArray(length)
                state.position = 0
                var previous = '\u0000'
                while (state.position < length) {
                    val step = slotB + 7
                    slotA = step % 128
                    // Whether a position counts as useFirst is decided by comparing its data byte
                    // with 0 or with 1, depending on the parity of step.
                    val useFirst = if (step % 2 != 0) {
                        data[state.position] == 0.toByte()
                    } else {
                        data[state.position] == 1.toByte()
                    }
                    val target = state.position
                    val current = chars[state.position]
                    if (useFirst) {
                        val decoded = try {
                            var method: Any? = ReflectionCache.methods[189005489]
                            if (method == null) {
                                val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                                val owner = ReflectionCache.loadClass(
                                    View.resolveSize(0, 0) + 1386,
                                    (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1) + 42,
                                    (28911 - (ViewConfiguration.getScrollBarSize() shr 8)).toChar()
                                ) as Class<*>
                                val first = 0.toByte()
                                val second = first
                                val name = arrayOfNulls<Any>(1)
                                decodeName(first, second.toShort(), second.toShort(), name)
                                method = owner.getMethod(
                                    name[0] as String,
                                    Int::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType
                                )
                                ReflectionCache.methods[189005489] = method
                            }
                            (method as Method).invoke(null, current.code, previous.code) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        mixed[target] = decoded
                    } else {
                        val decoded = try {
                            var method: Any? = ReflectionCache.methods[1076509170]
                            if (method == null) {
                                val elapsed = SystemClock.elapsedRealtimeNanos()
                                val owner = ReflectionCache.loadClass(
                                    Gravity.getAbsoluteGravity(0, 0) + 1386,
                                    42 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24),
                                    (28912 - elapsed.sign).toChar()
                                ) as Class<*>
                                val first = 1.toByte()
                                val second = (first - 1).toByte()
                                val name = arrayOfNulls<Any>(1)
                                decodeName(first, second.toShort(), second.toShort(), name)
                                method = owner.getMethod(
                                    name[0] as String,
                                    Int::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType
                                )
                                ReflectionCache.methods[1076509170] = method
                            }
                            (method as Method).invoke(null, current.code, previous.code) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        mixed[target] = decoded
                    }
                    // previous keeps the char just produced, so each output char depends on the
                    // whole chain of outputs before it.
                    previous = mixed[state.position]
                    // The loop never advances state.position itself; it relies on this reflected
                    // call, which receives the state object twice, to move it forward.
                    try {
                        var method: Any? = ReflectionCache.methods[1378882838]
                        if (method == null) {
                            val packedPosition = ExpandableListView.getPackedPositionForChild(0, 0)
                            val owner = ReflectionCache.loadClass(
                                1316 - packedPosition.sign,
                                33 - TextUtils.indexOf("", '0'),
                                (-1 - TextUtils.indexOf("", '0')).toChar()
                            ) as Class<*>
                            val first = keyBytes18.size.toByte()
                            val second = (first - 4).toByte()
                            val name = arrayOfNulls<Any>(1)
                            decodeName(first, second.toShort(), second.toShort(), name)
                            method = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                            ReflectionCache.methods[1378882838] = method
                        }
                        (method as Method).invoke(null, state, state)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                chars = mixed
            }

            // This rotates left by rotation. For length 5 and rotation 2, abcde becomes cdeab:
            // copy[0..1] goes to chars[3..4] and copy[2..4] goes to chars[0..2]. rotation must not
            // exceed length.
            if (rotation > 0) {
                val copy = CharArray(length)
                System.arraycopy(chars, 0, copy, 0, length)
                val split = length - rotation
                System.arraycopy(copy, 0, chars, split, rotation)
                System.arraycopy(copy, rotation, chars, 0, split)
            }
            // Position i takes the char from length minus i minus 1; for example, abc becomes cba.
            if (reverse) {
                val reversed = CharArray(length)
                state.position = 0
                while (state.position < length) {
                    reversed[state.position] = chars[length - state.position - 1]
                    state.position = state.position + 1
                }
                chars = reversed
            }
            // Subtracting an Int from a Char gives a Char, so each char code is lowered by shift.
            if (shift > 0) {
                state.position = 0
                while (state.position < length) {
                    chars[state.position] = chars[state.position] - shift
                    state.position = state.position + 1
                }
            }
            // The result goes into out[0] rather than being returned, to match how callers read
            // it.
            out[0] = String(chars)
        }

        /** Builds a method name from [keyBytes18] by summing successive bytes; stores it in out[0]. */
        private fun decodeName(first: Byte, offset: Short, count: Short, out: Array<Any?>) {
            // The first byte is first plus 69. Each following byte is the running sum after adding
            // the next source byte, starting at source index offset times 3 plus 4. The output has
            // count times 4 plus 1 bytes; for example, count 1 gives five bytes and reads four
            // source bytes. Every sum is cut to its low byte when stored.
            var value = first + 69
            var position = offset * 3 + 4
            val source = keyBytes18
            val last = count * 4
            val bytes = ByteArray(last + 1)
            var i = 0
            while (true) {
                bytes[i] = value.toByte()
                if (i == last) {
                    out[0] = String(bytes, Charsets.ISO_8859_1)
                    return
                }
                i++
                value += source[position]
                position++
            }
        }
    }
}
