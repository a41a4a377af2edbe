/*
 * Holds the key-derivation parameters (algorithm, operation profile, nonce, parts list,
 * representation style, data length size and MAC tag algorithm) that Gson maps from the JSON keys,
 * and can be serialized with Java serialization. The companion builds three shared string
 * constants once, when the class initializes. decode cuts a slice from charTable, maps and chains
 * its characters through static methods called by reflection, then rotates, reverses and shifts
 * the slice. invokeHidden finds those methods, caching each Method in
 * HiddenClassLoader.methodCache under an int key, and methodName builds the method names it looks
 * up.
 */
package com.pelvinex.android.vdca.app.device

import com.google.gson.annotations.SerializedName
import com.pelvinex.android.vdca.app.runtime.HiddenClassLoader
import com.pelvinex.android.vdca.app.util.IndexHolder
import java.io.Serializable
import java.lang.reflect.Method

/**
 * Every field is nullable and defaults to null, so JSON that lacks a key still deserializes;
 * callers must null-check each field, including the parts list.
 */
data class DerivationKeyMethod(
    @SerializedName("alg")
    val alg: String? = null,
    @SerializedName("op_profile")
    val opProfile: String? = null,
    @SerializedName("nonce")
    val nonce: String? = null,
    @SerializedName("dkm_parts")
    val derivationKeyMethodPartsList: ArrayList<DerivationKeyMethodParts>? = null,
    @SerializedName("representation_style")
    val representationStyle: String? = null,
    @SerializedName("datalen_size")
    val dataLenSize: String? = null,
    @SerializedName("mac_tag_alg")
    val macTagAlg: String? = null
) : Serializable {

    companion object {
        // Seed bytes from which the names of reflectively called methods are rebuilt
        private val nameBytes: ByteArray? = byteArrayOf()

        // Source table the encoded constants are cut from
        private val charTable: CharArray? = charArrayOf()

        @JvmField
        val OP_PROFILE: String
        @JvmField
        val ALG_MAC_TAG: String
        @JvmField
        val ALG_CONCAT_KDF_S256: String

        /**
         * This block runs after nameBytes and charTable are set, because companion initializers
         * run in the order they are written; moving it above them would leave both null during
         * decode. intern() makes equal strings share one instance.
         */
        init {
            OP_PROFILE = decode("", intArrayOf(), false).intern()
            ALG_MAC_TAG = decode(null, intArrayOf(), true).intern()
            ALG_CONCAT_KDF_S256 = decode("", intArrayOf(), true).intern()
        }

        // Rebuilds an encoded constant from the char table: params are offset, length, shift and rotation
        private fun decode(input: String?, params: IntArray, reverse: Boolean): String {
            // An empty params returns early, but one to three entries throw on the reads below, so
            // callers pass all four values.
            if (params.isEmpty()) return ""
            // A null input gives a null mask and skips the chaining pass; a non-null mask needs at
            // least length bytes.
            val mask = input?.toByteArray(Charsets.ISO_8859_1)
            val counter = IndexHolder()
            val offset = params[0]
            val length = params[1]
            val shift = params[2]
            val rotation = params[3]
            var table = charTable
            if (table != null) {
                val mapped = CharArray(table.size)
                for (i in table.indices) {
                    // The whole table is mapped char by char before slicing, so offset and length
                    // index into the mapped characters.
                    mapped[i] = invokeHidden(
                        -1806255874, 1820, 35, '\u0000', 1,
                        arrayOf(Int::class.javaPrimitiveType!!),
                        table[i].code
                    ) as Char
                }
                table = mapped
            }
            var chars = CharArray(length)
            System.arraycopy(table, offset, chars, 0, length)
            if (mask != null) {
                val result = CharArray(length)
                counter.index = 0
                var previous = '\u0000'
                while (counter.index < length) {
                    val position = counter.index
                    val current = chars[counter.index]
                    // A mask byte of 1 picks one two-argument method and any other value picks
                    // another; both get the current character and the previous output character.
                    result[position] = if (mask[counter.index].toInt() == 1) {
                        invokeHidden(
                            189005489, 1386, 42, '\u70ef', nameBytes!!.size.toByte(),
                            arrayOf(Int::class.javaPrimitiveType!!, Int::class.javaPrimitiveType!!),
                            current.code, previous.code
                        ) as Char
                    } else {
                        invokeHidden(
                            1076509170, 1386, 42, '\u70ef', 3,
                            arrayOf(Int::class.javaPrimitiveType!!, Int::class.javaPrimitiveType!!),
                            current.code, previous.code
                        ) as Char
                    }
                    // The previous output, not the input, is carried forward, so each result
                    // depends on every earlier one. Nothing else changes counter.index here, so
                    // the loop ends only if the call below moves it.
                    previous = result[counter.index]
                    // Advances the shared counter
                    invokeHidden(
                        1378882838, 1317, 34, '\u0000', 0,
                        arrayOf(Any::class.java, Any::class.java),
                        counter, counter
                    )
                }
                chars = result
            }
            if (rotation > 0) {
                val copy = CharArray(length)
                System.arraycopy(chars, 0, copy, 0, length)
                // This rotates left by rotation: "abcde" with rotation 2 gives split 3 and becomes
                // "cdeab".
                val split = length - rotation
                System.arraycopy(copy, 0, chars, split, rotation)
                System.arraycopy(copy, rotation, chars, 0, split)
            }
            // Reversal runs after rotation, so "cdeab" becomes "baedc".
            if (reverse) {
                val reversed = CharArray(length)
                counter.index = 0
                while (counter.index < length) {
                    reversed[counter.index] = chars[length - counter.index - 1]
                    counter.index = counter.index + 1
                }
                chars = reversed
            }
            // Each char code drops by shift: 'd' with shift 3 becomes 'a'.
            if (shift > 0) {
                counter.index = 0
                while (counter.index < length) {
                    chars[counter.index] = chars[counter.index] - shift
                    counter.index = counter.index + 1
                }
            }
            return String(chars)
        }

        // Looks up (and caches) a static method of a hidden class and invokes it, unwrapping reflection failures
        private fun invokeHidden(
            cacheKey: Int,
            classId: Int,
            classLength: Int,
            classKey: Char,
            nameSeed: Byte,
            parameterTypes: Array<Class<*>>,
            vararg args: Any?
        ): Any? {
            try {
                // The class is loaded and the method resolved only on a cache miss; later calls
                // with the same cacheKey reuse the stored Method.
                var method = HiddenClassLoader.methodCache.get(cacheKey)
                if (method == null) {
                    val type = HiddenClassLoader.loadClass(classId, classLength, classKey) as Class<*>
                    method = type.getMethod(methodName(-1, 0, nameSeed), *parameterTypes)
                    HiddenClassLoader.methodCache.put(cacheKey, method)
                }
                return (method as Method).invoke(null, *args)
            } catch (t: Throwable) {
                // Reflection wraps the invoked method's own exception, so its cause is rethrown;
                // failures with no cause are rethrown as they are.
                throw t.cause ?: t
            }
        }

        // Rebuilds a method name from the seed bytes
        private fun methodName(first: Byte, second: Byte, third: Byte): String {
            // With second 0, as every call here passes, span is 0 and out holds one byte, so the
            // first pass returns a one-character name equal to 73 minus third, and nameBytes is
            // never indexed.
            val span = second * 4
            var sourceIndex = first + 4
            val source = nameBytes
            var value = 73 - third
            val out = ByteArray(1 - span)
            val last = 0 - span
            var outIndex = 0
            if (source == null) {
                value = sourceIndex + value
            }
            while (true) {
                sourceIndex++
                out[outIndex] = value.toByte()
                if (outIndex == last) {
                    return String(out, Charsets.ISO_8859_1)
                }
                outIndex++
                value = source!![sourceIndex] + value
            }
        }
    }
}
