/*
 * Holds one key-establishment setting (an alg string and two lists of AgreementPartyKey), read and
 * written by Gson under the names alg, apu_keys and apv_keys. At class load the companion object
 * builds the ALG_ECDH_ES constant through decode, which runs each character through helper methods
 * that it finds by reflection, keeps in ReflectionCache and names with methodName. The init block
 * must call initDecodeTable and initKeyState before decode, because decode reads keyState and
 * methodName reads decodeTable. equals, hashCode, toString and the getters work on the three
 * fields and also step the static counters opCounter and opIndex, which every instance shares.
 */
package com.pelvinex.android.vdca.app.device

import android.text.TextUtils
import android.view.ViewConfiguration
import com.google.gson.annotations.SerializedName
import com.pelvinex.android.vdca.app.decode.DecoderState
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import java.io.Serializable
import java.lang.reflect.Method

class KeyEstablishmentParameters(
    @SerializedName("alg") private val alg: String?,
    @SerializedName("apu_keys") private val agreementPartyUKeys: List<AgreementPartyKey>,
    @SerializedName("apv_keys") private val agreementPartyVKeys: List<AgreementPartyKey>
) : Serializable {

    /**
     * Every field here is static, so a change made by one instance or call is seen by all others.
     */
    companion object {
        /**
         * Read only by methodName, which adds its bytes one at a time to build helper method
         * names.
         */
        private var decodeTable: ByteArray? = null
        private var decodeSeed = 0
        /**
         * Passed as the second int argument to the per-character helper in decode.
         */
        private var keyState = 0
        /**
         * loopSeedA and loopSeedB are stepped modulo 128 inside decode, and their parity picks
         * branches there.
         */
        private var loopSeedA = 0
        private var loopSeedB = 0
        /**
         * opCounter and opIndex are stepped modulo 128 by equals, hashCode, toString and the
         * getters.
         */
        private var opCounter = 0
        private var opIndex = 0

        @JvmField
        val ALG_ECDH_ES: String

        /**
         * Resets the counters to fixed values before decode runs, so the branches in decode and
         * the parity check below always start from the same state.
         */
        init {
            initDecodeTable()
            loopSeedA = 0
            loopSeedB = 1
            opCounter = 0
            opIndex = 1
            initKeyState()
            // For any pressed-state duration under 65536 ms the shift gives 0, so base is 116.
            val base = (ViewConfiguration.getPressedStateDuration() shr 16) + 116
            // The same shift trick makes shift 1 for any key-repeat delay under 65536 ms.
            val shift = 1 - (ViewConfiguration.getKeyRepeatDelay() shr 16)
            // getOffsetBefore returns 0 at offset 0, so length is 7.
            val length = 7 - TextUtils.getOffsetBefore("", 0)
            val out = arrayOfNulls<Any>(1)
            decode(base, shift, true, length, "", out)
            // decode writes its string into the first slot of out; interning makes equal strings
            // share one instance.
            ALG_ECDH_ES = (out[0] as String).intern()
            // With opCounter still 0 from the lines above, step is 81, which is odd, so opIndex
            // becomes 81 and no exception is thrown.
            val step = opCounter + 81
            opIndex = step % 128
            if (step % 2 == 0) {
                throw NullPointerException()
            }
        }

        // Decodes an obfuscated string constant; each character is transformed through reflectively resolved helpers.
        private fun decode(base: Int, shift: Int, reverse: Boolean, length: Int, source: String?, out: Array<Any?>) {
            if (source == "") { out[0] = ""; return }
            2 % 2
            val chars: CharArray?
            if (source != null) {
                // A parity gate on loopSeedB: an odd sum throws before any character is processed.
                val step = loopSeedB + 125
                loopSeedA = step % 128
                if (step % 2 != 0) {
                    source.toCharArray()
                    throw NullPointerException()
                }
                chars = source.toCharArray()
            } else {
                chars = null
            }
            // state holds the current index, the current character and the rotation offset, and it
            // is passed to the advance helper.
            val state = DecoderState()
            var result = CharArray(length)
            state.index = 0
            var failure: Throwable? = null
            // Each pass maps one character. The loop ends either through the return below, once
            // state.index reaches length, or through a break when a reflective call fails.
            decoding@ while (true) {
                if (state.index >= length) {
                    if (shift > 0) {
                        // This rotates the result left by shift positions; with length 7 and shift
                        // 1, "abcdefg" becomes "bcdefga".
                        state.offset = shift
                        val copy = CharArray(length)
                        System.arraycopy(result, 0, copy, 0, length)
                        System.arraycopy(copy, 0, result, length - state.offset, state.offset)
                        System.arraycopy(copy, state.offset, result, 0, length - state.offset)
                    }
                    // This mirrors the result, for example "abc" becomes "cba". It resets
                    // state.index to 0 and relies on the advance helper to move it forward.
                    if (reverse) {
                        val reversed = CharArray(length)
                        state.index = 0
                        var step = loopSeedA + 93
                        while (true) {
                            loopSeedB = step % 128
                            if (state.index >= length) {
                                break
                            }
                            val inner = loopSeedB + 59
                            loopSeedA = inner % 128
                            reversed[state.index] = result[length - state.index - 1]
                            try {
                                val args = arrayOfNulls<Any>(2)
                                args[1] = state
                                args[0] = state
                                // This uses the same cache key as the advance call in the main
                                // loop, so the method is looked up by reflection only once and
                                // then reused.
                                var method = ReflectionCache.methodCache.get(-939326053)
                                if (method == null) {
                                    val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                                    val owner = ReflectionCache.resolveClass(
                                        (if (zoomControlsTimeout < 0L) -1 else if (zoomControlsTimeout == 0L) 0 else 1) + 1854,
                                        35 - (ViewConfiguration.getDoubleTapTimeout() shr 16),
                                        ((ViewConfiguration.getTapTimeout() shr 16) + 27146).toChar()
                                    ) as Class<*>
                                    val first: Byte = 0
                                    val second = (first - 1).toByte()
                                    val name = arrayOfNulls<Any>(1)
                                    methodName(first.toShort(), second, (second + 1).toByte(), name)
                                    // The helper is looked up with two Object parameters and
                                    // called with a null receiver, so it must be a public static
                                    // method.
                                    method = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                                    ReflectionCache.methodCache.put(-939326053, method)
                                }
                                (method as Method).invoke(null, *args)
                            } catch (e: Throwable) {
                                // The failure is kept and control leaves the outer loop, jumping
                                // to the rethrow at the end of decode.
                                failure = e
                                break@decoding
                            }
                            step = loopSeedA + 91
                        }
                        result = reversed
                    }
                    out[0] = String(result)
                    return
                }
                state.current = chars!![state.index]
                // The character is first shifted by base (with base 116, code 1 becomes 117) and
                // then replaced by what the helper returns.
                result[state.index] = (base + state.current.code).toChar()
                val position = state.index
                val encoded = result[position]
                val key = keyState
                val mapped: Char
                try {
                    val args = arrayOfNulls<Any>(2)
                    args[1] = key
                    args[0] = encoded.code
                    // This cache key belongs to the mapping helper, which takes two int values
                    // (the shifted code and keyState) and returns a Char.
                    var method = ReflectionCache.methodCache.get(191352537)
                    if (method == null) {
                        val owner = ReflectionCache.resolveClass(
                            1855 - (ViewConfiguration.getDoubleTapTimeout() shr 16),
                            34 - TextUtils.indexOf("", '0', 0),
                            ((ViewConfiguration.getLongPressTimeout() shr 16) + 27146).toChar()
                        ) as Class<*>
                        val first: Byte = 1
                        val second = (-first).toByte()
                        val name = arrayOfNulls<Any>(1)
                        methodName(first.toShort(), second, (second + 1).toByte(), name)
                        method = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        ReflectionCache.methodCache.put(191352537, method)
                    }
                    mapped = (method as Method).invoke(null, *args) as Char
                } catch (e: Throwable) {
                    failure = e
                    break
                }
                result[position] = mapped
                // Nothing else in this loop changes state.index, so the loop can only end if this
                // helper call moves it forward.
                try {
                    val args = arrayOfNulls<Any>(2)
                    args[1] = state
                    args[0] = state
                    var method = ReflectionCache.methodCache.get(-939326053)
                    if (method == null) {
                        val owner = ReflectionCache.resolveClass(
                            (ViewConfiguration.getJumpTapTimeout() shr 16) + 1855,
                            TextUtils.indexOf("", "", 0, 0) + 35,
                            (27146 - (ViewConfiguration.getWindowTouchSlop() shr 8)).toChar()
                        ) as Class<*>
                        val first: Byte = 0
                        val second = (first - 1).toByte()
                        val name = arrayOfNulls<Any>(1)
                        methodName(first.toShort(), second, (second + 1).toByte(), name)
                        method = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.methodCache.put(-939326053, method)
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    failure = e
                    break
                }
            }
            // Method.invoke wraps any exception thrown by the helper in InvocationTargetException,
            // so the cause is thrown when there is one, and otherwise the reflection error itself.
            val error = failure!!
            val cause = error.cause
            if (cause != null) {
                throw cause
            }
            throw error
        }

        // Builds the name of a reflectively resolved helper method from the decode table.
        private fun methodName(seed: Short, offset: Byte, count: Byte, out: Array<Any?>) {
            // The name has count*4+1 characters. The first character comes from the start value,
            // and each one after it adds the next table byte to the one before.
            val table = decodeTable
            var value = 106 - seed * 2
            var position = offset + 4
            val last = count * 4
            val bytes = ByteArray(last + 1)
            var i: Int
            // When there is no table, last is added to the start value.
            if (table == null) {
                i = 0
                value = last + value
            } else {
                i = 0
            }
            while (true) {
                bytes[i] = value.toByte()
                if (i == last) {
                    // The hibyte constructor sets the high byte of each char to 0, so each byte
                    // becomes one char in the range 0 to 255.
                    out[0] = java.lang.String(bytes, 0).toString()
                    return
                }
                position++
                i++
                value += table!![position]
            }
        }

        private fun initKeyState() {
            keyState = -109630784
        }

        private fun initDecodeTable() {
            decodeTable = byteArrayOf()
            decodeSeed = 178
        }
    }

    /**
     * Two instances are equal when their alg values and both key lists match; List equality
     * compares the elements in order.
     */
    override fun equals(other: Any?): Boolean {
        2 % 2
        var index = opIndex
        val step = index + 27
        opCounter = step % 128
        if (this === other) {
            index += 113
            opCounter = index % 128
            return index % 2 == 0
        }
        if (other !is KeyEstablishmentParameters) {
            return false
        }
        // alg is nullable, so two null values count as equal here.
        if (this.alg != other.alg) {
            val next = opIndex + 19
            opCounter = next % 128
            return false
        }
        if (this.agreementPartyUKeys != other.agreementPartyUKeys) {
            val next = opIndex + 17
            opCounter = next % 128
            return false
        }
        if (this.agreementPartyVKeys != other.agreementPartyVKeys) {
            return false
        }
        return true
    }

    /**
     * Uses the usual 31-based combination, with a null alg counting as 0: (algHash*31 + uHash)*31
     * + vHash.
     */
    override fun hashCode(): Int {
        2 % 2
        val step = opIndex + 93
        opCounter = step % 128
        var result = 0
        if (step % 2 != 0) {
            val alg = this.alg
            40 / 0
            if (alg == null) {
                return (result * 31 + this.agreementPartyUKeys.hashCode()) * 31 + this.agreementPartyVKeys.hashCode()
            }
        } else if (this.alg == null) {
            return (result * 31 + this.agreementPartyUKeys.hashCode()) * 31 + this.agreementPartyVKeys.hashCode()
        }
        result = this.alg.hashCode()
        val next = opCounter + 83
        opIndex = next % 128
        return (result * 31 + this.agreementPartyUKeys.hashCode()) * 31 + this.agreementPartyVKeys.hashCode()
    }

    override fun toString(): String {
        2 % 2
        val step = opIndex + 13
        opCounter = step % 128
        // Lists the three fields using their Kotlin property names, not the names Gson uses.
        val text = "KeyEstablishmentParameters(alg=$alg, agreementPartyUKeys=$agreementPartyUKeys, agreementPartyVKeys=$agreementPartyVKeys)"
        val next = opIndex + 55
        opCounter = next % 128
        if (next % 2 != 0) {
            99 / 0
        }
        return text
    }

    /**
     * Returns the nullable alg field after stepping opCounter.
     */
    fun getAlg(): String? {
        2 % 2
        val index = opIndex
        val step = index + 13
        opCounter = step % 128
        val alg = this.alg
        val next = index + 9
        opCounter = next % 128
        if (next % 2 != 0) {
            88 / 0
        }
        return alg
    }

    /**
     * Returns the apu_keys list itself, not a copy, so callers see the same list the instance
     * holds.
     */
    fun getAgreementPartyUKeys(): List<AgreementPartyKey> {
        2 % 2
        var index = opIndex
        val step = index + 125
        opCounter = step % 128
        if (step % 2 != 0) {
            throw NullPointerException()
        }
        val keys = this.agreementPartyUKeys
        index += 63
        opCounter = index % 128
        return keys
    }

    /**
     * Unlike the other getters, this one reads opCounter and writes opIndex.
     */
    fun getAgreementPartyVKeys(): List<AgreementPartyKey> {
        2 % 2
        val step = opCounter + 107
        opIndex = step % 128
        if (step % 2 == 0) {
            throw NullPointerException()
        }
        return this.agreementPartyVKeys
    }
}
