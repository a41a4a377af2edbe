/*
 * Builds the common parameter map that analytics events report. Each instance captures, while it
 * is constructed, a formatted timestamp, a session identifier from SdkFacade.handler, and the user
 * flow and sign-in type from the supplied AnalyticsConfig. toMap pairs these with key strings
 * produced by the private decode routine. decode also produces the date pattern and the time zone
 * id, and it rebuilds each character through methods loaded by reflection and cached in
 * ReflectionRegistry. The timestamp and session entries go in unconditionally, while the optional
 * entries go in only when their values are non-null.
 */
package com.pelvinex.android.vdca.app.analytics7

import android.graphics.Color
import android.graphics.PointF
import android.media.AudioTrack
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.session4.SdkFacade
import com.pelvinex.android.vdca.app.reflect.ReflectionRegistry
import com.pelvinex.android.vdca.app.util.DecodeState
import com.pelvinex.vdca.analyticsShared.AnalyticsConfig
import java.lang.reflect.Method
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Base for analytics events. screenName is fixed when the event is built, while flowName,
 * analyticsConfig, eventLabel and category stay mutable and are exposed to Java as plain fields.
 */
abstract class AnalyticsEvent(
    val screenName: String? = null,
    @JvmField var flowName: String? = null,
    @JvmField var analyticsConfig: AnalyticsConfig? = null
) {
    /**
     * Resolved once per instance and interned, so every event holding the same zone id shares one
     * String.
     */
    private val timeZoneId: String = decode(
        219 - Gravity.getAbsoluteGravity(0, 0),
        2 - (KeyEvent.getMaxKeyCode() shr 16),
        false,
        2 - TextUtils.lastIndexOf("", '0', 0),
        ""
    ).intern()

    private val dateFormatPattern: String = decode(
        224 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24),
        12 - Color.green(0),
        false,
        24 - TextUtils.lastIndexOf("", '0', 0),
        ""
    ).intern()

    /**
     * Formatted a single time during construction, so toMap reports when the event was created,
     * not when it is serialised. The pattern uses the default locale, but the zone is the decoded
     * one rather than the device zone.
     */
    private val timestamp: String = SimpleDateFormat(dateFormatPattern, Locale.getDefault()).apply {
        timeZone = TimeZone.getTimeZone(timeZoneId)
    }.format(Date())

    /**
     * Captured at construction, so later changes to SdkFacade.handler.appVersion do not reach this
     * event.
     */
    private var sessionId: String? = SdkFacade.handler.appVersion

    /**
     * Copied from analyticsConfig while the instance is being initialised, so assigning
     * analyticsConfig afterwards does not change the userFlow or signInType that toMap reports.
     */
    private var userFlow: String? = analyticsConfig?.userFlow
    private var signInType: String? = analyticsConfig?.signInType

    @JvmField var eventLabel: String? = null
    @JvmField var category: String? = null

    fun getEventLabel(): String? = eventLabel
    fun setEventLabel(label: String?) { eventLabel = label }
    fun getCategory(): String? = category
    fun setCategory(value: String?) { category = value }

    // The label reported when none was set: the screen name.
    fun describe(): String = screenName.orEmpty()

    /**
     * The map starts with the timestamp and session entries, and the session entry stays even when
     * sessionId is null. Subclasses can call this and add their own entries.
     */
    open fun toMap(): Map<String, Any?> {
        return mutableMapOf<String, Any?>(
            decode(
                248 - android.os.Process.getGidForName(""),
                View.MeasureSpec.getSize(0) + 7,
                true,
                13 - TextUtils.getCapsMode("", 0, 0),
                ""
            ).intern() to timestamp,
            decode(
                (ViewConfiguration.getTapTimeout() shr 16) + 247,
                1 - signum(CdmaCellLocation.convertQuartSecToDecDegrees(0)),
                true,
                13 - android.os.Process.getGidForName(""),
                ""
            ).intern() to sessionId
        ).apply {
            // Each optional key below is left out entirely when its value is null. mutableMapOf
            // returns a LinkedHashMap, so iteration follows this insertion order: screen, flow,
            // sign-in type, user flow, label.
            putIfNotNull(
                decode(
                    245 - signum(TypedValue.complexToFraction(0, 0.0f, 0.0f)),
                    ((android.os.Process.getThreadPriority(0) + 20) shr 6) + 10,
                    false,
                    (ViewConfiguration.getTapTimeout() shr 16) + 11,
                    ""
                ).intern(),
                screenName
            )
            putIfNotNull(
                decode(
                    signum(TypedValue.complexToFloat(0)) + 246,
                    TextUtils.indexOf("", '0') + 3,
                    true,
                    KeyEvent.keyCodeFromString("") + 9,
                    ""
                ).intern(),
                flowName
            )
            putIfNotNull(
                decode(
                    248 - KeyEvent.keyCodeFromString(""),
                    3 - View.MeasureSpec.getSize(0),
                    false,
                    View.MeasureSpec.getMode(0) + 12,
                    ""
                ).intern(),
                signInType
            )
            putIfNotNull(
                decode(
                    250 - KeyEvent.normalizeMetaState(0),
                    (ViewConfiguration.getFadingEdgeLength() shr 16) + 5,
                    false,
                    9 - Color.green(0),
                    ""
                ).intern(),
                userFlow
            )
            putIfNotNull(
                decode(
                    245 - signum(PointF.length(0.0f, 0.0f)),
                    (KeyEvent.getMaxKeyCode() shr 16) + 9,
                    true,
                    10 - ExpandableListView.getPackedPositionChild(0L),
                    ""
                ).intern(),
                eventLabel
            )
        }
    }

    // Stores the value only when it is present and returns the previous mapping.
    fun MutableMap<String, Any?>.putIfNotNull(key: String, value: Any?): Any? = value?.let { put(key, it) }
    /**
     * This overload has its own JVM name because it and the extension above both take a map, a key
     * and a value. It returns null when the value is null, and otherwise returns whatever the key
     * held before.
     */
    @JvmName("putIfNotNullIn")
    fun <V : Any> putIfNotNull(map: MutableMap<String, in V>, key: String, value: V?): Any? = value?.let { map.put(key, it) }
    /**
     * Overwrites any existing value for the key, and accepts no nulls.
     */
    fun putParam(map: MutableMap<String, Any>, key: String, value: Any) { map[key] = value }

    /**
     * dispatch ignores its three Int arguments. It needs args[0] to be an AnalyticsEvent,
     * otherwise it throws ClassCastException, and an empty array throws
     * ArrayIndexOutOfBoundsException.
     */
    companion object {
        // Resolves the default event label of the event in args[0].
        @JvmStatic
        fun dispatch(args: Array<Any?>, keyA: Int, keyB: Int, keyC: Int): Any? = (args[0] as AnalyticsEvent).describe()

        /**
         * CHAR_METHOD_KEY and ADVANCE_METHOD_KEY are cache slots in
         * ReflectionRegistry.methodCache, and they must differ so the two cached methods do not
         * replace each other. DECODE_KEY is passed to the character routine with every character.
         */
        private const val DECODE_KEY = -109630852
        private const val CHAR_METHOD_KEY = 191352537
        private const val ADVANCE_METHOD_KEY = -939326053

        private val nameTable: ByteArray = byteArrayOf()

        /**
         * A NaN argument fails both comparisons and yields -1.
         */
        private fun signum(value: Float): Int = if (value > 0.0f) 1 else if (value == 0.0f) 0 else -1

        private fun signum(value: Double): Int = if (value > 0.0) 1 else if (value == 0.0) 0 else -1

        // Decodes an obfuscated string: each char is shifted, mapped through a reflectively
        // resolved routine, and the result is optionally rotated and reversed.
        private fun decode(offset: Int, rotation: Int, reverse: Boolean, length: Int, encoded: String): String {
            // An empty encoded string returns before any reflective lookup happens.
            if (encoded == "") return ""
            val source = encoded.toCharArray()
            val state = DecodeState()
            // The output size comes from length, not from encoded, so length must not exceed
            // encoded.length or reading source throws.
            var result = CharArray(length)
            state.index = 0
            // The loop never increments state.index itself. It depends on the routine invoked by
            // advanceIndex to move the index, and it ends only when that routine does.
            while (state.index < length) {
                state.current = source[state.index]
                // Each character is first shifted by offset, so offset 3 turns 'a' (97) into 'd'
                // (100). The reflective routine then replaces the shifted character.
                result[state.index] = (offset + state.current.code).toChar()
                val position = state.index
                val shifted = result[position]
                val mapped = try {
                    // The method is looked up on first use and cached under CHAR_METHOD_KEY, and
                    // every later character and later decode call reuses it.
                    var method = ReflectionRegistry.methodCache.get(CHAR_METHOD_KEY)
                    if (method == null) {
                        val owner = ReflectionRegistry.loadClass(
                            (ViewConfiguration.getKeyRepeatTimeout() shr 16) + 1855,
                            35 - View.MeasureSpec.getMode(0),
                            (27147 - SystemClock.currentThreadTimeMillis().compareTo(-1L)).toChar()
                        ) as Class<*>
                        val seed = (nameTable[0] - 1).toByte()
                        method = owner.getMethod(
                            methodName(seed.toInt(), seed, seed.toInt()),
                            Int::class.java,
                            Int::class.java
                        )
                        ReflectionRegistry.methodCache.put(CHAR_METHOD_KEY, method)
                    }
                    (method as Method).invoke(null, shifted.code, DECODE_KEY) as Char
                } catch (e: Throwable) {
                    // Unwraps InvocationTargetException so that the invoked routine's own
                    // exception propagates instead of the reflection wrapper.
                    throw e.cause ?: e
                }
                result[position] = mapped
                advanceIndex(state) {
                    ReflectionRegistry.loadClass(
                        1855 - KeyEvent.normalizeMetaState(0),
                        35 - View.MeasureSpec.makeMeasureSpec(0, 0),
                        (TextUtils.getTrimmedLength("") + 27146).toChar()
                    )
                }
            }
            // Rotates left by rotation: the characters from that position onward move to the front
            // and the first rotation characters move to the end. For example, "abcde" with
            // rotation 2 becomes "cdeab". A rotation larger than length makes arraycopy throw.
            if (rotation > 0) {
                state.rotation = rotation
                val copy = CharArray(length)
                System.arraycopy(result, 0, copy, 0, length)
                System.arraycopy(copy, 0, result, length - state.rotation, state.rotation)
                System.arraycopy(copy, state.rotation, result, 0, length - state.rotation)
            }
            // Reversal runs after the rotation, so "abcde" with rotation 2 and reverse set becomes
            // "baedc".
            if (reverse) {
                val reversed = CharArray(length)
                state.index = 0
                while (state.index < length) {
                    reversed[state.index] = result[length - state.index - 1]
                    advanceIndex(state) {
                        ReflectionRegistry.loadClass(
                            View.resolveSizeAndState(0, 0, 0) + 1855,
                            35 - (ViewConfiguration.getEdgeSlop() shr 16),
                            (27146 - signum(AudioTrack.getMinVolume())).toChar()
                        )
                    }
                }
                result = reversed
            }
            return String(result)
        }

        // Moves the decode position forward through a reflectively resolved routine.
        private fun advanceIndex(state: DecodeState, loadOwner: () -> Any?) {
            // loadOwner runs only on the first lookup. Once the method is cached under
            // ADVANCE_METHOD_KEY, the lambdas that later callers pass are never called. The method
            // is invoked statically, with the same state object as both arguments.
            try {
                var method = ReflectionRegistry.methodCache.get(ADVANCE_METHOD_KEY)
                if (method == null) {
                    val owner = loadOwner() as Class<*>
                    val seed = nameTable[0]
                    val next = (seed - 1).toByte()
                    method = owner.getMethod(
                        methodName(seed.toInt(), next, next.toInt()),
                        Any::class.java,
                        Any::class.java
                    )
                    ReflectionRegistry.methodCache.put(ADVANCE_METHOD_KEY, method)
                }
                (method as Method).invoke(null, state, state)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }

        // Builds a method name from the name table.
        private fun methodName(base: Int, count: Byte, start: Int): String {
            // The name has count*4+1 bytes. The first byte is base*2+104, and each later byte adds
            // the table entry at a running position that starts at 4 - start*2. For example, base
            // 1, count 1 and start 1 give 5 bytes: 106, then cumulative sums with table[2] through
            // table[5], each truncated to a byte and read as ISO-8859-1.
            val table = nameTable
            var value = base * 2 + 104
            var position = 4 - start * 2
            val last = count * 4
            val bytes = ByteArray(last + 1)
            var index = 0
            while (true) {
                bytes[index] = value.toByte()
                if (index == last) {
                    return String(bytes, Charsets.ISO_8859_1)
                }
                index++
                value += table[position]
                position++
            }
        }
    }
}
