/*
 * Defines notice states as sealed Marker2 types, where Legal notices carry optional URLs and
 * Disclosures can fall back to a default rebuilt at construction. The fallback runs the
 * companion's decode, which first derives key words by invoking a reflectively found static
 * int-to-int method on each KEY_MATERIAL entry. It then deciphers data two ints at a time through
 * 16 Feistel rounds, writing four chars per block. Each reflected method's name is rebuilt by
 * decodeName from NAME_BYTES, and found Methods are kept in ReflectionCache.cache under fixed ids.
 */
package com.pelvinex.android.vdca.app.enrollevent

import android.graphics.Color
import android.graphics.ImageFormat
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.BlockCipher
import java.lang.reflect.Method

sealed interface Notice : Marker2 {

    object Unspecified : Notice

    sealed interface Legal : Notice {
        data class Terms(val url: String?) : Legal
        data class Privacy(val url: String?) : Legal
        data class Disclosures(val url: String?) : Legal {

            /** The given URL, or the built-in default when none was supplied. */
            val resolvedUrl: String = url ?: run {
                // Evaluated once at construction and only when url is null; being declared in the
                // body, resolvedUrl is left out of the generated equals, hashCode and toString.
                val decoded = arrayOfNulls<Any>(1)
                // decode leaves its String in decoded[0], which the cast below reads; interning
                // lets equal fallbacks share one instance.
                decode(intArrayOf(), TextUtils.indexOf("", '0') + 21, decoded)
                (decoded[0] as String).intern()
            }

            private companion object {
                /**
                 * KEY_MATERIAL gives one key word per entry and needs at least 18 entries, since
                 * each block reads subkeys[16] and subkeys[17]; NAME_BYTES supplies the deltas
                 * that decodeName subtracts.
                 */
                private val NAME_BYTES = byteArrayOf()
                private val KEY_MATERIAL = intArrayOf()

                /**
                 * Deciphers [data] in 16-round Feistel blocks and stores the first [length]
                 * chars in [out]. Failures of the reflective calls rethrow their cause.
                 */
                private fun decode(data: IntArray, length: Int, out: Array<Any?>) {
                    // With empty data the method stores an empty String and returns before any
                    // reflection or key setup, whatever length is.
                    if (data.isEmpty()) { out[0] = ""; return }
                    val cipher = BlockCipher()
                    val block = CharArray(4)
                    val chars = CharArray(data.size * 2)

                    // Each key word comes from a static (Int)->Int method looked up reflectively
                    // and memoized under id 1145060368; invoke failures are rethrown as their
                    // cause, so the target's own exception surfaces instead of
                    // InvocationTargetException.
                    val firstKey = IntArray(KEY_MATERIAL.size)
                    for (index in KEY_MATERIAL.indices) {
                        firstKey[index] = try {
                            var method: Any? = ReflectionCache.cache.get(1145060368)
                            if (method == null) {
                                val owner = ReflectionCache.loadClass(
                                    865 - (ViewConfiguration.getMaximumFlingVelocity() shr 16),
                                    AndroidCharacter.getMirror('0').code - 13,
                                    (43571 - TextUtils.getTrimmedLength("")).toChar()
                                ) as Class<*>
                                // first is -1 and second is 0, so with count 0 decodeName builds a
                                // one-character name without reading NAME_BYTES.
                                val first: Byte = -1
                                val second = (first + 1).toByte()
                                val name = arrayOfNulls<Any>(1)
                                decodeName(first.toInt(), second.toShort(), second.toShort(), name)
                                method = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                                ReflectionCache.cache.put(1145060368, method)
                            }
                            (method as Method).invoke(null, KEY_MATERIAL[index]) as Int
                        } catch (t: Throwable) {
                            throw t.cause ?: t
                        }
                    }

                    // subkeys is sized from firstKey but filled from secondKey below; secondKey
                    // uses the same cache id, so once the first loop has run it reuses that
                    // Method.
                    val subkeys = IntArray(firstKey.size)
                    val secondKey = IntArray(KEY_MATERIAL.size)
                    for (index in KEY_MATERIAL.indices) {
                        secondKey[index] = try {
                            var method: Any? = ReflectionCache.cache.get(1145060368)
                            if (method == null) {
                                val owner = ReflectionCache.loadClass(
                                    864 - ImageFormat.getBitsPerPixel(0),
                                    Color.green(0) + 35,
                                    ((ViewConfiguration.getTapTimeout() shr 16) + 43571).toChar()
                                ) as Class<*>
                                val first: Byte = -1
                                val second = (first + 1).toByte()
                                val name = arrayOfNulls<Any>(1)
                                decodeName(first.toInt(), second.toShort(), second.toShort(), name)
                                method = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                                ReflectionCache.cache.put(1145060368, method)
                            }
                            (method as Method).invoke(null, KEY_MATERIAL[index]) as Int
                        } catch (t: Throwable) {
                            throw t.cause ?: t
                        }
                    }
                    System.arraycopy(secondKey, 0, subkeys, 0, firstKey.size)

                    // position counts ints of data; each block reads data[position] and
                    // data[position + 1], so position must stay at least one below data.size on
                    // every pass.
                    cipher.position = 0
                    while (cipher.position < data.size) {
                        // Splitting each int into 16-bit halves and rejoining them is lossless:
                        // for 0x00010002, block[0] is 1, block[1] is 2 and left comes back as
                        // 0x00010002.
                        block[0] = (data[cipher.position] shr 16).toChar()
                        block[1] = data[cipher.position].toChar()
                        block[2] = (data[cipher.position + 1] shr 16).toChar()
                        block[3] = data[cipher.position + 1].toChar()
                        cipher.left = (block[0].code shl 16) + block[1].code
                        cipher.right = (block[2].code shl 16) + block[3].code
                        // Called here and again after the block is written, so each block passes
                        // subkeys through reverseKey twice.
                        BlockCipher.reverseKey(subkeys)
                        // Each round XORs subkeys[round] into left, runs roundFunction, and lets a
                        // reflected four-argument method (id -416496421, name built with offset 1)
                        // produce the new right half while the old right half becomes left.
                        for (round in 0 until 16) {
                            cipher.left = cipher.left xor subkeys[round]
                            val mixed = BlockCipher.roundFunction(cipher.left)
                            val next = try {
                                var method: Any? = ReflectionCache.cache.get(-416496421)
                                if (method == null) {
                                    val owner = ReflectionCache.loadClass(
                                        ExpandableListView.getPackedPositionGroup(0L) + 1535,
                                        35 - View.MeasureSpec.getMode(0),
                                        View.combineMeasuredStates(0, 0).toChar()
                                    ) as Class<*>
                                    val first: Byte = -1
                                    val second = (first + 1).toByte()
                                    val name = arrayOfNulls<Any>(1)
                                    decodeName(first.toInt(), second.toShort(), (second + 1).toShort(), name)
                                    method = owner.getMethod(
                                        name[0] as String,
                                        Any::class.java, Int::class.javaPrimitiveType, Any::class.java, Any::class.java
                                    )
                                    ReflectionCache.cache.put(-416496421, method)
                                }
                                (method as Method).invoke(null, cipher, mixed, cipher, cipher) as Int
                            } catch (t: Throwable) {
                                throw t.cause ?: t
                            }
                            cipher.left = cipher.right
                            cipher.right = next
                        }
                        // The swap undoes the last round's exchange, then subkeys[16] and
                        // subkeys[17] are XORed into right and left.
                        val swap = cipher.left
                        cipher.left = cipher.right
                        cipher.right = swap
                        cipher.right = cipher.right xor subkeys[16]
                        cipher.left = cipher.left xor subkeys[17]
                        block[0] = (cipher.left ushr 16).toChar()
                        block[1] = cipher.left.toChar()
                        block[2] = (cipher.right ushr 16).toChar()
                        block[3] = cipher.right.toChar()
                        BlockCipher.reverseKey(subkeys)
                        // chars has two slots per data int, so the block at position 2 fills
                        // chars[4] through chars[7].
                        chars[cipher.position * 2] = block[0]
                        chars[cipher.position * 2 + 1] = block[1]
                        chars[cipher.position * 2 + 2] = block[2]
                        chars[cipher.position * 2 + 3] = block[3]
                        // Moves the cipher on to the next block.
                        try {
                            // The advancing method is cached under id -1097717680 and takes cipher
                            // twice; its name is built with offset 2.
                            var method: Any? = ReflectionCache.cache.get(-1097717680)
                            if (method == null) {
                                val owner = ReflectionCache.loadClass(
                                    1925 - Color.red(0),
                                    36 - (ViewConfiguration.getTouchSlop() shr 8),
                                    (View.resolveSizeAndState(0, 0, 0) + 13116).toChar()
                                ) as Class<*>
                                val first: Byte = -1
                                val second = (first + 1).toByte()
                                val name = arrayOfNulls<Any>(1)
                                decodeName(first.toInt(), second.toShort(), (second + 2).toShort(), name)
                                method = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                                ReflectionCache.cache.put(-1097717680, method)
                            }
                            (method as Method).invoke(null, cipher, cipher)
                        } catch (t: Throwable) {
                            throw t.cause ?: t
                        }
                    }
                    // length trims trailing chars: twelve data ints give 24 chars and length 20
                    // keeps the first 20; a length above data.size * 2 makes the String
                    // constructor throw.
                    out[0] = String(chars, 0, length)
                }

                /** Rebuilds a method name from [NAME_BYTES] and stores it in [out]. */
                private fun decodeName(start: Int, count: Short, offset: Short, out: Array<Any?>) {
                    // The first byte is 101 - offset and each later one is the previous byte minus
                    // NAME_BYTES[index], with index starting at start + 5; count 2 gives a 7-byte
                    // name built from six NAME_BYTES entries.
                    var value = 101 - offset
                    val source = NAME_BYTES
                    val size = count * 3 + 1
                    var index = start + 4
                    val bytes = ByteArray(size)
                    var position = 0
                    while (true) {
                        val next = position + 1
                        // toByte keeps the low eight bits, so out-of-range values wrap, and
                        // ISO-8859-1 maps each byte to exactly one char.
                        bytes[position] = value.toByte()
                        if (next == size) {
                            out[0] = String(bytes, Charsets.ISO_8859_1)
                            return
                        }
                        index++
                        val delta = source[index]
                        position = next
                        value += -delta
                    }
                }
            }
        }

        object Accepted : Legal
    }
}
