/*
 * Supplies a list of string transformers: it asks the feature bridge for the base item mappings
 * under a key built by decryptBlocks, and appends a strict and a future date validator only when a
 * feature resource exists and its formatValue returns non-null text. decryptBlocks reads two ints
 * at a time and turns them into four characters through sixteen rounds that XOR the left half with
 * a key word and then rotate the halves. The key words and the round step come from methods found
 * by reflection. Each such method is looked up once per numeric key and kept in
 * ReflectionCache.methodCache, and failures in those calls come back as their underlying cause
 * through unwrapping.
 */
package com.pelvinex.android.vdca.app.activation3

import android.graphics.Color
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.view.ViewConfiguration
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.repository.CardActivationFeatureBridge
import com.pelvinex.android.vdca.app.text2.FutureDateValidator
import com.pelvinex.android.vdca.app.text2.StrictDateValidator
import com.pelvinex.android.vdca.app.text2.StringTransformer
import com.pelvinex.android.vdca.app.util.BlockCipher
import java.lang.reflect.Method

/**
 * Being a function object lets callers treat this loader like any other list supplier, and each
 * call builds a fresh result.
 */
internal object CardItemsLoader : () -> List<StringTransformer> {

    /** Returns the items built by [buildItems]. */
    override fun invoke(): List<StringTransformer> = buildItems()

    /** Loads the base items and, when the feature resource yields a value, adds the two validators built from it. */
    fun buildItems(): List<StringTransformer> {
        // The validators below are added to this same list, so they always come after the base
        // items.
        val items = CardActivationFeatureBridge.getItemMappings(
            decryptBlocks(intArrayOf(), 9 - View.resolveSizeAndState(0, 0, 0)).intern()
        )

        // With no feature resource, the base items are returned as they are.
        val tokenStorageResource = CardActivationFeatureBridge.getFeatureResource() ?: return items

        // A null formatted value also leaves the list without validators, so either both
        // validators are added or neither is.
        val value = tokenStorageResource.formatValue(
            decryptBlocks(intArrayOf(), 27 - (ViewConfiguration.getTapTimeout() shr 16)).intern()
        ) ?: return items

        // Both validators share the same flag and formatted value and differ only in their key
        // string, and the strict one goes first.
        items.add(
            StrictDateValidator(
                true,
                decryptBlocks(intArrayOf(), 10 - (ViewConfiguration.getDoubleTapTimeout() shr 16)).intern(),
                value,
            )
        )

        items.add(
            FutureDateValidator(
                true,
                decryptBlocks(intArrayOf(), 10 - (ViewConfiguration.getTouchSlop() shr 8)).intern(),
                value,
            )
        )

        return items
    }

    /** Get the method with the specified key, creating it if necessary. */
    private fun cachedMethod(key: Int, create: () -> Method): Method =
        key.let {
            (ReflectionCache.methodCache[key] as Method?)
                ?: create().also { m -> ReflectionCache.methodCache[key] = m }
        }

    /** Runs [block], rethrowing the cause of a failure when there is one. */
    private inline fun <T> unwrapping(block: () -> T): T =
        try {
            // Reflective invocation wraps exceptions thrown inside the target, so rethrowing the
            // cause surfaces the real error to callers.
            block()
        } catch (e: Throwable) {
            throw e.cause ?: e
        }

    /**
     * Every two ints of xs give four output characters, and length cuts the result. xs must
     * therefore have an even size, and length can be at most twice that size, or the indexing
     * fails.
     */
    private fun decryptBlocks(xs: IntArray, length: Int): String {
        // Empty input returns before any reflective lookup or cipher state is created.
        if (xs.isEmpty()) return ""
        val state = BlockCipher()
        val block = CharArray(4)
        val out = CharArray(xs.size * 2)
        // The key passes through the reflective transform twice; only the size of the first pass is used.
        val key = cipherKey.map { value ->
            unwrapping {
                cachedMethod(1145060368) {
                    val scrollFriction = ViewConfiguration.getScrollFriction()
                    (ReflectionCache.resolveClass(
                        866 - (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1),
                        (ViewConfiguration.getFadingEdgeLength() shr 16) + 35,
                        (43571 - (ViewConfiguration.getKeyRepeatDelay() shr 16)).toChar(),
                    ) as Class<*>).getMethod(methodName(0, -1, 0), Int::class.java)
                }.invoke(null, value) as Int
            }
        }.toIntArray()
        val keySize = IntArray(key.size)
        val transformedKey = cipherKey.map { value ->
            unwrapping {
                cachedMethod(1145060368) {
                    val complexToFloat = TypedValue.complexToFloat(0)
                    (ReflectionCache.resolveClass(
                        865 - (android.os.Process.myTid() shr 22),
                        35 - (ViewConfiguration.getTouchSlop() shr 8),
                        (43571 - (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1)).toChar(),
                    ) as Class<*>).getMethod(methodName(0, -1, 0), Int::class.java)
                }.invoke(null, value) as Int
            }
        }.toIntArray()
        // Both passes map over cipherKey, so they have equal sizes and the copy takes every entry
        // of the second pass.
        System.arraycopy(transformedKey, 0, keySize, 0, key.size)
        state.index = 0
        // The loop body never changes state.index directly. The output slots index*2 to index*2+3
        // hold the four characters made from ints index and index+1.
        while (state.index < xs.size) {
            block[0] = (xs[state.index] shr 16).toChar()
            block[1] = xs[state.index].toChar()
            block[2] = (xs[state.index + 1] shr 16).toChar()
            block[3] = xs[state.index + 1].toChar()
            state.left = (block[0].code shl 16) + block[1].code
            state.right = (block[2].code shl 16) + block[3].code
            // reorderKey runs once before the rounds and once after the output words are formed,
            // so it runs twice for each block.
            BlockCipher.reorderKey(keySize)
            for (round in 0 until 16) {
                state.left = state.left xor keySize[round]
                val mixed = BlockCipher.round(state.left)
                val nextRight = unwrapping {
                    cachedMethod(-416496421) {
                        val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                        (ReflectionCache.resolveClass(
                            Color.rgb(0, 0, 0) + 16778751,
                            35 - (ViewConfiguration.getScrollBarFadeDuration() shr 16),
                            (1 - globalActionKeyTimeout.compareTo(0L)).toChar(),
                        ) as Class<*>).getMethod(
                            methodName(0, -1, 1),
                            Any::class.java, Int::class.java, Any::class.java, Any::class.java,
                        )
                    }.invoke(null, state, mixed, state, state) as Int
                }
                // The old right half becomes the new left half, and the reflected result becomes
                // the new right half.
                state.left = state.right
                state.right = nextRight
            }
            // Swap the 32-bit cipher state halves
            val temp = state.left
            state.left = state.right
            state.right = temp
            // The halves were already swapped, so word 16 lands on the former left half and word
            // 17 on the former right half.
            state.right = state.right xor keySize[16]
            state.left = state.left xor keySize[17]
            block[0] = (state.left ushr 16).toChar()
            block[1] = state.left.toChar()
            block[2] = (state.right ushr 16).toChar()
            block[3] = state.right.toChar()
            BlockCipher.reorderKey(keySize)
            out[state.index * 2] = block[0]
            out[state.index * 2 + 1] = block[1]
            out[state.index * 2 + 2] = block[2]
            out[state.index * 2 + 3] = block[3]
            unwrapping {
                cachedMethod(-1097717680) {
                    (ReflectionCache.resolveClass(
                        1925 - TextUtils.getOffsetBefore("", 0),
                        View.resolveSize(0, 0) + 36,
                        (13116 - (ViewConfiguration.getTapTimeout() shr 16)).toChar(),
                    ) as Class<*>).getMethod(methodName(0, -1, 2), Any::class.java, Any::class.java)
                }.invoke(null, state, state)
            }
        }
        // This throws if length is larger than out.size, which is twice the size of xs.
        return String(out, 0, length)
    }

    /** Builds a reflective member name from [nameBytes]. */
    private fun methodName(count: Byte, offset: Short, base: Byte): String {
        // With count 0, size is 1, so the loop stores 101 - base, returns a one-character string
        // and never reads nameBytes. Bases 0, 1 and 2 therefore give three different names.
        val bytes = nameBytes
        var index = offset + 4
        val size = 1 - count * 2
        var value = 101 - base
        val result = ByteArray(size)
        var position = 0
        while (true) {
            index++
            val next = position + 1
            result[position] = value.toByte()
            if (next == size) {
                // Each byte becomes one character with a zero high byte.
                return String(CharArray(size) { (result[it].toInt() and 0xff).toChar() })
            }
            value += bytes[index]
            position = next
        }
    }

    private val nameBytes = byteArrayOf()

    private val cipherKey = intArrayOf()
}
