/*
 * Turns configured validation items from the forgot-password dependency into validator functions
 * that take an input and a derive callback and return an error or null. Each item's type picks a
 * size, regex or property-match builder, and its name picks min or max for size items. The type
 * and name keys are worked out on each access by decrypt, which looks up two helper methods
 * through ReflectionCache once and reuses them. Error codes pass through errorElaborator, falling
 * back to the raw code.
 */
package com.pelvinex.loginUi.usecases

import android.media.AudioTrack
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import com.pelvinex.android.vdca.app.validation6.ValidationItem
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.text.StringTransformer
import com.pelvinex.android.vdca.app.util.CharPermuter
import com.pelvinex.loginUi.dependencies.ForgotPasswordValidatorDependency
import com.pelvinex.mobileEnablement.ValidationError
import com.pelvinex.mobileEnablement.ValidationErrorType
import com.pelvinex.mobileEnablement.ValidationInput
import com.pelvinex.mobileEnablement.maxLengthStringValidator
import com.pelvinex.mobileEnablement.minLengthStringValidator
import com.pelvinex.mobileEnablement.regexStringValidator
import com.pelvinex.mobileEnablement.uiUtil.StringValue
import java.lang.reflect.Method

internal class ForgotPasswordValidationUsecaseImpl(
    private val errorElaborator: StringTransformer,
    private val forgotPasswordValidatorDependency: ForgotPasswordValidatorDependency
) : ForgotPasswordValidationUsecase {
    /**
     * Rebuilt on every read, since getValidators() is called again each time.
     */
    override val validators: List<(ValidationInput<String>, (String) -> ValidationInput<*>) -> ValidationError?>
        get() =
            forgotPasswordValidatorDependency.getValidators().convertValidators()

    private fun List<ValidationItem>.convertValidators(): List<(ValidationInput<String>, (String) -> ValidationInput<*>) -> ValidationError?> {
        // mapNotNull drops items of unknown type and items whose builder returned null.
        return mapNotNull {
            when (it.type) {
                TYPE_SIZE -> it.convertSizeValidators()
                TYPE_REGEX -> it.convertRegexValidators()
                TYPE_PROPERTY_MATCH -> it.convertPropertyMatchValidators()
                else -> null
            }
        }
    }

    private fun ValidationItem.convertSizeValidators(): ((ValidationInput<String>, (String) -> ValidationInput<*>) -> ValidationError?)? {
        // A missing value counts as 0; a non-numeric value makes toInt() throw.
        val sizeValue = this.value?.toInt() ?: 0
        // With no error code, convertError gives null and no size validator is built, so the item
        // is dropped.
        return convertError(this.errorCode)?.let {
            when (this.name) {
                NAME_MIN -> minLengthStringValidator(sizeValue, it)
                NAME_MAX -> maxLengthStringValidator(sizeValue, it)
                else -> null
            }
        }
    }

    private fun ValidationItem.convertRegexValidators(): ((ValidationInput<String>, (String) -> ValidationInput<*>) -> ValidationError?)? {
        // A missing value falls back to an empty pattern.
        val regexString = this.value ?: ""
        return convertError(this.errorCode)?.let {
            regexStringValidator(Regex(regexString), it)
        }
    }

    /**
     * Always returns a lambda, so property-match items are never dropped. At call time derive maps
     * the item's value to another input; equal values yield the error, so inputs "abc" and "abc"
     * fail while "abc" and "abd" pass.
     */
    private fun ValidationItem.convertPropertyMatchValidators() : (ValidationInput<String>, (String) -> ValidationInput<*>) -> ValidationError? = { input, derive ->
        if(input.value == derive(this.value?:"")?.value) {
            convertError(this.errorCode
            )
        }
        else {
            null
        }
    }

    private fun convertError(error: String?): ValidationError? {
        return error?.let {
            // If the transformer returns null, the raw code itself becomes the message.
            ValidationError(
                StringValue(errorElaborator.transform(it) ?: it),
                ValidationErrorType.ERROR
            )
        }
    }

    companion object {
        private const val CIPHER_KEY = 6122214059156249448L

        private val methodNameBytes = byteArrayOf()

        private val TYPE_SIZE: String
            get() = decrypt("", KeyEvent.keyCodeFromString("")).intern()

        private val NAME_MIN: String
            get() {
                val minVolume = AudioTrack.getMinVolume()
                // The key is the sign of the minimum volume: 1 if positive, 0 if zero, -1 if
                // negative.
                return decrypt("", if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1).intern()
            }

        private val NAME_MAX: String
            get() = decrypt("", ViewConfiguration.getMaximumFlingVelocity() shr 16).intern()

        private val TYPE_REGEX: String
            get() = decrypt("", -1 - TextUtils.indexOf("", '0', 0, 0)).intern()

        private val TYPE_PROPERTY_MATCH: String
            get() = decrypt("", TextUtils.getOffsetAfter("", 0)).intern()

        // Restores an encoded string; each character is transformed through reflectively loaded helpers.
        private fun decrypt(encrypted: String, key: Int): String {
            // Empty input skips all reflection.
            if (encrypted == "") return ""
            val state = CharPermuter()
            // The permuted buffer starts with a four-char prefix that feeds the mixing and is
            // dropped from the result.
            val buffer = CharPermuter.permute(CIPHER_KEY xor 0x5cfb41d05d94ffa8L, encrypted.toCharArray(), key)
            state.index = 4
            // Nothing here moves state.index, so the loop ends only because the advance call moves
            // it forward.
            while (state.index < buffer.size) {
                state.offset = state.index - 4
                val position = state.index
                // Each char from index 4 on is XORed with a prefix char chosen by index mod 4;
                // index 6 uses buffer[2].
                val mixed = (buffer[state.index].code xor buffer[state.index % 4].code).toLong()
                val offset = state.offset.toLong()
                try {
                    // Looked up under a fixed key, so the class is loaded and the method resolved
                    // only on the first call.
                    var transform = ReflectionCache.methodCache[-1580678376]
                    if (transform == null) {
                        val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                        val holder = ReflectionCache.loadClass(
                            797 - globalActionKeyTimeout.compareTo(0L),
                            MotionEvent.axisFromString("") + 36,
                            (SystemClock.currentThreadTimeMillis().compareTo(-1L) + 13330).toChar()
                        ) as Class<*>
                        transform = holder.getMethod(
                            methodName(0, 0, 0),
                            Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType
                        )
                        ReflectionCache.methodCache[-1580678376] = transform
                    }
                    // The transform gets the mixed code, the position past the prefix and the key,
                    // and its Char result replaces the char in place.
                    buffer[position] = (transform as Method).invoke(null, mixed, offset, CIPHER_KEY) as Char

                    var advance = ReflectionCache.methodCache[-158238883]
                    if (advance == null) {
                        val quartSecDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                        val holder = ReflectionCache.loadClass(
                            1784 - View.combineMeasuredStates(0, 0),
                            (if (quartSecDegrees > 0.0) 1 else if (quartSecDegrees == 0.0) 0 else -1) + 36,
                            (ViewConfiguration.getDoubleTapTimeout() shr 16).toChar()
                        ) as Class<*>
                        advance = holder.getMethod(methodName(0, 1, 0), Any::class.java, Any::class.java)
                        ReflectionCache.methodCache[-158238883] = advance
                    }
                    (advance as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    // Reflective calls wrap thrown errors, so the cause is rethrown when there is
                    // one.
                    throw e.cause ?: e
                }
            }
            // A 7-char buffer gives a 3-char string, from indices 4 to 6.
            return String(buffer, 4, buffer.size - 4)
        }

        // Builds a reflective method name from the stored byte deltas.
        private fun methodName(seed: Byte, shift: Int, offset: Int): String {
            // The first byte is 116 minus shift, and each later byte subtracts the next delta from
            // the running value.
            var current = 116 - shift
            var position = offset * 4 + 4
            // With seed 0 this is 0, so the loop is skipped and the name is that single byte.
            val last = -(seed * 2)
            val result = ByteArray(1 + last)
            var index = 0
            result[index] = current.toByte()
            while (index != last) {
                current -= methodNameBytes[position++]
                index++
                result[index] = current.toByte()
            }
            // Masking with 0xff maps each byte to a char from 0 to 255, not a sign-extended value.
            return String(CharArray(result.size) { (result[it].toInt() and 0xff).toChar() })
        }
    }
}
