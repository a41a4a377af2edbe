/*
 * Handles a password reset by passing the new password to the injected NetworkApi and returning
 * its reply. On a null reply it either throws NullPointerException or returns an empty string,
 * depending on the parity of a counter kept in the companion object. The companion also holds key
 * fields set once by its init block. It has two routines that build strings one character at a
 * time. decryptString runs a loop whose per-step arithmetic comes from methods found by reflection
 * and cached in ReflectionCache. decodeName builds, from decodeTable, the method names that lookup
 * needs.
 */
package com.pelvinex.loginUi.usecases

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.auth7.NetworkApi
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.DecodeState3
import java.lang.reflect.Method

class ResetPasswordUsecaseImpl(
    private val resetOrchestrator: NetworkApi
) : ResetPasswordUsecase {

    /**
     * A non-null reply from fetchValue is returned unchanged; only the null case touches the
     * companion counters.
     */
    override suspend fun resetPassword(newPassword: String): String {
        val response = resetOrchestrator.fetchValue(newPassword)
        if (response == null) {
            // stateHigh is assigned only in init, where it becomes 98, so step is 98 + 85 = 183:
            // stateLow becomes 55, and the odd step takes the empty-string return.
            val step = stateHigh + 85
            stateLow = step % 128
            if (step % 2 == 0) {
                throw NullPointerException()
            }
            return ""
        }
        return response
    }

    private companion object {
        /**
         * Read by decodeName and assigned by initDecodeTable, which init runs before anything else
         * in the companion.
         */
        private var decodeTable: ByteArray? = null
        private var decodeBase: Int = 0
        private var secretKeyB: Long = 0L
        /**
         * stateHigh and stateLow stay in 0..127 because every assignment reduces its value modulo
         * 128.
         */
        private var stateHigh: Int = 0
        private var secretKeyA: Int = 0
        private var secretKeyC: Char = '\u0000'
        private var stateLow: Int = 1

        /**
         * counterA is rewritten from counterB on each decryptString call, while counterB is only
         * ever read.
         */
        private var counterA: Int = 0

        private var counterB: Int = 1

        /**
         * Runs once, on first use of the companion: table first, then keys, then stateHigh = (1 +
         * 97) % 128 = 98.
         */
        init {
            initDecodeTable()
            initConfig()
            val step = stateLow + 97
            stateHigh = step % 128
        }

        /**
         * These three values feed only the output XOR in decryptString, each one XORed with the
         * same 64-bit mask before use.
         */
        private fun initConfig() {
            secretKeyB = -2595214761076046653L
            secretKeyA = -449360843
            secretKeyC = '\u4c35'
        }

        private fun initDecodeTable() {
            decodeTable = byteArrayOf()
            decodeBase = 188
        }

        // Decodes an obfuscated string into result[0], using reflectively resolved helpers
        private fun decryptString(
            encryptedString: String,
            offset: Int,
            table: String,
            mask: Char,
            key: String,
            result: Array<Any?>
        ) {
            // A key with no characters gives an empty result before any counter or reflection
            // work.
            if (key == "") { result[0] = ""; return }
            val input = key.toCharArray()
            val tableStep = counterB + 9
            counterA = tableStep % 128
            val tableChars = table.toCharArray()
            val seedStep = counterB + 69
            counterA = seedStep % 128
            val seedChars = encryptedString.toCharArray()
            val state = DecodeState3()

            // The copies are changed in place below, so the seed needs at least 4 chars and the
            // table at least 3, or indexing throws.
            val seedCopy = CharArray(seedChars.size)
            val tableCopy = CharArray(tableChars.size)
            System.arraycopy(seedChars, 0, seedCopy, 0, seedChars.size)
            System.arraycopy(tableChars, 0, tableCopy, 0, tableChars.size)

            seedCopy[0] = (seedCopy[0].code xor mask.code).toChar()
            tableCopy[2] = (tableCopy[2].code + offset).toChar()

            // There is one output char per key char, so the result length always equals the key
            // length.
            val output = CharArray(input.size)

            state.index = 0

            // The reflected helpers read and update state, so state.index is advanced only at the
            // end of each pass.
            while (state.index < input.size) {
                try {
                    // Each helper is resolved once, through loadClass and decodeName, and then
                    // cached by its numeric id, so later passes and calls skip reflection.
                    var firstMethod = ReflectionCache.methods[-134573372]
                    if (firstMethod == null) {
                        val owner = ReflectionCache.loadClass(
                            KeyEvent.getModifierMetaStateMask().toByte() + 1891,
                            (ViewConfiguration.getPressedStateDuration() shr 16) + 35,
                            (633 - Color.alpha(0)).toChar()
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeName(0, 0, 0, name)
                        firstMethod = owner.getMethod(name[0] as String, Any::class.java)
                        ReflectionCache.methods[-134573372] = firstMethod
                    }
                    val tableIndex = (firstMethod as Method).invoke(null, state) as Int

                    var secondMethod = ReflectionCache.methods[1197667147]
                    if (secondMethod == null) {
                        val owner = ReflectionCache.loadClass(
                            (ViewConfiguration.getTouchSlop() shr 8) + 312,
                            ExpandableListView.getPackedPositionGroup(0L) + 34,
                            (TextUtils.lastIndexOf("", '0') + 27613).toChar()
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeName(0, 0, 2, name)
                        secondMethod = owner.getMethod(name[0] as String, Any::class.java)
                        ReflectionCache.methods[1197667147] = secondMethod
                    }
                    val seedIndex = (secondMethod as Method).invoke(null, state) as Int

                    // The seed index wraps modulo 4, so only the first four seed chars feed this
                    // product.
                    val seedHash = seedCopy[state.index % 4].code * 32718
                    val tableChar = tableCopy[tableIndex]

                    var thirdMethod = ReflectionCache.methods[326162110]
                    if (thirdMethod == null) {
                        val owner = ReflectionCache.loadClass(
                            1108 - View.resolveSize(0, 0),
                            35 - Drawable.resolveOpacity(0, 0),
                            (42735 - (ViewConfiguration.getTouchSlop() shr 8)).toChar()
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeName(0, 0, 1, name)
                        thirdMethod = owner.getMethod(
                            name[0] as String,
                            Any::class.java,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType
                        )
                        ReflectionCache.methods[326162110] = thirdMethod
                    }
                    (thirdMethod as Method).invoke(null, state, seedHash, tableChar.code)

                    val mixedHash = seedCopy[seedIndex].code * 32718
                    val nextTableChar = tableCopy[tableIndex]

                    var fourthMethod = ReflectionCache.methods[115901644]
                    if (fourthMethod == null) {
                        val first = TextUtils.lastIndexOf("", '0') + 104
                        val complexToFloat = TypedValue.complexToFloat(0)
                        val scrollFriction = ViewConfiguration.getScrollFriction()
                        val complexSign = if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1
                        val frictionSign = if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1
                        fourthMethod = (ReflectionCache.loadClass(
                            first,
                            35 - complexSign,
                            (1 - frictionSign).toChar()
                        ) as Class<*>).getMethod(
                            "",
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType
                        )
                        ReflectionCache.methods[115901644] = fourthMethod
                    }
                    val replacement = (fourthMethod as Method).invoke(null, mixedHash, nextTableChar.code) as Char

                    // The write-back at seedIndex changes both arrays, so each later pass sees
                    // values altered by earlier ones.
                    tableCopy[seedIndex] = replacement
                    seedCopy[seedIndex] = state.value

                    // Each output char is the updated seed char XOR the key char, further XORed
                    // with the three masked key fields; the Int and Char fields are truncated
                    // before they join the 64-bit XOR.
                    output[state.index] =
                        ((seedCopy[seedIndex].code xor input[state.index].code).toLong() xor
                                (secretKeyB xor 0xc2ea5de2e5374c35uL.toLong()) xor
                                (secretKeyA.toLong() xor 0xc2ea5de2e5374c35uL.toLong()).toInt()
                                    .toLong() xor
                                (secretKeyC.code.toLong() xor 0xc2ea5de2e5374c35uL.toLong()).toInt()
                                    .toChar().code.toLong()).toInt()
                            .toChar()

                    state.index++
                } catch (e: Throwable) {
                    // Method.invoke wraps a helper's exception, so its cause is rethrown to
                    // surface the original error.
                    throw e.cause ?: e
                }
            }

            result[0] = String(output)
        }

        // Builds a reflected method name from the decode table into result[0]
        private fun decodeName(
            offset: Short,
            size: Short,
            value: Short,
            result: Array<Any?>
        ) {
            // The first byte is value + 117, adjusted when the table is null, and each later byte
            // subtracts the next table entry. With size 0 the length is 1, so one byte is written
            // and the table is never read.
            var index = 3 - offset * 3
            val table = decodeTable
            val length = 1 - size * 3
            var current = value + 117
            val bytes = ByteArray(length)
            var position = 0
            if (table == null) {
                current = -current + length
            }

            while (true) {
                val next = position + 1
                index++
                bytes[position] = current.toByte()
                if (next == length) {
                    // ISO-8859-1 maps each byte to exactly one char, so the string has length
                    // chars.
                    result[0] = String(bytes, charset("ISO-8859-1"))
                    return
                }
                current = -table!![index] + current
                position = next
            }
        }
    }
}
