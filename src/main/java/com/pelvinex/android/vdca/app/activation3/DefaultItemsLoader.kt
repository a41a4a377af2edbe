/*
 * Gets the base item mappings from the feature bridge under a key made by decryptPairs.
 * decryptPairs builds a lookup grid by passing each alphabet character through a reflected
 * Int-to-Char method, and takes the grid width from encodedGridSize through that same cached
 * method. It then decodes the input two characters at a time. Equal pairs are shifted by the key.
 * Other pairs follow one of three cases chosen from the row and column fields of the shared state:
 * same column, same row, or opposite corners. Every output character is then XORed with a fixed
 * mask, and the methods it finds by reflection are cached in ReflectionCache.methodCache as in the
 * other loader.
 */
package com.pelvinex.android.vdca.app.activation3

import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.repository.CardActivationFeatureBridge
import com.pelvinex.android.vdca.app.text2.StringTransformer
import com.pelvinex.android.vdca.app.util.CipherState
import java.lang.reflect.Method

/**
 * Each invocation repeats the lookup and decoding, and nothing is kept between calls.
 */
internal object DefaultItemsLoader : () -> List<StringTransformer> {
    /** Returns the items built by [loadItems]. */
    override fun invoke(): List<StringTransformer> = loadItems()


    fun loadItems(): List<StringTransformer> =
        CardActivationFeatureBridge.getItemMappings(
            decryptPairs(
                len = (ViewConfiguration.getScrollDefaultDelay() shr 16) + 13,
                encrypted = "",
                key = (46 - (ViewConfiguration.getScrollBarSize() shr 8)).toByte(),
            ).intern(),
        )

    /** Get the method with the specified key, creating it if necessary. */
    private fun cachedMethod(key: Int, create: () -> Method): Method =
        key.let {
            (ReflectionCache.methodCache[key] as Method?)
                ?: create().also { m -> ReflectionCache.methodCache[key] = m }
        }

    /** Runs [block], rethrowing the cause of a failure when there is one. */
    private inline fun <T> unwrapping(block: () -> T): T =
        try {
            block()
        } catch (e: Throwable) {
            throw e.cause ?: e
        }


    /**
     * Decrypts a sequence of character pairs using a digraph substitution cipher.
     *
     * @param len the length of the output string
     * @param encrypted the original encrypted text to process
     * @param key offset subtracted from characters that are copied through
     */
    private fun decryptPairs(len: Int, encrypted: String?, key: Byte): String {
        // A null input does not return here. With a positive len it fails at the first xs!!
        // dereference, while len 0 returns an empty string.
        if (encrypted == "") return ""

        val xs = encrypted?.toCharArray()

        val state = CipherState()
        // The grid lookup and the gridSize lookup below share cache key -1245877677, so once the
        // method is cached the second create lambda does not run.
        val grid = alphabet.let { source ->
            val converted = CharArray(source.size)
            for (idx in source.indices) {
                val nextChar = unwrapping {
                    cachedMethod(-1245877677) {
                        (ReflectionCache.resolveClass(
                            View.resolveSizeAndState(0, 0, 0) + 935,
                            35 - TextUtils.indexOf("", "", 0, 0),
                            Gravity.getAbsoluteGravity(0, 0).toChar(),
                        ) as Class<*>).getMethod(methodName(0, 0, -1), Int::class.java)
                    }.invoke(null, source[idx].code) as Char
                }
                converted[idx] = nextChar
            }
            converted
        }
        val gridSize = unwrapping {
            cachedMethod(-1245877677) {
                val complexToFloat = TypedValue.complexToFloat(0)
                (ReflectionCache.resolveClass(
                    (ViewConfiguration.getLongPressTimeout() shr 16) + 935,
                    (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1) + 35,
                    ((android.os.Process.getThreadPriority(0) + 20) shr 6).toChar(),
                ) as Class<*>).getMethod(methodName(0, 0, -1), Int::class.java)
            }.invoke(null, encodedGridSize.code) as Char
        }
        // xs must hold at least len characters, because only the first len are read.
        val ys = CharArray(len)
        // For len 5, ys[4] is taken straight from xs[4] minus key and limit becomes 4, so pairs
        // start at 0 and 2.
        val limit = if (ys.size % 2 == 0) {
            ys.size
        } else {
            // An odd length leaves the last character outside the pairs.
            val index = ys.lastIndex
            ys[index] = (xs!![index].code - key).toChar()
            index
        }

        // A len of 1 has no full pair, so only the masking loop runs.
        if (limit > 1) {
            state.index = 0
            while (state.index < limit) {
                state.first = xs!![state.index]
                state.second = xs[state.index + 1]
                // Identical characters skip the grid and are just shifted by key, like the odd
                // trailing character.
                if (state.first == state.second) {
                    ys[state.index] = (state.first.code - key).toChar()
                    ys[state.index + 1] = (state.second.code - key).toChar()
                } else {
                    // The row and column fields of state are read below but never assigned in this
                    // method, so their values are whatever the state holds after these reflective
                    // calls.
                    val x = unwrapping {
                        cachedMethod(811414467) {
                            (ReflectionCache.resolveClass(
                                Drawable.resolveOpacity(0, 0) + 449,
                                41 - MotionEvent.axisFromString(""),
                                (TextUtils.indexOf("", "", 0) + 21036).toChar(),
                            ) as Class<*>).getMethod(
                                methodName(0, 3, -1),
                                Any::class.java, Any::class.java, Int::class.java,
                                Any::class.java, Any::class.java, Int::class.java,
                                Any::class.java, Any::class.java, Int::class.java,
                                Any::class.java, Any::class.java, Int::class.java,
                                Any::class.java,
                            )
                        }.invoke(
                            null,
                            state, state, gridSize.code,
                            state, state, gridSize.code,
                            state, state, gridSize.code,
                            state, state, gridSize.code,
                            state,
                        ) as Int
                    }

                    // This is the same-column case, and the first index comes from a reflected
                    // method while the second is computed directly.
                    if (x == state.secondColumn) {
                        val firstIndex = unwrapping {
                            cachedMethod(-2055731456) {
                                val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                                // The size of nameBytes is truncated to a byte and used both as
                                // the name offset and, minus 5, as the base.
                                val nameLength = nameBytes.size.toByte()
                                (ReflectionCache.resolveClass(
                                    1535 - (ViewConfiguration.getDoubleTapTimeout() shr 16),
                                    35 - (ViewConfiguration.getMaximumFlingVelocity() shr 16),
                                    (1 - globalActionKeyTimeout.compareTo(0L)).toChar(),
                                ) as Class<*>).getMethod(
                                    methodName(0, nameLength.toShort(), (nameLength - 5).toByte().toShort()),
                                    Any::class.java, Any::class.java, Int::class.java, Int::class.java,
                                    Any::class.java, Any::class.java, Int::class.java, Int::class.java,
                                    Any::class.java, Int::class.java, Any::class.java,
                                )
                            }.invoke(
                                null,
                                state, state, gridSize.code, gridSize.code,
                                state, state, gridSize.code, gridSize.code,
                                state, gridSize.code, state,
                            ) as Int
                        }
                        // Grid positions are row-major, so with width 5, row 2 and column 3 give
                        // index 13.
                        val secondIndex = state.secondRow * gridSize.code + state.secondColumn
                        ys[state.index] = grid[firstIndex]
                        ys[state.index + 1] = grid[secondIndex]
                    } else if (state.firstRow == state.secondRow) {
                        // Both columns move one to the left with wraparound. With width 5, column
                        // 0 becomes (0 + 5 - 1) % 5 = 4 and column 3 becomes 2.
                        state.firstColumn = (state.firstColumn + gridSize.code - 1) % gridSize.code
                        state.secondColumn = (state.secondColumn + gridSize.code - 1) % gridSize.code
                        val firstIndex = state.firstRow * gridSize.code + state.firstColumn
                        val secondIndex = state.secondRow * gridSize.code + state.secondColumn
                        ys[state.index] = grid[firstIndex]
                        ys[state.index + 1] = grid[secondIndex]
                    } else {
                        // Each character takes the other's column. With width 5, cells (1,0) and
                        // (3,4) give indices 1*5+4 = 9 and 3*5+0 = 15.
                        val firstIndex = state.firstRow * gridSize.code + state.secondColumn
                        val secondIndex = state.secondRow * gridSize.code + state.firstColumn
                        ys[state.index] = grid[firstIndex]
                        ys[state.index + 1] = grid[secondIndex]
                    }
                }
                state.index += 2
            }
        }

        // Every character is XORed with the same mask.
        for (idx in 0 until len) {
            // The mask is applied after all decoding, so it also covers the odd trailing character
            // and identical pairs.
            ys[idx] = (ys[idx].code xor 0x359a).toChar()
        }
        return String(ys)
    }

    /** Builds a reflective member name from [nameBytes]. */
    private fun methodName(count: Int, offset: Short, base: Short): String {
        var value = offset * 2 + 103
        val size = 1 - count * 3
        var index = base + 4
        val bytes = nameBytes
        val result = ByteArray(size)
        var position = 0
        while (true) {
            val next = position + 1
            result[position] = value.toByte()
            index++
            if (next == size) {
                // Each byte becomes one character with a zero high byte.
                return String(CharArray(size) { (result[it].toInt() and 0xff).toChar() })
            }
            // Later bytes would subtract nameBytes entries starting at index base + 5.
            value = -bytes[index] + value
            position = next
        }
    }

    private val nameBytes = byteArrayOf()

    private val alphabet = charArrayOf()

    /**
     * The width is not used as this char code directly. It is the char returned by the reflected
     * method for this code.
     */
    private val encodedGridSize = '\uf4ed'
}
