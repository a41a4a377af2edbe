/*
 * Holds an optional key entry made of a function, a kind and a JWK, any of which may be null, and
 * supports both Gson and Java serialization. Every getter, equals, hashCode and toString also
 * steps one of two shared companion counters and branches on its parity. Because the counters keep
 * their even/odd invariant, the throwing branches are never taken, and each method returns its
 * plain result. The companion's first init block fills the byte table, the counters and the XOR
 * seed before the three KEY_* constants are computed. This order matters because each constant
 * comes from decryptString, which reads xorSeed and, through decodeBytes, the table.
 */
package com.pelvinex.android.vdca.app.device

import android.graphics.Color
import android.media.AudioTrack
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import com.google.gson.annotations.SerializedName
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.DecodeState4
import java.io.Serializable
import java.lang.reflect.Method

class OptionalSubjectKey(@SerializedName("key_fun") private val keyFun: String? = null,
                         @SerializedName("kid_knd") private val kidKnd: String? = null,
                         private val jwk: Jwk? = null) : Serializable {

    /**
     * rotIndex is kept even, so next = rotIndex + 49 is odd (from 0 it is 49, stored as 49) and
     * the NullPointerException branch is skipped. The remainder by 128 keeps parity, so
     * rotIndexAlt stays odd.
     */
    fun getKeyFun(): String? {
        val next = rotIndex + 49
        rotIndexAlt = next % 128
        if (next % 2 == 0) {
            throw NullPointerException()
        }
        return keyFun
    }

    /**
     * rotIndexAlt is odd, so adding 79 gives an even next (1 + 79 = 80). The throw needs an odd
     * value and is passed over, and rotIndex stays even.
     */
    fun getKidKnd(): String? {
        val next = rotIndexAlt + 79
        rotIndex = next % 128
        if (next % 2 != 0) {
            throw NullPointerException()
        }
        return kidKnd
    }

    /**
     * This is the same step as getKeyFun with 89: even plus 89 is odd, so jwk is returned, because
     * the throw sits only in the even branch.
     */
    fun getJwk(): Jwk? {
        val next = rotIndex + 89
        rotIndexAlt = next % 128
        val jwk = this.jwk
        if (next % 2 == 0) {
            throw ArithmeticException("/ by zero")
        }
        return jwk
    }

    /**
     * Fields are compared in the order keyFun, kidKnd, jwk, each with its own equals, so a null
     * field only matches null.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is OptionalSubjectKey) return false

        if (keyFun == other.keyFun) {
            // With rotIndexAlt odd, next = rotIndexAlt + 123 is even (1 + 123 = 124), so next % 2
            // != 0 is false. A differing kidKnd therefore yields false, and rotIndex is left even.
            if (kidKnd != other.kidKnd) {
                val next = rotIndexAlt + 123
                rotIndex = next % 128
                return next % 2 != 0
            }
            if (jwk != other.jwk) return false

            // Odd plus 19 is even, so the NullPointerException branch is skipped and fully
            // matching fields return true.
            val next = rotIndexAlt + 19
            rotIndex = next % 128
            if (next % 2 != 0) {
                throw NullPointerException()
            }
            return true
        }

        // keyFun differs here. rotIndexAlt becomes rotIndex + 65, which is odd, before false is
        // returned.
        val next = rotIndex + 65
        rotIndexAlt = next % 128
        return false
    }

    /**
     * This stays consistent with equals: the result is (h(keyFun) * 31 + h(kidKnd)) * 31 + h(jwk),
     * with 0 for a null field. All-null keys hash to 0, and hashes 1, 2 and 3 give (31 + 2) * 31 +
     * 3 = 1026.
     */
    override fun hashCode(): Int {
        // rotIndexAlt is odd, so next is even and the throw is not taken.
        val next = rotIndexAlt + 1
        rotIndex = next % 128
        if (next % 2 != 0) {
            throw NullPointerException()
        }
        var jwkHash = 0
        var result = (keyFun?.hashCode() ?: 0) * 31
        result = (result + (kidKnd?.hashCode() ?: 0)) * 31
        val jwk = this.jwk
        // A null jwk leaves jwkHash at 0 and only advances rotIndex, which stays even because odd
        // plus 97 is even.
        if (jwk == null) {
            val step = rotIndexAlt + 97
            rotIndex = step % 128
        } else {
            jwkHash = jwk.hashCode()
        }
        return result + jwkHash
    }

    /**
     * The three fields are joined in order, and a null field appears as "null". With rotIndex
     * even, next is odd and the first throw is skipped. Then odd rotIndexAlt plus 21 is even, so
     * the second throw is skipped too.
     */
    override fun toString(): String {
        val next = rotIndex + 107
        rotIndexAlt = next % 128
        if (next % 2 == 0) {
            "" + keyFun + "" + kidKnd + "" + jwk + ""
            throw NullPointerException()
        }
        val text = "" + keyFun + "" + kidKnd + "" + jwk + ""
        val step = rotIndexAlt + 21
        rotIndex = step % 128
        if (step % 2 != 0) {
            throw NullPointerException()
        }
        return text
    }

    companion object {
        /**
         * This table is read by decodeBytes and set by initDecodeTable in the first init block,
         * before any constant is built.
         */
        private var decodeTable: ByteArray? = null

        private var decodeOffset: Int = 0

        /**
         * This seed is combined with a fixed constant in decryptString's first pass and is
         * assigned only by initXorSeed.
         */
        private var xorSeed: Long = 0L

        // Parity counters: every update keeps rotScratch and rotIndex even, rotScratchAlt and rotIndexAlt odd.
        private var rotScratch = 0

        private var rotScratchAlt = 0

        private var rotIndex: Int = 0

        private var rotIndexAlt = 0

        /**
         * Companion initializers run in textual order, so this block finishes before the constants
         * below. Starting the counters at 0 and 1 sets up the even/odd invariant that the branch
         * choices rely on.
         */
        init {
            initDecodeTable()
            rotScratch = 0
            rotScratchAlt = 1
            rotIndex = 0
            rotIndexAlt = 1
            initXorSeed()
        }

        /**
         * Each KEY_* value is decryptString's output for its seed, interned so that equal strings
         * share one instance.
         */
        @JvmField
        val KEY_KIND_REFID: String = decryptString("", 24889 - TextUtils.indexOf("", "")).intern()

        @JvmField
        val KEY_FUNC_KEY_AUTHENTICITY: String = run {
            // The seed is 22716 plus the sign of the scroll friction: 1, 0 or -1.
            val scrollFriction = ViewConfiguration.getScrollFriction()
            decryptString("",
                (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1) + 22716).intern()
        }

        /**
         * The timeout is shifted right by 16 bits, so any timeout below 65536 ms leaves the seed
         * at 40009.
         */
        @JvmField
        val KEY_FUNC_KEY_AGREEMENT: String =
            decryptString("", 40009 - (ViewConfiguration.getKeyRepeatTimeout() shr 16)).intern()

        init {
            // Odd rotIndexAlt plus 57 leaves rotIndex even, which keeps the invariant intact.
            val next = rotIndexAlt + 57
            rotIndex = next % 128
        }

        // Decodes an obfuscated string; the per-character work is done by methods looked up
        // reflectively and cached by id.
        private fun decryptString(input: String?, seed: Int): String {
            val chars: CharArray?
            if (input != null) {
                // rotScratch is even, so next is odd and the throwing branch is skipped.
                val next = rotScratch + 33
                rotScratchAlt = next % 128
                if (next % 2 == 0) {
                    input.toCharArray()
                    throw NullPointerException()
                }
                chars = input.toCharArray()
            } else {
                chars = null
            }
            // state carries the seed and the loop index between this method and the reflectively
            // called methods. The same object is passed for both object arguments.
            val state = DecodeState4()
            state.seed = seed
            // A null input reaches chars!! here and throws NullPointerException.
            val length = chars!!.size
            val values = LongArray(length)
            state.index = 0
            // Nothing in the loop body except the reflective call on state can change state.index,
            // so the loop ends only if that call moves the index forward.
            while (state.index < chars.size) {
                // rotScratchAlt is odd, so next = rotScratchAlt + 37 is even, and every iteration
                // takes the XOR branch below rather than the modulo one.
                val next = rotScratchAlt + 37
                rotScratch = next % 128
                if (next % 2 != 0) {
                    val position = state.index
                    val ch = chars[state.index]
                    val value = try {
                        // The Method is resolved once and cached under its id, and both branches
                        // reuse it. The class and name arguments are evaluated only on the first
                        // lookup.
                        var method = ReflectionCache.methodCache.get(-1316029800)
                        if (method == null) {
                            val cls = ReflectionCache.resolveClass(312 - KeyEvent.normalizeMetaState(0),
                                TextUtils.getOffsetBefore("", 0) + 34,
                                (TextUtils.getOffsetAfter("", 0) + 27612).toChar()) as Class<*>
                            val nameStart: Byte = 0
                            val nameEnd: Byte = nameStart
                            method = cls.getMethod(
                                decodeBytes(nameStart.toShort(), nameEnd.toShort(), (nameEnd - 1).toByte()),
                                Int::class.java, Any::class.java, Any::class.java)
                            ReflectionCache.methodCache.put(-1316029800, method)
                        }
                        (method as Method).invoke(null, ch.code, state, state) as Long
                    } catch (t: Throwable) {
                        // Reflection wraps exceptions thrown by the target in
                        // InvocationTargetException, so rethrowing the cause surfaces the original
                        // exception.
                        throw t.cause ?: t
                    }
                    values[position] = value % (xorSeed + 702647225936058068L)
                    try {
                        var method = ReflectionCache.methodCache.get(-1786619497)
                        if (method == null) {
                            val first = 1855 - (ViewConfiguration.getFadingEdgeLength() shr 16)
                            val minVolume = AudioTrack.getMinVolume()
                            val cls = ReflectionCache.resolveClass(first,
                                35 - (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1),
                                (27146 - (ViewConfiguration.getWindowTouchSlop() shr 8)).toChar()) as Class<*>
                            val nameStart: Byte = 0
                            val nameEnd = (nameStart + 1).toByte()
                            method = cls.getMethod(
                                decodeBytes(nameStart.toShort(), nameEnd.toShort(), (-nameEnd).toByte()),
                                Any::class.java, Any::class.java)
                            ReflectionCache.methodCache.put(-1786619497, method)
                        }
                        (method as Method).invoke(null, state, state)
                    } catch (t: Throwable) {
                        throw t.cause ?: t
                    }
                } else {
                    val position = state.index
                    val ch = chars[state.index]
                    val value = try {
                        var method = ReflectionCache.methodCache.get(-1316029800)
                        if (method == null) {
                            // For an edge slop below 65536 the shift gives 0, so the first
                            // argument is 312. A positive zoom timeout gives 27611 + 1 = 27612,
                            // the same arguments the other branch passes.
                            val first = 312 - (ViewConfiguration.getEdgeSlop() shr 16)
                            val second = 34 - TextUtils.getTrimmedLength("")
                            val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                            val cls = ReflectionCache.resolveClass(first, second,
                                ((if (zoomControlsTimeout < 0L) -1 else if (zoomControlsTimeout == 0L) 0 else 1)
                                        + 27611).toChar()) as Class<*>
                            val nameStart: Byte = 0
                            val nameEnd: Byte = nameStart
                            method = cls.getMethod(
                                decodeBytes(nameStart.toShort(), nameEnd.toShort(), (nameEnd - 1).toByte()),
                                Int::class.java, Any::class.java, Any::class.java)
                            ReflectionCache.methodCache.put(-1316029800, method)
                        }
                        (method as Method).invoke(null, ch.code, state, state) as Long
                    } catch (t: Throwable) {
                        throw t.cause ?: t
                    }
                    // Each character's Long is XORed with xorSeed and a fixed constant. Only its
                    // low 16 bits survive into the result later.
                    values[position] = value xor (xorSeed xor 0x9c04dede05516d4L)
                    try {
                        var method = ReflectionCache.methodCache.get(-1786619497)
                        if (method == null) {
                            val currentThreadTimeMillis = SystemClock.currentThreadTimeMillis()
                            // A nonnegative thread time gives 1856 - 1 = 1855, and a positive
                            // elapsedRealtimeNanos gives 27145 + 1 = 27146, matching the other
                            // lookups of this id.
                            val first = 1856 -
                                    (if (currentThreadTimeMillis < -1L) -1 else if (currentThreadTimeMillis == -1L) 0 else 1)
                            val second = 35 - Color.argb(0, 0, 0, 0)
                            val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                            val cls = ReflectionCache.resolveClass(first, second,
                                ((if (elapsedRealtimeNanos < 0L) -1 else if (elapsedRealtimeNanos == 0L) 0 else 1)
                                        + 27145).toChar()) as Class<*>
                            val nameStart: Byte = 0
                            val nameEnd = (nameStart + 1).toByte()
                            method = cls.getMethod(
                                decodeBytes(nameStart.toShort(), nameEnd.toShort(), (-nameEnd).toByte()),
                                Any::class.java, Any::class.java)
                            ReflectionCache.methodCache.put(-1786619497, method)
                        }
                        (method as Method).invoke(null, state, state)
                    } catch (t: Throwable) {
                        throw t.cause ?: t
                    }
                }
            }
            // In the second pass, each Long is narrowed to a Char, keeping its low 16 bits. The
            // index is reset first because this pass also relies on the reflective call to advance
            // it.
            val resultChars = CharArray(length)
            state.index = 0
            while (state.index < chars.size) {
                // Odd plus 19 is even, so the ArithmeticException branch is skipped and the code
                // after the if runs.
                val next = rotScratchAlt + 19
                rotScratch = next % 128
                if (next % 2 != 0) {
                    resultChars[state.index] = values[state.index].toInt().toChar()
                    try {
                        var method = ReflectionCache.methodCache.get(-1786619497)
                        if (method == null) {
                            val cls = ReflectionCache.resolveClass(View.combineMeasuredStates(0, 0) + 1855,
                                View.MeasureSpec.getMode(0) + 35,
                                (27146 - KeyEvent.keyCodeFromString("")).toChar()) as Class<*>
                            val nameStart: Byte = 0
                            val nameEnd = (nameStart + 1).toByte()
                            method = cls.getMethod(
                                decodeBytes(nameStart.toShort(), nameEnd.toShort(), (-nameEnd).toByte()),
                                Any::class.java, Any::class.java)
                            ReflectionCache.methodCache.put(-1786619497, method)
                        }
                        (method as Method).invoke(null, state, state)
                    } catch (t: Throwable) {
                        throw t.cause ?: t
                    }
                    throw ArithmeticException("/ by zero")
                }
                resultChars[state.index] = values[state.index].toInt().toChar()
                try {
                    var method = ReflectionCache.methodCache.get(-1786619497)
                    if (method == null) {
                        val cls = ReflectionCache.resolveClass(1855 - TextUtils.getOffsetAfter("", 0),
                            35 - (ViewConfiguration.getScrollBarSize() shr 8),
                            ((ViewConfiguration.getTapTimeout() shr 16) + 27146).toChar()) as Class<*>
                        val nameStart: Byte = 0
                        val nameEnd = (nameStart + 1).toByte()
                        method = cls.getMethod(
                            decodeBytes(nameStart.toShort(), nameEnd.toShort(), (-nameEnd).toByte()),
                            Any::class.java, Any::class.java)
                        ReflectionCache.methodCache.put(-1786619497, method)
                    }
                    (method as Method).invoke(null, state, state)
                } catch (t: Throwable) {
                    throw t.cause ?: t
                }
            }
            return String(resultChars)
        }

        /**
         * This is called from the first init block after the counters are set.
         */
        private fun initXorSeed() {
            xorSeed = 2260803471590557440L
        }

        // Builds a short name from the byte table, one byte per step.
        private fun decodeBytes(offset: Short, index: Short, seed: Byte): String {
            // Every call here passes offset 0, so data has length 1 and last is 0. The loop
            // returns after writing its first value without reading the table. That value is 105 -
            // index * 3, for example 102 for index 1.
            var value = 105 - index * 3
            val scaled = offset * 3
            var position = seed + 4
            val table = decodeTable
            val data = ByteArray(1 - scaled)
            val last = 0 - scaled
            var i = -1
            // After initDecodeTable the table is non-null, so this branch is skipped.
            if (table == null) {
                value = position + last
            }
            while (true) {
                i++
                data[i] = value.toByte()
                if (i == last) {
                    // ISO-8859-1 maps each byte to the char with the same code.
                    return String(data, Charsets.ISO_8859_1)
                }
                position++
                value += table!![position]
            }
        }

        /**
         * This must run before any decodeBytes call, which is why the first init block calls it
         * first.
         */
        private fun initDecodeTable() {
            decodeTable = byteArrayOf()
            decodeOffset = 152
        }

    }

}
