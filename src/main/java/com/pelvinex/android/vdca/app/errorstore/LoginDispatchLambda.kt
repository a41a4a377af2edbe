/*
 * Routes a suspend call by token type to either starting the crypto cipher or resetting the auth
 * repository, and holds two private decoders that rebuild strings from stored data. decodeBytes
 * turns a run of differences over encodedBytes into a Latin-1 string, and decodeString uses it to
 * get the names of methods it looks up by reflection. decodeString then reverses a two-character
 * grid substitution over an alphabet table and removes a final XOR mask. Resolved methods are kept
 * in ReflectionCache.cache under fixed int keys, so only the first call per key does the class and
 * name lookup. Both decoders return their result through the first slot of the out array.
 */
package com.pelvinex.android.vdca.app.errorstore

import android.graphics.Color
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.mep.login.provideAuthRepository
import com.pelvinex.android.mep.login.provideCryptoCipher
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.crypto8.TokenType
import com.pelvinex.android.vdca.app.util.CipherState
import java.lang.reflect.Method

object LoginDispatchLambda {
    /**
     * Source of differences read by decodeBytes; decodeString reads index 2 to derive the start
     * position for each method name.
     */
    private val encodedBytes: ByteArray? = byteArrayOf()
    private val byteMarker = 173
    private var decodeCounter = 0
    private var decodeCounterNext = 1
    private var flowCounter = 0
    private var flowCounterNext = 1
    /**
     * Grid alphabet; decodeString passes each entry through a reflected char function before using
     * the result as the lookup table.
     */
    private val alphabet: CharArray? = charArrayOf()
    /**
     * Passed through the same reflected function to give the grid width used for every row and
     * column calculation.
     */
    private val gridKey = '\uf4eb'

    @JvmStatic
    suspend fun runSuspend(accountType: TokenType) {
        // Only DEVICE starts the cipher; every other token type resets the auth repository
        // instead.
        if (accountType == TokenType.DEVICE) {
            flowCounterNext = (flowCounter + 103) % 128
            provideCryptoCipher().start()
        } else {
            provideAuthRepository().reset()
        }
        flowCounter = (flowCounterNext + 117) % 128
    }

    // Decodes a string through a character grid whose table and width are resolved by reflection
    private fun decodeString(length: Int, encoded: String?, offset: Byte, out: Array<Any?>) {
        // A null encoded string causes no error only when length is 0, because then no character
        // is read; otherwise chars!! is dereferenced below.
        val chars = encoded?.toCharArray()
        val cipherState = CipherState()
        var table = alphabet
        if (table != null) {
            // Writing into a new array leaves alphabet unchanged, so each call maps the raw
            // entries again.
            val decodedTable = CharArray(table.size)
            for (index in table.indices) {
                val c = table[index]
                decodedTable[index] = try {
                    // The int-to-char method is resolved once and cached; its key is shared with
                    // the width lookup below, so whichever runs first fills the cache.
                    var method = ReflectionCache.cache.get(-1245877677)
                    if (method == null) {
                        val classId = -16776281 - Color.rgb(0, 0, 0)
                        val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                        val cls = ReflectionCache.loadClass(
                            classId,
                            (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1) + 35,
                            (ViewConfiguration.getKeyRepeatTimeout() shr 16).toChar()
                        ) as Class<*>
                        val bytes = encodedBytes!!
                        val start = (bytes[2] + 1).toByte()
                        val size = bytes.size.toByte()
                        val name = arrayOfNulls<Any>(1)
                        decodeBytes(start.toInt(), start.toInt(), size.toInt(), name)
                        // The method name comes from decodeBytes, seeded from encodedBytes[2] + 1
                        // narrowed to a byte.
                        method = cls.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                        ReflectionCache.cache.put(-1245877677, method)
                    }
                    (method as Method).invoke(null, c.code) as Char
                } catch (e: Throwable) {
                    // Reflection wraps exceptions thrown by the target in
                    // InvocationTargetException; rethrowing the cause surfaces the original
                    // exception to the caller.
                    throw e.cause ?: e
                }
            }
            table = decodedTable
        }
        // Grid width, taken as the char code of the mapped gridKey; rows are multiples of it and
        // columns are taken modulo it.
        val charValue = try {
            var method = ReflectionCache.cache.get(-1245877677)
            if (method == null) {
                val cls = ReflectionCache.loadClass(
                    935 - TextUtils.getOffsetBefore("", 0),
                    View.MeasureSpec.makeMeasureSpec(0, 0) + 35,
                    (TextUtils.lastIndexOf("", '0') + 1).toChar()
                ) as Class<*>
                val bytes = encodedBytes!!
                val start = (bytes[2] + 1).toByte()
                val size = bytes.size.toByte()
                val name = arrayOfNulls<Any>(1)
                decodeBytes(start.toInt(), start.toInt(), size.toInt(), name)
                method = cls.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                ReflectionCache.cache.put(-1245877677, method)
            }
            (method as Method).invoke(null, gridKey.code) as Char
        } catch (e: Throwable) {
            throw e.cause ?: e
        }
        val result = CharArray(length)
        val pairLimit: Int
        // With odd length the last character has no partner, so it is only shifted down by offset;
        // for example 'd' with offset 3 becomes 'a'.
        if (length % 2 != 0) {
            pairLimit = length - 1
            result[pairLimit] = chars!![pairLimit] - offset.toInt()
        } else {
            pairLimit = length
        }
        // Pairs are read from index 0 in steps of two up to pairLimit, so chars must hold at least
        // length characters.
        if (pairLimit > 1) {
            decodeCounter = (decodeCounterNext + 83) % 128
            cipherState.position = 0
            decodeCounterNext = (decodeCounter + 105) % 128
            while (cipherState.position < pairLimit) {
                cipherState.first = chars!![cipherState.position]
                cipherState.second = chars[cipherState.position + 1]
                // Two equal characters are not looked up in the grid; both are only shifted down
                // by offset.
                if (cipherState.first == cipherState.second) {
                    decodeCounter = (decodeCounterNext + 41) % 128
                    result[cipherState.position] = cipherState.first - offset.toInt()
                    result[cipherState.position + 1] = cipherState.second - offset.toInt()
                } else {
                    // The reflected 13-argument call receives cipherState and the width; its int
                    // result is compared with firstCol, and the row and column fields read
                    // afterwards are not assigned anywhere in this method before this call.
                    val match = try {
                        val args = arrayOf<Any?>(
                            cipherState, cipherState, charValue.code, cipherState, cipherState, charValue.code,
                            cipherState, cipherState, charValue.code, cipherState, cipherState, charValue.code,
                            cipherState
                        )
                        var method = ReflectionCache.cache.get(811414467)
                        if (method == null) {
                            val classId = 449 - Gravity.getAbsoluteGravity(0, 0)
                            val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                            val cls = ReflectionCache.loadClass(
                                classId,
                                (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1) + 42,
                                (21036 - View.MeasureSpec.getMode(0)).toChar()
                            ) as Class<*>
                            val base = encodedBytes!![2]
                            val start = (base + 1).toByte()
                            val name = arrayOfNulls<Any>(1)
                            // Here the third argument is the negated byte rather than the table
                            // size, so decodeBytes starts from a different seed value than in the
                            // other lookups.
                            decodeBytes(start.toInt(), start.toInt(), (-base).toByte().toInt(), name)
                            method = cls.getMethod(
                                name[0] as String, Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                Any::class.java, Any::class.java, Int::class.javaPrimitiveType, Any::class.java,
                                Any::class.java, Int::class.javaPrimitiveType, Any::class.java, Any::class.java,
                                Int::class.javaPrimitiveType, Any::class.java
                            )
                            ReflectionCache.cache.put(811414467, method)
                        }
                        (method as Method).invoke(null, *args) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    // Same-column case: the first index comes from another reflected call, while
                    // the second is built directly; secondRow 2, firstCol 3 and width 5 give 2 * 5
                    // + 3 = 13.
                    if (match == cipherState.firstCol) {
                        decodeCounterNext = (decodeCounter + 17) % 128
                        val firstIndex = try {
                            val args = arrayOf<Any?>(
                                cipherState, cipherState, charValue.code, charValue.code, cipherState,
                                cipherState, charValue.code, charValue.code, cipherState, charValue.code,
                                cipherState
                            )
                            var method = ReflectionCache.cache.get(-2055731456)
                            if (method == null) {
                                val cls = ReflectionCache.loadClass(
                                    TextUtils.lastIndexOf("", '0') + 1536,
                                    35 - ExpandableListView.getPackedPositionGroup(0L),
                                    (ViewConfiguration.getTapTimeout() shr 16).toChar()
                                ) as Class<*>
                                val start = (encodedBytes!![2] + 1).toByte()
                                val name = arrayOfNulls<Any>(1)
                                decodeBytes(start.toInt(), start.toInt(), start.toInt(), name)
                                method = cls.getMethod(
                                    name[0] as String, Any::class.java, Any::class.java,
                                    Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Any::class.java,
                                    Any::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                                    Any::class.java, Int::class.javaPrimitiveType, Any::class.java
                                )
                                ReflectionCache.cache.put(-2055731456, method)
                            }
                            (method as Method).invoke(null, *args) as Int
                        } catch (e: Throwable) {
                            // Unwraps the reflected call's exception in the same way as the
                            // lookups above.
                            throw e.cause ?: e
                        }
                        val secondIndex = cipherState.secondRow * charValue.code + cipherState.firstCol
                        result[cipherState.position] = table!![firstIndex]
                        result[cipherState.position + 1] = table[secondIndex]
                    } else if (cipherState.firstRow == cipherState.secondRow) {
                        // Same-row case: each column moves one step left with wraparound, and
                        // adding width - 1 before the modulo keeps the value non-negative, so with
                        // width 5 column 0 becomes 4 and column 3 becomes 2.
                        cipherState.secondCol = (cipherState.secondCol + charValue.code - 1) % charValue.code
                        cipherState.firstCol = (cipherState.firstCol + charValue.code - 1) % charValue.code
                        val firstIndex = cipherState.firstRow * charValue.code + cipherState.secondCol
                        val secondIndex = cipherState.secondRow * charValue.code + cipherState.firstCol
                        result[cipherState.position] = table!![firstIndex]
                        result[cipherState.position + 1] = table[secondIndex]
                    } else {
                        // Otherwise each character is read back at the row and column that
                        // cipherState holds after the reflected call.
                        val firstIndex = cipherState.firstRow * charValue.code + cipherState.firstCol
                        val secondIndex = cipherState.secondRow * charValue.code + cipherState.secondCol
                        result[cipherState.position] = table!![firstIndex]
                        result[cipherState.position + 1] = table[secondIndex]
                    }
                }
                // Advances to the next pair; position always stays even, so position + 1 never
                // passes pairLimit.
                cipherState.position += 2
            }
        }
        // Every character is XORed with 0x359a, whether it was shifted or taken from the grid;
        // applying the same XOR again restores the value.
        for (index in 0 until length) {
            result[index] = (result[index].code xor 0x359a).toChar()
        }
        // The caller reads the decoded string from out[0].
        out[0] = String(result)
    }

    // Builds a string from running differences over the encoded byte table
    private fun decodeBytes(count: Int, start: Int, base: Int, out: Array<Any?>) {
        // Differences are read from index start * 4 + 4 of encodedBytes; for example, start 1
        // reads from index 8 onward.
        var index = start * 4 + 4
        val source = encodedBytes
        // Seed for the first output byte; base 0 gives 111 and base 3 gives 105.
        var value = 111 - base * 2
        // Output length is count * 3 + 1, so count 1 yields four bytes: the seed followed by three
        // running values.
        val size = count * 3 + 1
        val result = ByteArray(size)
        run {
            var step: Int
            var written: Int
            if (source == null) {
                step = size
                written = 0
            } else {
                result[0] = value.toByte()
                written = 1
                // Returns early when only the seed byte is wanted, which happens when count is 0.
                if (written == size) {
                    return@run
                }
                step = source[index].toInt()
            }
            while (true) {
                // Each byte is the previous value minus the next table entry, with wraparound when
                // narrowed to Byte; seed 111 with entries 1 and -2 gives 111, 110, 112.
                value -= step
                index++
                result[written++] = value.toByte()
                if (written == size) {
                    break
                }
                step = source!![index].toInt()
            }
        }
        // ISO_8859_1 maps each byte to exactly one char, so the string length equals size.
        out[0] = String(result, Charsets.ISO_8859_1)
    }
}
