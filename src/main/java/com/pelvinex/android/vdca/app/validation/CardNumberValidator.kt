/*
 * Checks a card number with CredentialValidator.isLuhnValid after removing every occurrence of a
 * string that decode builds at run time. decode maps each char of encodedChars to a long through
 * two reflective calls, then narrows each long back to a char. advance moves the shared
 * IndexHolder forward through a third reflective call. invokeCached resolves each static method
 * once through ReflectionCache under an int key, so later calls reuse the cached Method.
 */
package com.pelvinex.android.vdca.app.validation

import android.content.Context
import com.pelvinex.android.common.utils.CredentialValidator
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.IndexHolder
import com.pelvinex.app.vbaagent.R
import java.lang.reflect.Method

class CardNumberValidator : Validator<String?> {
    override fun validate(value: String?, rule: ValidationRule?): Boolean {
        return validateCardNumber(value, rule)
    }

    /**
     * The rule argument is not read, and a null value stays null through the safe call and reaches
     * isLuhnValid as null.
     */
    fun validateCardNumber(value: String?, rule: ValidationRule?): Boolean {
        // Removes every occurrence of the decoded string before the check
        val valueToValidate = value?.replace(decode('\u0000', 0, 1), "", false)
        return CredentialValidator.isLuhnValid(valueToValidate)
    }

    /**
     * Yields null when no context is supplied; the rule is ignored.
     */
    override fun getErrorMessage(context: Context?, rule: ValidationRule?) = context?.getString(R.string.card_number_invalid)

    companion object {
        // Holds one char, so the only call, decode with offset 0 and length 1, reads index 0
        // alone.
        private val encodedChars = charArrayOf('\ub349')
        private const val DECODE_SEED = -3486756444519029741L
        // Empty, which is safe only because decodeName is always called with count 0 and never
        // reads it.
        private val nameBytes = ByteArray(0)

        /**
         * Decodes [length] characters of [encodedChars] starting at [offset] with [key].
         */
        private fun decode(key: Char, offset: Int, length: Int): String {
            // The loop counter lives in holder and changes only through advance, so both loops end
            // only if that reflective call raises holder.index.
            val holder = IndexHolder()
            val values = LongArray(length)
            holder.index = 0
            while (holder.index < length) {
                val position = holder.index
                val encoded = encodedChars[offset + holder.index]
                // The char code goes in as an int, and the result must be a boxed Long or the cast
                // throws.
                val widened = invokeCached(
                    982565968, 695, 33, 8571.toChar(), 6,
                    arrayOf<Class<*>>(Int::class.javaPrimitiveType!!),
                    encoded.code
                ) as Long
                // Combines the widened code with the position, DECODE_SEED and the key's code into
                // the value for this slot.
                values[position] = invokeCached(
                    -1144030592, 414, 35, 32578.toChar(), 5,
                    arrayOf<Class<*>>(
                        Long::class.javaPrimitiveType!!,
                        Long::class.javaPrimitiveType!!,
                        Long::class.javaPrimitiveType!!,
                        Int::class.javaPrimitiveType!!
                    ),
                    widened, holder.index.toLong(), DECODE_SEED, key.code
                ) as Long
                advance(holder)
            }
            val chars = CharArray(length)
            // Resets the same holder so the second pass starts at slot 0.
            holder.index = 0
            while (holder.index < length) {
                // Keeps only the low 16 bits of each long.
                chars[holder.index] = values[holder.index].toInt().toChar()
                advance(holder)
            }
            return String(chars)
        }

        private fun advance(holder: IndexHolder) {
            invokeCached(
                997724515, 1143, 35, 24942.toChar(), 0,
                arrayOf<Class<*>>(Any::class.java, Any::class.java),
                holder, holder
            )
        }

        /**
         * Looks up a static method once, caches it and invokes it, rethrowing the cause of a failed call.
         */
        private fun invokeCached(
            cacheKey: Int,
            classIndex: Int,
            classLength: Int,
            classKey: Char,
            nameKey: Int,
            parameterTypes: Array<Class<*>>,
            vararg args: Any?
        ): Any? {
            try {
                var method = ReflectionCache.methods[cacheKey]
                if (method == null) {
                    val owner = ReflectionCache.resolveClass(classIndex, classLength, classKey) as Class<*>
                    // With count 0 and start 0, decodeName returns a one-character name.
                    method = owner.getMethod(decodeName(0, 0, nameKey), *parameterTypes)
                    ReflectionCache.methods[cacheKey] = method
                }
                return (method as Method).invoke(null, *args)
            } catch (e: Throwable) {
                // Unwraps an InvocationTargetException so callers see the invoked method's own
                // exception, and rethrows lookup failures that have no cause unchanged.
                throw e.cause ?: e
            }
        }

        private fun decodeName(count: Int, start: Int, seed: Int): String {
            // With count 0, last is 0 and result has one byte, so the loop stores 113 minus seed
            // once and returns before reading source.
            var position = 3 - start * 4
            var value = 113 - seed
            val last = count * 3
            val source = nameBytes
            val result = ByteArray(last + 1)
            var index = 0
            while (true) {
                result[index] = value.toByte()
                position++
                if (index == last) {
                    // Each byte becomes the low eight bits of a char, as String(bytes, 0) does
                    return String(CharArray(result.size) { (result[it].toInt() and 0xff).toChar() })
                }
                index++
                value = -source[position] + value
            }
        }
    }
}
