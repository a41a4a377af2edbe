/*
 * Describes a reference to a key: its kid, a key-function string and an integer length, built with
 * a fluent Builder and turned into text by JsonUtil in toString. The companion init fills eight
 * public constants, four kid values and four key-function values, each through decode. decode
 * permutes a source with CharPermuter and rebuilds each character through methods resolved
 * reflectively and cached in ReflectionCache.methodCache, under the same keys KeyDescriptor uses.
 * Method names come from decodeName walking nameTable, so initTables and initKey must run before
 * any decode, and init runs them first. Each getter and toString advance counters that all
 * instances share.
 */
package com.pelvinex.android.vdca.app.keys2

import android.os.SystemClock
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.google.gson.annotations.SerializedName
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.serialization.JsonUtil
import com.pelvinex.android.vdca.app.util.CharPermuter
import java.lang.reflect.Method

/**
 * Fields are copied from the Builder once; length is 0 when the Builder never set it, and the
 * string properties stay null when they were never set.
 */
class KeyReference(builder: Builder) {
    companion object {

        /**
         * Named sizes for the length field; nothing in this class checks that length is one of
         * them.
         */
        const val KEY_SIZE_256: Int = 256
        const val KEY_SIZE_128: Int = 128

        /**
         * Byte deltas that decodeName adds up into method-name bytes; initTables sets it before
         * any decode.
         */
        private var nameTable: ByteArray? = null
        private var nameTableSeed: Int = 0
        /**
         * XORed with a fixed long to form the permute key, and passed unchanged to the
         * per-character method.
         */
        private var decodeKey: Long = 0

        /**
         * decodeStep and decodeStepNext are updated by decode modulo 128; init resets them first.
         */
        private var decodeStep: Int = 0

        private var decodeStepNext: Int = 0

        /**
         * accessStep and accessStepNext are shared by all instances and updated by every getter
         * and by toString.
         */
        private var accessStep: Int = 0

        private var accessStepNext: Int = 0

            /**
             * Each of the eight constants is set exactly once in init from its own decode call and
             * interned; init fills them in a different order from this declaration list.
             */
            @JvmField
            val KEY_FUNC_IDENTITY_CONFIDENTIALITY: String
            @JvmField
            val KID_FOR_IDENTITY_CONFIDENTIALITY: String
            @JvmField
            val KID_FOR_FIELD_CONFIDENTIALITY: String
            @JvmField
            val KID_FOR_AUTHENTICITY: String
            @JvmField
            val KID_FOR_PAYLOAD_CONFIDENTIALITY: String
            @JvmField
            val KEY_FUNC_FIELD_CONFIDENTIALITY: String
            @JvmField
            val KEY_FUNC_AUTHENTICITY: String
            @JvmField
            val KEY_FUNC_PAYLOAD_CONFIDENTIALITY: String

        /**
         * initTables and initKey must precede decode, which reads nameTable and decodeKey, and the
         * counters are reset before the first decode.
         */
        init {
            initTables()
            decodeStep = 0
            decodeStepNext = 1
            accessStep = 0
            accessStepNext = 1
            initKey()

            // Each decode writes its result into out[0] of a fresh one-slot array, which is then
            // cast and interned.
            val result = arrayOfNulls<Any>(1)
            decode(
            "",
            TextUtils.indexOf("", ""),
            result)
            KID_FOR_IDENTITY_CONFIDENTIALITY = (result[0] as String).intern()
            val result1 = arrayOfNulls<Any>(1)
            decode(
            "",
            TextUtils.lastIndexOf("", '0', 0, 0) + 1,
            result1)
            KID_FOR_FIELD_CONFIDENTIALITY = (result1[0] as String).intern()
            val result2 = arrayOfNulls<Any>(1)
            decode(
            "",
            ExpandableListView.getPackedPositionType(0L),
            result2)
            KID_FOR_AUTHENTICITY = (result2[0] as String).intern()
            val result3 = arrayOfNulls<Any>(1)
            decode(
            "",
            android.os.Process.getGidForName("") + 1,
            result3)
            KID_FOR_PAYLOAD_CONFIDENTIALITY = (result3[0] as String).intern()
            // The sign of the elapsed-time clock becomes -1, 0 or 1, so the seed is 0 when the
            // clock is positive and 1 when it reads zero.
            val nanos = SystemClock.elapsedRealtimeNanos()
            val result4 = arrayOfNulls<Any>(1)
            decode(
            "",
            1 - (if (nanos < 0L) -1 else if (nanos == 0L) 0 else 1),
            result4)
            KEY_FUNC_IDENTITY_CONFIDENTIALITY = (result4[0] as String).intern()
            val result5 = arrayOfNulls<Any>(1)
            decode(
            "",
            TextUtils.indexOf("", ""),
            result5)
            KEY_FUNC_FIELD_CONFIDENTIALITY = (result5[0] as String).intern()
            val result6 = arrayOfNulls<Any>(1)
            decode(
            "",
            -1 - ExpandableListView.getPackedPositionChild(0L),
            result6)
            KEY_FUNC_AUTHENTICITY = (result6[0] as String).intern()
            val result7 = arrayOfNulls<Any>(1)
            decode(
            "",
            View.getDefaultSize(0, 0),
            result7)
            KEY_FUNC_PAYLOAD_CONFIDENTIALITY = (result7[0] as String).intern()
            val step = accessStepNext + 49
            accessStep = step % 128
            if (step % 2 != 0) {
                throw NullPointerException()
            }
        }

        private fun initTables() {
            nameTable = byteArrayOf()
            nameTableSeed = 8
        }

        private fun initKey() {
            decodeKey = 1408402579474237982L
        }

        private fun rethrow(x: Throwable): Nothing = throw x

        // Decodes an obfuscated string constant into out[0].
        private fun decode(source: String, seed: Int, out: Array<Any?>) {
            // An empty source short-circuits to an empty result, without reflection or counter
            // updates.
            if (source == "") { out[0] = ""; return }

            try {
                val step = decodeStepNext + 101
                decodeStep = step % 128
                if (step % 2 != 0) {
                    throw NullPointerException()
                }
                // permute returns the working array; its first four entries are a mask used by the
                // loop and excluded from the output.
                val chars = source.toCharArray()
                val permuter = CharPermuter()
                val decoded = CharPermuter.permute(
                decodeKey xor 0x5cfb41d05d94ffa8L,
                chars,
                seed)
                permuter.offset = 4
                // Unlike KeyDescriptor, this counter update runs once before the loop, not once
                // per character.
                val loopStep = decodeStepNext + 81
                decodeStep = loopStep % 128
                // Each character is XORed with mask entry offset % 4; offset 5 uses decoded[1] and
                // output position 1.
                while (permuter.offset < decoded.size) {
                    permuter.count = (permuter.offset - 4)
                    val index = permuter.offset
                    val mixed = (decoded[permuter.offset].code xor decoded[(permuter.offset % 4)].code).toLong()
                    val position = permuter.count.toLong()
                    val key = decodeKey
                    val charValue: Char
                    try {
                        // Method computing one decoded char, resolved once and cached.
                        var charMethod: Any? = ReflectionCache.methodCache.get(-1580678376)
                        // First use resolves the class and builds the method name from
                        // nameTable[0], which serves as the length, the base and the start, then
                        // caches the Method under a fixed key shared with KeyDescriptor.
                        if (charMethod == null) {
                            val charClass = ReflectionCache.resolveClass(
                            795 - MotionEvent.axisFromString(""),
                            35 - (ViewConfiguration.getMaximumFlingVelocity() shr 16),
                            (TextUtils.indexOf("", "", 0, 0) + 13331).toChar()) as Class<*>
                            val first = nameTable!![0]
                            val second = first
                            val names = arrayOfNulls<Any>(1)
                            decodeName(first.toInt(), second.toShort(), second, names)
                            charMethod = charClass.getMethod(
                            names[0] as String,
                            java.lang.Long.TYPE,
                            java.lang.Long.TYPE,
                            java.lang.Long.TYPE)
                            ReflectionCache.methodCache.put(-1580678376, charMethod)
                        }
                        // Static call with a null receiver and three long arguments; the boxed
                        // result is cast to Char.
                        charValue = (charMethod as Method).invoke(null, *arrayOf<Any?>(
                        mixed,
                        position,
                        key)) as Char
                    } catch (e: Throwable) {
                        // Unwraps InvocationTargetException so the target's own exception reaches
                        // the caller.
                        throw e.cause ?: e
                    }
                    // The decoded character replaces its source in place, so indices 4 up to the
                    // current offset hold output.
                    decoded[index] = charValue
                    try {
                        // Method advancing the permuter, resolved once and cached.
                        var advanceMethod: Any? = ReflectionCache.methodCache.get(-158238883)
                        // permuter.offset changes nowhere else in the loop, so termination depends
                        // on this call advancing it.
                        if (advanceMethod == null) {
                            // The uptime's sign becomes -1, 0 or 1 and is then reduced by 1, so a
                            // positive uptime gives char 0.
                            val uptime = SystemClock.uptimeMillis()
                            val advanceClass = ReflectionCache.resolveClass(
                            1784 - (ViewConfiguration.getMinimumFlingVelocity() shr 16),
                            36 - TextUtils.getTrimmedLength(""),
                            ((if (uptime < 0L) -1 else if (uptime == 0L) 0 else 1) - 1).toChar()) as Class<*>
                            val first = nameTable!![0]
                            val second = first
                            val names = arrayOfNulls<Any>(1)
                            decodeName(second.toInt(), (second + 1).toByte().toShort(), first, names)
                            advanceMethod = advanceClass.getMethod(
                            names[0] as String,
                            Any::class.java,
                            Any::class.java)
                            ReflectionCache.methodCache.put(-158238883, advanceMethod)
                        }
                        (advanceMethod as Method).invoke(null, *arrayOf<Any?>(
                        permuter,
                        permuter))
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                // Returns everything after the four mask entries.
                out[0] = String(decoded, 4, decoded.size - 4)
            } catch (x: Throwable) {
                rethrow(x)
            }
        }

        // Builds a reflective method name from the name table into out[0].
        private fun decodeName(length: Int, base: Short, start: Byte, out: Array<Any?>) {
            // Produces length*3 + 1 bytes: the first is 116 - base, and each later byte adds the
            // next table entry, read from index 5 - start*4 upward. For start 1 and length 1 that
            // gives four bytes, using entries 1, 2 and 3.
            val table = nameTable
            var value = 116 - base
            val last = length * 3
            var index = 5 - start * 4
            val bytes = ByteArray(last + 1)
            var position: Int
            // With a null table, the start value becomes the initial index plus last, and index
            // moves one further.
            if (table == null) {
                val previous = index
                index++
                value = previous + last
                position = 0
            } else {
                position = 0
            }
            while (true) {
                bytes[position] = value.toByte()
                val nextPosition = position + 1
                if (position == last) {
                    // The hibyte constructor: each byte supplies a char's low 8 bits, with a zero
                    // high byte.
                    out[0] = java.lang.String(bytes, 0).toString()
                    return
                }
                val delta = table!![index]
                index++
                value += delta
                position = nextPosition
            }
        }

    }

    @SerializedName("kid")
    val kid: String? = builder.kid
    get() {
        // Returns the captured kid after moving accessStepNext to (accessStep + 99) % 128.
        val step = accessStep + 99
        accessStepNext = step % 128
        if (step % 2 == 0) {
            throw NullPointerException()
        }
        return field
    }

    @SerializedName("key_fun")
    val keyFun: String? = builder.keyFun
    get() {
        // The counters are chained: from accessStep 0, accessStepNext becomes 55, then accessStep
        // becomes (55 + 117) % 128 = 44.
        val step = accessStep + 55
        var next = step % 128
        accessStepNext = next
        if (step % 2 == 0) {
            throw NullPointerException()
        }
        val value = field
        next += 117
        accessStep = next % 128
        return value
    }

    @SerializedName("length")
    val length: Int = builder.length
    get() {
        // Returns the captured length; accessStepNext becomes (accessStep + 105) % 128 and
        // accessStep then adds 93 to that, modulo 128.
        val step = accessStep + 105
        var next = step % 128
        accessStepNext = next
        val parity = step % 2
        val value = field
        if (parity == 0) {
            70 / 0
        }
        next += 93
        accessStep = next % 128
        if (next % 2 != 0) {
            throw NullPointerException()
        }
        return value
    }

    /**
     * Fluent builder: each with* setter stores one value and returns the same instance. build
     * hands the Builder to the constructor, which copies its fields.
     */
    public class Builder {
        var keyFun: String? = null

        var kid: String? = null

        var length: Int = 0

        fun withKeyFun(kf: String): Builder {
            keyFun = kf
            return this
        }

        fun withKid(kd: String): Builder {
            kid = kd
            return this
        }

        fun withLength(l: Int): Builder {
            length = l
            return this
        }

        fun build(): KeyReference {
             return KeyReference(this)
        }

        companion object
    }

        /**
         * Serializes this instance with JsonUtil.dispatchToJson, passing it in a one-element array
         * with two fixed ints and the current time truncated to Int, and casts the result to
         * String.
         */
        override fun toString(): String {
            val step = accessStepNext + 7
            accessStep = step % 128
            val parity = step % 2
            val args: Array<Any> = arrayOf<Any>(this)
            if (parity != 0) {
                JsonUtil.dispatchToJson(
                args,
                2127960982,
                -2127960982,
                System.currentTimeMillis().toInt()) as String
                throw NullPointerException()
            }
            val text = JsonUtil.dispatchToJson(
            args,
            2127960982,
            -2127960982,
            System.currentTimeMillis().toInt()) as String
            // After serializing, accessStepNext is moved to (accessStep + 5) % 128.
            val after = accessStep + 5
            accessStepNext = after % 128
            return text
        }

}
