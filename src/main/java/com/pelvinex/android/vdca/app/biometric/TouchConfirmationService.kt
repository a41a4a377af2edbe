/*
 * Sends a touch-confirmation request for one user to the configured service and returns the
 * ApiResult from dataProvider.executeForm. requestTouchConfirmation delegates to
 * sendTouchConfirmation, which builds the path from environmentConfig, wraps it in an Endpoint and
 * hands the provider a request, a form body and the Unit response type. The request's method
 * string passes through decodeString, a 16-round transform over two-char blocks whose round step
 * and cursor advance are looked up by reflection and cached by integer key in ReflectionCache.
 * decodeName supplies the name used to look up the advance method.
 */
package com.pelvinex.android.vdca.app.biometric

import android.graphics.Color
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.ViewConfiguration
import com.google.gson.reflect.TypeToken
import com.pelvinex.android.vdca.app.bytes.RequestBuilder
import com.pelvinex.android.vdca.app.config3.ApiRequestConfig
import com.pelvinex.android.vdca.app.config3.ServiceContext
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.Content2
import com.pelvinex.android.vdca.app.logging3.Endpoint
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.Position2
import java.lang.reflect.Method

class TouchConfirmationService(serviceContext: ServiceContext, httpConfiguration: HttpConfiguration) :
        ApiRequestConfig(serviceContext, httpConfiguration) {

    companion object {

        // Key parts of the string decoder rounds
        private val firstMask = '\u8d2c'
        /**
         * firstMask feeds leftMix and firstKey goes to the right-char update; secondMask and
         * secondKey play the same parts for the left-char update.
         */
        private val firstKey = '\ua41b'
        private val secondMask = '\u1a75'
        private val secondKey = '\uf872'

        /**
         * Empty rather than null, so decodeName skips its null branch; it is indexed only when the
         * requested name is longer than one byte.
         */
        private val encodedNameBytes: ByteArray? = byteArrayOf()

        // Decodes an encoded string in blocks of two chars, 16 rounds per block
        private fun decodeString(encoded: String, length: Int): String {
            // Empty input returns at once, so no reflection runs and length is ignored; otherwise
            // chars are read in pairs, so an odd-length input makes source[index + 1] read past
            // the end.
            if (encoded == "") return ""
            val source = encoded.toCharArray()
            // The cursor is handed to the reflective advance call, and the loop ends only once
            // that call moves index to or past source.size.
            val position = Position2()
            val decoded = CharArray(source.size)
            position.index = 0
            val block = CharArray(2)
            while (position.index < source.size) {
                block[0] = source[position.index]
                block[1] = source[position.index + 1]
                // sum starts at 58224 and drops by 40503 after each round, so the rounds see
                // 58224, 17721, -22782 and so on, ending at 58224 - 16 * 40503 = -589824.
                var sum = 58224
                repeat(16) {
                    val right = block[1]
                    val left = block[0]
                    val leftMix = (left.code + sum) xor
                            ((left.code shl 4) + (firstMask.code.toLong() xor 0xd8f775ed9f111d2L).toInt().toChar().code)
                    val newRight = try {
                        // Both half-rounds use cache key -1116243548, so once either branch stores
                        // a method, every later lookup under that key reuses it and skips
                        // resolveClass.
                        var method = ReflectionCache.methodCache.get(-1116243548)
                        if (method == null) {
                            method = (ReflectionCache.resolveClass(102 - TextUtils.indexOf("", '0', 0, 0),
                                    34 - TextUtils.indexOf("", '0', 0), TextUtils.getOffsetAfter("", 0).toChar()) as Class<*>)
                                    .getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                                            Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                            ReflectionCache.methodCache.put(-1116243548, method)
                        }
                        (method as Method).invoke(null, right.code, leftMix, left.code ushr 5, firstKey.code) as Char
                    } catch (error: Throwable) {
                        // Method.invoke wraps failures in InvocationTargetException; rethrowing
                        // the cause surfaces the underlying exception.
                        throw error.cause ?: error
                    }
                    // The right char is replaced first because rightMix and the left update both
                    // read the new right char.
                    block[1] = newRight
                    val currentLeft = block[0]
                    val rightMix = (newRight.code + sum) xor
                            ((newRight.code shl 4) + (secondMask.code.toLong() xor 0xd8f775ed9f111d2L).toInt().toChar().code)
                    val newLeft = try {
                        var method = ReflectionCache.methodCache.get(-1116243548)
                        if (method == null) {
                            method = (ReflectionCache.resolveClass(102 - MotionEvent.axisFromString(""),
                                    KeyEvent.keyCodeFromString("") + 35, Color.argb(0, 0, 0, 0).toChar()) as Class<*>)
                                    .getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                                            Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                            ReflectionCache.methodCache.put(-1116243548, method)
                        }
                        (method as Method).invoke(null, currentLeft.code, rightMix, newRight.code ushr 5, secondKey.code) as Char
                    } catch (error: Throwable) {
                        throw error.cause ?: error
                    }
                    block[0] = newLeft
                    sum -= 40503
                }
                decoded[position.index] = block[0]
                decoded[position.index + 1] = block[1]
                try {
                    // The advance method has its own cache key, and its name comes from decodeName
                    // with all seeds zero.
                    var advance = ReflectionCache.methodCache.get(-937935772)
                    if (advance == null) {
                        val owner = ReflectionCache.resolveClass(1143 - (ViewConfiguration.getLongPressTimeout() shr 16),
                                35 - (ViewConfiguration.getScrollBarSize() shr 8), (24942 - Color.red(0)).toChar()) as Class<*>
                        val zero: Byte = 0
                        advance = owner.getMethod(decodeName(zero, zero.toInt(), zero.toShort()),
                                Any::class.java, Any::class.java)
                        ReflectionCache.methodCache.put(-937935772, advance)
                    }
                    (advance as Method).invoke(null, position, position)
                } catch (error: Throwable) {
                    throw error.cause ?: error
                }
            }
            // A length above source.size throws; a smaller one drops trailing chars.
            return String(decoded, 0, length)
        }

        // Builds a method name from the encoded bytes
        private fun decodeName(lengthSeed: Byte, valueSeed: Int, indexSeed: Short): String {
            // With the zero seeds passed here, value is 114, index is 4 and length is 1.
            var value = valueSeed * 2 + 114
            val bytes = encodedNameBytes
            var index = indexSeed * 2 + 4
            val length = lengthSeed * 2 + 1
            val result = ByteArray(length)
            var count = 0
            if (bytes == null) {
                value = length + -index
                index++
            }
            // Each pass stores value as one byte; with length 1 it returns after the first store
            // and never reads bytes.
            while (true) {
                val next = count + 1
                result[count] = value.toByte()
                if (next == length) {
                    // each byte maps to the char of the same value
                    return String(result, Charsets.ISO_8859_1)
                }
                // Reached only for names longer than one byte, where each later byte is the
                // previous value minus the next encoded byte.
                value += -bytes!![index]
                index++
                count = next
            }
        }
    }

    /**
     * Returns sendTouchConfirmation's result unchanged; the lateinit local is assigned before it
     * is read.
     */
    suspend fun requestTouchConfirmation(lcpIdentifier: String): ApiResult<Unit> {

        lateinit var result: ApiResult<Unit>

        result = sendTouchConfirmation(lcpIdentifier)

        return result
    }

    /**
     * Subclassing TypeToken lets .type report Unit as the type the provider deserializes into.
     */
    internal class TouchConfirmationResponseType : TypeToken<Unit>()

    private suspend fun sendTouchConfirmation(lcpIdentifier: String): ApiResult<Unit> {
        /**
         * lcpIdentifier is inserted as given: servicePath "s", appId "a" and id "u" give
         * "/s/apps/a/users/u/touchConfirmation".
         */
        val apiPath = "/" + environmentConfig.servicePath() + "/apps/" + environmentConfig.appId() +
                "/users/" + lcpIdentifier + "/touchConfirmation"
        /**
         * baseUrl is joined to apiPath with no separator; apiPath already starts with "/".
         */
        val endPoint = Endpoint(environmentConfig.baseUrl() + apiPath)
        /**
         * The same apiPath goes into both the Endpoint and the request; the length argument
         * derives from getWindowTouchSlop and matters only for non-empty input.
         */
        return dataProvider.executeForm(endPoint, RequestBuilder.buildHttpRequest(
                this, decodeString("", 4 - (ViewConfiguration.getWindowTouchSlop() shr 8)).intern(), apiPath),
                Content2(""), TouchConfirmationResponseType().type)
    }

}
