/*
 * Serves as the shared base of the event classes: it pairs an EventType with the attribute map
 * made from a params object, and implements SessionInfo on top of them. The map is built once at
 * construction and is returned by both getAttributes and getExtras, while getDeviceId returns the
 * action's value. getSessionId, getToken and getUserId each derive an offset from an Android
 * platform call and pass it to the private decode. decode rebuilds characters through static
 * methods found by reflection and cached in ReflectionCache.methods, and methodName produces those
 * methods' names.
 */
package com.pelvinex.android.vdca.app.event

import android.os.Process
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.view.View
import android.view.ViewConfiguration
import com.pelvinex.android.vdca.app.eventtype.EventType
import com.pelvinex.android.vdca.app.analytics2.DeviceSecurityInfo as AnalyticParams
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.analytics8.SessionInfo
import com.pelvinex.android.vdca.app.util.CharPermuter
import java.lang.reflect.Method

/**
 * Base class for all events. It is responsible for labelling a corresponding action (also known as an event name or
 * event type) to each specific event.
 *
 * Concretely, this class exposes a map of attributes ([String]/[Any] pairs) obtained from converting the input
 * [AnalyticParams] object to a map.
 *
 * @param action Action describing what has occurred (e.g. user interaction, API call response).
 * @param analyticParams Event params that are converted to the map of attributes.
 */
abstract class AnalyticsEvent(
        private val action: EventType,
        analyticParams: AnalyticParams) : SessionInfo {

    /**
     * Computed once in the constructor. Both attribute getters below return this same map
     * instance.
     */
    private val params: Map<String, Any> = analyticParams.toMap()

    /**
     * Returns the value of the EventType given at construction, not anything read from the device.
     */
    override fun getDeviceId(): String {
        return action.value
    }

    override fun getSessionId(): String {
        // The offset is a platform value shifted right by 24 bits. intern() makes equal decoded
        // results share one String instance.
        val offset = ViewConfiguration.getMaximumDrawingCacheSize() shr 24
        return decode("", offset).intern()
    }

    override fun getToken(): String {
        val offset = View.resolveSize(0, 0)
        return decode("", offset).intern()
    }

    override fun getUserId(): String {
        // The calling thread's priority plus 20, shifted right by 6, becomes the offset.
        val offset = (Process.getThreadPriority(0) + 20) shr 6
        return decode("", offset).intern()
    }

    override fun getAttributes(): Map<String, Any> {
        return params
    }

    override fun getExtras(): Map<String, Any> {
        // Returns the same map as getAttributes, so callers of either see identical contents.
        return getAttributes()
    }

    private companion object {
        private const val KEY = 6717985182884636672L
        private const val NAME_SEED = 93
        private val NAME_TABLE = byteArrayOf()

        /**
         * Decodes an obfuscated string constant; the characters are transformed through methods
         * looked up by reflection and cached in [ReflectionCache].
         */
        private fun decode(encoded: String?, offset: Int): String {
            // An empty input returns at once, before permute or any reflective lookup runs.
            if (encoded == "") return ""
            val chars: CharArray? = encoded?.toCharArray()
            val state = CharPermuter()
            // permute builds the working array from the input characters, a key derived from KEY,
            // and the offset. Its first four entries act as a repeating mask and are dropped on
            // return.
            val result = CharPermuter.permute(KEY xor 0x5cfb41d05d94ffa8L, chars, offset)
            state.index = 4
            // The loop never advances state.index itself. Only the reflective advance call on
            // state can move it, so that call must make progress.
            while (state.index < result.size) {
                state.offset = state.index - 4
                val position = state.index
                // Each character is xored with one of the four prefix characters. For index 6 that
                // is result[2], and step is 2.
                val mixed = (result[state.index].code xor result[state.index % 4].code).toLong()
                val step = state.offset.toLong()
                try {
                    // Resolved only when the cache has no entry for this key. After that, the
                    // cached Method is reused.
                    var transform = ReflectionCache.methods[-1580678376]
                    if (transform == null) {
                        val classId = 796 - (ViewConfiguration.getMaximumFlingVelocity() shr 16)
                        val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                        // The class arguments are computed from platform calls. The sign of the
                        // converted degrees, as -1, 0 or 1, is added to 35.
                        val cipherClass = ReflectionCache.loadClass(classId,
                                (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1) + 35,
                                (TextUtils.getOffsetAfter("", 0) + 13331).toChar()) as Class<*>
                        val seed: Byte = 0
                        val nameOffset: Byte = seed
                        transform = cipherClass.getMethod(methodName(seed.toInt(), nameOffset, nameOffset.toShort()),
                                Long::class.javaPrimitiveType, Long::class.javaPrimitiveType, Long::class.javaPrimitiveType)
                        ReflectionCache.methods.put(-1580678376, transform)
                    }
                    // Invoked statically with the mixed value, step and KEY. Its Char result
                    // replaces the character at the position captured before advance runs.
                    result[position] = (transform as Method).invoke(null, mixed, step, KEY) as Char
                } catch (e: Throwable) {
                    // Reflective failures arrive wrapped, so the underlying cause is rethrown when
                    // present and the original throwable otherwise.
                    throw e.cause ?: e
                }
                try {
                    var advance = ReflectionCache.methods[-158238883]
                    if (advance == null) {
                        val classId = 1784 - (ViewConfiguration.getMaximumFlingVelocity() shr 16)
                        val classGroup = 36 - (ViewConfiguration.getMinimumFlingVelocity() shr 16)
                        val nanos = SystemClock.elapsedRealtimeNanos()
                        val cipherClass = ReflectionCache.loadClass(classId, classGroup,
                                (1 - (if (nanos < 0L) -1 else if (nanos == 0L) 0 else 1)).toChar()) as Class<*>
                        // 3 and 93 is 1, so seed is 1 and nameOffset is 0.
                        val seed = (3 and NAME_SEED).toByte()
                        val nameOffset = (seed - 1).toByte()
                        advance = cipherClass.getMethod(methodName(seed.toInt(), nameOffset, nameOffset.toShort()),
                                Any::class.java, Any::class.java)
                        ReflectionCache.methods.put(-158238883, advance)
                    }
                    (advance as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Skips the four mask characters and returns only the transformed tail.
            return String(result, 4, result.size - 4)
        }

        /**
         * Builds the name of a reflectively invoked method from [NAME_TABLE].
         */
        private fun methodName(seed: Int, start: Byte, lengthFactor: Short): String {
            // The index starts at 3 minus twice start and moves once per byte. The length is
            // lengthFactor times 4 plus 1, so the 0 passed by both callers gives one byte and an
            // immediate return.
            var index = 3 - start * 2
            val length = lengthFactor * 4 + 1
            var value = 116 - seed
            val out = ByteArray(length)
            var i = 0
            while (true) {
                out[i] = value.toByte()
                i++
                index++
                if (i == length) {
                    return String(out, Charsets.ISO_8859_1)
                }
                // Each following byte is the previous one minus the table entry at the advanced
                // index.
                value = -NAME_TABLE[index] + value
            }
        }
    }
}
