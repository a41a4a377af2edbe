/*
 * Holds a PIN and a source string as a serializable value object whose equality, hashing and text
 * form come from both fields. When no source is given, the default comes from the companion's
 * decode, which reads the four round keys set in the companion's init block. decode works on the
 * input two characters at a time over 16 rounds. For each half of a pair it calls a helper method
 * found by reflection, and it caches that method in ReflectionCache so the lookup runs only on a
 * cache miss. decodeName builds the helper names from encodedData.
 */
package com.pelvinex.android.vdca.app.db

import android.graphics.Color
import android.media.AudioTrack
import android.text.TextUtils
import android.util.TypedValue
import android.view.MotionEvent
import android.view.ViewConfiguration
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.Position2
import java.io.Serializable
import java.lang.reflect.Method

/**
 * The length given to decode is 11 minus the tap timeout shifted right by 16 bits, so it stays 11
 * while the timeout is below 65536 ms.
 */
class CreatePinRequest2 constructor(
    pin: String,
    source: String = decode("", 11 - (ViewConfiguration.getTapTimeout() shr 16)).intern()
) : Serializable {

    val pin: String = pin
    val source: String = source

    /**
     * Two requests are equal only when both pin and source match by String equality; the identity
     * check is just a shortcut.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CreatePinRequest2) return false
        if (pin != other.pin) return false
        if (source != other.source) return false
        return true
    }

    /**
     * Uses the usual multiplier 31 over both fields, so requests that are equal get the same hash;
     * for example, pin hash 5 and source hash 2 give 31*5+2 = 157.
     */
    override fun hashCode(): Int {
        var result = pin.hashCode()
        result = 31 * result + source.hashCode()
        return result
    }

    override fun toString(): String {
        return "CreatePinRequestModel(pin=$pin, source=$source)"
    }

    /**
     * Shared state for every instance: encodedData and seed come from initEncodedData, and the
     * round keys are read by each decode call.
     */
    private companion object {

        @JvmStatic
        private var encodedData: ByteArray? = null
        @JvmStatic
        private var seed: Int = 0
        @JvmStatic
        private var roundKey0: Char = '\u0000'
        @JvmStatic
        private var roundKey1: Char = '\u0000'
        @JvmStatic
        private var roundKey2: Char = '\u0000'
        @JvmStatic
        private var roundKey3: Char = '\u0000'

        /**
         * Runs once when the companion is first used; it sets all four keys before any decode call
         * can read them.
         */
        init {
            initEncodedData()
            roundKey2 = '\ua1d3'
            roundKey3 = '\ua4eb'
            roundKey0 = '\u30c0'
            roundKey1 = '\ucc57'
        }

        /**
         * Resets encodedData and seed.
         */
        @JvmStatic
        fun initEncodedData() {
            encodedData = byteArrayOf()
            seed = 113
        }

        // Decodes an obfuscated string literal in two-character blocks over 16 rounds.
        private fun decode(encoded: String, length: Int): String {
            // Empty input returns at once, without touching the keys or the reflection cache.
            if (encoded == "") return ""
            val input = encoded.toCharArray()
            val position = Position2()
            val output = CharArray(input.size)
            position.index = 0
            val block = CharArray(2)
            // Reads input[index + 1] on each pass, so an odd-length input throws on its last
            // character.
            while (position.index < input.size) {
                block[0] = input[position.index]
                block[1] = input[position.index + 1]
                // The round sum starts at 58224 and drops by 40503 after each of the 16 rounds;
                // after the first round it is 58224 - 40503 = 17721.
                var sum = 58224
                var round = 0
                while (round < 16) {
                    val second = block[1]
                    val first = block[0]
                    // Each round first derives a new block[1] from block[0], the sum and
                    // roundKey0/roundKey1, then derives a new block[0] from that new value with
                    // roundKey2/roundKey3, so the two halves must be updated in this order.
                    val firstMix = (first.code + sum) xor
                        ((first.code shl 4) + (roundKey0.code.toLong() xor 0xd8f775ed9f111d2L).toInt().toChar().code)
                    val firstShift = first.code ushr 5
                    val firstKey = roundKey1
                    val charValue = try {
                        // Both halves use the same cache key, so whichever lookup misses first
                        // fills the entry for the other and for later calls.
                        var method = ReflectionCache.methods[-1116243548]
                        if (method == null) {
                            val minVolume = AudioTrack.getMinVolume()
                            val complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                            method = (ReflectionCache.loadClass(
                                (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1) + 103,
                                (if (complexToFraction > 0.0f) 1 else if (complexToFraction == 0.0f) 0 else -1) + 35,
                                Color.blue(0).toChar()
                            ) as Class<*>).getMethod("", Int::class.java, Int::class.java, Int::class.java, Int::class.java)
                            ReflectionCache.methods[-1116243548] = method
                        }
                        (method as Method).invoke(null, second.code, firstMix, firstShift, firstKey.code) as Char
                    } catch (e: Throwable) {
                        // Unwraps the reflective wrapper so callers see the helper's own
                        // exception, or the original one when it has no cause.
                        throw e.cause ?: e
                    }
                    block[1] = charValue
                    val current = block[0]
                    val secondMix = (charValue.code + sum) xor
                        ((charValue.code shl 4) + (roundKey2.code.toLong() xor 0xd8f775ed9f111d2L).toInt().toChar().code)
                    val secondShift = charValue.code ushr 5
                    val secondKey = roundKey3
                    val charValue1 = try {
                        var method = ReflectionCache.methods[-1116243548]
                        if (method == null) {
                            val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                            method = (ReflectionCache.loadClass(
                                104 - (if (globalActionKeyTimeout < 0L) -1 else if (globalActionKeyTimeout == 0L) 0 else 1),
                                34 - TextUtils.lastIndexOf("", '0'),
                                TextUtils.getOffsetBefore("", 0).toChar()
                            ) as Class<*>).getMethod("", Int::class.java, Int::class.java, Int::class.java, Int::class.java)
                            ReflectionCache.methods[-1116243548] = method
                        }
                        (method as Method).invoke(null, current.code, secondMix, secondShift, secondKey.code) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    block[0] = charValue1
                    sum -= 40503
                    round++
                }
                // The finished pair is written back at the same positions it was read from.
                output[position.index] = block[0]
                output[position.index + 1] = block[1]
                try {
                    var method = ReflectionCache.methods[-937935772]
                    if (method == null) {
                        val cls = ReflectionCache.loadClass(
                            Color.alpha(0) + 1143,
                            MotionEvent.axisFromString("") + 36,
                            (24942 - (ViewConfiguration.getLongPressTimeout() shr 16)).toChar()
                        ) as Class<*>
                        // The name of the position-advancing method comes from decodeName, which
                        // is given the first table byte as all three arguments.
                        val seedByte = encodedData!![0]
                        method = cls.getMethod(decodeName(seedByte, seedByte, seedByte.toShort()), Any::class.java, Any::class.java)
                        ReflectionCache.methods[-937935772] = method
                    }
                    // Advances the position to the next block.
                    (method as Method).invoke(null, position, position)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Only the first length characters are returned; a length larger than the input size
            // throws.
            return String(output, 0, length)
        }

        // Builds a reflective method name from the encoded byte table.
        private fun decodeName(lengthFactor: Byte, valueFactor: Byte, base: Short): String {
            // The output holds 1 - 2*lengthFactor bytes. For example, lengthFactor -2 gives five
            // bytes and last = 4. The first byte is valueFactor*3 + 114, and each later byte
            // subtracts the table entry at position, which starts at base*2 + 5.
            val doubled = lengthFactor * 2
            val table = encodedData
            var position = base * 2 + 5
            var value = valueFactor * 3 + 114
            val out = ByteArray(1 - doubled)
            val last = 0 - doubled
            var count = 0
            // With no table, the first byte becomes position minus value, and reading starts one
            // entry later.
            if (table == null) {
                value = position + -value
                position++
            }
            while (true) {
                out[count] = value.toByte()
                if (count == last) {
                    // ISO-8859-1 maps each byte to exactly one character.
                    return String(out, Charsets.ISO_8859_1)
                }
                count++
                value += -table!![position]
                position++
            }
        }
    }
}
