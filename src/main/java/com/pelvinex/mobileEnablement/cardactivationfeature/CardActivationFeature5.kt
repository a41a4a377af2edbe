/*
 * Exposes CardActivationFeature.customInit as a suspending zero-argument function reference. Its
 * reflective name and signature are decoded at construction by decodeString, which works on
 * character pairs laid out in a grid of width columns taken from a character table. The helpers
 * that locate characters and compute indices are resolved by reflection and cached in
 * ReflectionCache. The companion counters stepped by invoke and customInit are shared by all
 * instances, and the companion init must set encodedBytes, alphabet and padChar before the
 * decoders run.
 */
package com.pelvinex.mobileEnablement.cardactivationfeature

import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.CipherState
import java.lang.reflect.Method
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Arity 1 and the decoded name and signature go to FunctionReferenceImpl; both decoders run while
 * the superclass arguments are being built.
 */
internal class CardActivationFeature5(receiver: Any?) :
    FunctionReferenceImpl(
        1,
        receiver,
        CardActivationFeature::class.java,
        methodName(),
        methodSignature(),
        0
    ), suspend () -> Any? {
    /**
     * From stateValue 1, step is 44, so counter becomes 44 and the even branch returns
     * customInit's result. customInit then leaves stateValue as counter + 15, which is odd, so
     * from these starting values step stays even and the throwing branch is not reached.
     */
    override suspend fun invoke(): Boolean {
        val step = stateValue + 43
        counter = step % 128
        if (step % 2 != 0) {
            customInit()
            throw NullPointerException()
        }
        return customInit()
    }

    /**
     * Suspends on the receiver's customInit; both counter updates read counter, so stateValue ends
     * up as (counter + 15) % 128.
     */
    suspend fun customInit(): Boolean{
        val step = counter + 87
        stateValue = step % 128
        val result = (receiver as CardActivationFeature).customInit()
        val nextStep = counter + 15
        stateValue = nextStep % 128
        return result
    }

    companion object {
        private var sentinel: Int = 0

        /**
         * Byte table read by decodeBytes; element 2 supplies the seed for each helper-name decode
         * in decodeString.
         */
        private var encodedBytes: ByteArray? = null

        // Counters advanced by the obfuscated control flow
        private var guardState: Int = 0

        private var guardCounter: Int = 1

        private var counter: Int = 0

        /**
         * Read by invoke to derive counter; written only by customInit and the companion init.
         */
        private var stateValue: Int = 1

        /**
         * Encoded character table that decodeString maps through a reflective helper before using
         * it as the grid.
         */
        private var alphabet: CharArray? = null

        /**
         * Mapped through the same helper as the table, and the code of the result becomes the grid
         * width.
         */
        private var padChar = '\u0000'

        /**
         * Sets the byte table first, then the counters, then the table and padChar that
         * decodeString needs.
         */
        init {
            initEncodedBytes()
            guardState = 0
            guardCounter = 1
            counter = 0
            stateValue = 1
            alphabet = CharArray(0)
            padChar = '\uf4eb'
        }

        /**
         * (getPressedStateDuration() shr 16) is 0 for any duration below 65536 ms, so the length
         * is 10; normalizeMetaState(0) is 0, so the key is 93.
         */
        private fun methodName(
        ): String {
            val length = 10 + (ViewConfiguration.getPressedStateDuration() shr 16)
            val key = (93 - KeyEvent.normalizeMetaState(0)).toByte()
            val result = arrayOfNulls<Any>(1)
            decodeString(length, "", key, result)
            return ((result[0] as String)).intern()
        }

        private fun methodSignature(): String {
            val length = KeyEvent.getModifierMetaStateMask().toByte() + 63
            val key = (29 - TextUtils.indexOf("", "", 0)).toByte()
            val result = arrayOfNulls<Any>(1)
            decodeString(length, "", key, result)
            return ((result[0] as String)).intern()
        }

        // Decodes an obfuscated string into out[0] using a character table resolved through reflective helpers
        private fun decodeString(length: Int, encoded: String?, key: Byte, out: Array<Any?>)
        {
            // This check comes before guardState is stepped, so an early return leaves it
            // unchanged.
            if (encoded == "") { out[0] = ""; return }
            var step = guardCounter
            val start = step + 111
            guardState = start % 128

            val input = if (encoded != null) {
                step += 119
                guardState = step % 128
                encoded.toCharArray()
            } else {
                null
            }

            val state = CipherState()

            // When a table is set, every entry is mapped through the cached one-argument helper,
            // and the mapped copy becomes the lookup grid.
            var table = alphabet
            if (table != null) {
                val tableSize = table.size
                val decodedTable = CharArray(tableSize)
                for (index in 0 until tableSize) {
                    val value = table[index]
                    decodedTable[index] = try {
                        var method = ReflectionCache.methodCache.get(-1245877677)
                        if (method == null) {
                            val threadTime = SystemClock.currentThreadTimeMillis()
                            val owner = ReflectionCache.ClassLookup(
                                936 - (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1),
                                34 - MotionEvent.axisFromString(""),
                                ((Process.getThreadPriority(0) + 20) shr 6).toChar()
                            ) as Class<*>
                            // The seed byte fixes both the start index and the count passed to
                            // decodeBytes, and through the count, how many bytes the name has.
                            val seed = encodedBytes!![2]
                            val name = arrayOfNulls<Any>(1)
                            decodeBytes((seed + 1).toByte().toShort(), seed.toInt(), (seed + 1).toByte().toShort(), name)
                            method = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                            ReflectionCache.methodCache.put(-1245877677, method)
                        }
                        (method as Method).invoke(null, value.code) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                table = decodedTable
            }

            // The width reuses the table helper's cache key, so whichever of the two lookups runs
            // first resolves the Method for the other.
            val width = try {
                var method = ReflectionCache.methodCache.get(-1245877677)
                if (method == null) {
                    val owner = ReflectionCache.ClassLookup(
                        935 - View.MeasureSpec.getSize(0),
                        (ViewConfiguration.getMaximumDrawingCacheSize() shr 24) + 35,
                        TextUtils.getOffsetBefore("", 0).toChar()
                    ) as Class<*>
                    val seed = encodedBytes!![2]
                    val name = arrayOfNulls<Any>(1)
                    decodeBytes((seed + 1).toByte().toShort(), seed.toInt(), (seed + 1).toByte().toShort(), name)
                    method = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                    ReflectionCache.methodCache.put(-1245877677, method)
                }
                ((method as Method).invoke(null, padChar.code) as Char).code
            } catch (e: Throwable) {
                throw e.cause ?: e
            }

            // For an odd length, the last character has no partner and only has the key
            // subtracted: length 7 gives pairLimit 6, and index 6 is handled here.
            val decoded = CharArray(length)
            val pairLimit: Int
            if (length % 2 != 0) {
                pairLimit = length - 1
                decoded[pairLimit] = (input!![pairLimit].code - key).toChar()
            } else {
                pairLimit = length
            }

            // A pairLimit of 0 (length 0 or 1) skips the pair loop entirely.
            if (pairLimit > 1) {
                val loopStep = guardCounter + 27
                guardState = loopStep % 128
                state.pos = 0
                while (state.pos < pairLimit) {
                    state.first = input!![state.pos]
                    state.second = input[state.pos + 1]
                    // A pair of identical characters bypasses the grid, and each character only
                    // has the key subtracted.
                    if (state.first == state.second) {
                        decoded[state.pos] = (state.first.code - key).toChar()
                        decoded[state.pos + 1] = (state.second.code - key).toChar()
                    } else {
                        // Passes state and width repeatedly to a helper that returns a column for
                        // comparison and fills rowA, colA, rowB and colB, which the branches below
                        // read.
                        val column = try {
                            var method = ReflectionCache.methodCache.get(811414467)
                            if (method == null) {
                                val elapsed = SystemClock.elapsedRealtime()
                                val owner = ReflectionCache.ClassLookup(
                                    450 - (if (elapsed < 0L) -1 else if (elapsed == 0L) 0 else 1),
                                    42 - ((Process.getThreadPriority(0) + 20) shr 6),
                                    (21035 - MotionEvent.axisFromString("")).toChar()
                                ) as Class<*>
                                val seed = encodedBytes!![2]
                                val name = arrayOfNulls<Any>(1)
                                decodeBytes(3, seed.toInt(), (seed + 1).toByte().toShort(), name)
                                method = owner.getMethod(
                                    name[0] as String,
                                    Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                    Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                    Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                    Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                    Any::class.java
                                )
                                ReflectionCache.methodCache.put(811414467, method)
                            }
                            (method as Method).invoke(
                                null,
                                state, state, width,
                                state, state, width,
                                state, state, width,
                                state, state, width,
                                state
                            ) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }

                        // When the returned column equals colB, a second helper supplies the first
                        // cell's index, and the second cell is read directly from rowB and colB.
                        if (column == state.colB) {
                            val index = try {
                                var method = ReflectionCache.methodCache.get(-2055731456)
                                if (method == null) {
                                    val owner = ReflectionCache.ClassLookup(
                                        TextUtils.indexOf("", '0', 0) + 1536,
                                        (ViewConfiguration.getFadingEdgeLength() shr 16) + 35,
                                        Gravity.getAbsoluteGravity(0, 0).toChar()
                                    ) as Class<*>
                                    val source = encodedBytes!!
                                    val first = source.size.toByte()
                                    val seed = source[2]
                                    val name = arrayOfNulls<Any>(1)
                                    decodeBytes(first.toShort(), seed.toInt(), (seed + 1).toByte().toShort(), name)
                                    method = owner.getMethod(
                                        name[0] as String,
                                        Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                        Int::class.javaPrimitiveType, Any::class.java, Any::class.java,
                                        Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                                        Any::class.java, Int::class.javaPrimitiveType, Any::class.java
                                    )
                                    ReflectionCache.methodCache.put(-2055731456, method)
                                }
                                (method as Method).invoke(
                                    null,
                                    state, state, width, width,
                                    state, state, width, width,
                                    state, width, state
                                ) as Int
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                            // Cells are stored row by row, so index = row * width + col; with
                            // width 5, row 2 column 3 is cell 13.
                            val second = state.rowB * width + state.colB
                            decoded[state.pos] = table!![index]
                            decoded[state.pos + 1] = table[second]
                        } else if (state.rowA == state.rowB) {
                            val rowStep = guardState + 95
                            guardCounter = rowStep % 128
                            state.colA = (state.colA + width - 1) % width
                            state.colB = (state.colB + width - 1) % width
                            val first = state.rowA * width + state.colA
                            val second = state.rowB * width + state.colB
                            decoded[state.pos] = table!![first]
                            decoded[state.pos + 1] = table[second]
                        } else {
                            val first = state.rowA * width + state.colB
                            val second = state.rowB * width + state.colA
                            decoded[state.pos] = table!![first]
                            decoded[state.pos + 1] = table[second]
                        }
                    }
                    state.pos += 2
                }
            }

            // Every output character, including key-only and unpaired ones, is XORed with 0x359a
            // as the final step.
            for (index in 0 until length) {
                decoded[index] = (decoded[index].code xor 0x359a).toChar()
            }

            out[0] = String(decoded)
        }

        // Builds a method name from the encoded byte table into out[0]
        private fun decodeBytes(first: Short, start: Int, count: Short, out: Array<Any?>) {
            var index = start + 4
            val size = count * 4 + 1
            val source = encodedBytes
            var value = first * 2 + 103
            val bytes = ByteArray(size)
            var position = 0
            // If no table is set, the starting value is the size plus the initial index instead.
            if (source == null) {
                value = size + index
            }
            while (true) {
                bytes[position] = value.toByte()
                index++
                if (++position == size) {
                    out[0] = String(CharArray(bytes.size) { (bytes[it].toInt() and 0xff).toChar() })
                    return
                }
                value += source!![index]
            }
        }

        /**
         * Called from the companion init before the counters are reset; it also sets sentinel
         * through initSentinel.
         */
        fun initEncodedBytes() {
            encodedBytes = ByteArray(0)

            initSentinel()

        }

        private fun initSentinel() {
            sentinel = 32
        }
    }
}
