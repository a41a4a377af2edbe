/*
 * Produces an analytics event whose parameter map adds one label entry to whatever the parent
 * AnalyticsEvent supplies. Instances come only from the nested ScreenEventBuilder: its screen,
 * flow and config go to the parent constructor, and its label is applied in init. toMap derives
 * the map key at call time through decodeString. decodeString rebuilds a character table and a key
 * character through static methods found by reflection and cached in ReflectionCache.methodCache,
 * then maps the encoded characters pair by pair. The companion's init fills the byte and character
 * tables before any decoding, and its counters are static state shared by every call.
 */
package com.pelvinex.android.vdca.app.analytics7

import android.graphics.Color
import android.graphics.PointF
import android.media.AudioTrack
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.CipherState
import com.pelvinex.vdca.analyticsShared.AnalyticsConfig
import java.lang.reflect.Method

/**
 * The private constructor leaves ScreenEventBuilder.build as the way to create instances. Screen
 * name, flow name and config go straight to the AnalyticsEvent constructor, so they are fixed from
 * the builder's state at build time.
 */
class AnalyticsEventParams private constructor(builder: ScreenEventBuilder) :
    AnalyticsEvent(builder.getScreenName(), builder.getFlowName(), builder.getAnalyticsConfig()) {

    @JvmField
    var builder: ScreenEventBuilder = builder

    init {
        // The label is copied once here, after the parent constructor has run. toMap reads
        // eventLabel, not the builder, when it fills its entry.
        setEventLabel(builder.getEventLabel())
    }

    override fun toMap(): Map<String, Any?> {
        val paramsMap = linkedMapOf<String, Any?>()
        // Color.red(0) extracts the red byte of colour 0, which is 0, so keyLength is 11, the
        // number of characters decodeString produces.
        val keyLength = Color.red(0) + 11
        // The shift is narrowed to a Byte and subtracted from encoded character codes inside
        // decodeString.
        val keyShift = (9 - (ViewConfiguration.getMaximumFlingVelocity() shr 16)).toByte()
        // intern returns the canonical String instance, so the key built on each call is the same
        // object as well as an equal value.
        val key = decodeString(keyLength, "", keyShift).intern()
        // A label set through the builder is used directly; only a null label falls back to the
        // value produced by AnalyticsEvent.dispatch.
        var value = eventLabel
        if (value == null) {
            // With seedIndex left at 1 by the companion init, check is 48, lastIndex becomes 48
            // and the even branch below is taken.
            val check = seedIndex + 47
            lastIndex = check % 128
            if (check % 2 != 0) {
                value = AnalyticsEvent.dispatch(
                    arrayOf<Any?>(this), 1697379056, -1697379056, System.identityHashCode(this)
                ) as String
                val unreachable = 43 / 0
            } else {
                // dispatch receives this event in an array plus its identity hash code, and the
                // result is cast to String, so a non-String result raises ClassCastException here.
                value = AnalyticsEvent.dispatch(
                    arrayOf<Any?>(this), 1697379056, -1697379056, System.identityHashCode(this)
                ) as String
            }
        }
        putIfNotNull(paramsMap, key, value)
        // Map plus builds a new map. On a key present in both maps, the entry from paramsMap
        // replaces the parent's, so this label wins over any same-named parent entry.
        val result = super.toMap() + paramsMap
        // seedIndex 1 gives exitCheck 50, so the even path returns the merged map.
        val exitCheck = seedIndex + 49
        lastIndex = exitCheck % 128
        if (exitCheck % 2 != 0) {
            throw NullPointerException()
        }
        return result
    }

    /**
     * Mutable builder whose four values may all be null. Each setter returns the same builder
     * through apply, so calls can be chained before build.
     */
    class ScreenEventBuilder(
        screenName: String? = null,
        flowName: String? = null,
        eventLabel: String? = null,
        analyticsConfig: AnalyticsConfig? = null
    ) {
        private var screenNameValue: String? = screenName
        private var flowNameValue: String? = flowName
        private var eventLabelValue: String? = eventLabel
        private var analyticsConfigValue: AnalyticsConfig? = analyticsConfig

        fun getScreenName(): String? = screenNameValue
        fun getFlowName(): String? = flowNameValue
        fun getEventLabel(): String? = eventLabelValue
        fun getAnalyticsConfig(): AnalyticsConfig? = analyticsConfigValue

        fun setEventLabel(eventLabel: String?) = apply { this.eventLabelValue = eventLabel }
        fun setScreenName(screenName: String?) = apply { this.screenNameValue = screenName }
        fun setFlowName(flowName: String?) = apply { this.flowNameValue = flowName }
        fun setAnalyticsConfig(analyticsConfig: AnalyticsConfig?) =
            apply { this.analyticsConfigValue = analyticsConfig }

        /**
         * Each call creates a new event that holds a reference to this builder rather than a
         * snapshot of it.
         */
        fun build(): AnalyticsEventParams = AnalyticsEventParams(this)

        /**
         * Equality is structural over the four stored values, so two distinct builders with the
         * same screen, flow, label and config are equal; AnalyticsConfig is compared with its own
         * equals.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }
            if (other !is ScreenEventBuilder) {
                return false
            }
            if (screenNameValue != other.screenNameValue) {
                return false
            }
            if (flowNameValue != other.flowNameValue) {
                return false
            }
            if (eventLabelValue != other.eventLabelValue) {
                return false
            }
            if (analyticsConfigValue != other.analyticsConfigValue) {
                return false
            }
            return true
        }

        override fun hashCode(): Int {
            // Combines the same four fields as equals with the multiply-by-31 scheme, a null field
            // counting as 0. A builder with every value null hashes to 0, and equal builders
            // always hash alike.
            var result = (screenNameValue?.hashCode() ?: 0) * 31
            result = (result + (flowNameValue?.hashCode() ?: 0)) * 31
            result = (result + (eventLabelValue?.hashCode() ?: 0)) * 31
            return result + (analyticsConfigValue?.hashCode() ?: 0)
        }

        override fun toString(): String =
            "Builder(screenName=" + screenNameValue + ", flowName=" + flowNameValue +
                ", eventLabel=" + eventLabelValue + ", analyticsConfig=" + analyticsConfigValue + ")"
    }

    companion object {
        private var encodedBytes: ByteArray? = null
        private var tableOffset: Int = 0
        private var scrambledChars: CharArray? = null
        private var defaultChar: Char = '\u0000'
        private var nextIndex: Int = 0
        private var currentIndex: Int = 0
        private var lastIndex: Int = 0
        private var seedIndex: Int = 0

        /**
         * Runs once when the class is loaded, before any instance exists, so the tables are in
         * place before toMap first decodes. initEncodedBytes must come first because the
         * reflective lookups in decodeString read encodedBytes's size.
         */
        init {
            initEncodedBytes()
            nextIndex = 0
            currentIndex = 1
            lastIndex = 0
            seedIndex = 1
            initScrambledTable()
            // seedIndex is 1 here, so check is 102, lastIndex is set to 102 and the initializer
            // completes normally.
            val check = seedIndex + 101
            lastIndex = check % 128
            if (check % 2 != 0) {
                throw NullPointerException()
            }
        }

        /**
         * Sets the character table that decodeString copies and transforms, and the character from
         * which it derives the key; decodeString reads both but never writes them.
         */
        internal fun initScrambledTable() {
            scrambledChars = charArrayOf()
            defaultChar = '\uf4ed'
        }

        /**
         * Sets the byte table read by decodeMethodName; its size is also passed as the base
         * argument when the int-to-Char method is looked up.
         */
        internal fun initEncodedBytes() {
            encodedBytes = byteArrayOf()
            tableOffset = 37
        }

        // Decodes an obfuscated string literal; the substitution steps are looked up reflectively.
        private fun decodeString(length: Int, encoded: String?, shift: Byte): String {
            if (encoded == "") return ""
            val encodedChars = encoded?.toCharArray()
            // state carries the current pair position and the characters, rows and columns that
            // the pair steps below read and write.
            val state = CipherState()
            var table = scrambledChars
            // Every table character goes through the same reflected static int-to-Char method into
            // a fresh array. scrambledChars itself stays unchanged, so this work is repeated on
            // each call.
            if (table != null) {
                val counter = currentIndex + 89
                nextIndex = counter % 128
                val size = table.size
                val unscrambled = CharArray(size)
                for (index in 0 until size) {
                    val scrambled = table[index]
                    unscrambled[index] = try {
                        val args = arrayOf<Any?>(scrambled.code)
                        // The method is cached under a fixed integer key. Only the first miss
                        // resolves the class and builds the name; later calls, including the key
                        // lookup below, reuse the cached Method.
                        var method = ReflectionCache.methodCache[-1245877677]
                        if (method == null) {
                            val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                            val type = ReflectionCache.resolveClass(
                                936 - (if (zoomControlsTimeout < 0L) -1 else if (zoomControlsTimeout == 0L) 0 else 1),
                                TextUtils.getOffsetAfter("", 0) + 35,
                                (-1 - TextUtils.lastIndexOf("", '0', 0, 0)).toChar()
                            ) as Class<*>
                            val nameOffset: Byte = 0
                            val nameBase = encodedBytes!!.size.toByte()
                            method = type.getMethod(
                                decodeMethodName(nameOffset.toInt(), nameOffset.toInt(), nameBase.toShort()),
                                Int::class.javaPrimitiveType
                            )
                            ReflectionCache.methodCache.put(-1245877677, method)
                        }
                        (method as Method).invoke(null, *args) as Char
                    } catch (e: Throwable) {
                        // Method.invoke wraps exceptions from the target in
                        // InvocationTargetException, so rethrowing its cause surfaces the original
                        // exception; other failures are rethrown as they are.
                        throw e.cause ?: e
                    }
                }
                table = unscrambled
            }
            val keyChar = defaultChar
            // The key character comes from defaultChar through the same cached method as the table
            // characters. Its code serves below as the table width, so a row and column map to
            // index row * width + column.
            val key = try {
                val args = arrayOf<Any?>(keyChar.code)
                var method = ReflectionCache.methodCache[-1245877677]
                if (method == null) {
                    val classId = 934 - TextUtils.indexOf("", '0')
                    val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                    val pointLength = PointF.length(0.0f, 0.0f)
                    val type = ReflectionCache.resolveClass(
                        classId,
                        (if (globalActionKeyTimeout < 0L) -1 else if (globalActionKeyTimeout == 0L) 0 else 1) + 34,
                        (if (pointLength > 0.0f) 1 else if (pointLength == 0.0f) 0 else -1).toChar()
                    ) as Class<*>
                    val nameOffset: Byte = 0
                    val nameBase = encodedBytes!!.size.toByte()
                    method = type.getMethod(
                        decodeMethodName(nameOffset.toInt(), nameOffset.toInt(), nameBase.toShort()),
                        Int::class.javaPrimitiveType
                    )
                    ReflectionCache.methodCache.put(-1245877677, method)
                }
                (method as Method).invoke(null, *args) as Char
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            val decoded = CharArray(length)
            val pairEnd: Int
            // For an odd length the last character has no partner and is only shifted. Length 11
            // gives pairEnd 10, so indices 0 to 9 form five pairs and index 10 is handled here.
            if (length % 2 != 0) {
                pairEnd = length - 1
                decoded[pairEnd] = (encodedChars!![pairEnd].code - shift).toChar()
            } else {
                pairEnd = length
            }
            if (pairEnd > 1) {
                state.position = 0
                val counter = currentIndex + 69
                nextIndex = counter % 128
                while (state.position < pairEnd) {
                    state.firstChar = encodedChars!![state.position]
                    state.secondChar = encodedChars[state.position + 1]
                    // A pair of identical characters skips the table and is shifted like the lone
                    // last character.
                    if (state.firstChar == state.secondChar) {
                        decoded[state.position] = (state.firstChar.code - shift).toChar()
                        decoded[state.position + 1] = (state.secondChar.code - shift).toChar()
                    } else {
                        // The reflected call receives state and the key width, and returns an
                        // index that is compared with secondColumn to choose among the three table
                        // cases below.
                        val firstIndex = try {
                            val args = arrayOf<Any?>(
                                state, state, key.code, state, state, key.code, state,
                                state, key.code, state, state, key.code, state
                            )
                            var method = ReflectionCache.methodCache[811414467]
                            if (method == null) {
                                val classId = 449 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24)
                                val elapsedCpuTime = android.os.Process.getElapsedCpuTime()
                                val minVolume = AudioTrack.getMinVolume()
                                val type = ReflectionCache.resolveClass(
                                    classId,
                                    43 - (if (elapsedCpuTime < 0L) -1 else if (elapsedCpuTime == 0L) 0 else 1),
                                    ((if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1) + 21036).toChar()
                                ) as Class<*>
                                val nameOffset: Byte = 0
                                val nameLength: Byte = nameOffset
                                method = type.getMethod(
                                    decodeMethodName(nameOffset.toInt(), nameLength.toInt(), (nameLength + 1).toShort()),
                                    Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                    Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                    Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                    Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                    Any::class.java
                                )
                                ReflectionCache.methodCache.put(811414467, method)
                            }
                            (method as Method).invoke(null, *args) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        if (firstIndex == state.secondColumn) {
                            val secondIndex = try {
                                val args = arrayOf<Any?>(
                                    state, state, key.code, key.code, state, state,
                                    key.code, key.code, state, key.code, state
                                )
                                var method = ReflectionCache.methodCache[-2055731456]
                                if (method == null) {
                                    val classId = AndroidCharacter.getMirror('0').code + 1487
                                    val packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0)
                                    val type = ReflectionCache.resolveClass(
                                        classId,
                                        34 - (if (packedPositionForChild < 0L) -1
                                        else if (packedPositionForChild == 0L) 0 else 1),
                                        (ViewConfiguration.getScrollBarSize() shr 8).toChar()
                                    ) as Class<*>
                                    val nameOffset: Byte = 0
                                    val nameLength: Byte = nameOffset
                                    method = type.getMethod(
                                        decodeMethodName(nameOffset.toInt(), nameLength.toInt(), nameLength.toShort()),
                                        Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                        Int::class.javaPrimitiveType, Any::class.java, Any::class.java,
                                        Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                                        Any::class.java, Int::class.javaPrimitiveType, Any::class.java
                                    )
                                    ReflectionCache.methodCache.put(-2055731456, method)
                                }
                                (method as Method).invoke(null, *args) as Int
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                            // The second character is read row-major: with width 5, secondRow 2
                            // and secondColumn 3, the index is 2 * 5 + 3 = 13.
                            val index = state.secondRow * key.code + state.secondColumn
                            decoded[state.position] = table!![secondIndex]
                            decoded[state.position + 1] = table[index]
                        } else if (state.firstRow == state.secondRow) {
                            val rowCounter = nextIndex + 17
                            currentIndex = rowCounter % 128
                            // When both characters share a row, each column moves one step left
                            // with wrap-around. Adding width - 1 before the modulus keeps the
                            // result non-negative, so with width 5 column 0 becomes 4 and column 3
                            // becomes 2.
                            state.firstColumn = (state.firstColumn + key.code - 1) % key.code
                            state.secondColumn = (state.secondColumn + key.code - 1) % key.code
                            val index1 = state.firstRow * key.code + state.firstColumn
                            val index2 = state.secondRow * key.code + state.secondColumn
                            decoded[state.position] = table!![index1]
                            decoded[state.position + 1] = table[index2]
                        } else {
                            // Otherwise the two characters swap columns and keep their rows: with
                            // width 5, positions (1,2) and (3,4) read indices 1 * 5 + 4 = 9 and 3
                            // * 5 + 2 = 17.
                            val index1 = state.firstRow * key.code + state.secondColumn
                            val index2 = state.secondRow * key.code + state.firstColumn
                            decoded[state.position] = table!![index1]
                            decoded[state.position + 1] = table[index2]
                        }
                    }
                    // Pairs advance two characters at a time, and the loop stops at pairEnd, so
                    // the lone odd character is not overwritten.
                    state.position += 2
                }
            }
            // Each decoded character is then XORed with one of two constants chosen by the parity
            // of currentIndex + 117. The even branch steps one character; the odd branch jumps 124
            // places.
            var index = 0
            while (index < length) {
                val counter = currentIndex + 117
                nextIndex = counter % 128
                if (counter % 2 != 0) {
                    decoded[index] = (decoded[index].code xor 0xc0e).toChar()
                    index += 124
                    continue
                }
                decoded[index] = (decoded[index].code xor 0x359a).toChar()
                index++
            }
            return String(decoded)
        }

        // Builds a reflective method name from the encoded byte table.
        private fun decodeMethodName(offset: Int, length: Int, base: Short): String {
            val source = encodedBytes
            // The first output byte comes from base alone; each later byte subtracts the next
            // entry of source, read from position 4 - offset * 3 onward.
            var value = 111 - base * 2
            // Every call in this file passes length 0, so last is 0 and the loop writes that
            // single byte and returns on its first pass without reading source.
            val last = length * 2
            var position = 4 - offset * 3
            val out = ByteArray(last + 1)
            var index: Int
            if (source == null) {
                var next = position
                index = 0
                next++
                value = position + -last
                position = next
            } else {
                index = 0
            }
            while (true) {
                out[index] = value.toByte()
                if (index == last) {
                    // Masking with 0xff maps each signed byte to a character code from 0 to 255.
                    return String(CharArray(out.size) { (out[it].toInt() and 0xff).toChar() })
                }
                index++
                val step = source!![position]
                position++
                value += -step
            }
        }
    }
}
