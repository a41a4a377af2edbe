/*
 * Unloads funds from a user's payment instrument. unloadFunds sends the request, receives a
 * BaseEncDataModel envelope, and turns its encryptedData into FundingAccountsToUnload through the
 * client from CryptoClientRegistry. Status and error results are rebuilt with the new type and
 * carry their status, meta and error unchanged. The HTTP method comes from decodeString, and the
 * http_method_get resource is used when that yields nothing. decodeString makes two passes over
 * the characters, first through a reflective transform and then narrowing the values to chars. Its
 * lookups are cached in ReflectionCache.methodCache, and decodeName builds the method names.
 */
package com.pelvinex.android.vdca.app.contacts2

import android.graphics.Color
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import com.pelvinex.android.common.rest.model.unloadfunds.FundingAccountsToUnload
import com.pelvinex.android.vdca.app.bytes.buildHttpRequest
import com.pelvinex.android.envconfig.AppContext
import com.pelvinex.app.vbaagent.R
import com.pelvinex.android.vdca.app.config3.ApiRequestConfig
import com.pelvinex.android.vdca.app.config3.ServiceContext
import com.pelvinex.android.vdca.app.device.BaseEncDataModel
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.Endpoint
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.crypto8.CryptoClientRegistry
import com.pelvinex.android.vdca.app.util.DecodeState4
import java.lang.reflect.Method

/**
 * Service for unloading funds from a user's payment instrument.
 */
class UnloadFundsService2(
        serviceContext: ServiceContext,
        httpConfiguration: HttpConfiguration
) : ApiRequestConfig(serviceContext, httpConfiguration) {

    /**
     * Unlike the fee request, this takes no body. The ids go straight into the path, for example
     * users/u1/paymentInstruments/p9/unload/v2.
     */
    suspend fun unloadFunds(userId: String, paymentInstrumentId: String): ApiResult<FundingAccountsToUnload> {
        val urlPostfix = "/${environmentConfig.servicePath()}/apps/${environmentConfig.appId()}/users/$userId/paymentInstruments/$paymentInstrumentId/unload/v2"
        val baseEndpoint = environmentConfig.baseUrl()

        // The raw call is typed to the envelope rather than the final model, because the payload
        // is nested inside encryptedData.
        return dataProvider.executeTyped<BaseEncDataModel>(
            Endpoint("$baseEndpoint$urlPostfix"),
            buildHttpRequest(decodeString("", 49462 - TextUtils.lastIndexOf("", '0', 0, 0)).intern().ifEmpty { AppContext.getContext().getString(R.string.http_method_get) }, urlPostfix),
            EncryptedFundingResponseType().type
        ).let {
            // Each branch copies over code and meta, status and meta, or error, so callers see the
            // provider's outcome with only the body type changed.
            when (it) {
                is ApiResult.SuccessResult ->
                    ApiResult.SuccessResult(
                            it.code,
                            it.meta,
                            CryptoClientRegistry.getClient().fromJson<FundingAccountsToUnload>(
                                    it.body.encryptedData,
                                    FundingAccountsToUnloadType().type
                            )
                    )
                is ApiResult.StatusResult -> ApiResult.StatusResult(it.status, it.meta)
                is ApiResult.ErrorResult -> ApiResult.ErrorResult(it.error)
            }
        }

    }

    companion object {
        /**
         * Mixed with a constant into the mask that is XORed onto every value the transform
         * returns.
         */
        private const val STRING_KEY = -3944235759461992091L
        /**
         * Delta source for decodeName, read only for names longer than one character.
         */
        private val methodNameBytes: ByteArray? = byteArrayOf()

        /**
         * Decodes an obfuscated string through reflectively resolved transforms.
         */
        private fun decodeString(encoded: String, key: Int): String {
            // Empty input skips both loops and returns an empty string without touching
            // reflection.
            val chars = encoded.toCharArray()
            val state = DecodeState4()
            // The key is stored on the shared state that both reflective methods receive, instead
            // of being passed with each call.
            state.key = key
            val length = chars.size
            // values holds the first-pass Long for each character, so the second pass can narrow
            // them separately.
            val values = LongArray(length)
            val decodedChars = CharArray(length)
            try {
                state.index = 0
                while (state.index < chars.size) {
                    val position = state.index
                    val current = chars[state.index]
                    // The method is resolved once and cached under a fixed key, so later
                    // characters and calls reuse the same Method.
                    var transform = ReflectionCache.methodCache[-1316029800]
                    if (transform == null) {
                        val target = ReflectionCache.resolveClass(
                            312 - View.resolveSize(0, 0),
                            34 - Color.red(0),
                            (27611 - TextUtils.lastIndexOf("", '0', 0)).toChar()
                        ) as Class<*>
                        transform = target.getMethod(
                            decodeName(0, 0, 1),
                            Int::class.javaPrimitiveType,
                            Any::class.java,
                            Any::class.java
                        )
                        ReflectionCache.methodCache[-1316029800] = transform
                    }
                    // The transform receives the character code plus the state twice, once for
                    // each Any parameter, and its Long result is then masked.
                    val value = (transform as Method).invoke(null, current.code, state, state) as Long
                    // This XOR mask is the same for every position, so it never depends on the
                    // index.
                    values[position] = value xor (STRING_KEY xor 0x9c04dede05516d4L)

                    // Nothing else changes state.index in this loop, so it only ends through the
                    // advance call.
                    var advance = ReflectionCache.methodCache[-1786619497]
                    if (advance == null) {
                        val uptimeMillis = SystemClock.uptimeMillis()
                        val target = ReflectionCache.resolveClass(
                            1856 - (if (uptimeMillis < 0L) -1 else if (uptimeMillis == 0L) 0 else 1),
                            35 - TextUtils.indexOf("", "", 0),
                            (27146 - (ViewConfiguration.getScrollDefaultDelay() shr 16)).toChar()
                        ) as Class<*>
                        advance = target.getMethod(decodeName(0, 0, 0), Any::class.java, Any::class.java)
                        ReflectionCache.methodCache[-1786619497] = advance
                    }
                    (advance as Method).invoke(null, state, state)
                }

                // The index is reset because the first pass left it at or past the end.
                state.index = 0
                while (state.index < chars.size) {
                    // toInt().toChar() keeps only the low 16 bits of each value; for example,
                    // 0x10041 becomes 0x0041.
                    decodedChars[state.index] = values[state.index].toInt().toChar()
                    // This uses the same cache key as the first pass, so the lookup normally finds
                    // the Method cached there.
                    var advance = ReflectionCache.methodCache[-1786619497]
                    if (advance == null) {
                        val target = ReflectionCache.resolveClass(
                            (ViewConfiguration.getKeyRepeatDelay() shr 16) + 1855,
                            35 - KeyEvent.normalizeMetaState(0),
                            ((ViewConfiguration.getTouchSlop() shr 8) + 27146).toChar()
                        ) as Class<*>
                        advance = target.getMethod(decodeName(0, 0, 0), Any::class.java, Any::class.java)
                        ReflectionCache.methodCache[-1786619497] = advance
                    }
                    (advance as Method).invoke(null, state, state)
                }
            } catch (e: Throwable) {
                // Method.invoke wraps failures in InvocationTargetException, so rethrowing the
                // cause surfaces the real error.
                throw e.cause ?: e
            }
            return String(decodedChars)
        }

        /**
         * Builds the name of a reflectively resolved method.
         */
        private fun decodeName(count: Byte, offset: Short, seed: Int): String {
            // The result has count*4 + 1 bytes. With count 0, as in both calls here, only the
            // starting value seed*3 + 102 is written and the source is never read.
            val source = methodNameBytes
            var sourceIndex = 4 - offset * 2
            var value = seed * 3 + 102
            val size = count * 4 + 1
            val result = ByteArray(size)
            var resultIndex = 0
            if (source == null) {
                // Without a source, the start value comes from the index and size instead of the
                // seed.
                value = sourceIndex + size
                sourceIndex++
            }
            while (true) {
                val next = resultIndex + 1
                result[resultIndex] = value.toByte()
                if (next == size) {
                    // Bytes are masked to 0-255 before conversion, so negative bytes do not give
                    // negative chars.
                    return String(CharArray(size) { (result[it].toInt() and 0xff).toChar() })
                }
                val delta = source!![sourceIndex]
                sourceIndex++
                resultIndex = next
                // Each later byte adds the next source byte to the previous value.
                value += delta
            }
        }
    }
}
