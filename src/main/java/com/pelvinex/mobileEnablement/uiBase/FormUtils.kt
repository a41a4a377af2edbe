/*
 * Builds field validation rules from a format record looked up by field id, shows or hides the
 * soft keyboard for a view, and returns the first non-blank result from a list of string
 * transformers. A private routine maps a char string pair by pair through sixteen rounds of
 * mixing. It resolves its step functions and its position-advance call by reflection and keeps
 * them in ReflectionCache. setKeyboardVisible uses that routine for the input method service name.
 * The init block must run before that routine, since it fills keyBytes and the four mask chars the
 * routine reads.
 */
package com.pelvinex.mobileEnablement.uiBase

import com.pelvinex.app.vbaagent.R
import android.graphics.ImageFormat
import android.os.Process
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.inputmethod.InputMethodManager
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.op.SdkSettings
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.text2.LengthRangeValidator
import com.pelvinex.android.vdca.app.text2.RegexRule
import com.pelvinex.android.vdca.app.text2.RequiredRule
import com.pelvinex.android.vdca.app.text2.StringTransformer
import com.pelvinex.android.vdca.app.util.Position2
import java.lang.reflect.Method

object FormUtils {
    /**
     * Appends up to three rules in a fixed order. A regex rule is added when the looked-up format
     * has a pattern, a length range rule when it has a byte maximum, and a RequiredRule last when
     * it is marked required. If no format is found for fieldGuid, the list is left unchanged. The
     * required flag is also passed into the regex and length rules. Only RequiredRule reports
     * errMsg; the other two report invalidErrMsg.
     */
    @JvmStatic
    fun addValidationRules(
        validationRules: MutableList<StringTransformer>,
        fieldGuid: String,
        errMsg: String,
        invalidErrMsg: String
    ) {
        val inputFormatRule = SdkSettings.handler.lookupCard(fieldGuid)
        if (inputFormatRule != null) {
            val pattern = inputFormatRule.pattern
            if (pattern != null) {
                validationRules.add(
                    RegexRule(
                        inputFormatRule.required,
                        pattern,
                        invalidErrMsg
                    )
                )
            }
            val maxLengthInByte = inputFormatRule.maxLengthInByte
            if (maxLengthInByte != null) {
                val maxLength = maxLengthInByte.toInt()
                validationRules.add(
                    LengthRangeValidator(
                        inputFormatRule.required,
                        inputFormatRule.minLengthInByte,
                        maxLength,
                        invalidErrMsg
                    )
                )
            }
            if (inputFormatRule.required) {
                validationRules.add(RequiredRule(errMsg))
            }
        }
    }

    /**
     * Does nothing for a null view. Showing asks with SHOW_IMPLICIT, while hiding goes through the
     * view's window token with no flags.
     */
    @JvmStatic
    fun setKeyboardVisible(view: View?, visible: Boolean) {
        if (view != null) {
            // The service name comes from decryptString, and the input_method_service_name string
            // resource is used whenever that result is empty.
            val imm = view.context.getSystemService(
                decryptString(
                    "",
                    13 + ImageFormat.getBitsPerPixel(0)
                ).intern().ifEmpty { view.context.getString(R.string.input_method_service_name) }
            ) as InputMethodManager
            if (visible) {
                imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
            } else {
                imm.hideSoftInputFromWindow(view.windowToken, 0)
            }
        }
    }

    /**
     * Runs the transformers in order and stops at the first non-blank result. If none gives one,
     * the last transformer's output is returned, which may be blank or null, and an empty list
     * returns null. For example, outputs null, "", "ok" return "ok", while null, "" return "".
     */
    @JvmStatic
    fun findFirstNonBlank(transformers: List<StringTransformer>, value: String): String? {
        var output: String? = null
        for (transformer in transformers) {
            output = transformer.transform(value)
            if (!output.isNullOrBlank()) {
                break
            }
        }
        return output
    }

    /**
     * Bytes stepped through by decodeBytes; initKey sets them to an empty array, so they are not
     * null once init has run.
     */
    private var keyBytes: ByteArray? = null
    private var keyOffset = 0

    /**
     * Mask chars read by decryptString, assigned in init after initKey; each is XORed with a long
     * constant and cut to its low 16 bits before use.
     */
    private var maskA: Char
    private var maskB: Char
    private var maskC: Char
    private var maskD: Char

    init {
        initKey()
        maskA = '\u1627'
        maskB = '\uFDA0'
        maskC = '\uC97F'
        maskD = '\uE222'
    }

    // Builds a short name from a seed value stepped along keyBytes.
    private fun decodeBytes(seed: Byte, offsetSeed: Short, lengthSeed: Int, out: Array<Any?>) {
        // Output length is always odd: lengthSeed * 2 + 1. With all seeds zero, as decryptString
        // calls it, length is 1, so the loop writes one byte and returns before any key byte is
        // read.
        val length = lengthSeed * 2 + 1
        var value = seed * 4 + 114
        var keyIndex = 4 - offsetSeed * 2
        val key = keyBytes
        val bytes = ByteArray(length)
        var index = 0
        if (key == null) {
            keyIndex++
            value += length
        }
        while (true) {
            val next = index + 1
            bytes[index] = value.toByte()
            if (next == length) {
                out[0] = String(bytes, Charsets.ISO_8859_1)
                return
            }
            // Each later byte adds the next key byte to the running value, so longer outputs need
            // keyBytes to reach index keyIndex + length - 2.
            value += key!![keyIndex]
            keyIndex++
            index = next
        }
    }

    private fun initKey() {
        keyBytes = ByteArray(0)
        keyOffset = 200
    }

    // Decodes the input two chars at a time over 16 rounds; the round and step
    // functions are looked up by reflection and cached in ReflectionCache.
    private fun decryptString(str: String, length: Int): String {
        if (str == "") return ""
        // Input is consumed two chars per step, so its length must be even, or the last pair reads
        // past the end.
        val input = str.toCharArray()
        val position = Position2()
        val output = CharArray(input.size)
        position.index = 0
        val block = CharArray(2)
        while (position.index < input.size) {
            block[0] = input[position.index]
            block[1] = input[position.index + 1]
            // Every pair starts from the same sum, which drops by 40503 after each round, so all
            // pairs see the same sixteen values.
            var sum = 58224
            for (round in 0 until 16) {
                val right = block[1]
                val left = block[0]
                // The left half is mixed with the sum and with itself shifted left by 4 plus the
                // masked maskC. Its right-shifted copy and maskD go to the step function together
                // with the old right half.
                val leftMix = (left.code + sum) xor
                        ((left.code shl 4) + ((maskC.code.toLong() xor 0xd8f775ed9f111d2L).toInt() and 0xFFFF))
                val leftShift = left.code ushr 5
                val newRight = try {
                    // The step method is a static method taking four ints that returns a Char. It
                    // is resolved once, stored in ReflectionCache under this key, and reused by
                    // later rounds and calls.
                    var method = ReflectionCache.cache.get(-1116243548)
                    if (method == null) {
                        method = (ReflectionCache.resolveClass(
                            103 - (ViewConfiguration.getKeyRepeatDelay() shr 16),
                            35 - KeyEvent.normalizeMetaState(0),
                            TextUtils.getOffsetAfter("", 0).toChar()
                        ) as Class<*>).getMethod(
                            "",
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType
                        )
                        ReflectionCache.cache.put(-1116243548, method)
                    }
                    (method as Method).invoke(null, right.code, leftMix, leftShift, maskD.code) as Char
                } catch (th: Throwable) {
                    // Reflection wraps exceptions thrown by the invoked method, so the cause is
                    // rethrown to surface the original error; a Throwable with no cause is
                    // rethrown as is.
                    throw th.cause ?: th
                }
                // The new right half is stored before the second step, which mixes it with the sum
                // and maskA to produce the new left half.
                block[1] = newRight
                val newLeftSource = block[0]
                val rightMix = (newRight.code + sum) xor
                        ((newRight.code shl 4) + ((maskA.code.toLong() xor 0xd8f775ed9f111d2L).toInt() and 0xFFFF))
                val rightShift = newRight.code ushr 5
                val newLeft = try {
                    // This lookup shares the first step's cache key, so whichever resolves first
                    // supplies the method for both.
                    var method = ReflectionCache.cache.get(-1116243548)
                    if (method == null) {
                        val elapsedCpuTime = Process.getElapsedCpuTime()
                        method = (ReflectionCache.resolveClass(
                            (KeyEvent.getMaxKeyCode() shr 16) + 103,
                            View.resolveSizeAndState(0, 0, 0) + 35,
                            (1 - elapsedCpuTime.compareTo(0L)).toChar()
                        ) as Class<*>).getMethod(
                            "",
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType
                        )
                        ReflectionCache.cache.put(-1116243548, method)
                    }
                    (method as Method).invoke(null, newLeftSource.code, rightMix, rightShift, maskB.code) as Char
                } catch (th: Throwable) {
                    throw th.cause ?: th
                }
                block[0] = newLeft
                sum -= 40503
            }
            output[position.index] = block[0]
            output[position.index + 1] = block[1]
            try {
                // Nothing else in the loop changes position.index, so this reflective call, given
                // the Position2 object twice, is what moves the loop to the next pair.
                var method = ReflectionCache.cache.get(-937935772)
                if (method == null) {
                    val packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0)
                    val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                    val cls = ReflectionCache.resolveClass(
                        packedPositionForChild.compareTo(0L) + 1144,
                        36 - globalActionKeyTimeout.compareTo(0L),
                        (24942 - ExpandableListView.getPackedPositionGroup(0L)).toChar()
                    ) as Class<*>
                    val seed: Byte = 0
                    val seedCopy: Byte = seed
                    val nameHolder = arrayOfNulls<Any>(1)
                    decodeBytes(seed, seedCopy.toShort(), seedCopy.toInt(), nameHolder)
                    // The method name is built by decodeBytes, and the method takes two Object
                    // arguments; it is cached under its own key.
                    method = cls.getMethod(nameHolder[0] as String, Any::class.java, Any::class.java)
                    ReflectionCache.cache.put(-937935772, method)
                }
                (method as Method).invoke(null, position, position)
            } catch (th: Throwable) {
                throw th.cause ?: th
            }
        }
        // Only the first length chars are returned, so length must not exceed the input size.
        return String(output, 0, length)
    }
}
