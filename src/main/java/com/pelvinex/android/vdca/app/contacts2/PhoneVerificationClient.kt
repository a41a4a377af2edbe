/*
 * Sends a phone-number verification request for one user and returns the service's result.
 * verifyPhoneNumber builds a VerificationRequest, logs it, derives a user path from
 * environmentConfig, encrypts the request and passes endpoint, built request and payload to
 * dataProvider.executeStreamed. The first argument of buildHttpRequest is produced at call time by
 * decodeString, which steps through its text with a DecodeState3 and calls three helper methods
 * found by reflection. Each helper Method is cached in ReflectionCache.methodCache under a fixed
 * id, so the lookup only runs on a cache miss. The helper names come from decodeMethodName, and
 * the companion's counters are shared by every call.
 */
package com.pelvinex.android.vdca.app.contacts2

import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.view.ViewConfiguration
import com.google.gson.reflect.TypeToken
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
import com.pelvinex.android.vdca.app.util.DecodeState3
import com.pelvinex.android.vdca.app.verification.VerificationRequest
import java.lang.reflect.Method

class PhoneVerificationClient(serviceContext: ServiceContext, httpConfiguration: HttpConfiguration) :
    ApiRequestConfig(serviceContext, httpConfiguration) {
    private val tag: String = ""
    /**
     * The number length, OTP purpose and contact type are fixed here, so only the code, the number
     * and the user id vary between calls.
     */
    suspend fun verifyPhoneNumber(fullPhoneNumber: String, smsCode: String, vuserId: String): ApiResult<Unit> {
        val verificationRequest = VerificationRequest(smsCode, fullPhoneNumber, NumberLength.SHORT, OtpPurpose.PHONE_VERIFICATION, ContactType.PHONE_NUMBER)
        // The request is logged in its readable form before it is encrypted.
        ConsoleLogger.logLong(tag, "verifyPhoneNumberOtvcService $verificationRequest")

        // The same path string feeds both the endpoint URL and buildHttpRequest. For example,
        // servicePath "svc", appId "a1" and vuserId "u9" give "/svc/apps/a1/users/u9".
        val hidePath = "/${environmentConfig.servicePath()}" +
                "/apps/${environmentConfig.appId()}" +
                "/users/${vuserId}"

        // baseUrl is joined to the path with no separator, so it must not end in a slash or the
        // URL gets a double slash.
        val endpoint = Endpoint("${environmentConfig.baseUrl()}${hidePath}")

        // Only this encrypted form of the request is sent, never the plain VerificationRequest.
        val encryptedPayload = encryptValue(verificationRequest)
        // The Unit TypeToken means no response body is parsed, and the ApiResult is returned
        // unchanged.
        val response = dataProvider.executeStreamed<Unit>(
            endpoint,
            buildHttpRequest(
                decodeString(
                    "",
                    1619254521 - (ViewConfiguration.getWindowTouchSlop() shr 8),
                    "",
                    (View.getDefaultSize(0, 0) + 23453).toChar(),
                    ""
                ).intern(),
                hidePath,
            ),
            encryptedPayload,
            object : TypeToken<Unit>() {}.type
        )
        // This only updates a counter and does not affect the result; with cursor at 0, cursorLast
        // becomes 115.
        val exitMix = cursor + 115
        cursorLast = exitMix % 128
        return response
    }

    companion object {
        private var cipherSeed = 7
        private var cipherBytes: ByteArray? = ByteArray(0)
        private var callIndex: Int = 0
        private var callCounter: Int = 1
        private var cursor: Int = 0
        private var cursorLast: Int = 1
        /**
         * keyLong, keyInt and keyChar are each XORed with keyMask in the output step of
         * decodeString.
         */
        private var keyLong: Long = -1125943875601979701L
        private var keyInt: Int = -449360843
        private var keyChar: Char = '\u4c35'
        private val keyMask: Long = 0xc2ea5de2e5374c35UL.toLong()

        // Decodes an obfuscated literal; the key schedule is driven by helpers resolved reflectively and cached by id.
        private fun decodeString(data: String, keyShift: Int, key: String, seed: Char, text: String): String {
            // An empty text returns before any state is created or any reflection happens.
            if (text == "") return ""
            // callCounter is overwritten from callIndex on each entry and loop pass; with
            // callIndex 0 it becomes 31 here and 19 inside the loop.
            val entryMix = callIndex + 31
            callCounter = entryMix % 128
            val textChars = text.toCharArray()
            val keyChars = key.toCharArray()
            val dataChars = data.toCharArray()

            val state = DecodeState3()
            val obfuscatedData = CharArray(dataChars.size)
            val obfuscatedKey = CharArray(keyChars.size)

            // The loop overwrites slots in these arrays. Data needs at least four chars (index %
            // 4) and key at least three (index 2), or the indexing throws.
            System.arraycopy(dataChars, 0, obfuscatedData, 0, dataChars.size)
            System.arraycopy(keyChars, 0, obfuscatedKey, 0, keyChars.size)

            // Seed and keyShift are applied once, before the loop, so every position sees the
            // altered first data char and third key char.
            obfuscatedData[0] = (obfuscatedData[0].code xor seed.code).toChar()
            obfuscatedKey[2] = (obfuscatedKey[2].code + keyShift).toChar()

            val output = CharArray(textChars.size)
            state.index = 0

            // For each position, two helpers derive indices first and second from the state. A
            // third updates the state, and a fourth yields the next key char. The text char is
            // then mixed with the updated data char.
            while (state.index < output.size) {
                val loopMix = callIndex + 19
                callCounter = loopMix % 128
                val first = try {
                    // On a cache miss the owner class is resolved from three computed arguments.
                    // The method is looked up and stored, and it is invoked with a null receiver,
                    // so it must be static.
                    var firstIndex = ReflectionCache.methodCache.get(-134573372)
                    if (firstIndex == null) {
                        val owner = ReflectionCache.resolveClass(
                            1890 - (ViewConfiguration.getScrollDefaultDelay() shr 16),
                            35 - ((android.os.Process.getThreadPriority(0) + 20) shr 6),
                            (632 - TextUtils.indexOf("", '0', 0)).toChar()
                        ) as Class<*>
                        firstIndex = owner.getMethod(decodeMethodName(0, 0, 2), Any::class.java)
                        ReflectionCache.methodCache.put(-134573372, firstIndex)
                    }
                    (firstIndex as Method).invoke(null, state) as Int
                } catch (e: Throwable) {
                    // Reflection wraps a helper's own exception, so its cause is rethrown. When
                    // there is no cause, the original throwable is rethrown.
                    throw e.cause ?: e
                }
                val second = try {
                    var secondIndex = ReflectionCache.methodCache.get(1197667147)
                    if (secondIndex == null) {
                        val owner = ReflectionCache.resolveClass(
                            (ViewConfiguration.getJumpTapTimeout() shr 16) + 312,
                            34 - Color.blue(0),
                            (((android.os.Process.getThreadPriority(0) + 20) shr 6) + 27612).toChar()
                        ) as Class<*>
                        secondIndex = owner.getMethod(decodeMethodName(0, 0, 0), Any::class.java)
                        ReflectionCache.methodCache.put(1197667147, secondIndex)
                    }
                    (secondIndex as Method).invoke(null, state) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // Only the first four data slots feed this product; for example, index 5 reads
                // slot 1.
                val scaledData = obfuscatedData[state.index % 4].code * 32718
                val firstKey = obfuscatedKey[first]
                try {
                    var update = ReflectionCache.methodCache.get(326162110)
                    if (update == null) {
                        val owner = ReflectionCache.resolveClass(
                            (ViewConfiguration.getScrollBarSize() shr 8) + 1108,
                            TextUtils.lastIndexOf("", '0', 0) + 36,
                            (TextUtils.indexOf("", "", 0) + 42735).toChar()
                        ) as Class<*>
                        update = owner.getMethod(
                            decodeMethodName(0, 0, 1),
                            Any::class.java,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType
                        )
                        ReflectionCache.methodCache.put(326162110, update)
                    }
                    (update as Method).invoke(null, state, scaledData, firstKey.code)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                val scaledSecond = obfuscatedData[second].code * 32718
                val secondKey = obfuscatedKey[first]
                val nextKey = try {
                    var combine = ReflectionCache.methodCache.get(115901644)
                    if (combine == null) {
                        val classId = 103 - (ViewConfiguration.getLongPressTimeout() shr 16)
                        val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                        combine = (ReflectionCache.resolveClass(
                            classId,
                            36 - (if (globalActionKeyTimeout < 0L) -1 else if (globalActionKeyTimeout == 0L) 0 else 1),
                            (TextUtils.indexOf("", '0', 0, 0) + 1).toChar()
                        ) as Class<*>).getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        ReflectionCache.methodCache.put(115901644, combine)
                    }
                    (combine as Method).invoke(null, scaledSecond, secondKey.code) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // These writes happen before the output char is built, so the output uses the data
                // char just replaced from state.current.
                obfuscatedKey[second] = nextKey
                obfuscatedData[second] = state.current
                val outIndex = state.index
                val textChar = textChars[state.index]
                // The XOR of the text char with the data char and the three masked key terms is
                // computed as a Long. Only its low 16 bits survive toInt().toChar().
                output[outIndex] = ((obfuscatedData[second].code xor textChar.code).toLong() xor
                        (keyLong xor keyMask) xor
                        (keyInt.toLong() xor keyMask).toInt().toLong() xor
                        (keyChar.code.toLong() xor keyMask).toInt().toChar().code.toLong()).toInt().toChar()
                // The output has exactly one char per text char.
                state.index++
            }
            return String(output)
        }

        // Rebuilds a reflective method name from the cipher table.
        private fun decodeMethodName(start: Int, half: Int, offset: Int): String {
            // position starts at 3 - 2*start, and the name is 2*half + 1 bytes long. With start
            // and half both 0, as in every call shown, the result is one byte of value 119 -
            // offset, and cipherBytes is never read.
            var position = 3 - start * 2
            val last = half * 2
            val table = cipherBytes
            var value = 119 - offset
            val bytes = ByteArray(last + 1)
            var i = 0
            // A null table only shifts the first byte by last; any longer name would then fail at
            // the table read below.
            if (table == null) {
                value += last
            }
            while (true) {
                bytes[i] = value.toByte()
                position++
                if (i == last) {
                    return String(bytes, Charsets.ISO_8859_1)
                }
                i++
                value += table!![position]
            }
        }
    }
}
