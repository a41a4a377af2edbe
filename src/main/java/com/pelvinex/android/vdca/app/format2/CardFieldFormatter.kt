/*
 * Builds a display string from a label and a value, and uses a resource text in place of an empty
 * required value. The format pattern is not held as a literal. formatWithLabel asks decryptString
 * for it, and decryptString runs a 16-round Feistel-style routine over packed int data. That
 * routine converts its key words through static methods found by reflection, stored in
 * ReflectionCache under integer ids, and named by decodeString. The object's init must fill the
 * byte and key tables before any call, and the counter fields are shared state that every call
 * rewrites.
 */
package com.pelvinex.android.vdca.app.format2

import android.content.Context
import android.graphics.Color
import android.graphics.ImageFormat
import android.text.AndroidCharacter
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.BlockCipher
import com.pelvinex.app.vbaagent.R
import java.lang.reflect.Method

object CardFieldFormatter {
    /**
     * Byte table read by decodeString after its first output byte, set to an empty array by
     * initEncodedBytes.
     */
    private var encodedBytes: ByteArray? = null
    private var Offset: Int = 0
    /**
     * Key words for decryptString, which fails at the keys!! check while this is null, so
     * initKeyTable must run first.
     */
    private var keyTable: IntArray? = null
    /**
     * These four counters are always reduced modulo 128, so they stay in 0..127, and the parity of
     * sums built from them picks branches below.
     */
    private var Indexa: Int = 0
    private var stepCounter: Int = 0
    private var counter: Int = 0
    private var indexb: Int = 0

    /**
     * The tables are filled before any counter is used, and indexb ends at (0 + 105) % 128 = 105.
     */
    init {
        initEncodedBytes()
        Indexa = 0
        stepCounter = 1
        counter = 0
        indexb = 1
        initKeyTable()
        indexb = (counter + 105) % 128
    }

    /**
     * There are four cases. A required, empty value takes the required-field resource text. A
     * non-required, empty value is formatted as an empty string. Any non-empty value is passed
     * through. Only the counter updates differ between the two non-empty branches.
     */
    fun formatField(context: Context, value: String, label: String, required: Boolean): String {
        return if (required) {
            if (value.isEmpty()) {
                // With the init values, counter = (105 + 103) % 128 = 80 and then indexb = (80 +
                // 93) % 128 = 45.
                counter = (indexb + 103) % 128
                indexb = (counter + 93) % 128
                val s = context.resources.getString(R.string.mep_card_mpi_edit_required)
                formatWithLabel(label, s)
            } else {
                formatWithLabel(label, value)
            }
        } else if (value.isEmpty()) {
            counter = (indexb + 9) % 128
            formatWithLabel(label, "")
        } else {
            indexb = (counter + 37) % 128
            formatWithLabel(label, value)
        }
    }

    private fun formatWithLabel(label: String, value: String): String {
        counter = (indexb + 63) % 128
        val intArray = IntArray(0)
        // complexToFraction with data 0 and base 0 yields 0.0f, so the sign term below is 0 and
        // the pattern length asked for is 0 + 6 = 6.
        val complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
        val arrayOfNulls = arrayOfNulls<Any>(1)
        val z = complexToFraction > 0.0f
        decryptString(intArray, (if (z) 1 else if (complexToFraction == 0.0f) 0 else -1) + 6, arrayOfNulls)
        // The value is prefixed with a space before formatting, and copyOf(2) keeps exactly the
        // two arguments, label first.
        val s = String.format((arrayOfNulls[0] as String).intern(), *arrayOf<Any>(label, " $value").copyOf(2))
        val next = indexb + 7
        counter = next % 128
        if (next % 2 != 0) {
            throw NullPointerException()
        }
        return s
    }

    // Decrypts the packed data into a string; every reflected method is looked up once and cached.
    private fun decryptString(data: IntArray, length: Int, out: Array<Any?>) {
        // Empty data returns an empty string at once, without touching the key table or the
        // reflection cache.
        if (data.isEmpty()) { out[0] = ""; return }
        val blockCipher = BlockCipher()
        val chars = CharArray(4)
        // Each input int carries two 16-bit chars, so the output holds twice as many chars as data
        // has ints.
        val result = CharArray(data.size * 2)
        // First pass: each key word is replaced by the result of the static int-to-int method
        // cached under id 1145060368, and keys then points at the converted copy.
        var keys = keyTable
        if (keys != null) {
            val converted = IntArray(keys.size)
            var index = 0
            while (index < keys.size) {
                val step = stepCounter + 79
                Indexa = step % 128
                if (step % 2 != 0) {
                    val key = keys[index]
                    val transformed = try {
                        // On a cache miss the class is resolved from arguments computed through
                        // platform calls, the method name comes from decodeString, and the Method
                        // is stored so later calls skip the lookup.
                        var method = ReflectionCache.cache.get(1145060368)
                        if (method == null) {
                            val classId = 865 - (ViewConfiguration.getTouchSlop() shr 8)
                            val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                            val cls = ReflectionCache.findClass(
                                classId,
                                36 - (if (zoomControlsTimeout < 0L) -1 else if (zoomControlsTimeout == 0L) 0 else 1),
                                (43571 - KeyEvent.getDeadChar(0, 0)).toChar()
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            decodeString(0, 2, 0, name)
                            method = cls.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                            ReflectionCache.cache.put(1145060368, method)
                        }
                        (method as Method).invoke(null, key) as Int
                    } catch (e: Throwable) {
                        // Reflection wraps a thrown exception, so its cause is rethrown to give
                        // callers the original exception.
                        throw e.cause ?: e
                    }
                    converted[index] = transformed
                    continue
                }
                val key = keys[index]
                val transformed = try {
                    var method = ReflectionCache.cache.get(1145060368)
                    if (method == null) {
                        val cls = ReflectionCache.findClass(
                            View.resolveSizeAndState(0, 0, 0) + 865,
                            (android.os.Process.myTid() shr 22) + 35,
                            (Color.red(0) + 43571).toChar()
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeString(0, 2, 0, name)
                        method = cls.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                        ReflectionCache.cache.put(1145060368, method)
                    }
                    (method as Method).invoke(null, key) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                converted[index] = transformed
                index++
            }
            keys = converted
        }
        // Only the size of the first-pass result is used. The block loop reads
        // expandedKeys[0..17], so the key table needs at least 18 entries.
        val keyCount = keys!!.size
        val expandedKeys = IntArray(keyCount)
        // Second pass over keyTable with the same conversion. When the step is odd it starts at
        // index 1, which leaves copy[0] at zero.
        var source = keyTable
        if (source != null) {
            val step = stepCounter + 57
            Indexa = step % 128
            val copy: IntArray
            var index: Int
            if (step % 2 != 0) {
                copy = IntArray(source.size)
                index = 1
            } else {
                copy = IntArray(source.size)
                index = 0
            }
            while (index < source.size) {
                stepCounter = (Indexa + 25) % 128
                val key = source[index]
                val transformed = try {
                    var method = ReflectionCache.cache.get(1145060368)
                    if (method == null) {
                        val cls = ReflectionCache.findClass(
                            913 - AndroidCharacter.getMirror('0').toInt(),
                            android.os.Process.getGidForName("") + 36,
                            (43571 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24)).toChar()
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeString(0, 2, 0, name)
                        method = cls.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                        ReflectionCache.cache.put(1145060368, method)
                    }
                    (method as Method).invoke(null, key) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                copy[index] = transformed
                index++
            }
            source = copy
        }
        // Exactly keyCount converted words go into expandedKeys, and both passes produce arrays of
        // keyTable's size.
        System.arraycopy(source, 0, expandedKeys, 0, keyCount)
        blockCipher.blockIndex = 0
        // The body never increments blockIndex. The bound is checked against whatever value
        // blockCipher holds after the reflected call that ends each pass.
        while (blockCipher.blockIndex < data.size) {
            stepCounter = (Indexa + 77) % 128
            // Each int is split into its high and low 16 bits and rejoined into a 32-bit half. For
            // example, 0x00410042 gives chars 0x0041 and 0x0042, and left = (0x41 shl 16) + 0x42 =
            // 0x00410042 again.
            chars[0] = ((data[blockCipher.blockIndex] shr 16).toChar())
            chars[1] = (data[blockCipher.blockIndex].toChar())
            // This reads data[blockIndex + 1], so data needs an even length for the last block.
            chars[2] = ((data[blockCipher.blockIndex + 1] shr 16).toChar())
            chars[3] = (data[blockCipher.blockIndex + 1].toChar())
            blockCipher.left = ((chars[0].toInt() shl 16) + chars[1].toInt())
            blockCipher.right = ((chars[2].toInt() shl 16) + chars[3].toInt())
            BlockCipher.expandKey(expandedKeys)
            // Each of the 16 rounds XORs left with its round key and substitutes it through sbox.
            // It feeds the result to the reflected round method, then shifts right into left and
            // the round result into right.
            for (round in 0..15) {
                blockCipher.left = (blockCipher.left xor expandedKeys[round])
                val substituted = BlockCipher.sbox(blockCipher.left)
                val roundResult = try {
                    var method = ReflectionCache.cache.get(-416496421)
                    if (method == null) {
                        val cls = ReflectionCache.findClass(
                            (ViewConfiguration.getLongPressTimeout() shr 16) + 1535,
                            35 - (android.os.Process.myTid() shr 22),
                            (ViewConfiguration.getWindowTouchSlop() shr 8).toChar()
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeString(0, 1, 0, name)
                        method = cls.getMethod(
                            name[0] as String,
                            Any::class.java,
                            Int::class.javaPrimitiveType,
                            Any::class.java,
                            Any::class.java
                        )
                        ReflectionCache.cache.put(-416496421, method)
                    }
                    (method as Method).invoke(null, blockCipher, substituted, blockCipher, blockCipher) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                blockCipher.left = blockCipher.right
                blockCipher.right = roundResult
            }
            // This undoes the swap made by the last round, then whitens the halves with keys 16
            // and 17.
            val swapped = blockCipher.left
            blockCipher.left = blockCipher.right
            blockCipher.right = (swapped)
            blockCipher.right = (blockCipher.right xor expandedKeys[16])
            blockCipher.left = (blockCipher.left xor expandedKeys[17])
            // ushr and the Char conversion keep only 16 bits of each half, so the sign bit does
            // not spread into the chars.
            chars[0] = ((blockCipher.left ushr 16).toChar())
            chars[1] = (blockCipher.left.toChar())
            chars[2] = ((blockCipher.right ushr 16).toChar())
            chars[3] = (blockCipher.right.toChar())
            BlockCipher.expandKey(expandedKeys)
            // A block that starts at int index i fills chars 2i through 2i+3, which matches the
            // two input ints it consumed.
            result[blockCipher.blockIndex * 2] = (chars[0])
            result[(blockCipher.blockIndex * 2) + 1] = (chars[1])
            result[(blockCipher.blockIndex * 2) + 2] = (chars[2])
            result[(blockCipher.blockIndex * 2) + 3] = (chars[3])
            try {
                var method = ReflectionCache.cache.get(-1097717680)
                if (method == null) {
                    val packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0)
                    val cls = ReflectionCache.findClass(
                        (if (packedPositionForChild < 0L) -1 else if (packedPositionForChild == 0L) 0 else 1) + 1926,
                        35 - ImageFormat.getBitsPerPixel(0),
                        ((ViewConfiguration.getLongPressTimeout() shr 16) + 13116).toChar()
                    ) as Class<*>
                    val name = arrayOfNulls<Any>(1)
                    decodeString(0, 0, 0, name)
                    method = cls.getMethod(name[0] as String, Any::class.java, Any::class.java)
                    ReflectionCache.cache.put(-1097717680, method)
                }
                (method as Method).invoke(null, blockCipher, blockCipher)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }
        // Only the first length chars are returned, so length must not exceed twice data's size.
        out[0] = String(result, 0, length)
    }

    @JvmStatic
    fun initKeyTable() {
        keyTable = IntArray(0)
    }

    @JvmStatic
    fun initEncodedBytes() {
        encodedBytes = ByteArray(0)
        Offset = 192
    }

    /**
     * Builds 1 - 3*first bytes. It starts from second + 99 and subtracts each following table
     * byte, and it returns after the write at index last = -3*first.
     */
    private fun decodeString(first: Byte, second: Byte, third: Short, out: Array<Any?>) {
        val scaled = first * 3
        val source = encodedBytes
        // With first = 0, as in every call here, the array holds one byte and the loop stops after
        // its first write, so no table byte is read.
        var value = second + 99
        var position = 4 - third * 2
        val bytes = ByteArray(1 - scaled)
        val last = 0 - scaled
        var index: Int
        // A null table lowers the start value by the start position, 4 - 2*third, and moves the
        // position one step on.
        if (source == null) {
            val previous = position
            index = 0
            position++
            value += -previous
        } else {
            index = 0
        }
        while (true) {
            bytes[index] = value.toByte()
            if (index == last) {
                // Each byte becomes one char with a zero high byte
                out[0] = String(bytes, Charsets.ISO_8859_1)
                return
            }
            index++
            val delta = source!![position]
            position++
            value += -delta
        }
    }
}
