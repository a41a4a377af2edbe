/*
 * Builds an analytics event from a nested Builder holding screen name, flow name, event label,
 * error code and config, and turns it into a key-value map for reporting. The constructor passes
 * screen, flow and config to AnalyticsEvent, then stores the label and the error code, which
 * becomes the category. toMap merges the superclass map with up to four local entries whose keys
 * and two fixed values are rebuilt at call time by decodeString. decodeString transforms
 * characters of the shared encodedChars array through static methods found once via
 * ReflectionCache and kept in its methodCache; the method names come from decodeBytes. Counter
 * pairs in the companion are shared by every instance and are stepped on each call, and their
 * parity chooses between branches.
 */
package com.pelvinex.android.vdca.app.analytics7

import android.graphics.Color
import android.graphics.PointF
import android.media.AudioTrack
import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.IndexHolder
import com.pelvinex.vdca.analyticsShared.AnalyticsConfig
import java.lang.reflect.Method

/**
 * The constructor is private, so instances come only from Builder.build(), which hands over the
 * builder itself so the super call and init can read its getters.
 */
class ScreenParams private constructor(builder: Builder) : AnalyticsEvent(builder.getScreenName(), builder.getFlowName(), builder.getAnalyticsConfig()) {

    /**
     * The error code is stored as the category, so toMap later writes the builder's error code
     * under the category key.
     */
    init {
        setEventLabel(builder.getEventLabel())
        setCategory(builder.getErrorCode())
    }

    /**
     * The result is super.toMap() + map, so on an equal key the local value replaces the
     * superclass one. The local LinkedHashMap keeps insertion order: label, fixed pair, extra
     * pair, category.
     */
    override fun toMap(): Map<String, Any?> {
        val zero = 2 % 2
        val map: MutableMap<String, Any?> = LinkedHashMap<String, Any?>()
        // Each key or value is rebuilt from a char, an offset and a length, and the platform calls
        // only shape those three numbers; for example Color.argb(0, 0, 0, 0) is 0, so this char
        // and the MeasureSpec offset are both 0.
        val labelKeyChar = Color.argb(0, 0, 0, 0).toChar()
        val labelKeyOffset = View.MeasureSpec.makeMeasureSpec(0, 0)
        val labelKeyLength = (ViewConfiguration.getFadingEdgeLength() shr 16) + 11
        val labelKeyOut = arrayOfNulls<Any?>(1)
        // decodeString returns its result through out[0], which is cast to String and interned.
        decodeString(labelKeyChar, labelKeyOffset, labelKeyLength, labelKeyOut)
        val labelKey = (labelKeyOut[0] as String).intern()
        var eventLabel = getEventLabel()
        if (eventLabel == null) {
            // callIndex and callCounter are companion fields shared by all instances. Here
            // callIndex feeds callCounter modulo 128; starting from callIndex 0, counter is 99,
            // callCounter becomes 99 and the odd parity leads to the fallback on the next branch.
            val counter = callIndex + 99
            callCounter = counter % 128
            if (counter % 2 == 0) {
                val discardedLabel = AnalyticsEvent.dispatch(arrayOf<Any?>(this), 1697379056, -1697379056, System.identityHashCode(this)) as String
                throw NullPointerException()
            }
            // With no label set, a fallback label comes from AnalyticsEvent.dispatch, given this
            // instance and its identity hash code, and is cast to String.
            eventLabel = AnalyticsEvent.dispatch(arrayOf<Any?>(this), 1697379056, -1697379056, System.identityHashCode(this)) as String
        }
        putIfNotNull(map, labelKey, eventLabel)
        val fixedKeyChar = (7983 - Color.argb(0, 0, 0, 0)).toChar()
        val fixedKeyOffset = 10 - TextUtils.indexOf("", '0')
        val fixedKeyLength = 6 + TypedValue.complexToFloat(0).compareTo(0.0f)
        val fixedKeyOut = arrayOfNulls<Any?>(1)
        decodeString(fixedKeyChar, fixedKeyOffset, fixedKeyLength, fixedKeyOut)
        val fixedKey = (fixedKeyOut[0] as String).intern()
        val fixedValueChar = (-1 - KeyEvent.getModifierMetaStateMask().toByte()).toChar()
        val fixedValueOffset = 17 + TextUtils.getCapsMode("", 0, 0)
        val fixedValueLength = 3 + SystemClock.currentThreadTimeMillis().compareTo(-1L)
        val fixedValueOut = arrayOfNulls<Any?>(1)
        decodeString(fixedValueChar, fixedValueOffset, fixedValueLength, fixedValueOut)
        putIfNotNull(map, fixedKey, (fixedValueOut[0] as String).intern())
        val extraKeyChar = AudioTrack.getMinVolume().compareTo(0.0f).toChar()
        val extraKeyOffset = 21 + ExpandableListView.getPackedPositionForGroup(0).compareTo(0L)
        val extraKeyLength = 7 + TextUtils.indexOf("", '0')
        val extraKeyOut = arrayOfNulls<Any?>(1)
        decodeString(extraKeyChar, extraKeyOffset, extraKeyLength, extraKeyOut)
        val extraKey = (extraKeyOut[0] as String).intern()
        val extraValueChar = (Color.blue(0) + 57663).toChar()
        val extraValueOffset = 27 + (ViewConfiguration.getMaximumFlingVelocity() shr 16)
        val extraValueLength = 16 + TypedValue.complexToFraction(0, 0.0f, 0.0f).compareTo(0.0f)
        val extraValueOut = arrayOfNulls<Any?>(1)
        decodeString(extraValueChar, extraValueOffset, extraValueLength, extraValueOut)
        putIfNotNull(map, extraKey, (extraValueOut[0] as String).intern())
        val categoryKeyChar = (18836 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24)).toChar()
        val categoryKeyOffset = 44 - ViewConfiguration.getZoomControlsTimeout().compareTo(0L)
        val categoryKeyLength = 14 + AudioTrack.getMinVolume().compareTo(0.0f)
        val categoryKeyOut = arrayOfNulls<Any?>(1)
        decodeString(categoryKeyChar, categoryKeyOffset, categoryKeyLength, categoryKeyOut)
        // getCategory() returns what init stored, namely the builder's error code.
        putIfNotNull(map, (categoryKeyOut[0] as String).intern(), getCategory())
        val merged = super.toMap() + map
        // The pair is stepped the other way round, callCounter feeding callIndex, so each call's
        // parity depends on the previous one; from callCounter 99, next is 158 and callIndex
        // becomes 30.
        val next = callCounter + 59
        callIndex = next % 128
        val parity = next % 2
        return merged
    }

    // Builds a string from encodedChars; each code is mixed with keyLong and the key through methods resolved reflectively.
    private fun decodeString(key: Char, offset: Int, length: Int, out: Array<Any?>) {
        // With an empty encodedChars the method writes an empty string and returns before any
        // array access or reflective lookup.
        if (encodedChars.isEmpty()) { out[0] = ""; return }
        val zero = 2 % 2
        // The loops never change holder.index themselves; holder is passed to the method cached
        // under 997724515, so whether a loop ends depends on that call changing the index.
        val holder = IndexHolder()
        // One long slot per output character, filled by the first loop and narrowed to chars by
        // the second.
        val codes = LongArray(length)
        holder.index = 0
        while (holder.index < length) {
            // This loop reads tokenCounter and writes tokenIndex. Starting from tokenCounter 0,
            // step is 121, tokenIndex becomes 121 and the odd parity runs the else branch.
            val step = tokenCounter + 121
            tokenIndex = step % 128
            if (step % 2 == 0) {
                val position = holder.index
                // This branch reads at index times offset, while the else branch reads at offset
                // plus index; both must stay inside encodedChars.
                val encoded = encodedChars[holder.index * offset]
                // The character code is turned into a Long by a static method, invoked with a null
                // receiver. The first lookup resolves the class and name and stores the Method
                // under 982565968, so later calls in either branch reuse it.
                val code = try {
                    val args = arrayOf<Any?>(encoded.code)
                    var method = ReflectionCache.methodCache[982565968]
                    if (method == null) {
                        val type = ReflectionCache.findClass(
                            (ViewConfiguration.getKeyRepeatDelay() shr 16) + 695,
                            MotionEvent.axisFromString("") + 34,
                            (TextUtils.getCapsMode("", 0, 0) + 8571).toChar()
                        ) as Class<*>
                        val nameOut = arrayOfNulls<Any?>(1)
                        decodeBytes(0, 0, 0, nameOut)
                        method = type.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType)
                        ReflectionCache.methodCache.put(982565968, method)
                    }
                    (method as Method).invoke(null, *args) as Long
                } catch (th: Throwable) {
                    // Method.invoke wraps exceptions thrown by the target, so the cause is
                    // rethrown to surface the original failure; a Throwable without a cause is
                    // rethrown as is.
                    throw th.cause ?: th
                }
                val index = holder.index.toLong()
                val seed = keyLong
                // The second step mixes the code with its position, the companion keyLong and the
                // key's char code, through a four-argument static method cached under -1144030592.
                val mixed = try {
                    val args = arrayOf<Any?>(code, index, seed, key.code)
                    var method = ReflectionCache.methodCache[-1144030592]
                    if (method == null) {
                        val type = ReflectionCache.findClass(
                            414 - Color.red(0),
                            34 - TextUtils.indexOf("", '0', 0),
                            (32578 - ExpandableListView.getPackedPositionForGroup(0).compareTo(0L)).toChar()
                        ) as Class<*>
                        // The name arguments derive from stringSeed; with the value 99 set by
                        // initStringTable, 99 and 5 is 1, so first is 1 and second is 0.
                        val first = (stringSeed and 5).toByte()
                        val second = (first - 1).toByte()
                        val nameOut = arrayOfNulls<Any?>(1)
                        decodeBytes(first.toShort(), second.toShort(), second, nameOut)
                        method = type.getMethod(
                            nameOut[0] as String,
                            Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType
                        )
                        ReflectionCache.methodCache.put(-1144030592, method)
                    }
                    (method as Method).invoke(null, *args) as Long
                } catch (th: Throwable) {
                    throw th.cause ?: th
                }
                // position was captured before the reflective calls, so the mixed value lands in
                // the slot for the character that was read.
                codes[position] = mixed
                try {
                    val args = arrayOf<Any?>(holder, holder)
                    var method = ReflectionCache.methodCache[997724515]
                    if (method == null) {
                        val type = ReflectionCache.findClass(
                            1144 - ViewConfiguration.getScrollFriction().compareTo(0.0f),
                            View.MeasureSpec.getSize(0) + 35,
                            (PointF.length(0.0f, 0.0f).compareTo(0.0f) + 24942).toChar()
                        ) as Class<*>
                        val nameOut = arrayOfNulls<Any?>(1)
                        decodeBytes(6, 0, 0, nameOut)
                        method = type.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.methodCache.put(997724515, method)
                    }
                    (method as Method).invoke(null, *args)
                } catch (th: Throwable) {
                    throw th.cause ?: th
                }
            } else {
                // This branch repeats the same three reflective steps with the same cache keys;
                // only the read index and the expressions passed to findClass differ.
                val position = holder.index
                val encoded = encodedChars[offset + holder.index]
                val code = try {
                    val args = arrayOf<Any?>(encoded.code)
                    var method = ReflectionCache.methodCache[982565968]
                    if (method == null) {
                        val type = ReflectionCache.findClass(
                            ExpandableListView.getPackedPositionType(0L) + 695,
                            MotionEvent.axisFromString("") + 34,
                            AndroidCharacter.getMirror('0') + 8523
                        ) as Class<*>
                        val nameOut = arrayOfNulls<Any?>(1)
                        decodeBytes(0, 0, 0, nameOut)
                        method = type.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType)
                        ReflectionCache.methodCache.put(982565968, method)
                    }
                    (method as Method).invoke(null, *args) as Long
                } catch (th: Throwable) {
                    throw th.cause ?: th
                }
                val index = holder.index.toLong()
                val seed = keyLong
                val mixed = try {
                    val args = arrayOf<Any?>(code, index, seed, key.code)
                    var method = ReflectionCache.methodCache[-1144030592]
                    if (method == null) {
                        val type = ReflectionCache.findClass(
                            AudioTrack.getMinVolume().compareTo(0.0f) + 414,
                            (ViewConfiguration.getPressedStateDuration() shr 16) + 35,
                            (32579 - AudioTrack.getMaxVolume().compareTo(0.0f)).toChar()
                        ) as Class<*>
                        val first = (stringSeed and 5).toByte()
                        val second = (first - 1).toByte()
                        val nameOut = arrayOfNulls<Any?>(1)
                        decodeBytes(first.toShort(), second.toShort(), second, nameOut)
                        method = type.getMethod(
                            nameOut[0] as String,
                            Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType
                        )
                        ReflectionCache.methodCache.put(-1144030592, method)
                    }
                    (method as Method).invoke(null, *args) as Long
                } catch (th: Throwable) {
                    throw th.cause ?: th
                }
                codes[position] = mixed
                try {
                    val args = arrayOf<Any?>(holder, holder)
                    var method = ReflectionCache.methodCache[997724515]
                    if (method == null) {
                        val type = ReflectionCache.findClass(
                            1143 - TextUtils.getCapsMode("", 0, 0),
                            (ViewConfiguration.getScrollBarSize() shr 8) + 35,
                            (24942 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24)).toChar()
                        ) as Class<*>
                        val nameOut = arrayOfNulls<Any?>(1)
                        decodeBytes(6, 0, 0, nameOut)
                        method = type.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.methodCache.put(997724515, method)
                    }
                    (method as Method).invoke(null, *args)
                } catch (th: Throwable) {
                    throw th.cause ?: th
                }
            }
        }
        // The second pass narrows each long with toInt then toChar, keeping the low 16 bits; for
        // example 0x10041L becomes char code 0x41.
        val chars = CharArray(length)
        holder.index = 0
        while (holder.index < length) {
            // This loop mirrors the first, reading tokenIndex and writing tokenCounter, so each
            // pass's parity depends on the state the other left.
            val step = tokenIndex + 29
            tokenCounter = step % 128
            if (step % 2 != 0) {
                chars[holder.index] = codes[holder.index].toInt().toChar()
                try {
                    val args = arrayOf<Any?>(holder, holder)
                    var method = ReflectionCache.methodCache[997724515]
                    if (method == null) {
                        val type = ReflectionCache.findClass(
                            (ViewConfiguration.getDoubleTapTimeout() shr 16) + 1143,
                            SystemClock.currentThreadTimeMillis().compareTo(-1L) + 34,
                            (24943 - ViewConfiguration.getScrollFriction().compareTo(0.0f)).toChar()
                        ) as Class<*>
                        val nameOut = arrayOfNulls<Any?>(1)
                        decodeBytes(6, 0, 0, nameOut)
                        method = type.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.methodCache.put(997724515, method)
                    }
                    (method as Method).invoke(null, *args)
                } catch (th: Throwable) {
                    throw th.cause ?: th
                }
                val trap = 9 / 0
                continue
            }
            // The character is copied from codes at the current index before the shared call on
            // holder, so every slot is filled in order.
            chars[holder.index] = codes[holder.index].toInt().toChar()
            try {
                val args = arrayOf<Any?>(holder, holder)
                var method = ReflectionCache.methodCache[997724515]
                if (method == null) {
                    val type = ReflectionCache.findClass(
                        (ViewConfiguration.getDoubleTapTimeout() shr 16) + 1143,
                        KeyEvent.normalizeMetaState(0) + 35,
                        (SystemClock.uptimeMillis().compareTo(0L) + 24941).toChar()
                    ) as Class<*>
                    val nameOut = arrayOfNulls<Any?>(1)
                    decodeBytes(6, 0, 0, nameOut)
                    method = type.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
                    ReflectionCache.methodCache.put(997724515, method)
                }
                (method as Method).invoke(null, *args)
            } catch (th: Throwable) {
                throw th.cause ?: th
            }
        }
        // The built chars become a new String placed in out[0] for the caller to cast.
        out[0] = String(chars)
    }

    // Builds a short name from stringTable by running sums of its bytes.
    private fun decodeBytes(start: Short, position: Short, lengthSeed: Byte, out: Array<Any?>) {
        // lengthSeed must be 0 or negative: 0 gives one byte and -2 gives seven, while a positive
        // value gives a negative size and ByteArray throws.
        val length = 1 - lengthSeed * 3
        // The first byte is start plus 107, and each later byte adds the next table byte to the
        // running sum.
        var value = start + 107
        val table = stringTable
        // index is incremented before each read, so the first table byte read is at 4 minus three
        // times position; position 0 reads from index 4 on.
        var index = 3 - position * 3
        val bytes = ByteArray(length)
        var written: Int
        // A null table only shifts the starting value by length; with length 1 the loop returns
        // after the first byte and never reads the table.
        if (table == null) {
            value = length + value
            written = 0
        } else {
            written = 0
        }
        while (true) {
            val next = written + 1
            // toByte keeps the low 8 bits, so a running sum past the byte range wraps.
            bytes[written] = value.toByte()
            if (next == length) {
                // ISO_8859_1 maps each byte to exactly one char in 0 to 255.
                out[0] = String(bytes, Charsets.ISO_8859_1)
                return
            }
            index++
            value += table!![index]
            written = next
        }
    }

    /**
     * A mutable builder whose five fields all default to null; each setter returns this for
     * chaining and build() hands this builder to the private constructor.
     */
    class Builder(private var screenName: String? = null, private var flowName: String? = null, private var eventLabel: String? = null, private var errorCode: String? = null, private var analyticsConfig: AnalyticsConfig? = null) {
        fun getScreenName(): String? {
            return screenName
        }
        fun getFlowName(): String? {
            return flowName
        }
        fun getEventLabel(): String? {
            return eventLabel
        }
        fun getErrorCode(): String? {
            return errorCode
        }
        fun getAnalyticsConfig(): AnalyticsConfig? {
            return analyticsConfig
        }
        fun setScreenName(value: String?): Builder {
            this.screenName = value
            return this
        }
        fun setFlowName(value: String?): Builder {
            this.flowName = value
            return this
        }
        fun setEventLabel(value: String?): Builder {
            this.eventLabel = value
            return this
        }
        fun setErrorCode(value: String?): Builder {
            this.errorCode = value
            return this
        }
        fun setAnalyticsConfig(value: AnalyticsConfig?): Builder {
            this.analyticsConfig = value
            return this
        }
        fun build(): ScreenParams {
            return ScreenParams(this)
        }
        override fun toString(): String {
            return "Builder(screenName=" + screenName + ", flowName=" + flowName + ", eventLabel=" + eventLabel + ", errorCode=" + errorCode + ", analyticsConfig=" + analyticsConfig + ")"
        }
        override fun hashCode(): Int {
            // Kotlin's hashCode on a null value yields 0, so unset fields hash without error; the
            // 31 multipliers wrap on Int overflow.
            return ((((screenName.hashCode() * 31 + flowName.hashCode()) * 31 + eventLabel.hashCode()) * 31 + errorCode.hashCode()) * 31) + analyticsConfig.hashCode()
        }
        /**
         * Equality compares all five fields with the null-safe ==, matching hashCode, so builders
         * with equal values are equal and hash alike.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }
            if (other !is Builder) {
                return false
            }
            if (screenName != other.screenName) {
                return false
            }
            if (flowName != other.flowName) {
                return false
            }
            if (eventLabel != other.eventLabel) {
                return false
            }
            if (errorCode != other.errorCode) {
                return false
            }
            if (analyticsConfig != other.analyticsConfig) {
                return false
            }
            return true
        }
    }
    @kotlin.Suppress("unused")
    protected companion object {
        /**
         * Table read by decodeBytes; only calls that need more than one byte index into it.
         */
        @JvmStatic
        private var stringTable: ByteArray? = null
        @JvmStatic
        private var stringSeed: Int = 0
        /**
         * tokenCounter and tokenIndex drive the branch choice in decodeString, and callIndex and
         * callCounter do so in toMap; all four are shared by every instance and every call.
         */
        private var tokenCounter: Int = 0
        private var tokenIndex: Int = 1
        private var callIndex: Int = 0
        private var callCounter: Int = 1
        /**
         * Source characters for decodeString; when empty, every decoded result is empty.
         */
        @JvmStatic
        private var encodedChars: CharArray = CharArray(0)
        /**
         * Seed passed unchanged to every mixing call in decodeString.
         */
        @JvmStatic
        private var keyLong: Long = 0L
        /**
         * Runs once when the class is initialized; initStringTable overwrites the stringSeed set
         * just before it, leaving 99.
         */
        init {
            stringSeed = 0
            initStringTable()
            tokenCounter = 0
            tokenIndex = 1
            callIndex = 0
            callCounter = 1
            encodedChars = CharArray(0)
            keyLong = 3852184958040748120L
        }
        private fun initStringTable() {
            stringTable = ByteArray(0)
            stringSeed = 99
        }
    }
}
