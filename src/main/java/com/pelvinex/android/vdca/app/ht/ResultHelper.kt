/*
 * Turns an HttpResult failure or an exception into strings, using keys that decrypt produces at
 * run time. decrypt runs a 16-round Feistel-style transform over pairs of ints. Its sub-keys come
 * from keyWords, and its round and step functions are found by reflection through ReflectionCache,
 * named by decodeName from keyBytes. Each resolved Method is stored under a fixed int id in
 * ReflectionCache.cache, so each lookup happens once per process. The init block fills keyBytes
 * before any public method can run.
 */
package com.pelvinex.android.vdca.app.ht

import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import com.pelvinex.android.vdca.app.logging3.HttpResult
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.BlockCipher
import org.json.JSONObject
import java.lang.reflect.Method

object ResultHelper {
    /**
     * Byte steps that decodeName adds up when it builds method names; initKeyBytes sets them.
     */
    private var keyBytes: ByteArray? = ByteArray(0)
    private var blockSize = 0
    /**
     * Words that decrypt turns into subKeys; decrypt reads subKeys up to index 17, so this needs
     * at least 18 entries whenever input is non-empty.
     */
    private var keyWords: IntArray? = IntArray(0)

    /**
     * Runs once, when the object is first used, so keyBytes is set before decodeName can read it.
     */
    init {
        initKeyBytes()
    }

    @JvmStatic
    fun extractString(result: HttpResult): String {
        // Any Exception (bad JSON, a missing key, a reflective failure) ends as an empty string,
        // so only a Failure with a parsable message can yield text.
        return try {
            when (result) {
                is HttpResult.Failure -> {
                    // JSONObject rejects an empty string, so a null message also ends in the
                    // catch.
                    val json = JSONObject(result.message ?: "")
                    val out = arrayOfNulls<Any>(1)
                    // View.MeasureSpec.getMode(0) is 0, so the decoded key is cut to 6 characters.
                    decrypt(intArrayOf(), View.MeasureSpec.getMode(0) + 6, out)
                    json.getString((out[0] as String).intern())
                }
                else -> ""
            }
        } catch (e: Exception) {
            ""
        }
    }

    @JvmStatic
    fun errorBundle(e: Exception): Bundle {
        return Bundle().apply {
            val out = arrayOfNulls<Any>(1)
            // Shifting the pressed-state duration right by 16 gives 0 for any duration under
            // 65536, so the length is 9; nothing here is caught, so a reflective failure reaches
            // the caller.
            decrypt(intArrayOf(), (ViewConfiguration.getPressedStateDuration() shr 16) + 9, out)
            putString((out[0] as String).intern(), e.toString())
        }
    }

    /**
     * Decodes the encoded words in [input] and stores the first [length] characters in out[0].
     * Round functions are looked up reflectively and cached.
     */
    private fun decrypt(input: IntArray, length: Int, out: Array<Any?>) {
        // An empty input stops here with an empty result, before any key or reflection work.
        if (input.isEmpty()) { out[0] = ""; return }
        val cipher = BlockCipher()
        val ins = CharArray(4)
        // Each input int yields two chars, so length must not exceed input.size * 2.
        val outs = CharArray(input.size * 2)

        // Each key word goes through a static int-to-int method found by reflection; these results
        // only set keyCount.
        var keys = keyWords
        if (keys != null) {
            val transformed = IntArray(keys.size)
            for (index in keys.indices) {
                val value = keys[index]
                val converted: Int
                try {
                    // Cache id 1145060368 is shared with the second loop, so whichever loop
                    // resolves it first supplies the method for both.
                    var method = ReflectionCache.cache.get(1145060368)
                    if (method == null) {
                        val classOffset = (ViewConfiguration.getDoubleTapTimeout() shr 16) + 865
                        val cpuTime = android.os.Process.getElapsedCpuTime()
                        val owner = ReflectionCache.loadClass(
                            classOffset,
                            (if (cpuTime < 0L) -1 else if (cpuTime == 0L) 0 else 1) + 34,
                            (View.MeasureSpec.getMode(0) + 43571).toChar()
                        ) as Class<*>
                        val nameOut = arrayOfNulls<Any>(1)
                        decodeName(0, 0, 0, nameOut)
                        method = owner.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType)
                        ReflectionCache.cache.put(1145060368, method)
                    }
                    converted = (method as Method).invoke(null, value) as Int
                } catch (t: Throwable) {
                    // Method.invoke wraps the target's exception in InvocationTargetException;
                    // rethrowing the cause brings up the original error.
                    throw t.cause ?: t
                }
                transformed[index] = converted
            }
            keys = transformed
        }
        val keyCount = keys!!.size
        val subKeys = IntArray(keyCount)

        // keyWords is converted a second time, and these values, not the first loop's, are copied
        // into subKeys.
        var source = keyWords
        if (source != null) {
            val converted = IntArray(source.size)
            for (index in source.indices) {
                val value = source[index]
                val result: Int
                try {
                    var method = ReflectionCache.cache.get(1145060368)
                    if (method == null) {
                        val owner = ReflectionCache.loadClass(
                            View.MeasureSpec.makeMeasureSpec(0, 0) + 865,
                            TextUtils.indexOf("", "", 0) + 35,
                            (Color.red(0) + 43571).toChar()
                        ) as Class<*>
                        val nameOut = arrayOfNulls<Any>(1)
                        decodeName(0, 0, 0, nameOut)
                        method = owner.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType)
                        ReflectionCache.cache.put(1145060368, method)
                    }
                    result = (method as Method).invoke(null, value) as Int
                } catch (t: Throwable) {
                    throw t.cause ?: t
                }
                converted[index] = result
            }
            source = converted
        }
        System.arraycopy(source!!, 0, subKeys, 0, keyCount)

        cipher.blockIndex = 0

        // Input is read two ints at a time starting at blockIndex, so an odd size reads past the
        // end on the last block.
        while (cipher.blockIndex < input.size) {
            // Each int is split into its high and low 16-bit halves and rebuilt below: 0x00010002
            // gives chars 1 and 2, then 0x00010002 again.
            ins[0] = (input[cipher.blockIndex] shr 16).toChar()
            ins[1] = input[cipher.blockIndex].toChar()
            ins[2] = (input[cipher.blockIndex + 1] shr 16).toChar()
            ins[3] = input[cipher.blockIndex + 1].toChar()

            cipher.left = (ins[0].code shl 16) + ins[1].code
            cipher.right = (ins[2].code shl 16) + ins[3].code
            // subKeys goes through expandKey before and after each block, so its contents may
            // differ from block to block.
            BlockCipher.expandKey(subKeys)

            // Each round xors left with subKeys[p] and substitutes it, gets a new right from the
            // reflective round function given the cipher and the substituted value, and moves the
            // old right into left.
            for (p in 0 until 16) {
                cipher.left = cipher.left xor subKeys[p]
                val substituted = BlockCipher.substitute(cipher.left)
                val rb: Int
                try {
                    var method = ReflectionCache.cache.get(-416496421)
                    if (method == null) {
                        val owner = ReflectionCache.loadClass(
                            1535 - (ViewConfiguration.getKeyRepeatTimeout() shr 16),
                            35 - View.combineMeasuredStates(0, 0),
                            KeyEvent.normalizeMetaState(0).toChar()
                        ) as Class<*>
                        val nameOut = arrayOfNulls<Any>(1)
                        decodeName(0, 0, 1, nameOut)
                        method = owner.getMethod(
                            nameOut[0] as String,
                            Any::class.java,
                            Int::class.javaPrimitiveType,
                            Any::class.java,
                            Any::class.java
                        )
                        ReflectionCache.cache.put(-416496421, method)
                    }
                    rb = (method as Method).invoke(null, cipher, substituted, cipher, cipher) as Int
                } catch (t: Throwable) {
                    throw t.cause ?: t
                }
                cipher.left = cipher.right
                cipher.right = rb
            }

            // Swapping back undoes the last round's exchange; subKeys[16] and subKeys[17] are then
            // xored into the halves.
            val tmp = cipher.left
            cipher.left = cipher.right
            cipher.right = tmp
            cipher.right = cipher.right xor subKeys[16]
            cipher.left = cipher.left xor subKeys[17]

            // For blockIndex k, the two output ints fill chars 2k to 2k+3.
            outs[cipher.blockIndex * 2] = (cipher.left ushr 16).toChar()
            outs[cipher.blockIndex * 2 + 1] = cipher.left.toChar()
            outs[cipher.blockIndex * 2 + 2] = (cipher.right ushr 16).toChar()
            outs[cipher.blockIndex * 2 + 3] = cipher.right.toChar()

            BlockCipher.expandKey(subKeys)

            // advances the cipher to the next block
            try {
                var method = ReflectionCache.cache.get(-1097717680)
                if (method == null) {
                    val owner = ReflectionCache.loadClass(
                        1925 - Color.green(0),
                        36 - (ViewConfiguration.getPressedStateDuration() shr 16),
                        (13116 - ((android.os.Process.getThreadPriority(0) + 20) shr 6)).toChar()
                    ) as Class<*>
                    val nameOut = arrayOfNulls<Any>(1)
                    decodeName(0, 0, 2, nameOut)
                    method = owner.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
                    ReflectionCache.cache.put(-1097717680, method)
                }
                (method as Method).invoke(null, cipher, cipher)
            } catch (t: Throwable) {
                throw t.cause ?: t
            }
        }

        // Only the first length chars are kept; a length beyond outs.size throws.
        out[0] = String(outs, 0, length)
    }

    /**
     * Builds a method name from [keyBytes] and stores it in out[0].
     */
    private fun decodeName(first: Int, second: Int, offset: Short, out: Array<Any?>) {
        // The name length is 1 - first * 4 and its last index is -first * 4; with first 0, as
        // every caller passes, the loop stores one byte and returns before reading source, so
        // offsets 0, 1 and 2 give three different one-character names.
        var current = 101 - offset
        val source = keyBytes
        var position = 4 - second * 3
        val scaled = first * 4
        val decoded = ByteArray(1 - scaled)
        val last = 0 - scaled
        var index = -1
        if (source == null) {
            val next = position + 1
            index = -1
            current = position + current
            position = next
        }
        while (true) {
            index++
            decoded[index] = current.toByte()
            if (index == last) {
                // ISO-8859-1 maps each byte to the char with the same value, so the byte values
                // carry straight into the name.
                out[0] = String(decoded, Charsets.ISO_8859_1)
                return
            }
            val step = source!![position]
            position++
            current = step + current
        }
    }

    private fun initKeyBytes() {
        keyBytes = byteArrayOf()
        blockSize = 0x10
    }
}
