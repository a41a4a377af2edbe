/*
 * Holds the serialized description of a key: a Jwk plus kind and function strings, built through a
 * fluent Builder and turned into text by JsonUtil in toString. The companion init fills three
 * public kind constants by calling decode. decode permutes a source string with CharPermuter, then
 * rebuilds each character through methods looked up reflectively and cached in
 * ReflectionCache.methodCache. decodeName builds those method names from nameTable, so initTables
 * and initKey must run before any decode call, and init runs them first. Every property getter and
 * toString also advance counters that all instances share.
 */
package com.pelvinex.android.vdca.app.keys2

import android.graphics.Color
import android.media.AudioTrack
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import com.google.gson.annotations.SerializedName
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.serialization.JsonUtil
import com.pelvinex.android.vdca.app.util.CharPermuter
import java.lang.reflect.Method

class KeyDescriptor(builder: Builder) {
    companion object {

        /**
         * Byte table that decodeName walks to turn per-step deltas into method-name bytes;
         * initTables sets it.
         */
        private var nameTable: ByteArray? = null
        private var nameTableSeed: Int = 0
        /**
         * XORed with a fixed long to form the key handed to CharPermuter.permute, and passed
         * unchanged to the per-character method.
         */
        private var decodeKey: Long = 0

        /**
         * decodeStep and decodeStepNext are advanced modulo 128 by decode; init resets them before
         * the first decode.
         */
        private var decodeStep: Int = 0

        private var decodeStepNext: Int = 0

        /**
         * accessStep and accessStepNext live in the companion, so every instance's getters and
         * toString update the same pair.
         */
        private var accessStep: Int = 0

        private var accessStepNext: Int = 0

        /**
         * Each constant is set once in init from its own decode call and interned, so it shares
         * one instance with equal interned strings.
         */
        @JvmField
        val KEY_ID_KIND_REFID: String
        @JvmField
        val KEY_KIND_EPHEMERAL: String
        @JvmField
        val KEY_KIND_STATIC: String

        /**
         * Order matters: decode reads nameTable and decodeKey, so initTables and initKey must come
         * before it, and the counters are reset before the first decode.
         */
        init {
            initTables()
            decodeStep = 0
            decodeStepNext = 1
            accessStep = 0
            accessStepNext = 1
            initKey()

            // decode reports through out[0] rather than a return value; whenever it returns
            // normally it has stored a String there, so the cast holds.
            val result = arrayOfNulls<Any>(1)
            decode(
            "",
            -1 - KeyEvent.getModifierMetaStateMask().toByte(),
            result)
            KEY_ID_KIND_REFID = (result[0] as String).intern()
            val result1 = arrayOfNulls<Any>(1)
            decode(
            "",
            Color.argb(0, 0, 0, 0),
            result1)
            KEY_KIND_EPHEMERAL = (result1[0] as String).intern()
            val result2 = arrayOfNulls<Any>(1)
            decode(
            "",
            View.resolveSize(0, 0),
            result2)
            KEY_KIND_STATIC = (result2[0] as String).intern()
            val step = accessStep + 73
            accessStepNext = step % 128
            if (step % 2 == 0) {
                throw NullPointerException()
            }
        }

        /**
         * Sets the table that decodeName reads; this is called from init before any decode.
         */
        private fun initTables() {
            nameTable = byteArrayOf()
            nameTableSeed = 185
        }

        private fun initKey() {
            decodeKey = 8359901013000472200L
        }

        /**
         * Typed Nothing so the catch in decode can end with it; the caught Throwable is rethrown
         * unchanged.
         */
        private fun rethrow(x: Throwable): Nothing = throw x

        // Decodes an obfuscated string constant into out[0].
        private fun decode(source: String, seed: Int, out: Array<Any?>) {
            // An empty source short-circuits to an empty result, without touching the counters or
            // reflection.
            if (source == "") { out[0] = ""; return }

            try {
                val step = decodeStep + 17
                decodeStepNext = step % 128
                if (step % 2 == 0) {
                    throw NullPointerException()
                }
                // permute receives the derived key, the characters and the seed and returns the
                // working array; its first four entries act as a mask and never reach the output.
                val chars = source.toCharArray()
                val permuter = CharPermuter()
                val decoded = CharPermuter.permute(
                decodeKey xor 0x5cfb41d05d94ffa8L,
                chars,
                seed)
                permuter.offset = 4
                // Each pass XORs one character with mask entry offset % 4. For example, offset 6
                // pairs with decoded[2] and gets output position count = 2, and decodeKey goes
                // along as the third argument.
                while (permuter.offset < decoded.size) {
                    val loopStep = decodeStepNext + 79
                    decodeStep = loopStep % 128
                    permuter.count = (permuter.offset - 4)
                    val index = permuter.offset
                    val mixed = (decoded[permuter.offset].code xor decoded[(permuter.offset % 4)].code).toLong()
                    val position = permuter.count.toLong()
                    val key = decodeKey
                    val charValue: Char
                    try {
                        // Method computing one decoded char, resolved once and cached.
                        var charMethod: Any? = ReflectionCache.methodCache.get(-1580678376)
                        // First use resolves the class with ReflectionCache.resolveClass and the
                        // name with decodeName, then caches the Method under a fixed key. Later
                        // characters and later decode calls skip the lookup, and KeyReference
                        // reads the same key.
                        if (charMethod == null) {
                            val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                            val minVolume = AudioTrack.getMinVolume()
                            val charClass = ReflectionCache.resolveClass(
                            796 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24),
                            (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1) + 35,
                            ((if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1) + 13331).toChar()) as Class<*>
                            val first: Byte = 0
                            val second = (first - 1).toByte()
                            val names = arrayOfNulls<Any>(1)
                            decodeName(first.toInt(), second, (-second).toByte().toInt(), names)
                            charMethod = charClass.getMethod(
                            names[0] as String,
                            java.lang.Long.TYPE,
                            java.lang.Long.TYPE,
                            java.lang.Long.TYPE)
                            ReflectionCache.methodCache.put(-1580678376, charMethod)
                        }
                        // Invoked as a static method (null receiver) with three long arguments;
                        // the boxed result is cast to Char.
                        charValue = (charMethod as Method).invoke(null, *arrayOf<Any?>(
                        mixed,
                        position,
                        key)) as Char
                    } catch (e: Throwable) {
                        // Reflection wraps an exception thrown by the target in
                        // InvocationTargetException; unwrapping the cause lets the original
                        // exception propagate.
                        throw e.cause ?: e
                    }
                    // The result is written back in place, so the array holds output characters
                    // from index 4 up to the current offset.
                    decoded[index] = charValue
                    try {
                        // Method advancing the permuter, resolved once and cached.
                        var advanceMethod: Any? = ReflectionCache.methodCache.get(-158238883)
                        // Nothing else in this loop changes permuter.offset, so the while
                        // condition can end only if this call, which receives the permuter twice,
                        // advances it.
                        if (advanceMethod == null) {
                            val advanceClass = ReflectionCache.resolveClass(
                            KeyEvent.getModifierMetaStateMask().toByte() + 1785,
                            35 - TextUtils.lastIndexOf("", '0', 0, 0),
                            View.MeasureSpec.getSize(0).toChar()) as Class<*>
                            val first: Byte = 0
                            val second = (first - 1).toByte()
                            val names = arrayOfNulls<Any>(1)
                            decodeName(first.toInt(), second, (second + 1).toByte().toInt(), names)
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
                // Drops the four mask entries; a six-entry array yields the two characters at
                // indices 4 and 5.
                out[0] = String(decoded, 4, decoded.size - 4)
            } catch (x: Throwable) {
                rethrow(x)
            }
        }

        // Builds a reflective method name from the name table into out[0].
        private fun decodeName(length: Int, start: Byte, base: Int, out: Array<Any?>) {
            // Produces length*4 + 1 bytes: the first is base + 115, and each later byte subtracts
            // the next nameTable entry. Because index is incremented before each read, the first
            // read is at start + 5; with length 1 and start 2, five bytes come from entries 7 to
            // 10.
            var index = start + 4
            val table = nameTable
            var value = base + 115
            val last = length * 4
            val bytes = ByteArray(last + 1)
            var position: Int
            // With a null table, the starting value is rewritten to index minus value; both
            // branches begin writing at position 0.
            if (table == null) {
                value = index + -value
                position = 0
            } else {
                position = 0
            }
            while (true) {
                index++
                bytes[position] = value.toByte()
                if (position == last) {
                    // java.lang.String(bytes, 0) is the hibyte constructor: each char takes its
                    // low 8 bits from the byte and a zero high byte.
                    out[0] = java.lang.String(bytes, 0).toString()
                    return
                }
                position++
                value += -table!![index]
            }
        }

    }

    /**
     * Returns the Jwk captured at construction after moving accessStep to (accessStepNext + 103) %
     * 128.
     */
    @SerializedName("jwk")
    val jwk: Jwk? = builder.jwk
    get() {
        val step = accessStepNext + 103
        accessStep = step % 128
        if (step % 2 != 0) {
            throw NullPointerException()
        }
        return field
    }

    @SerializedName("agr_key_knd")
    val agreementKeyKnd: String? = builder.agreementKeyKnd
    get() {
        // Both counters move here: accessStep becomes (accessStepNext + 99) % 128, and
        // accessStepNext then becomes that value plus 85, modulo 128.
        val step = accessStepNext + 99
        var next = step % 128
        accessStep = next
        val parity = step % 2
        val value = field
        if (parity != 0) {
            69 / 0
        }
        next += 85
        accessStepNext = next % 128
        if (next % 2 == 0) {
            throw NullPointerException()
        }
        return value
    }

    @SerializedName("kid_knd")
    val keyIdKnd: String? = builder.keyIdKnd
    get() {
        // accessStepNext is read once and both writes to accessStep derive from it, so the second
        // write replaces the first; from 1 they give 80, then 70.
        val current = accessStepNext
        val step = current + 79
        accessStep = step % 128
        val value = field
        val after = current + 69
        accessStep = after % 128
        return value
    }

    @SerializedName("key_fun")
    val keyFun: String? = builder.keyFun
    get() {
        // The counters are chained: from accessStepNext 1, accessStep becomes 66 and
        // accessStepNext becomes 71.
        val step = accessStepNext + 65
        val next = step % 128
        accessStep = next
        val value = field
        val after = next + 5
        accessStepNext = after % 128
        return value
    }

    /**
     * Mutable staging object whose with* setters return the same Builder for chaining. build
     * passes it to the constructor, which copies each field, so later Builder changes don't reach
     * built instances. keyFun has no chaining setter and is assigned directly.
     */
    public class Builder {
        var agreementKeyKnd: String? = null

        var jwk: Jwk? = null

        var keyFun: String? = null

        var keyIdKnd: String? = null

        fun withAgreementKeyKnd(value: String): Builder {
            agreementKeyKnd = value
            return this
        }

        fun withKeyIdKnd(value: String): Builder {
            keyIdKnd = value
            return this
        }

        fun withJwk(jwk: Jwk): Builder {
            this.jwk = jwk
            return this
        }

        fun build(): KeyDescriptor {
             return KeyDescriptor(this)
        }

        companion object
    }

        /**
         * Serializes this instance through JsonUtil.dispatchToJson, passing it in a one-element
         * array with two fixed ints and the current time truncated to Int, and casts the result to
         * String.
         */
        override fun toString(): String {
            val step = accessStepNext + 53
            accessStep = step % 128
            val parity = step % 2
            val args: Array<Any> = arrayOf<Any>(this)
            val now = System.currentTimeMillis()
            val text: String
            if (parity != 0) {
                text = JsonUtil.dispatchToJson(
                args,
                2127960982,
                -2127960982,
                now.toInt()) as String
                14 / 0
            } else {
                text = JsonUtil.dispatchToJson(
                args,
                2127960982,
                -2127960982,
                now.toInt()) as String
            }
            // After serializing, accessStep is moved to (accessStepNext + 81) % 128.
            val after = accessStepNext + 81
            accessStep = after % 128
            return text
        }

}
