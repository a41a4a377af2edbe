/*
 * Fetches an encrypted SDK payload for one payment instrument of one enrolled user and returns the
 * decrypted response. fetchEncryptedPayload builds the request path and signs it, adds two headers
 * through the builder's reflective dispatch, posts the encrypted request body through
 * dataProvider, then parses the encrypted data from the success body. The companion's decrypt
 * produces the header names from packed integer blocks, and methodName produces the names of the
 * reflected helper methods it calls. Reflected methods are looked up once per cache id in
 * ReflectionCache and reused on later calls.
 */
package com.pelvinex.android.vdca.app.payload3

import android.graphics.Color
import android.graphics.ImageFormat
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.view.ViewConfiguration
import com.google.gson.reflect.TypeToken
import com.pelvinex.android.vdca.app.bytes.encryptValue
import com.pelvinex.android.vdca.app.bytes.signPayload
import com.pelvinex.android.vdca.app.config3.ApiRequestConfig
import com.pelvinex.android.vdca.app.config3.ServiceContext
import com.pelvinex.android.vdca.app.device.BaseEncDataModel
import com.pelvinex.android.vdca.app.crypto8.CryptoClientRegistry
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.Endpoint
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration
import com.pelvinex.android.vdca.app.logging3.ApiRequest as RequestHeaders
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.BlockCipher
import com.pelvinex.mobileEnablement.visaCovStepUpService.model.EncryptedPayloadRequest
import com.pelvinex.mobileEnablement.visaCovStepUpService.model.EncryptedPayloadResponse
import java.lang.reflect.Method

class PayloadService(serviceSession: ServiceContext, environmentConfig: HttpConfiguration)
    : ApiRequestConfig(serviceSession, environmentConfig) {
    /**
     * Only the relative path built here is signed; the base URL is prepended afterwards, so a
     * change to baseUrl alone does not change the signature.
     */
    suspend fun fetchEncryptedPayload(enrollmentId: String, instrumentId: String, payload: EncryptedPayloadRequest)
            : ApiResult<EncryptedPayloadResponse> {

        // With enrollmentId "e1" and instrumentId "p9" this gives servicePath +
        // "/users/e1/paymentInstruments/p9/sdkPayload"; the ids are appended as given, without
        // escaping.
        val buildURL = buildString { append(environmentConfig.servicePath()).append("/users/").append(enrollmentId)
            .append("/paymentInstruments/").append(instrumentId).append("/sdkPayload") }
        val endpoint = Endpoint(environmentConfig.baseUrl() + buildURL)

        // Each header is added through the builder's static dispatcher: (builder, name, value).
        val builder = defaultHeaders.newBuilder()
        val signedBuilder = RequestHeaders.Builder.dispatch(
            arrayOf<Any?>(
                builder,
                decrypt(intArrayOf(), ((Process.getThreadPriority(0) + 20) shr 6) + 13).intern(),
                signPayload(
                    decrypt(intArrayOf(-1532987544, 522129396), TextUtils.getOffsetBefore("", 0) + 4).intern(),
                    buildURL
                )
            ),
            -729292744, 729292744, System.identityHashCode(builder)
        ) as RequestHeaders.Builder
        // The second header is added to the builder returned by the first dispatch, so the request
        // carries both the signature header and the client header value.
        val headers = (RequestHeaders.Builder.dispatch(
            arrayOf<Any?>(
                signedBuilder,
                decrypt(intArrayOf(), 12 - View.combineMeasuredStates(0, 0)).intern(),
                environmentConfig.clientHeaderValue()
            ),
            -729292744, 729292744, System.identityHashCode(signedBuilder)
        ) as RequestHeaders.Builder).build()

        // The response is read as BaseEncDataModel; its encryptedData is only turned into the
        // final response type in the success branch below.
        val response = dataProvider.executeForm<BaseEncDataModel>(endpoint,
            headers, encryptValue(payload), PayloadTypeToken().type)

        // Each branch builds a new ApiResult because the type parameter changes from
        // BaseEncDataModel to EncryptedPayloadResponse; code, meta, error and status are passed
        // through unchanged.
        return when (response) {
            is ApiResult.SuccessResult -> {
                // If the registry client's fromJson throws on malformed data, the exception leaves
                // this suspend function instead of becoming an ErrorResult.
                ApiResult.SuccessResult(response.code, response.meta, CryptoClientRegistry.getClient()
                    .fromJson(response.body.encryptedData, EncryptedPayloadResponseToken().type))
            }
            is ApiResult.ErrorResult -> {
                ApiResult.ErrorResult(response.error)
            }
            is ApiResult.StatusResult -> {
                ApiResult.StatusResult(response.status, response.meta)
            }
        }
    }
    /**
     * Each subclass of TypeToken keeps its generic argument at runtime, which supplies the Type
     * that the executor and fromJson need.
     */
    private class PayloadTypeToken : TypeToken<BaseEncDataModel>()
    private class EncryptedPayloadResponseToken : TypeToken<EncryptedPayloadResponse>()

    companion object {
        private val nameBytes = byteArrayOf()
        private val cipherKey = intArrayOf()

        // Decodes an obfuscated string from its packed block data.
        private fun decrypt(data: IntArray, length: Int): String {
            // Empty input returns "" before any key setup, so no reflective lookup happens in that
            // case.
            if (data.isEmpty()) return ""
            val cipher = BlockCipher()
            val block = CharArray(4)
            // Each int holds two 16-bit chars, so n ints give 2n chars; for example 4 ints give 8
            // chars, and length then cuts the result down.
            val out = CharArray(data.size * 2)

            // Each key word goes through a static int-to-int method found by reflection; failures
            // are rethrown with the InvocationTargetException unwrapped to its cause.
            var checkedKey = cipherKey
            val checkedWords = IntArray(checkedKey.size)
            for (i in checkedKey.indices) {
                checkedWords[i] = try {
                    var method = ReflectionCache.cache.get(1145060368)
                    if (method == null) {
                        val keyClass = ReflectionCache.loadClass(
                            TextUtils.indexOf("", "", 0, 0) + 865,
                            35 - TextUtils.getOffsetAfter("", 0),
                            (43571 - (ViewConfiguration.getEdgeSlop() shr 16)).toChar()
                        ) as Class<*>
                        method = keyClass.getMethod(methodName(0, 0, 0), Int::class.javaPrimitiveType)
                        // Both key loops use cache id 1145060368, so the second loop finds the
                        // method stored here and skips the class load.
                        ReflectionCache.cache.put(1145060368, method)
                    }
                    (method as Method).invoke(null, checkedKey[i]) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            checkedKey = checkedWords

            // checkedKey and sourceKey are derived the same way from cipherKey; roundKey receives
            // checkedKey.size words of sourceKey.
            val roundKey = IntArray(checkedKey.size)
            var sourceKey = cipherKey
            val sourceWords = IntArray(sourceKey.size)
            for (i in sourceKey.indices) {
                sourceWords[i] = try {
                    var method = ReflectionCache.cache.get(1145060368)
                    if (method == null) {
                        val keyClass = ReflectionCache.loadClass(
                            -16776351 - Color.rgb(0, 0, 0),
                            (ViewConfiguration.getWindowTouchSlop() shr 8) + 35,
                            (43572 - SystemClock.uptimeMillis().compareTo(0L)).toChar()
                        ) as Class<*>
                        method = keyClass.getMethod(methodName(0, 0, 0), Int::class.javaPrimitiveType)
                        ReflectionCache.cache.put(1145060368, method)
                    }
                    (method as Method).invoke(null, sourceKey[i]) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            sourceKey = sourceWords
            System.arraycopy(sourceKey, 0, roundKey, 0, checkedKey.size)

            // Each pass reads data[index] and data[index + 1] as one 64-bit block. The loop body
            // has no increment of its own; cipher.index changes only through the reflective call
            // that receives cipher at the end of the pass.
            cipher.index = 0
            while (cipher.index < data.size) {
                // toChar keeps the low 16 bits, so the sign extension from shr does not matter;
                // for 0x00010002, block[0] is 0x0001, block[1] is 0x0002, and left becomes
                // 0x00010002 again.
                block[0] = (data[cipher.index] shr 16).toChar()
                block[1] = data[cipher.index].toChar()
                block[2] = (data[cipher.index + 1] shr 16).toChar()
                block[3] = data[cipher.index + 1].toChar()
                cipher.left = (block[0].code shl 16) + block[1].code
                cipher.right = (block[2].code shl 16) + block[3].code
                // The key is transformed before and after every block, so each block is decrypted
                // with the key state left by the previous one.
                BlockCipher.transformKey(roundKey)
                // The sixteen rounds read roundKey[0] to roundKey[15], and the words at 16 and 17
                // are used after the final swap, so the key needs at least 18 words.
                for (round in 0 until 16) {
                    cipher.left = cipher.left xor roundKey[round]
                    val mixed = BlockCipher.roundFunction(cipher.left)
                    val next = try {
                        var method = ReflectionCache.cache.get(-416496421)
                        if (method == null) {
                            val roundClass = ReflectionCache.loadClass(
                                1535 - (ViewConfiguration.getFadingEdgeLength() shr 16),
                                ImageFormat.getBitsPerPixel(0) + 36,
                                (ViewConfiguration.getFadingEdgeLength() shr 16).toChar()
                            ) as Class<*>
                            method = roundClass.getMethod(
                                methodName(0, 1, 0),
                                Any::class.java, Int::class.javaPrimitiveType, Any::class.java, Any::class.java
                            )
                            ReflectionCache.cache.put(-416496421, method)
                        }
                        (method as Method).invoke(null, cipher, mixed, cipher, cipher) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    // In each round the halves trade places: the old right half becomes left, and
                    // the reflected mix result becomes the new right half.
                    cipher.left = cipher.right
                    cipher.right = next
                }
                // The final swap undoes the last round's exchange before the two closing key words
                // are XORed in.
                val swap = cipher.left
                cipher.left = cipher.right
                cipher.right = swap
                cipher.right = cipher.right xor roundKey[16]
                cipher.left = cipher.left xor roundKey[17]
                // ushr splits each half into two unsigned 16-bit chars in the same high-then-low
                // order used when the block was read.
                block[0] = (cipher.left ushr 16).toChar()
                block[1] = cipher.left.toChar()
                block[2] = (cipher.right ushr 16).toChar()
                block[3] = cipher.right.toChar()
                BlockCipher.transformKey(roundKey)
                // Output is written at index * 2 because each input int yields two chars.
                out[cipher.index * 2] = block[0]
                out[cipher.index * 2 + 1] = block[1]
                out[cipher.index * 2 + 2] = block[2]
                out[cipher.index * 2 + 3] = block[3]
                try {
                    var method = ReflectionCache.cache.get(-1097717680)
                    if (method == null) {
                        val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                        val classId = 1925 - (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1)
                        val classSize = 35 - TextUtils.lastIndexOf("", '0')
                        val stepClass = ReflectionCache.loadClass(
                            classId,
                            classSize,
                            (13117 - SystemClock.uptimeMillis().compareTo(0L)).toChar()
                        ) as Class<*>
                        method = stepClass.getMethod(methodName(0, 2, 0), Any::class.java, Any::class.java)
                        ReflectionCache.cache.put(-1097717680, method)
                    }
                    (method as Method).invoke(null, cipher, cipher)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // length must not exceed out.size, or the String constructor throws.
            return String(out, 0, length)
        }

        // Builds a reflective method name from the seed bytes.
        private fun methodName(offset: Int, shift: Short, size: Byte): String {
            // The result has size * 2 + 1 chars. The first char is 101 minus shift, and each later
            // char adds the next seed byte, starting at index 4 - offset * 3.
            var index = 4 - offset * 3
            val length = size * 2 + 1
            var value = 101 - shift
            val source = nameBytes
            val result = ByteArray(length)
            var position = 0
            while (true) {
                val next = position + 1
                result[position] = value.toByte()
                // With size 0, length is 1, so the method returns after one char without reading
                // any seed byte.
                if (next == length) {
                    return String(CharArray(length) { (result[it].toInt() and 0xff).toChar() })
                }
                value += source[index]
                index++
                position = next
            }
        }
    }
}
