package com.pelvinex.android.vdca.app.navigation3

import android.graphics.Color
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.BlockCipher
import java.lang.reflect.Method

// This file shows part of the class. This part rebuilds a text value from encoded key material,
// using reflective lookups and a block cipher, and stores the result in the output array.
// Used here, declared in other parts:
//   private fun decodeString(i: Int, b1: Byte, b2: Byte, os: Array<Any?>)
//   private fun rethrow(thrown: Throwable): RuntimeException
class CardRow {

    companion object {
        private var encodedValues: IntArray? = null

        private var stringKeyBytes: ByteArray? = null

        private var callCounter: Int = 0

        private var callIndex: Int = 0

        /**
         * Each Int in input holds two 16-bit chars, and one block reads two Ints, so input.size
         * must be even. outputChars holds input.size * 2 chars, and textLength must not exceed
         * that.
         */
        private fun buildTraceName(input: IntArray, textLength: Int, out: Array<Any?>) {
            try {
                val cipher = BlockCipher()
                val blockBytes = CharArray(4)
                val outputChars = CharArray(input.size * 2)

                // The key values are decoded once to learn the key length and again for the key itself
                var values = encodedValues
                // If encodedValues is null, this pass is skipped and values!! below throws; the
                // catch at the end passes that through rethrow.
                if (values != null) {
                    callIndex = (callCounter + 1) % 128
                    val result = IntArray(values.size)
                    for (i in values.indices) {
                        val originalValue = values[i]
                        result[i] = try {
                            // The resolved Method is cached under a fixed key, so the class lookup
                            // and name decoding run only until the first successful put.
                            var method = ReflectionCache.cache.get(1145060368)
                            if (method == null) {
                                val decoderClass = ReflectionCache.loadClass(
                                    865 - (ViewConfiguration.getFadingEdgeLength() shr 16),
                                    35 - (ViewConfiguration.getWindowTouchSlop() shr 8),
                                    (43570 - KeyEvent.getModifierMetaStateMask().toByte()).toChar(),
                                ) as Class<*>
                                val b1 = stringKeyBytes!![3]
                                val name = arrayOfNulls<Any>(1)
                                decodeString(0, b1, (b1 - 3).toByte(), name)
                                method = decoderClass.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                                ReflectionCache.cache.put(1145060368, method)
                            }
                            (method as Method).invoke(null, originalValue) as Int
                        } catch (e: Throwable) {
                            // Unwraps the reflective wrapper so the callee's own exception reaches
                            // the outer catch.
                            throw e.cause ?: e
                        }
                    }
                    values = result
                }
                val length = values!!.size
                // key needs at least 18 entries: rounds use key[0] to key[15], and the final step
                // uses key[16] and key[17].
                val key = IntArray(length)

                var source = encodedValues
                if (source != null) {
                    callIndex = (callCounter + 13) % 128
                    val result = IntArray(source.size)
                    callCounter = (callIndex + 53) % 128
                    for (i in source.indices) {
                        val originalValue = source[i]
                        result[i] = try {
                            var method = ReflectionCache.cache.get(1145060368)
                            if (method == null) {
                                val decoderClass = ReflectionCache.loadClass(
                                    864 - TextUtils.indexOf("", '0'),
                                    View.getDefaultSize(0, 0) + 35,
                                    (43571 - TextUtils.getOffsetAfter("", 0)).toChar(),
                                ) as Class<*>
                                val b1 = stringKeyBytes!![3]
                                val name = arrayOfNulls<Any>(1)
                                decodeString(0, b1, (b1 - 3).toByte(), name)
                                method = decoderClass.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                                ReflectionCache.cache.put(1145060368, method)
                            }
                            (method as Method).invoke(null, originalValue) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    }
                    source = result
                }
                System.arraycopy(source, 0, key, 0, length)

                cipher.blockIndex = 0
                while (cipher.blockIndex < input.size) {
                    // Splits each Int into high and low halves; 0x12345678 gives 0x1234 and
                    // 0x5678. toChar keeps only the low 16 bits, so a negative Int splits the same
                    // way.
                    blockBytes[0] = (input[cipher.blockIndex] shr 16).toChar()
                    blockBytes[1] = (input[cipher.blockIndex] and 0xFFFF).toChar()
                    blockBytes[2] = (input[cipher.blockIndex + 1] shr 16).toChar()
                    blockBytes[3] = (input[cipher.blockIndex + 1] and 0xFFFF).toChar()

                    // Rejoins the halves, so left and right equal input[i] and input[i + 1] bit
                    // for bit.
                    cipher.left = (blockBytes[0].code shl 16) + blockBytes[1].code
                    cipher.right = (blockBytes[2].code shl 16) + blockBytes[3].code

                    // key is one shared array, so whatever mixKey does to it carries into every
                    // later block.
                    BlockCipher.mixKey(key)

                    // Each round xors left with that round's key entry, feeds the result through
                    // substitute and the round call, then moves old right into left and the round
                    // output into right.
                    for (round in 0 until 16) {
                        callCounter = (callIndex + 7) % 128
                        cipher.left = cipher.left xor key[round]
                        val output = BlockCipher.substitute(cipher.left)
                        // The round function is looked up and called by reflection
                        val mixed = try {
                            var method = ReflectionCache.cache.get(-416496421)
                            if (method == null) {
                                val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                                val roundClass = ReflectionCache.loadClass(
                                    1536 - (if (zoomControlsTimeout < 0L) -1 else if (zoomControlsTimeout == 0L) 0 else 1),
                                    35 - Color.red(0),
                                    (ViewConfiguration.getFadingEdgeLength() shr 16).toChar(),
                                ) as Class<*>
                                val b1: Byte = 0
                                val b2 = (b1 + 1).toByte()
                                val name = arrayOfNulls<Any>(1)
                                decodeString(b1.toInt(), b2, (-b2).toByte(), name)
                                method = roundClass.getMethod(
                                    name[0] as String,
                                    Any::class.java,
                                    Int::class.javaPrimitiveType,
                                    Any::class.java,
                                    Any::class.java,
                                )
                                ReflectionCache.cache.put(-416496421, method)
                            }
                            (method as Method).invoke(null, cipher, output, cipher, cipher) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        cipher.left = cipher.right
                        cipher.right = mixed
                    }

                    // Reverses the swap made by the last round before the final two key entries
                    // are applied.
                    val temp = cipher.left
                    cipher.left = cipher.right
                    cipher.right = temp

                    cipher.right = cipher.right xor key[16]
                    cipher.left = cipher.left xor key[16+1]

                    // right is masked so a negative value cannot sign-extend over left's bits;
                    // right = -1 unmasked would make all 64 bits 1.
                    val encrypted = (cipher.left.toLong() shl 32) or (cipher.right.toLong() and 0xFFFFFFFFL)
                    blockBytes[0] = (encrypted ushr 48).toChar()
                    blockBytes[1] = ((encrypted ushr 32) and 0xFFFFL).toChar()
                    blockBytes[2] = ((encrypted ushr 16) and 0xFFFFL).toChar()
                    blockBytes[3] = (encrypted and 0xFFFFL).toChar()

                    BlockCipher.mixKey(key)

                    // The block starting at Int index i fills chars 2i to 2i + 3.
                    outputChars[cipher.blockIndex * 2] = blockBytes[0]
                    outputChars[cipher.blockIndex * 2 + 1] = blockBytes[1]
                    outputChars[cipher.blockIndex * 2 + 2] = blockBytes[2]
                    outputChars[cipher.blockIndex * 2 + 3] = blockBytes[3]

                    // Moves the cipher on to the next block by reflection
                    try {
                        var method = ReflectionCache.cache.get(-1097717680)
                        if (method == null) {
                            val stepClass = ReflectionCache.loadClass(
                                1925 - TextUtils.getOffsetBefore("", 0),
                                -16777180 - Color.rgb(0, 0, 0),
                                ((KeyEvent.getMaxKeyCode() shr 16) + 13116).toChar(),
                            ) as Class<*>
                            val b1: Byte = 0
                            val b2: Byte = b1
                            val name = arrayOfNulls<Any>(1)
                            decodeString(b1.toInt(), b2, (b2 - 1).toByte(), name)
                            method = stepClass.getMethod(name[0] as String, Any::class.java, Any::class.java)
                            ReflectionCache.cache.put(-1097717680, method)
                        }
                        (method as Method).invoke(null, cipher, cipher)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }

                // Drops padding chars past textLength; a textLength above outputChars.size throws
                // here.
                out[0] = String(outputChars, 0, textLength)
            } catch (thrown: Throwable) {
                throw rethrow(thrown)
            }
        }

    }
}
