package com.pelvinex.android.vdca.app.config

import android.graphics.Color
import android.media.AudioTrack
import android.util.TypedValue
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.appinfo.NullSafeMap
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.DecodeState4
import java.lang.reflect.Method
import java.util.HashMap

/**
 * Event payload that exposes metadata about the host application.
 */
class AppInfo(
    val appId: String? = decodeAppId(),
    val packageName: String? = null,
    val appVersion: String? = null,
    var buildNumber: String,
    var installSource: String,
    val extras: Map<String, Any> = mutableMapOf(),
) : EventPayload {
    private companion object {
        private const val KEY_SEED = -6582964469810967545L

        /** Byte table from which the reflective helper method names are built. */
        private val methodNameBytes: ByteArray? = byteArrayOf()

        private fun signOf(value: Float): Int = if (value > 0f) 1 else if (value == 0f) 0 else -1

        private fun decodeAppId(): String = decodeString(signOf(AudioTrack.getMaxVolume()) + 41538)

        /** Decodes an empty input with the given seed and returns the interned result. */
        private fun decodeString(seed: Int): String {
            val out = arrayOfNulls<Any>(1)
            decode("", seed, out)
            return (out[0] as String).intern()
        }

        /**
         * Decodes [encoded] with [seed] through helper methods looked up by reflection and
         * stores the result in out[0].
         */
        private fun decode(encoded: String, seed: Int, out: Array<Any?>) {
            val chars = encoded.toCharArray()
            val state = DecodeState4()
            state.seed = seed
            val length = chars.size
            val values = LongArray(length)
            state.index = 0
            while (state.index < chars.size) {
                val position = state.index
                val ch = chars[state.index]
                val mixed = try {
                    var method = ReflectionCache.cache[-1316029800]
                    if (method == null) {
                        val packed = ExpandableListView.getPackedPositionForGroup(0)
                        val type = ReflectionCache.resolveClass(
                            313 - signOf(AudioTrack.getMaxVolume()),
                            34 - (ViewConfiguration.getScrollDefaultDelay() shr 16),
                            (27612 - packed.compareTo(0L)).toChar(),
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        methodName(1, 0, 0, name)
                        method = type.getMethod(
                            name[0] as String,
                            Int::class.javaPrimitiveType,
                            Any::class.java,
                            Any::class.java,
                        )
                        ReflectionCache.cache[-1316029800] = method
                    }
                    (method as Method).invoke(null, ch.code, state, state) as Long
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                values[position] = mixed xor (KEY_SEED xor 0x9c04dede05516d4L)
                advance(state) {
                    ReflectionCache.resolveClass(
                        1854 - KeyEvent.getModifierMetaStateMask().toByte(),
                        35 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24),
                        (ExpandableListView.getPackedPositionChild(0L) + 27147).toChar(),
                    )
                }
            }
            val decoded = CharArray(length)
            state.index = 0
            while (state.index < chars.size) {
                decoded[state.index] = values[state.index].toInt().toChar()
                advance(state) {
                    ReflectionCache.resolveClass(
                        Color.argb(0, 0, 0, 0) + 1855,
                        ExpandableListView.getPackedPositionForGroup(0).compareTo(0L) + 35,
                        (View.combineMeasuredStates(0, 0) + 27146).toChar(),
                    )
                }
            }
            out[0] = String(decoded)
        }

        /** Moves [state] to the next position through the reflectively resolved helper. */
        private fun advance(state: DecodeState4, resolveType: () -> Any) {
            try {
                var method = ReflectionCache.cache[-1786619497]
                if (method == null) {
                    val type = resolveType() as Class<*>
                    val name = arrayOfNulls<Any>(1)
                    methodName(0, 0, 0, name)
                    method = type.getMethod(name[0] as String, Any::class.java, Any::class.java)
                    ReflectionCache.cache[-1786619497] = method
                }
                (method as Method).invoke(null, state, state)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }

        /** Builds a method name from [methodNameBytes] and stores it in out[0]. */
        private fun methodName(offset: Short, start: Int, count: Byte, out: Array<Any?>) {
            val table = methodNameBytes
            val last = count * 2
            var position = 3 - start * 3
            var value = offset * 3 + 102
            val bytes = ByteArray(last + 1)
            var index = 0
            if (table == null) {
                value += -last
            }
            while (true) {
                bytes[index] = value.toByte()
                position++
                if (index == last) {
                    out[0] = String(CharArray(bytes.size) { (bytes[it].toInt() and 0xFF).toChar() })
                    return
                }
                val next = table!![position]
                index++
                value += -next
            }
        }
    }

    /** Metadata entries followed by [extras]; rebuilt on every read. */
    override fun getFields(): Map<String, Any>
        {
            val map = HashMap<String, Any>()
            NullSafeMap.putIfNotNull(map, decodeString(17920 - MotionEvent.axisFromString("")), appId)
            NullSafeMap.putIfNotNull(
                map,
                decodeString(ViewConfiguration.getGlobalActionKeyTimeout().compareTo(0L) + 64332),
                packageName,
            )
            NullSafeMap.putIfNotNull(map, decodeString(11027 - signOf(TypedValue.complexToFloat(0))), appVersion)
            NullSafeMap.putIfNotNull(map, decodeString(7868 - signOf(AudioTrack.getMaxVolume())), buildNumber)
            NullSafeMap.putIfNotNull(map, decodeString(View.resolveSizeAndState(0, 0, 0) + 53161), installSource)
            return map + extras
        }
}
