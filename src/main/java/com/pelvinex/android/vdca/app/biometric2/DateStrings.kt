/*
 * Formats a Date with a US-locale SimpleDateFormat whose pattern and AM/PM markers are built at
 * runtime rather than written as literals. formatDate hands the date to formatWithPattern, and
 * both get their strings from decryptStrings. decryptStrings runs a 16-round block cipher over
 * pairs of ints and calls helper methods found by reflection, caching each Method in
 * ReflectionCache.methodCache under a fixed int key. decodeBytes supplies those method names from
 * cipherKey and cipherSeed. The init block fills all of this shared key state before any method
 * can run.
 */
package com.pelvinex.android.vdca.app.biometric2

import android.graphics.Color
import android.os.SystemClock
import android.text.TextUtils
import android.view.View
import android.view.ViewConfiguration
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.BlockCipher
import java.lang.reflect.Method
import java.nio.charset.StandardCharsets
import java.text.DateFormatSymbols
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateStrings {

    /**
     * Source for the round-key array. decryptStrings maps each element through a reflected static
     * Int-to-Int method and uses the result as expanded, so this array's length sets how many
     * round keys exist.
     */
    private var intKeys: IntArray? = null
    /**
     * Byte table read by decodeBytes, which subtracts successive entries from a running value to
     * build each name byte.
     */
    private var cipherKey: ByteArray? = null
    /**
     * Only its low three bits are used, as the seed byte that decodeBytes receives for the
     * int-mapping method name.
     */
    private var cipherSeed: Int = 0

    /**
     * Each method rewrites these as (other + constant) % 128, so they stay within 0..127.
     */
    private var stateC: Int = 0
    private var stateA: Int = 0
    private var opIndexA: Int = 0
    private var opIndexB: Int = 0

    /**
     * initCipher must run before anything reads cipherSeed or cipherKey, so it overwrites the zero
     * set just above.
     */
    init {
        cipherSeed = 0
        initCipher()
        opIndexA = 0
        opIndexB = 1
        stateC = 0
        stateA = 1
        initIntKeys()
        ViewConfiguration.getPressedStateDuration()
        ViewConfiguration.getKeyRepeatTimeout()
        SystemClock.elapsedRealtimeNanos()
        val n = stateA + 7
        stateC = n % 128
        n % 2
    }

    @JvmStatic
    fun formatDate(date: Date): String {
        2 % 2
        val i = stateC + 97
        stateA = i % 128
        i % 2
        // An empty key array makes decryptStrings return at once with an empty string in out[0],
        // so the offset below is never read on this path.
        val keys = intArrayOf()
        val offset = 5 - (ViewConfiguration.getWindowTouchSlop() shr 8)
        val out = arrayOfNulls<Any>(1)
        decryptStrings(keys, offset, out)
        // out[0] is typed Any?, so the cast to String is needed; intern returns the JVM's
        // canonical instance of the text.
        val pattern = (out[0] as String).intern()
        val result = formatWithPattern(date, pattern)

        val j = stateA + 7
        stateC = j % 128
        j % 2
        return result
    }

    /**
     * Builds a strict US-locale formatter whose AM/PM strings are replaced by two decrypted
     * values, so an 'a' letter in the pattern prints those instead of the locale defaults.
     */
    private fun formatWithPattern(date: Date, pattern: String): String {
        2 % 2
        val sdf = SimpleDateFormat(pattern, Locale.US)
        val symbols = DateFormatSymbols(Locale.US)
        val ampm = arrayOf("", "")
        // Each two-int array is one 64-bit block that decrypts to four chars, and count keeps the
        // first two. getCapsMode with no requested modes returns 0, so offsetA is 2.
        val keysA = intArrayOf(1670650892, -1604527774)
        val offsetA = 2 - TextUtils.getCapsMode("", 0, 0)
        val outA = arrayOfNulls<Any>(1)
        decryptStrings(keysA, offsetA, outA)
        ampm[0] = (outA[0] as String).intern()
        val keysB = intArrayOf(1960022545, -526049739)
        // indexOf of an empty string from start 0 returns 0, so offsetB is also 2.
        val offsetB = 2 + TextUtils.indexOf("", "", 0)
        val outB = arrayOfNulls<Any>(1)
        decryptStrings(keysB, offsetB, outB)
        ampm[1] = (outB[0] as String).intern()
        symbols.amPmStrings = ampm
        sdf.dateFormatSymbols = symbols
        // Leniency governs parsing only, so format output does not change with it.
        sdf.isLenient = false
        val result = sdf.format(date)

        val p = stateA + 17
        stateC = p % 128
        p % 2
        return result
    }

    // Decrypts the blocks in [keys] and stores the first [count] chars as a String in out[0].
    private fun decryptStrings(keys: IntArray, count: Int, out: Array<Any?>) {
        // With no blocks there is nothing to decrypt, so count is ignored and out[0] becomes the
        // empty string.
        if (keys.isEmpty()) { out[0] = ""; return }
        2 % 2
        val blockCipher = BlockCipher()
        val key = CharArray(4)
        val result = CharArray(keys.size * 2)

        // The mapped intKeys is computed twice: this first pass only fixes the size of expanded,
        // and the second pass supplies the values copied into it.
        var extended = intKeys
        try {
            if (extended != null) {
                val src = extended
                val shift = opIndexB + 125
                opIndexA = shift % 128
                shift % 2
                val length = src.size
                val ext = IntArray(length)
                var i = 0
                while (i < length) {
                    val value = src[i]
                    // On a cache miss, the declaring class comes from ReflectionCache.findClass
                    // and the method name from decodeBytes. The static one-Int-parameter Method is
                    // then stored, so later elements skip the lookup.
                    val m = ReflectionCache.methodCache[1145060368]
                    val m2 = if (m == null) {
                        val clz = ReflectionCache.findClass(
                            865 + (ViewConfiguration.getMaximumDrawingCacheSize() shr 24),
                            35 + (ViewConfiguration.getMaximumFlingVelocity() shr 16),
                            (Color.red(0) + 43571).toChar()
                        ) as Class<*>
                        val b0 = (cipherSeed and 7).toByte()
                        val b1 = (b0 - 2).toByte()
                        val strArg = arrayOfNulls<Any>(1)
                        decodeBytes(b0, b1.toShort(), b1, strArg)
                        val method = clz.getMethod(strArg[0] as String, Int::class.javaPrimitiveType!!)
                        ReflectionCache.methodCache[1145060368] = method
                        method
                    } else {
                        m
                    }
                    ext[i] = (m2 as Method).invoke(null, value) as Int
                    i++
                    val s = opIndexA + 7
                    opIndexB = s % 128
                    s % 2
                }
                val t = opIndexA + 43
                opIndexB = t % 128
                if (t % 2 == 0) {
                    val q = 4 / 4
                }
                extended = ext
            }
            // If intKeys is null, extended is still null here and !! throws NullPointerException.
            // The catch below rethrows that exception unchanged, because it has no cause.
            val expanded = IntArray(extended!!.size)
            var base = intKeys
            if (base != null) {
                val src = base
                val length = src.size
                val baseCopy = IntArray(length)
                var i = 0
                while (i < length) {
                    val value = src[i]
                    val m = ReflectionCache.methodCache[1145060368]
                    val m2 = if (m == null) {
                        val clz = ReflectionCache.findClass(
                            865 + View.MeasureSpec.getMode(0),
                            35 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24),
                            (43572 - SystemClock.currentThreadTimeMillis().compareTo(-1L)).toChar()
                        ) as Class<*>
                        val b0 = (cipherSeed and 7).toByte()
                        val b1 = (b0 - 2).toByte()
                        val strArg = arrayOfNulls<Any>(1)
                        decodeBytes(b0, b1.toShort(), b1, strArg)
                        val method = clz.getMethod(strArg[0] as String, Int::class.javaPrimitiveType!!)
                        ReflectionCache.methodCache[1145060368] = method
                        method
                    } else {
                        m
                    }
                    baseCopy[i] = (m2 as Method).invoke(null, value) as Int
                    i++
                }
                base = baseCopy
            }
            // Both arrays are mapped from the same intKeys, so base holds expanded.size ints.
            System.arraycopy(base, 0, expanded, 0, expanded.size)

            // The index is advanced by the reflectively invoked step at the end of each block.
            blockCipher.index = 0
            while (blockCipher.index < keys.size) {
                // Each int is split into high and low 16-bit chars and rebuilt, so left and right
                // equal keys[index] and keys[index + 1]. For example, 0x00010002 splits into chars
                // 1 and 2 and rebuilds as 65538.
                key[0] = (keys[blockCipher.index] shr 16).toChar()
                key[1] = (keys[blockCipher.index] shr 0).toChar()
                key[2] = (keys[blockCipher.index + 1] shr 16).toChar()
                key[3] = (keys[blockCipher.index + 1] shr 0).toChar()
                blockCipher.left = ((key[0].toInt() shl 16) + key[1].toInt())
                blockCipher.right = ((key[2].toInt() shl 16) + key[3].toInt())
                // schedule is applied to the round keys before the rounds and again after the
                // block is written out.
                BlockCipher.schedule(expanded)
                var i2 = 0
                // Sixteen rounds: each XORs left with round key i2 and passes it through mix. The
                // reflected four-argument method then turns that value and the cipher state into
                // the new right while the halves swap. expanded needs at least 18 entries, because
                // entries 16 and 17 are read after the loop.
                while (i2 < 16) {
                    blockCipher.left = blockCipher.left xor expanded[i2]
                    val mixed = BlockCipher.mix(blockCipher.left)
                    val m = ReflectionCache.methodCache[-416496421]
                    val m2 = if (m == null) {
                        val clz = ReflectionCache.findClass(
                            1534 - TextUtils.lastIndexOf("", '0', 0),
                            35 + View.resolveSize(0, 0),
                            Color.alpha(0).toChar()
                        ) as Class<*>
                        val b0 = 1.toByte()
                        val b1 = (b0 - 1).toByte()
                        val strArg = arrayOfNulls<Any>(1)
                        decodeBytes(b0, b1.toShort(), b1, strArg)
                        val method = clz.getMethod(
                            strArg[0] as String,
                            Any::class.java,
                            Int::class.javaPrimitiveType!!,
                            Any::class.java,
                            Any::class.java
                        )
                        ReflectionCache.methodCache[-416496421] = method
                        method
                    } else {
                        m
                    }
                    val newRight = (m2 as Method).invoke(null, blockCipher, mixed, blockCipher, blockCipher) as Int
                    blockCipher.left = blockCipher.right
                    blockCipher.right = newRight
                    i2++
                }
                // Undoes the last round's swap, then XORs the halves with the two final round
                // keys.
                val tmp = blockCipher.left
                blockCipher.left = blockCipher.right
                blockCipher.right = tmp
                blockCipher.right = blockCipher.right xor expanded[16]
                blockCipher.left = blockCipher.left xor expanded[17]
                // ushr splits each 32-bit half into two 16-bit chars without sign extension,
                // giving four chars per block.
                key[0] = (blockCipher.left ushr 16).toChar()
                key[1] = (blockCipher.left ushr 0).toChar()
                key[2] = (blockCipher.right ushr 16).toChar()
                key[3] = (blockCipher.right ushr 0).toChar()
                BlockCipher.schedule(expanded)
                // result holds keys.size * 2 chars, which is room for four chars per pair of ints.
                result[blockCipher.index * 2] = key[0]
                result[blockCipher.index * 2 + 1] = key[1]
                result[blockCipher.index * 2 + 2] = key[2]
                result[blockCipher.index * 2 + 3] = key[3]
                // Looked up once and cached like the other helpers; it receives the cipher object
                // as both arguments.
                val m = ReflectionCache.methodCache[-1097717680]
                val m2 = if (m == null) {
                    val clz = ReflectionCache.findClass(
                        1925 + (ViewConfiguration.getTapTimeout() shr 16),
                        36 - (ViewConfiguration.getTouchSlop() shr 8),
                        (13117 - ViewConfiguration.getScrollFriction().compareTo(0.0f)).toChar()
                    ) as Class<*>
                    val strArg = arrayOfNulls<Any>(1)
                    decodeBytes(0.toByte(), 0.toShort(), 0.toByte(), strArg)
                    val method = clz.getMethod(
                        strArg[0] as String,
                        Any::class.java,
                        Any::class.java
                    )
                    ReflectionCache.methodCache[-1097717680] = method
                    method
                } else {
                    m
                }
                (m2 as Method).invoke(null, blockCipher, blockCipher)
            }
            // Keeps only the first count chars; a count larger than result.size makes the String
            // constructor throw.
            out[0] = String(result, 0, count)
        } catch (e: Throwable) {
            // Method.invoke wraps failures in InvocationTargetException, so rethrowing its cause
            // passes the helper's own exception to callers.
            throw e.cause ?: e
        }
    }

    // Decodes a reflection member name from [cipherKey] into out[0].
    private fun decodeBytes(b1: Byte, s: Short, b2: Byte, out: Array<Any?>) {
        // The output has count + 1 bytes. The first is seed + 99, and each later byte subtracts
        // the next cipherKey byte from the previous value. With s = 0, index starts at 3 and the
        // reads are key[4], key[5] and so on, up to key[3 + count].
        val seed = b1
        var index = 3 - s * 3
        val key = cipherKey
        val count = b2 * 2
        var current = seed + 99
        val target = ByteArray(count + 1)
        var j = 0
        // A null key negates the start value; only count 0 then avoids key!! throwing, because the
        // loop breaks before any read.
        if (key == null) {
            current = -current + count
        }
        while (true) {
            index++
            target[j] = current.toByte()
            if (j == count) break
            j++
            current = -(key!![index].toInt()) + current
        }
        // ISO-8859-1 maps each byte to the char with the same unsigned value, so every byte yields
        // exactly one char.
        out[0] = String(target, 0, target.size, StandardCharsets.ISO_8859_1)
    }

    /**
     * Leaves an empty, non-null array, so decryptStrings takes the mapping path with zero
     * elements.
     */
    fun initIntKeys() { intKeys = IntArray(0) }
    /**
     * Installs an empty byte table and the seed whose low bits decodeBytes uses.
     */
    fun initCipher() {  cipherKey = ByteArray(0);
        cipherSeed = 26
    }
}
