/*
 * Sorts VCFTransaction values newest first by parsing each timestamp with a SimpleDateFormat whose
 * pattern the private decode routine builds at run time. decode first maps every character of a
 * stored grid, and a stored width, through a static method found by reflection and cached in
 * ReflectionCache. It then walks the input two characters at a time and picks one of several grid
 * rules to produce each output pair. decodeName supplies the reflective method names by summing
 * entries of methodNameBytes, and every decoded character is XORed with a fixed constant at the
 * end.
 */
package com.pelvinex.android.vdca.app.payment2

import android.graphics.Color
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.CipherState
import com.pelvinex.mobileEnablement.cardonfile.model.VCFTransaction
import java.lang.reflect.Method
import java.text.SimpleDateFormat
import java.util.Comparator
import kotlin.comparisons.compareValues

/**
 * In descending order
 */
class TransactionTimestampComparator : Comparator<VCFTransaction> {
    /**
     * Each call rebuilds both patterns and two SimpleDateFormat instances, then passes rhs before
     * lhs to compareValues, which reverses the natural order: lhs at 1000 ms and rhs at 2000 ms
     * gives a positive result, so the newer rhs sorts first. compareValues ranks a null time
     * lowest, so with the swapped arguments a transaction whose parsed time is null lands after
     * dated ones.
     */
    override fun compare(lhs: VCFTransaction, rhs: VCFTransaction): Int {
        // decode hands back its result through slot 0 of this one-element array rather than as a
        // return value.
        val rhsPattern = arrayOfNulls<Any>(1)
        decode(7 - TextUtils.indexOf("", '0', 0, 0), "", (Drawable.resolveOpacity(0, 0) + 9).toByte(), rhsPattern)
        val rhsDate = SimpleDateFormat((rhsPattern[0] as String).intern()).parse(rhs.timestamp)?.time
        val lhsPattern = arrayOfNulls<Any>(1)
        decode(-16777208 - Color.rgb(0, 0, 0), "", ((ViewConfiguration.getWindowTouchSlop() shr 8) + 9).toByte(), lhsPattern)
        val lhsDate = SimpleDateFormat((lhsPattern[0] as String).intern()).parse(lhs.timestamp)?.time
        return compareValues(rhsDate, lhsDate)
    }

    companion object {
        /**
         * Byte steps that decodeName adds one by one to build reflective method names; the array's
         * size also feeds the name arguments of the third lookup.
         */
        private val methodNameBytes: ByteArray? = byteArrayOf()
        /**
         * Grid of encoded characters; decode maps each entry into a new local array before reading
         * pairs, leaving this array unchanged.
         */
        private val encodedTable: CharArray? = charArrayOf()
        /**
         * Encoded grid width, mapped through the same reflective call as the table to give the row
         * length used in every row * width + column index.
         */
        private val encodedWidth: Char = '\uf4ec'

        /**
         * Decodes an obfuscated string pair by pair through the character table.
         */
        private fun decode(length: Int, encoded: String, key: Byte, out: Array<Any?>) {
            // Empty input returns before any reflective lookup, so no table mapping or pair pass
            // runs.
            if (encoded == "") { out[0] = ""; return }
            val input = encoded.toCharArray()
            // Holds the current pair position and its two characters; the reflective calls below
            // receive this object, and the row and column fields read later are taken from it.
            val state = CipherState()
            var table = encodedTable
            if (table != null) {
                val size = table.size
                val decodedTable = CharArray(size)
                for (i in 0 until size) {
                    decodedTable[i] = try {
                        // Lookups are memoized in ReflectionCache.methodCache under a fixed int
                        // key, so the class load and name building only happen on a miss and later
                        // iterations reuse the cached Method.
                        var method = ReflectionCache.methodCache[-1245877677]
                        if (method == null) {
                            val owner = ReflectionCache.loadClass(
                                ExpandableListView.getPackedPositionType(0L) + 935,
                                (ViewConfiguration.getTapTimeout() shr 16) + 35,
                                TextUtils.getCapsMode("", 0, 0).toChar()
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            decodeName(0, 0, 0, name)
                            method = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                            ReflectionCache.methodCache[-1245877677] = method
                        }
                        (method as Method).invoke(null, table[i].code) as Char
                    } catch (t: Throwable) {
                        // Reflective failures arrive wrapped; rethrowing the cause surfaces the
                        // exception thrown by the invoked method itself.
                        throw t.cause ?: t
                    }
                }
                // From here table refers to the decoded copy; the pair branches read it with
                // table!!, so they need encodedTable to be non-null.
                table = decodedTable
            }
            // Same cache key and method as the table loop, applied to encodedWidth to obtain the
            // grid width.
            val width: Char = try {
                var method = ReflectionCache.methodCache[-1245877677]
                if (method == null) {
                    val owner = ReflectionCache.loadClass(
                        KeyEvent.normalizeMetaState(0) + 935,
                        35 - (ViewConfiguration.getKeyRepeatDelay() shr 16),
                        (-1 - TextUtils.lastIndexOf("", '0', 0)).toChar()
                    ) as Class<*>
                    val name = arrayOfNulls<Any>(1)
                    decodeName(0, 0, 0, name)
                    method = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                    ReflectionCache.methodCache[-1245877677] = method
                }
                (method as Method).invoke(null, encodedWidth.code) as Char
            } catch (t: Throwable) {
                throw t.cause ?: t
            }
            val output = CharArray(length)
            val pairEnd: Int
            // An odd length leaves one unpaired last character, shifted by key alone: for length
            // 5, index 4 is handled here, pairEnd becomes 4 and pairs start at 0 and 2.
            if (length % 2 != 0) {
                pairEnd = length - 1
                output[pairEnd] = (input[pairEnd].code - key).toChar()
            } else {
                pairEnd = length
            }
            // With pairEnd 0 there are no pairs and only the final XOR pass runs.
            if (pairEnd > 1) {
                state.position = 0
                while (state.position < pairEnd) {
                    state.firstChar = input[state.position]
                    state.secondChar = input[state.position + 1]
                    // Identical characters bypass the grid and take the same key shift as the odd
                    // tail.
                    if (state.firstChar == state.secondChar) {
                        output[state.position] = (state.firstChar.code - key).toChar()
                        output[state.position + 1] = (state.secondChar.code - key).toChar()
                    } else {
                        // A second reflective method, cached under its own key and taking thirteen
                        // arguments that alternate state and width, returns a column value for the
                        // current pair.
                        val column: Int = try {
                            var method = ReflectionCache.methodCache[811414467]
                            if (method == null) {
                                val distance = PointF.length(0.0f, 0.0f)
                                val owner = ReflectionCache.loadClass(
                                    449 - (if (distance > 0.0f) 1 else if (distance == 0.0f) 0 else -1),
                                    (ViewConfiguration.getPressedStateDuration() shr 16) + 42,
                                    ((android.os.Process.myPid() shr 22) + 21036).toChar()
                                ) as Class<*>
                                val name = arrayOfNulls<Any>(1)
                                decodeName(3, 0, 0, name)
                                method = owner.getMethod(
                                    name[0] as String,
                                    Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                    Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                    Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                    Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                    Any::class.java
                                )
                                ReflectionCache.methodCache[811414467] = method
                            }
                            val args = arrayOf<Any?>(
                                state, state, width.code, state, state, width.code, state,
                                state, width.code, state, state, width.code, state
                            )
                            (method as Method).invoke(null, *args) as Int
                        } catch (t: Throwable) {
                            throw t.cause ?: t
                        }
                        // When that column equals state.secondColumn, the first output index comes
                        // from a third reflective method, while the second is read directly as
                        // secondRow * width + secondColumn.
                        if (column == state.secondColumn) {
                            val first: Int = try {
                                var method = ReflectionCache.methodCache[-2055731456]
                                if (method == null) {
                                    val owner = ReflectionCache.loadClass(
                                        (ViewConfiguration.getScrollBarFadeDuration() shr 16) + 1535,
                                        35 - (KeyEvent.getMaxKeyCode() shr 16),
                                        Gravity.getAbsoluteGravity(0, 0).toChar()
                                    ) as Class<*>
                                    // The name arguments for this lookup are derived from the size
                                    // of methodNameBytes.
                                    val sizeByte = methodNameBytes!!.size.toByte()
                                    val offset = (sizeByte - 4).toByte()
                                    val name = arrayOfNulls<Any>(1)
                                    decodeName(sizeByte, offset.toInt(), offset, name)
                                    method = owner.getMethod(
                                        name[0] as String,
                                        Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                        Int::class.javaPrimitiveType, Any::class.java, Any::class.java,
                                        Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                                        Any::class.java, Int::class.javaPrimitiveType, Any::class.java
                                    )
                                    ReflectionCache.methodCache[-2055731456] = method
                                }
                                val args = arrayOf<Any?>(
                                    state, state, width.code, width.code, state, state,
                                    width.code, width.code, state, width.code, state
                                )
                                (method as Method).invoke(null, *args) as Int
                            } catch (t: Throwable) {
                                throw t.cause ?: t
                            }
                            val second = state.secondRow * width.code + state.secondColumn
                            output[state.position] = table!![first]
                            output[state.position + 1] = table[second]
                        } else if (state.firstRow == state.secondRow) {
                            state.firstColumn = (state.firstColumn + width.code - 1) % width.code
                            state.secondColumn = (state.secondColumn + width.code - 1) % width.code
                            val first = state.firstRow * width.code + state.firstColumn
                            val second = state.secondRow * width.code + state.secondColumn
                            output[state.position] = table!![first]
                            output[state.position + 1] = table[second]
                        } else {
                            val first = state.firstRow * width.code + state.secondColumn
                            val second = state.secondRow * width.code + state.firstColumn
                            output[state.position] = table!![first]
                            output[state.position + 1] = table[second]
                        }
                    }
                    // Advance past the whole pair; pairEnd is even, so position + 1 never reaches
                    // pairEnd.
                    state.position += 2
                }
            }
            // Every output character, including the odd tail and the key-shifted pairs, is XORed
            // with the same constant as the last step.
            var i = 0
            while (i < length) {
                output[i] = (output[i].code xor 0x359a).toChar()
                i++
            }
            // Publishes the decoded text in the caller's array slot.
            out[0] = String(output)
        }

        /**
         * Builds a reflective method name from the byte table.
         */
        private fun decodeName(seed: Byte, offset: Int, start: Byte, out: Array<Any?>) {
            // The first byte is seed * 2 + 103, and each later one adds the next methodNameBytes
            // entry, read from index 4 - start * 4 onward, to a running total. The byte count is 1
            // - offset * 3: offset 0 gives one byte, and offset -1 gives four, with the loop
            // stopping at position 3.
            var index = 4 - start * 4
            var value = seed * 2 + 103
            val source = methodNameBytes
            val scaled = offset * 3
            val bytes = ByteArray(1 - scaled)
            val last = 0 - scaled
            var position: Int
            if (source == null) {
                val previous = index
                index++
                value = last + previous
                position = 0
            } else {
                position = 0
            }
            while (true) {
                // Storing keeps only the low 8 bits, so a running total above 127 becomes a
                // negative byte, which ISO-8859-1 still reads as one character.
                bytes[position] = value.toByte()
                val next = position + 1
                // The stop check comes after the store, so position last is written before
                // returning and source is not read for it.
                if (position == last) {
                    out[0] = String(bytes, Charsets.ISO_8859_1)
                    return
                }
                val step = source!![index]
                index++
                value += step
                position = next
            }
        }
    }
}
