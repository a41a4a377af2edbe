/*
 * Asks the configured service to verify one email address for a user and returns the ApiResult
 * from dataProvider.execute. requestEmailVerification places the user id and address in the path,
 * sends an EmailContactEntry with a null first field and EmailType.PRIMARY as a JSON body, and
 * expects a Unit response. The request's method string passes through decodeString, a 16-round
 * transform over two-char blocks whose round step and cursor advance are looked up by reflection
 * and cached by integer key in the same ReflectionCache.methodCache used by
 * TouchConfirmationService. decodeName builds the name of the advance method.
 */
package com.pelvinex.android.vdca.app.contacts2

import android.telephony.cdma.CdmaCellLocation
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.View
import android.view.ViewConfiguration
import com.google.gson.reflect.TypeToken
import com.pelvinex.android.vdca.app.config3.ApiRequestConfig
import com.pelvinex.android.vdca.app.config3.GsonHelper
import com.pelvinex.android.vdca.app.config3.ServiceContext
import com.pelvinex.android.vdca.app.contact3.EmailContactEntry
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.Content2
import com.pelvinex.android.vdca.app.logging3.Endpoint
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration
import com.pelvinex.android.vdca.app.model.EmailType
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.Position2
import java.lang.reflect.Method
import com.pelvinex.android.vdca.app.bytes.buildHttpRequest

class EmailVerificationService(serviceContext: ServiceContext, httpConfiguration: HttpConfiguration) :
        ApiRequestConfig(serviceContext, httpConfiguration) {

    /**
     * Subclassing TypeToken lets .type report Unit as the type the provider deserializes the
     * response into.
     */
    internal class EmailConfirmationResponseType : TypeToken<Unit>()

    companion object {

        // Key parts of the string decoder rounds
        private val firstMask = '\ud37e'
        /**
         * firstMask feeds leftMix and firstKey the right-char update; secondMask and secondKey do
         * the same for the left-char update.
         */
        private val firstKey = '\u27bb'
        private val secondMask = '\u0b49'
        private val secondKey = '\u5353'

        /**
         * Empty rather than null, so decodeName skips its null branch and indexes it only for
         * names longer than one byte.
         */
        private val encodedNameBytes: ByteArray? = byteArrayOf()

        // Decodes an encoded string in blocks of two chars, 16 rounds per block
        private fun decodeString(encoded: String, length: Int): String {
            // Empty input returns at once and length is ignored; otherwise chars are taken in
            // pairs, so input needs an even length or source[index + 1] reads past the end.
            if (encoded == "") return ""
            val source = encoded.toCharArray()
            // The cursor is passed to the reflective advance call, and the loop ends only once
            // that call moves index to or past source.size.
            val position = Position2()
            val decoded = CharArray(source.size)
            position.index = 0
            val block = CharArray(2)
            while (position.index < source.size) {
                block[0] = source[position.index]
                block[1] = source[position.index + 1]
                // sum falls by 40503 per round, from 58224 to 17721, -22782 and so on, ending at
                // -589824 after 16 rounds.
                var sum = 58224
                repeat(16) {
                    val right = block[1]
                    val left = block[0]
                    // The mask is xored with a long constant, then cut to 16 bits by
                    // toInt().toChar() before being added to the shifted left char.
                    val leftMix = (left.code + sum) xor
                            ((left.code shl 4) + (firstMask.code.toLong() xor 0xd8f775ed9f111d2L).toInt().toChar().code)
                    val newRight = try {
                        // This key is the same one TouchConfirmationService uses on the same
                        // cache, so whichever class stores a method first supplies it to the other
                        // and to both half-rounds here.
                        var method = ReflectionCache.methodCache.get(-1116243548)
                        if (method == null) {
                            // The resolveClass arguments are computed at run time from View,
                            // ViewConfiguration and TextUtils calls; the sign of the zoom controls
                            // timeout becomes -1, 0 or 1 before 34 is added.
                            val classSeed = View.MeasureSpec.getMode(0) + 103
                            val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                            method = (ReflectionCache.resolveClass(classSeed,
                                    (if (zoomControlsTimeout < 0L) -1 else if (zoomControlsTimeout == 0L) 0 else 1) + 34,
                                    (TextUtils.lastIndexOf("", '0', 0) + 1).toChar()) as Class<*>)
                                    .getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                                            Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                            ReflectionCache.methodCache.put(-1116243548, method)
                        }
                        (method as Method).invoke(null, right.code, leftMix, left.code ushr 5, firstKey.code) as Char
                    } catch (error: Throwable) {
                        // Method.invoke wraps failures in InvocationTargetException, so the cause
                        // is rethrown to surface the real exception.
                        throw error.cause ?: error
                    }
                    // The right char is stored before the left half runs, since rightMix and the
                    // left update read the new right char.
                    block[1] = newRight
                    val currentLeft = block[0]
                    val rightMix = (newRight.code + sum) xor
                            ((newRight.code shl 4) + (secondMask.code.toLong() xor 0xd8f775ed9f111d2L).toInt().toChar().code)
                    val newLeft = try {
                        var method = ReflectionCache.methodCache.get(-1116243548)
                        if (method == null) {
                            val classSeed = 103 - (ViewConfiguration.getKeyRepeatDelay() shr 16)
                            val sizeSeed = 34 - TextUtils.indexOf("", '0', 0)
                            val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                            method = (ReflectionCache.resolveClass(classSeed, sizeSeed,
                                    (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1).toChar()) as Class<*>)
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
                // Both chars are written at the block's own positions before the cursor advances,
                // so decoded lines up with source.
                decoded[position.index] = block[0]
                decoded[position.index + 1] = block[1]
                try {
                    // The advance method is cached under its own key, which is also shared with
                    // TouchConfirmationService.
                    var advance = ReflectionCache.methodCache.get(-937935772)
                    if (advance == null) {
                        val owner = ReflectionCache.resolveClass(1143 - View.getDefaultSize(0, 0),
                                83 - AndroidCharacter.getMirror('0').code,
                                (24942 - (android.os.Process.myPid() shr 22)).toChar()) as Class<*>
                        val zero: Byte = 0
                        // decodeName takes its seeds in the order value, length, index; all three
                        // are zero here.
                        advance = owner.getMethod(decodeName(zero.toInt(), zero, zero.toShort()),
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
        private fun decodeName(valueSeed: Int, lengthSeed: Byte, indexSeed: Short): String {
            val bytes = encodedNameBytes
            // With zero seeds, value is 114, length is 1 and index is 4.
            var value = 114 - valueSeed * 4
            val length = lengthSeed * 3 + 1
            var index = indexSeed * 3 + 4
            val result = ByteArray(length)
            var count = 0
            // Only runs when encodedNameBytes is null, which the empty array shown never is.
            if (bytes == null) {
                val start = index
                index++
                value += start
            }
            // Each pass stores value as one byte; with length 1 it returns after the first store
            // without reading bytes.
            while (true) {
                val next = count + 1
                result[count] = value.toByte()
                if (next == length) {
                    // each byte maps to the char of the same value
                    return String(result, Charsets.ISO_8859_1)
                }
                // Each later byte is the previous value plus the next encoded byte, read from
                // index 4 on.
                val current = bytes!![index]
                index++
                value = current + value
                count = next
            }
        }
    }

    /**
     * The email address appears only in the path; the JSON body does not contain it.
     */
    suspend fun requestEmailVerification(lcpIdentifier: String, email: String): ApiResult<Unit> {
        // The entry's first field is null and only the PRIMARY type is sent.
        val body = EmailContactEntry(null, EmailType.PRIMARY)


        // For servicePath "s", appId "a", id "u" and email "e" the path is
        // "/s/apps/a/users/u/emails/e", with both values inserted without encoding.
        val apiPath = "/" + environmentConfig.servicePath() +
                "/apps/" + environmentConfig.appId() + "/users/" + lcpIdentifier + "/emails/" + email
        // baseUrl is joined to apiPath directly; apiPath already begins with "/".
        val endPoint = Endpoint(environmentConfig.baseUrl() + apiPath)
        // Unlike the form call in TouchConfirmationService, this uses execute with a Gson JSON
        // body, and buildHttpRequest takes only the method string and path.
        return dataProvider.execute(endPoint, buildHttpRequest(decodeString("", 4 - TextUtils.indexOf("", '0', 0, 0)).intern(), apiPath),
                Content2(GsonHelper.toJson(body)), EmailConfirmationResponseType().type)


    }



}
