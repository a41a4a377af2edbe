/*
 * Fetches a user's payment instruments. The client builds the v2 path from the environment config
 * and sends it through a cached service whose error bodies are parsed as ApiErrorResponse. On
 * success it decrypts the encryptedData field of the returned BaseEncDataModel into
 * PaymentInstrumentData. The first argument to buildHttpRequest comes from decryptString, which
 * runs two-char blocks through 16 rounds. In decryptString, each mixing step and each position
 * advance is done by a method that is looked up by reflection and cached under a fixed key.
 */
package com.pelvinex.android.vdca.app.paymentinstrument2

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.pelvinex.android.common.rest.model.addcard.PaymentInstrumentData
import com.pelvinex.android.vdca.app.bytes.buildHttpRequest
import com.pelvinex.android.vdca.app.config3.ApiRequestConfig
import com.pelvinex.android.vdca.app.config3.ServiceContext
import com.pelvinex.android.vdca.app.crypto8.CryptoClientRegistry
import com.pelvinex.android.vdca.app.device.BaseEncDataModel
import com.pelvinex.android.vdca.app.errormodel.ApiErrorResponse
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.Endpoint
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration
import com.pelvinex.android.vdca.app.logging3.ServiceCache
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.Position2
import java.lang.reflect.Method

private const val FIRST_HALF_KEY = '\u8bf8'

private const val FIRST_HALF_SALT = '\u0392'

private const val SECOND_HALF_KEY = '\u3776'

private const val SECOND_HALF_SALT = '\uaa68'

private val NAME_BYTES: ByteArray? = byteArrayOf()

// Decodes an obfuscated string literal; each two-char block runs 16 rounds through reflectively loaded helpers.
private fun decryptString(encrypted: String, length: Int): String {
    // The input is processed in two-char blocks, so its length must be even.
    val input = encrypted.toCharArray()
    val state = Position2()
    val output = CharArray(input.size)
    // The position lives in a Position2 object because advance moves it through a reflective call,
    // not a local increment.
    state.index = 0
    val block = CharArray(2)
    while (state.index < input.size) {
        block[0] = input[state.index]
        block[1] = input[state.index + 1]
        // sum is an Int that drops by 40503 after each round: 58224 becomes 17721, then -22782, so
        // it is negative from the third round on.
        var sum = 58224
        for (round in 0 until 16) {
            // Each round first updates block[1] from block[0], then updates block[0] from the new
            // block[1], so the order of the two halves matters.
            val high = block[1]
            val low = block[0]
            val lowMix = (low.code + sum) xor
                ((low.code shl 4) + (FIRST_HALF_KEY.code.toLong() xor 0xd8f775ed9f111d2L).toInt().toChar().code)
            // The result is used as a Char, so each half stays a 16-bit value.
            val newHigh = cipherStep(high.code, lowMix, low.code ushr 5, FIRST_HALF_SALT.code)
            block[1] = newHigh
            val oldLow = block[0]
            val highMix = (newHigh.code + sum) xor
                ((newHigh.code shl 4) + (SECOND_HALF_KEY.code.toLong() xor 0xd8f775ed9f111d2L).toInt().toChar().code)
            val newLow = cipherStep(oldLow.code, highMix, newHigh.code ushr 5, SECOND_HALF_SALT.code)
            block[0] = newLow
            sum -= 40503
        }
        output[state.index] = block[0]
        output[state.index + 1] = block[1]
        advance(state)
    }
    // Only the first length chars are returned, so length must not exceed the input size.
    return String(output, 0, length)
}

/**
 * Looks up a static method taking four ints once, caches it in ReflectionCache.methodCache and
 * then invokes it with the round's values.
 */
private fun cipherStep(value: Int, mixed: Int, shifted: Int, salt: Int): Char {
    try {
        var method = ReflectionCache.methodCache[-1116243548]
        if (method == null) {
            method = (ReflectionCache.loadClass(103, 35, 0.toChar()) as Class<*>)
                .getMethod("", Int::class.java, Int::class.java, Int::class.java, Int::class.java)
            ReflectionCache.methodCache[-1116243548] = method
        }
        return (method as Method).invoke(null, value, mixed, shifted, salt) as Char
    } catch (e: Throwable) {
        // Rethrows the cause when there is one, so an exception thrown inside the invoked method
        // surfaces instead of its reflective wrapper.
        throw e.cause ?: e
    }
}

// Moves the block position forward after a block has been decoded.
private fun advance(state: Position2) {
    // Invokes a two-argument static method with state passed as both arguments, and gets the
    // method's name from decodeName(0, 0, 0).
    try {
        var method = ReflectionCache.methodCache[-937935772]
        if (method == null) {
            val target = ReflectionCache.loadClass(1143, 35, 24942.toChar()) as Class<*>
            method = target.getMethod(decodeName(0, 0, 0), Any::class.java, Any::class.java)
            ReflectionCache.methodCache[-937935772] = method
        }
        (method as Method).invoke(null, state, state)
    } catch (e: Throwable) {
        throw e.cause ?: e
    }
}

// Builds a method name from the encoded byte table.
private fun decodeName(first: Short, second: Short, third: Int): String {
    var value = 114 - first * 3
    val source = NAME_BYTES
    var index = 3 - second * 3
    // size is 1 - third * 3, so third = 0 gives a one-byte result, and the loop returns before
    // source is ever read.
    val size = 1 - third * 3
    val out = ByteArray(size)
    var pos = 0
    if (source == null) {
        value += -index
    }
    while (true) {
        val next = pos + 1
        out[pos] = value.toByte()
        index++
        if (next == size) {
            // ISO_8859_1 maps each byte to exactly one char.
            return String(out, Charsets.ISO_8859_1)
        }
        value += -source!![index]
        pos = next
    }
}

/**
 * config serves the superclass directly and, in a copy with an error transformer added, the
 * service fetched per call.
 */
class PaymentInstrumentClient(serviceContext: ServiceContext, private val config: HttpConfiguration) :
    ApiRequestConfig(serviceContext, config) {

    suspend fun getPaymentInstruments(consumerEncId: String): ApiResult<PaymentInstrumentData> {
        return fetchPaymentInstruments(consumerEncId)
    }

    private suspend fun fetchPaymentInstruments(consumerEncId: String): ApiResult<PaymentInstrumentData> {
        // consumerEncId is put into the path as it is, with no URL encoding.
        val endpointPath = """/${environmentConfig.servicePath()}/apps/${environmentConfig.appId()}/users/$consumerEncId/paymentInstruments/v2"""
        // The full URL is used only for the Endpoint, while the request itself carries just the
        // relative path.
        val requestPath = environmentConfig.baseUrl() + endpointPath

        val endpoint = Endpoint(requestPath)
        // The copy adds a transformer that parses any error body into ApiErrorResponse with Gson
        // and ignores method and path; config itself is not changed.
        val service = ServiceCache.obtainService(config.copy(
            customErrorTransformer = { method, path, resp ->
                Gson().fromJson(resp, ApiErrorResponse::class.java)
            }
        ))
        val request = buildHttpRequest(decryptString("", 3), endpointPath)
        // The anonymous TypeToken subclass keeps the generic response type for executeTyped.
        val type = object : TypeToken<BaseEncDataModel>() {}.type
        val result = service.executeTyped<BaseEncDataModel>(endpoint, request, type)


        return when (result) {
            is ApiResult.SuccessResult -> {
                // Only successful responses are decrypted: the registry's current crypto client
                // turns encryptedData into PaymentInstrumentData, and the original code and meta
                // are kept.
                val cryptoClient = CryptoClientRegistry.getClient()
                val decryptedData = cryptoClient.fromJson<PaymentInstrumentData>(
                    result.body.encryptedData,
                    object : TypeToken<PaymentInstrumentData>() {}.type
                )
                ApiResult.SuccessResult(result.code, result.meta, decryptedData)
            }

            is ApiResult.StatusResult -> ApiResult.StatusResult(result.status, result.meta)
            is ApiResult.ErrorResult -> ApiResult.ErrorResult((result.error))
        }
    }
}
