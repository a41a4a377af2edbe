/*
 * Base class for analytics events, exposing a fixed category, a fixed action and a payload's
 * parameters through SessionInfo. Each subclass chooses the category and action and passes in a
 * payload. The constructor builds the parameter map once, and both the attribute getter and the
 * extras getter return that same map. The token and user ID getters go through the companion's
 * decode routine. That routine calls static helpers that are looked up by reflection and cached in
 * ReflectionCache, and it mixes in seeds that the companion's init block sets once.
 */
package com.pelvinex.android.vdca.app.events4

import com.pelvinex.android.vdca.app.analytics8.SessionInfo
import com.pelvinex.android.vdca.app.analytics9.AnalyticsPayload
import com.pelvinex.android.vdca.app.eventtypes.EventSource
import com.pelvinex.android.vdca.app.eventtypes.EventType2
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.DecodeState3
import java.lang.reflect.Method

abstract class AnalyticsEventBase(
    private val category: EventType2,
    private val action: EventSource,
    payload: AnalyticsPayload
) : SessionInfo {
    /**
     * buildParams runs only once, at construction, so every later getter call returns this same
     * map.
     */
    private val params = payload.buildParams()

    /**
     * The device ID getter returns the category's value, and the session ID getter below returns
     * the action's value.
     */
    override fun getDeviceId(): String = category.value
    override fun getSessionId(): String = action.value
    override fun getToken(): String = token()
    override fun getUserId(): String = userId()

    override fun getAttributes(): Map<String, Any?> {
        return params
    }

    /**
     * attributes is the Kotlin property form of getAttributes, so extras and attributes are one
     * map.
     */
    override fun getExtras(): Map<String, Any?> = attributes

    /**
     * intern makes equal decoded results share one String instance.
     */
    private fun userId(): String =
        decode("", 343892408, "\u0000\u0000\u0000\u0000", 50033.toChar(), "").intern()

    companion object {
        // 0xc2ea5de2e5374c35 as a signed long
        private const val MIX_MASK = -0x3d15a21d1ac8b3cbL

        // These seeds are read by decode for every output character and are set by initFirst.
        private var seedInt = 0
        private var seedChar = 0.toChar()
        private var seedLong = 0L
        private var keyBytes: ByteArray? = null
        private var keyOffset = 0

        // initKeys runs before initFirst; decodeName reads keyBytes and decode reads the seeds, so
        // both must be set before the first decode call.
        init {
            initKeys()
            initFirst()
        }

        private fun initFirst() {
            seedInt = -449360843
            seedLong = -4401602456711640011L
            seedChar = 25585.toChar()
        }

        private fun initKeys() {
            keyBytes = byteArrayOf()
            keyOffset = 171
        }

        // Rebuilds a protected string with helper methods resolved through reflection.
        private fun decode(seed: String, shift: Int, table: String, mask: Char, data: String): String {
            // The output has one character per data character, and the seed and table are copied
            // so that the mask and shift below change only these local arrays.
            val dataChars = data.toCharArray()
            val tableChars = table.toCharArray()
            val seedChars = seed.toCharArray()
            val state = DecodeState3()
            val keys = CharArray(seedChars.size)
            val slots = CharArray(tableChars.size)
            System.arraycopy(seedChars, 0, keys, 0, seedChars.size)
            System.arraycopy(tableChars, 0, slots, 0, tableChars.size)
            // The mask alters the first key, and shift offsets the third slot, before any
            // character is produced.
            keys[0] = (keys[0].code xor mask.code).toChar()
            slots[2] = (slots[2].code + shift).toChar()
            val out = CharArray(dataChars.size)
            state.counter = 0
            while (state.counter < dataChars.size) {
                // The first two helpers read from state the slot index and the key index that this
                // character uses.
                val first = unwrapping {
                    cachedMethod(-134573372, 1890, 35, 633.toChar(), decodeName(0, 0, 0), Any::class.java)
                        .invoke(null, state) as Int
                }
                val second = unwrapping {
                    cachedMethod(1197667147, 312, 34, 27612.toChar(), decodeName(0, 0, 2), Any::class.java)
                        .invoke(null, state) as Int
                }
                val scaled = keys[state.counter % 4].code * 32718
                val slot = slots[first]
                // This helper updates state from the scaled key and the current slot; its new
                // value is stored into keys[second] below, so it must run first.
                unwrapping {
                    cachedMethod(
                        326162110, 1108, 35, 42735.toChar(), decodeName(0, 0, 1),
                        Any::class.java, Int::class.java, Int::class.java
                    ).invoke(null, state, scaled, slot.code)
                }
                val mixed = keys[second].code * 32718
                val current = slots[first]
                // The fourth helper returns a replacement character that overwrites the slot,
                // which changes what later characters see.
                val replacement = unwrapping {
                    cachedMethod(115901644, 103, 35, 0.toChar(), "", Int::class.java, Int::class.java)
                        .invoke(null, mixed, current.code) as Char
                }
                slots[second] = replacement
                keys[second] = state.value
                val position = state.counter
                val dataChar = dataChars[state.counter]
                // Each output character is the updated key xor the data character xor the three
                // seeds, each seed first xored with MIX_MASK and cut back to its own width.
                val folded = (keys[second].code xor dataChar.code).toLong() xor (seedLong xor MIX_MASK)
                out[position] = ((seedInt.toLong() xor MIX_MASK).toInt().toLong() xor folded xor
                    (seedChar.code.toLong() xor MIX_MASK).toInt().toChar().code.toLong()).toInt().toChar()
                state.counter++
            }
            return String(out)
        }

        // Looks up a static helper method once and keeps it in the shared cache.
        private fun cachedMethod(
            cacheKey: Int,
            classId: Int,
            classLength: Int,
            classSeed: Char,
            name: String,
            vararg parameterTypes: Class<*>
        ): Method {
            // On a miss, ReflectionCache loads the class and the public method is found by name
            // and parameter types; later calls with the same key skip both steps, so each key must
            // always stand for the same method.
            var method = ReflectionCache.methodCache[cacheKey]
            if (method == null) {
                method = (ReflectionCache.loadClass(classId, classLength, classSeed) as Class<*>)
                    .getMethod(name, *parameterTypes)
                ReflectionCache.methodCache[cacheKey] = method
            }
            return method as Method
        }

        // Rethrows the underlying failure of a reflective call.
        private inline fun <T> unwrapping(call: () -> T): T =
            try {
                // A reflective invoke wraps the helper's exception in InvocationTargetException;
                // rethrowing the cause surfaces the helper's own exception, and a throwable
                // without a cause is rethrown unchanged.
                call()
            } catch (e: Throwable) {
                throw e.cause ?: e
            }

        // Builds a method name from the key bytes; each byte becomes one character.
        private fun decodeName(first: Int, second: Int, third: Int): String {
            // The first character is third + 117, and each later character is the previous value
            // minus the next source byte, starting at index 4 - first*3; the name has second*3 + 1
            // characters, each byte read as 0..255.
            var index = 4 - first * 3
            val last = second * 3
            val source = keyBytes
            var value = third + 117
            val bytes = ByteArray(last + 1)
            var pos = -1
            // With no key bytes, the start value becomes last minus value and the index moves one
            // ahead.
            if (source == null) {
                index++
                value = -value + last
                pos = -1
            }
            while (true) {
                pos++
                bytes[pos] = value.toByte()
                if (pos == last) {
                    return String(CharArray(bytes.size) { (bytes[it].toInt() and 0xff).toChar() })
                }
                val b = source!![index]
                index++
                value = -b + value
            }
        }
    }

    /**
     * Takes the same decode arguments as userId.
     */
    private fun token(): String {
        return decode("", 343892408, "\u0000\u0000\u0000\u0000", 50033.toChar(), "").intern()
    }
}
