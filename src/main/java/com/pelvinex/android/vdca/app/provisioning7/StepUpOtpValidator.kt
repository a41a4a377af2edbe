/*
 * Sends a step-up OTP for a provisioned token to the server for validation and returns the
 * server's typed result. validateOtp builds the request path from the token ID, gets a date string
 * and a decoded method string, then passes both with the path to RequestBuilder and posts the
 * request through dataProvider. The decoding helpers in the companion object share the cipherKeys
 * and methodNameTable tables and a cache of reflectively resolved methods keyed by integer IDs.
 * Once resolved, a method is reused from ReflectionCache.methodCache on later calls.
 */
package com.pelvinex.android.vdca.app.provisioning7

import android.graphics.Color
import android.graphics.ImageFormat
import android.text.TextUtils
import android.view.KeyEvent
import android.view.ViewConfiguration
import com.google.gson.reflect.TypeToken
import com.pelvinex.android.vdca.app.bytes.RequestBuilder
import com.pelvinex.android.vdca.app.config3.ApiRequestConfig
import com.pelvinex.android.vdca.app.config3.GsonHelper
import com.pelvinex.android.vdca.app.config3.ServiceContext
import com.pelvinex.android.vdca.app.crypto8.CryptoClientRegistry
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.Content2
import com.pelvinex.android.vdca.app.logging3.Endpoint
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.BlockCipher
import com.pelvinex.mobileEnablement.payinstorerepo.model.OTPRequest
import java.lang.reflect.Method

/**
 * Validates the Step Up OTP
 */

class StepUpOtpValidator(serviceContext: ServiceContext, configuration: HttpConfiguration) :
    ApiRequestConfig(
        serviceContext, configuration
    ) {
    /**
     * The response body type is Void?, so callers only learn whether the call succeeded. Failures
     * are reported through the returned ApiResult, as produced by dataProvider.
     */
    suspend fun validateOtp(provisionedTokenID: String, otpRequest: OTPRequest): ApiResult<Void?> {
        // provisionedTokenID is joined into the path without encoding, so it must already be a
        // valid path segment.
        var endpoint = environmentConfig.apiPath() + "/provisionedTokens/" + provisionedTokenID + "/stepUpOptions/validateOTP"
        // The current time in milliseconds is cut to an Int before it is passed in, so only its
        // low 32 bits reach dispatch.
        val date = CryptoClientRegistry.dispatch(
            arrayOfNulls<Any>(0),
            1613211504,
            -1613211504,
            System.currentTimeMillis().toInt()
        ) as String
        val decoded = arrayOfNulls<Any>(1)
        // decryptText writes its single result into decoded[0]; the second argument sets how many
        // decoded chars are kept.
        decryptText(intArrayOf(1475871195, 2062239841), (ViewConfiguration.getKeyRepeatTimeout() shr 16) + 4, decoded)
        // The same path string is used both to sign or build the request here and, with the base
        // URL added, as the endpoint below.
        val httpRequest = RequestBuilder.buildHttpRequest(
           this,
            (decoded[0] as String).intern(),
            endpoint,
            null,
            null,
            date
        )
        // The body is otpRequest serialized to JSON by GsonHelper and sent as Content2.
        val result = dataProvider.executeForm<Void?>(
            Endpoint(environmentConfig.baseUrl() + endpoint),
            httpRequest,
            Content2(GsonHelper.toJson(otpRequest)),
            object : TypeToken<Void?>() {}.type
        )
        // Updates a static counter kept modulo 128; the result returned does not depend on it.
        callState = (callSeed + 37) % 128
        return result
    }

    companion object {
        private val methodNameTable: ByteArray? = byteArrayOf()
        private var branchSeed = 0
        private var branchState = 1
        private var callState = 0
        private var callSeed = 1
        private var cipherKeys: IntArray? = intArrayOf()

        // Decodes text packed two chars per int with a 16-round Feistel cipher; the round keys
        // and the round step go through methods resolved at runtime. The result goes to out[0].
        private fun decryptText(input: IntArray, length: Int, out: Array<Any?>) {
            if (input.isEmpty()) { out[0] = ""; return }
            // BlockCipher carries the running state: index into input plus the left and right
            // 32-bit halves.
            val cipher = BlockCipher()
            val block = CharArray(4)
            // Each input int holds two 16-bit chars, so the output has room for twice as many
            // chars as there are ints.
            val output = CharArray(input.size * 2)
            var keys = cipherKeys
            // Every entry of cipherKeys is passed through a method resolved by reflection. Only
            // the first resolution loads the class and decodes the name; later calls use the
            // cached Method.
            if (keys != null) {
                val transformed = IntArray(keys.size)
                for (index in keys.indices) {
                    branchState = (branchSeed + 121) % 128
                    val key = keys[index]
                    val value: Int
                    try {
                        var method = ReflectionCache.methodCache[1145060368]
                        if (method == null) {
                            val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                            val owner = ReflectionCache.loadClass(
                                866 - globalActionKeyTimeout.compareTo(0L),
                                ImageFormat.getBitsPerPixel(0) + 36,
                                (TextUtils.indexOf("", '0', 0, 0) + 43572).toChar()
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            decodeMethodName(2, 0, 0, name)
                            method = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                            ReflectionCache.methodCache.put(1145060368, method)
                        }
                        value = (method as Method).invoke(null, key) as Int
                    } catch (e: Throwable) {
                        // Reflective calls wrap thrown errors, so the underlying cause is rethrown
                        // when there is one.
                        throw e.cause ?: e
                    }
                    transformed[index] = value
                }
                keys = transformed
            }
            // keyCount comes from the first transformed pass, and the second pass below fills the
            // round keys that the rounds use. At least 18 keys are needed, because roundKeys[16]
            // and roundKeys[17] are read after the rounds.
            val keyCount = keys!!.size
            val roundKeys = IntArray(keyCount)
            var source = cipherKeys
            if (source != null) {
                val transformed = IntArray(source.size)
                for (index in source.indices) {
                    val key = source[index]
                    val value: Int
                    try {
                        var method = ReflectionCache.methodCache[1145060368]
                        if (method == null) {
                            val first = TextUtils.indexOf("", '0', 0) + 866
                            val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                            val owner = ReflectionCache.loadClass(
                                first,
                                zoomControlsTimeout.compareTo(0L) + 34,
                                (43571 - KeyEvent.normalizeMetaState(0)).toChar()
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            decodeMethodName(2, 0, 0, name)
                            method = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                            ReflectionCache.methodCache.put(1145060368, method)
                        }
                        value = (method as Method).invoke(null, key) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    transformed[index] = value
                }
                source = transformed
            }
            // The copy length is keyCount, so both passes must yield arrays of the same size.
            System.arraycopy(source, 0, roundKeys, 0, keyCount)
            cipher.index = 0
            // Each step takes two ints, input[index] and input[index + 1], so input is expected to
            // have an even length.
            while (cipher.index < input.size) {
                block[0] = (input[cipher.index] shr 16).toChar()
                block[1] = input[cipher.index].toChar()
                block[2] = (input[cipher.index + 1] shr 16).toChar()
                block[3] = input[cipher.index + 1].toChar()
                // Two chars are joined into each 32-bit half: high 16 bits from the first char,
                // low 16 bits from the second.
                cipher.left = (block[0].code shl 16) + block[1].code
                cipher.right = (block[2].code shl 16) + block[3].code
                BlockCipher.scheduleKeys(roundKeys)
                // Sixteen Feistel rounds. Each round XORs the left half with that round's key,
                // mixes it with roundFunction, and then combines the result with the state through
                // a reflected call. The halves then shift, so the old right half becomes the new
                // left.
                for (round in 0 until 16) {
                    cipher.left = cipher.left xor roundKeys[round]
                    val mixed = BlockCipher.roundFunction(cipher.left)
                    val next: Int
                    try {
                        var method = ReflectionCache.methodCache[-416496421]
                        if (method == null) {
                            val owner = ReflectionCache.loadClass(
                                Color.argb(0, 0, 0, 0) + 1535,
                                TextUtils.lastIndexOf("", '0', 0, 0) + 36,
                                Color.argb(0, 0, 0, 0).toChar()
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            decodeMethodName(1, 0, 0, name)
                            method = owner.getMethod(
                                name[0] as String,
                                Any::class.java,
                                Int::class.javaPrimitiveType,
                                Any::class.java,
                                Any::class.java
                            )
                            ReflectionCache.methodCache.put(-416496421, method)
                        }
                        next = (method as Method).invoke(null, cipher, mixed, cipher, cipher) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    cipher.left = cipher.right
                    cipher.right = next
                }
                // After the last round the halves are swapped back. Then keys 16 and 17 are XORed
                // into the right and left halves, which is the usual closing step of this cipher
                // shape.
                val swap = cipher.left
                cipher.left = cipher.right
                cipher.right = swap
                cipher.right = cipher.right xor roundKeys[16]
                cipher.left = cipher.left xor roundKeys[17]
                // ushr keeps the shift unsigned, so the high char is taken without sign extension.
                block[0] = (cipher.left ushr 16).toChar()
                block[1] = cipher.left.toChar()
                block[2] = (cipher.right ushr 16).toChar()
                block[3] = cipher.right.toChar()
                BlockCipher.scheduleKeys(roundKeys)
                // The four chars go to output at twice the current index, because each input int
                // turns into two chars.
                output[cipher.index * 2] = block[0]
                output[cipher.index * 2 + 1] = block[1]
                output[cipher.index * 2 + 2] = block[2]
                output[cipher.index * 2 + 3] = block[3]
                // No other line in this loop changes cipher.index, so the reflected call that
                // takes the cipher must move it forward, or the loop never ends.
                try {
                    var method = ReflectionCache.methodCache[-1097717680]
                    if (method == null) {
                        val owner = ReflectionCache.loadClass(
                            1924 - TextUtils.indexOf("", '0', 0),
                            35 - ImageFormat.getBitsPerPixel(0),
                            ((ViewConfiguration.getLongPressTimeout() shr 16) + 13116).toChar()
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeMethodName(0, 0, 0, name)
                        method = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.methodCache.put(-1097717680, method)
                    }
                    (method as Method).invoke(null, cipher, cipher)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Only the first length chars are kept, so length must not exceed input.size * 2.
            val text = String(output, 0, length)
            val check = branchSeed + 89
            branchState = check % 128
            if (check % 2 == 0) {
                throw NullPointerException()
            }
            // The caller reads the decoded text back from out[0].
            out[0] = text
        }

        // Builds a method name from methodNameTable into out[0].
        private fun decodeMethodName(seed: Byte, count: Short, offset: Int, out: Array<Any?>) {
            // The first byte is seed + 99, and each later byte is the previous value minus the
            // next table byte, so count * 3 + 1 bytes are made in all. With count 0, the loop
            // writes one byte and returns without reading the table.
            var value = seed + 99
            val last = count * 3
            val table = methodNameTable
            // offset chooses where in the table reading starts, four bytes per step back from
            // position 4.
            var position = 4 - offset * 4
            val bytes = ByteArray(last + 1)
            var index = 0
            if (table == null) {
                value = -value + last
                position++
            }
            while (true) {
                bytes[index] = value.toByte()
                val next = index + 1
                if (index == last) {
                    // ISO-8859-1 turns each byte into exactly one char, so the name has as many
                    // chars as bytes were made.
                    out[0] = String(bytes, Charsets.ISO_8859_1)
                    return
                }
                value = -table!![position] + value
                position++
                index = next
            }
        }
    }
}
