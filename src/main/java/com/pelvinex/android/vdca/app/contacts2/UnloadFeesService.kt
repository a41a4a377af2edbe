/*
 * Requests the fee for unloading funds to a payment instrument. fetchUnloadFees builds the user
 * and instrument URL, picks the HTTP method, and hands the request, body map and UnloadFundFee
 * type token to the inherited dataProvider. The method name comes from decodeString, and the
 * http_method_get resource is used when that yields nothing. decodeString runs each character
 * through two methods looked up by reflection and kept in ReflectionCache.methodCache, so only the
 * first call pays for resolveClass and getMethod. decodeName supplies those method names.
 */
package com.pelvinex.android.vdca.app.contacts2

import android.graphics.ImageFormat
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.view.ViewConfiguration
import com.pelvinex.android.common.rest.model.unloadfunds.UnloadFundFee
import com.pelvinex.android.vdca.app.bytes.buildHttpRequest
import com.pelvinex.android.envconfig.AppContext
import com.pelvinex.app.vbaagent.R
import com.pelvinex.android.vdca.app.config3.ApiRequestConfig
import com.pelvinex.android.vdca.app.config3.ServiceContext
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.Endpoint
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.CharPermuter
import java.lang.reflect.Method

/**
 * Service for fetching Unload Fund fees
 */
class UnloadFeesService(
    serviceContext: ServiceContext,
    httpConfiguration: HttpConfiguration
) : ApiRequestConfig(serviceContext, httpConfiguration) {

    /**
     * Fetch the fee associated with an unload of funds to a payment instrument
     *
     * @param userId vdcaUser identifier
     * @param paymentAccountId payment instrument identifier that will be unloaded to
     * @param unloadFundsBody details on the unload request
     * @return [UnloadFundFee] response via [ApiResult.SuccessResult]
     */
    suspend fun fetchUnloadFees(
            userId: String,
            paymentAccountId: String,
            unloadFundsBody: Map<String, String>
    ): ApiResult<UnloadFundFee> {
        // The same path is used twice: appended to baseUrl for the Endpoint, and passed alone to
        // buildHttpRequest. For example, userId u1 and paymentAccountId p9 end in
        // /users/u1/paymentInstruments/p9/unloadFees. The ids are inserted as given, without
        // encoding.
        val urlPostfix = "/${environmentConfig.servicePath()}/apps/${environmentConfig.appId()}/users/$userId/paymentInstruments/$paymentAccountId/unloadFees"
        val baseEndpoint = environmentConfig.baseUrl()
        // Only the sign of this value matters, because the nested if below maps it to a key of 1,
        // 0 or -1 for decodeString.
        val quarterSeconds = CdmaCellLocation.convertQuartSecToDecDegrees(0)

        // The unload details map travels as request parameters, and the UnloadFundFeeType token
        // tells the provider which type to parse the response into.
        return dataProvider.executeWithParams(
            Endpoint("$baseEndpoint$urlPostfix"),
            buildHttpRequest(
                decodeString("", if (quarterSeconds > 0.0) 1 else if (quarterSeconds == 0.0) 0 else -1).intern().ifEmpty { AppContext.getContext().getString(R.string.http_method_get) },
                urlPostfix
            ),
            unloadFundsBody,
            UnloadFundFeeType().type
        )
    }

    companion object {
        /**
         * Seed mixed into both the permutation key and every reflective transform call in
         * decodeString.
         */
        private const val STRING_KEY = 821043982808698200L
        /**
         * Delta source for decodeName, read only when a name needs more than one character.
         */
        private val methodNameBytes: ByteArray? = byteArrayOf()

        /**
         * Decodes an obfuscated string through reflectively resolved transforms.
         */
        private fun decodeString(encoded: String, key: Int): String {
            // Empty input returns at once, skipping the permutation and every reflective lookup.
            if (encoded == "") return ""
            val chars = encoded.toCharArray()
            val permuter = CharPermuter()
            // The characters are reordered with a key built from STRING_KEY and the caller's key,
            // and the first four entries of the output then act as a rolling mask.
            val decoded = CharPermuter.permute(STRING_KEY xor 0x5cfb41d05d94ffa8L, chars, key)
            // Work starts at index 4 because positions 0 to 3 serve only as the mask and are
            // dropped from the result.
            permuter.index = 4
            try {
                while (permuter.index < decoded.size) {
                    permuter.offsetIndex = permuter.index - 4
                    val position = permuter.index
                    // Each character is XORed with one of the first four, cycling by index % 4;
                    // for example, index 6 pairs with index 2.
                    val mixed = (decoded[permuter.index].code xor decoded[permuter.index % 4].code).toLong()
                    val offset = permuter.offsetIndex.toLong()
                    val seed = STRING_KEY
                    // The transform is resolved once and cached under a fixed key, so later
                    // characters and later calls reuse the same Method.
                    var transform = ReflectionCache.methodCache[-1580678376]
                    if (transform == null) {
                        val target = ReflectionCache.resolveClass(
                            796 - (ViewConfiguration.getDoubleTapTimeout() shr 16),
                            35 - (ViewConfiguration.getTapTimeout() shr 16),
                            (13331 - (ViewConfiguration.getDoubleTapTimeout() shr 16)).toChar()
                        ) as Class<*>
                        transform = target.getMethod(
                            decodeName(1, 0, 0),
                            Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType
                        )
                        ReflectionCache.methodCache[-1580678376] = transform
                    }
                    // The method is invoked statically with the mixed value, the offset past the
                    // prefix and the seed, and its Char result overwrites the character in place.
                    decoded[position] = (transform as Method).invoke(null, mixed, offset, seed) as Char

                    // Nothing else in the loop changes permuter.index, so the loop only ends
                    // through this advance call.
                    var advance = ReflectionCache.methodCache[-158238883]
                    if (advance == null) {
                        val threadTimeMillis = SystemClock.currentThreadTimeMillis()
                        val target = ReflectionCache.resolveClass(
                            TextUtils.indexOf("", "", 0) + 1784,
                            ImageFormat.getBitsPerPixel(0) + 37,
                            (1 - (if (threadTimeMillis < -1L) -1 else if (threadTimeMillis == -1L) 0 else 1)).toChar()
                        ) as Class<*>
                        advance = target.getMethod(decodeName(0, 0, 0), Any::class.java, Any::class.java)
                        ReflectionCache.methodCache[-158238883] = advance
                    }
                    (advance as Method).invoke(null, permuter, permuter)
                }
            } catch (e: Throwable) {
                // Method.invoke wraps failures in InvocationTargetException, so the cause is
                // rethrown to surface the underlying error.
                throw e.cause ?: e
            }
            // The four mask characters are dropped, so a 10-character input gives a 6-character
            // result.
            return String(decoded, 4, decoded.size - 4)
        }

        /**
         * Builds the name of a reflectively resolved method.
         */
        private fun decodeName(base: Int, count: Byte, offset: Short): String {
            // The result has count*3 + 1 bytes. With count 0, as in both calls here, the first
            // byte is returned before methodNameBytes is read.
            val last = count * 3
            var value = base + 115
            var sourceIndex = 4 - offset * 4
            val source = methodNameBytes
            val result = ByteArray(last + 1)
            var resultIndex = 0
            if (source == null) {
                // With no source array, the start index and the first value are shifted.
                sourceIndex++
                value = -value + last
            }
            while (true) {
                result[resultIndex] = value.toByte()
                val next = resultIndex + 1
                if (resultIndex == last) {
                    // Each byte is masked to 0-255 before becoming a Char, so negative bytes map
                    // to chars 128-255 instead of negative values.
                    return String(CharArray(result.size) { (result[it].toInt() and 0xff).toChar() })
                }
                // Each later byte steps down from the previous value by the next source byte.
                val delta = source!![sourceIndex]
                sourceIndex++
                value = -delta + value
                resultIndex = next
            }
        }
    }
}
