/*
 * Completes email verification for a user by sending a one-time code. verifyEmail wraps the code
 * and email in a VerificationRequest, logs it, encrypts it with encryptValue and sends it to the
 * user's resource path through dataProvider.executeStreamed with a Unit type token, returning that
 * result. The companion's decodeValue turns an even-length string into another by running each
 * pair of chars through 16 rounds of reflectively resolved helpers mixed with four mask chars, and
 * its output is the identifier handed to buildHttpRequest.
 */
package com.pelvinex.android.vdca.app.contacts2

import android.graphics.Color
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.os.Process
import android.text.TextUtils
import android.view.KeyEvent
import android.view.ViewConfiguration
import com.pelvinex.android.common.rest.model.common.ContactType
import com.pelvinex.android.common.rest.model.common.NumberLength
import com.pelvinex.android.common.rest.model.common.OtpPurpose
import com.pelvinex.android.common.utils.ConsoleLogger
import com.pelvinex.android.vdca.app.bytes.buildHttpRequest
import com.pelvinex.android.vdca.app.bytes.encryptValue
import com.pelvinex.android.vdca.app.config3.ApiRequestConfig
import com.pelvinex.android.vdca.app.config3.ServiceContext
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.Endpoint
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.Position2
import com.pelvinex.android.vdca.app.verification.VerificationRequest
import java.lang.reflect.Method

/**
 * API call to complete verification of the user's own [email].
 */
class VerifyEmailRequest(serviceContext: ServiceContext, httpConfiguration: HttpConfiguration) :
    ApiRequestConfig(serviceContext, httpConfiguration) {
    private val tag = ""

    suspend fun verifyEmail(userId: String, email: String, code: String): ApiResult<Unit> {
        // The code is declared as a long number, for the email-verification purpose and the email
        // contact type.
        val requestBody = VerificationRequest(code, email, NumberLength.LONG, OtpPurpose.EMAIL_VERIFICATION, ContactType.EMAIL)

        ConsoleLogger.logLong(tag, "verifyPhoneNumberOtvcService $requestBody")

        // Only the encrypted form is sent as the payload; requestBody itself goes only to the log.
        val encryptedRequest = encryptValue(requestBody)
        // The path ends at the user id, so the email to verify is named only inside the encrypted
        // body.
        val operation = "/${environmentConfig.servicePath()}/apps/${environmentConfig.appId()}/users/$userId"
        val endpoint = Endpoint(environmentConfig.baseUrl() + operation)

        // Color.rgb(0, 0, 0) is opaque black, -16777216, so the key argument works out to 3, which
        // decodeValue uses as the output length.
        val identifier = decodeValue("", -16777213 - Color.rgb(0, 0, 0))
        val request = buildHttpRequest(identifier.intern(), operation)
        val type = VerifyEmailTypeToken().type

        val result = dataProvider.executeStreamed<Unit>(endpoint, request, encryptedRequest, type)
        // Rolls stateB from stateA modulo 128; the value does not reach the returned result.
        val tick = stateA + 59
        stateB = tick % 128
        if (tick % 2 == 0) {
            20 / 0
        }
        return result
    }

    companion object {

        private var sequenceA = 0
        private var sequenceB = 1

        private val keyBytes6 = byteArrayOf()
        private val keySeed = 162

        // Builds a reflective method name from keyBytes6.
        @JvmStatic
        private fun decodeName(index: Int, length: Int, start: Byte): String {
            // With length 0, size is 1 and value starts at index * 3 + 114, so decodeName(0, 0, 0)
            // returns one char of code 114 without reading keyBytes6.
            val size = 1 - length * 3
            val bytes = keyBytes6
            var value = index * 3 + 114
            var position = 3 - start * 4
            val out = ByteArray(size)
            var count = 0
            while (true) {
                position++
                out[count] = value.toByte()
                count++
                if (count == size) break
                value += -bytes[position]
            }
            return String(CharArray(size) { (out[it].toInt() and 0xff).toChar() })
        }

        private var stateA = 0
        private var stateB = 1

        private var maskOne = '\ufd5c'
        private var maskTwo = '\ube69'
        private var maskThree = '\u1fae'
        private var maskFour = '\u656a'

        // Decodes a string pairwise in 16 rounds through reflectively resolved helpers.
        @JvmStatic
        private fun decodeValue(string: String, key: Int): String {
            // Empty input returns at once, skipping the counter updates and reflection.
            if (string == "") return ""
            var counter = sequenceA
            val step = counter + 39
            sequenceB = step % 128
            if (step % 2 == 0) {
                62 / 0
            }
            counter += 13
            sequenceB = counter % 128
            val chars = string.toCharArray()
            val cursor = Position2()
            val result = CharArray(chars.size)
            cursor.index = 0
            val chunk = CharArray(2)
            // The string is read two chars at a time, so an odd length makes the index + 1 read
            // fail on the last pass.
            while (cursor.index < chars.size) {
                sequenceB = (sequenceA + 29) % 128
                chunk[0] = chars[cursor.index]
                chunk[1] = chars[cursor.index + 1]

                // k2 is a round constant: it starts at 58224 and drops by 40503 each round, giving
                // 58224, 17721 and -22782 for the first three rounds.
                var k2 = 58224

                // Each round first rewrites the second char from the first, then the first from
                // the new second, so both halves change every round and the order matters.
                for (i in 0 until 16) {
                    sequenceB = (sequenceA + 99) % 128

                    val oldSecondChar = chunk[1]
                    val oldFirstChar = chunk[0]
                    // The first char feeds three values: itself shifted left by 4 plus a constant
                    // derived from maskThree, that sum XORed with the char plus k2, and the char
                    // shifted right by 5; the helper combines them with the old second char and
                    // maskFour.
                    val rot4BitsWithMask = (oldFirstChar.code shl 4) +
                        (maskThree.code.toLong() xor 0xd8f775ed9f111d2L).toInt().toChar().code
                    val xorValue = (oldFirstChar.code + k2) xor rot4BitsWithMask
                    val shift5Bits = oldFirstChar.code ushr 5

                    val newSecondChar = try {
                        // Both helper calls of a round share this cache key, so whichever lookup
                        // runs first supplies the method to the other.
                        var method = ReflectionCache.methodCache[-1116243548]
                        if (method == null) {
                            method = (ReflectionCache.resolveClass(
                                103 - (ViewConfiguration.getPressedStateDuration() shr 16),
                                Color.red(0) + 35,
                                (TextUtils.lastIndexOf("", '0', 0) + 1).toChar()
                            ) as Class<*>).getMethod(
                                "",
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType
                            )
                            ReflectionCache.methodCache[-1116243548] = method
                        }
                        (method as Method).invoke(null, oldSecondChar.code, xorValue, shift5Bits, maskFour.code) as Char
                    } catch (error: Throwable) {
                        // Method.invoke wraps helper exceptions in InvocationTargetException;
                        // rethrowing the cause surfaces the original error.
                        throw error.cause ?: error
                    }

                    chunk[1] = newSecondChar
                    val oldFirst = chunk[0]
                    // Mirrors the first half-step using the freshly computed second char, maskOne
                    // and maskTwo.
                    val rot4BitsWithMask2 = (newSecondChar.code shl 4) +
                        (maskOne.code.toLong() xor 0xd8f775ed9f111d2L).toInt().toChar().code
                    val xorValue2 = (newSecondChar.code + k2) xor rot4BitsWithMask2
                    val shift5Bits2 = newSecondChar.code ushr 5

                    val newFirstChar = try {
                        var method = ReflectionCache.methodCache[-1116243548]
                        if (method == null) {
                            method = (ReflectionCache.resolveClass(
                                102 - Process.getGidForName(""),
                                35 - (Process.myPid() shr 22),
                                TextUtils.getOffsetBefore("", 0).toChar()
                            ) as Class<*>).getMethod(
                                "",
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType
                            )
                            ReflectionCache.methodCache[-1116243548] = method
                        }
                        (method as Method).invoke(null, oldFirst.code, xorValue2, shift5Bits2, maskTwo.code) as Char
                    } catch (error: Throwable) {
                        throw error.cause ?: error
                    }
                    chunk[0] = newFirstChar

                    k2 -= 40503
                }

                // After 16 rounds the pair goes back to the same positions, so output order
                // matches input order.
                result[cursor.index] = chunk[0]
                result[cursor.index + 1] = chunk[1]

                // Advances the cursor to the next pair.
                try {
                    var method = ReflectionCache.methodCache[-937935772]
                    if (method == null) {
                        val length = PointF.length(0.0f, 0.0f)
                        val type = ReflectionCache.resolveClass(
                            (if (length > 0.0f) 1 else if (length == 0.0f) 0 else -1) + 1143,
                            (KeyEvent.getMaxKeyCode() shr 16) + 35,
                            (24942 - Drawable.resolveOpacity(0, 0)).toChar()
                        ) as Class<*>
                        // Only this reflective call changes cursor.index, so the loop relies on it
                        // to step to the next pair.
                        method = type.getMethod(decodeName(0, 0, 0), Any::class.java, Any::class.java)
                        ReflectionCache.methodCache[-937935772] = method
                    }
                    (method as Method).invoke(null, cursor, cursor)
                } catch (error: Throwable) {
                    throw error.cause ?: error
                }
            }

            // Only the first key chars are returned; with key 3 the result has three chars, and a
            // key larger than the input length makes this constructor throw.
            return String(result, 0, key)
        }
    }
}
