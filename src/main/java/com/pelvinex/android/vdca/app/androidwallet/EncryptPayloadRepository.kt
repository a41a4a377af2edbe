/*
 * Sends an encrypt-payload request over HTTP and maps the reply into a typed result.
 * encryptPayload delegates to doEncrypt, which builds the endpoint URL from the environment config
 * and copies the default headers. It adds two more headers through the builder's dispatch entry
 * point, the first carrying signPayload's output over the path. The body is encryptValue's output,
 * executed by the data provider against a BaseEncDataModel type, and the raw result goes through
 * mapResult. Header names come from the companion's decode, which runs each character through two
 * reflectively resolved methods cached in ReflectionCache.
 */
package com.pelvinex.android.vdca.app.androidwallet

import com.pelvinex.android.vdca.app.device.BaseEncDataModel
import com.pelvinex.android.vdca.app.config3.ApiRequestConfig
import com.pelvinex.android.vdca.app.config3.ServiceContext
import com.pelvinex.android.vdca.app.logging3.ApiRequest
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.Endpoint
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.startup.AppBootstrap
import com.pelvinex.app.vbaagent.R
import com.pelvinex.android.vdca.app.bytes.signPayload
import com.pelvinex.android.vdca.app.bytes.encryptValue
import com.pelvinex.android.vdca.app.bytes.mapResult
import com.pelvinex.android.vdca.app.util.DecodeState4
import com.pelvinex.mobileEnablement.pushProvisioningService.model.PushProvisioningModels
import java.lang.reflect.Method
import java.lang.reflect.Type

class EncryptPayloadRepository(serviceContext: ServiceContext, httpConfiguration: HttpConfiguration) : ApiRequestConfig(serviceContext, httpConfiguration) {

    suspend fun encryptPayload(request: PushProvisioningModels.GoogleEncryptPayloadRequest): ApiResult<PushProvisioningModels.GoogleEncryptPayloadResponse> =
        doEncrypt(request)

    private suspend fun doEncrypt(request: PushProvisioningModels.GoogleEncryptPayloadRequest): ApiResult<PushProvisioningModels.GoogleEncryptPayloadResponse> {
        // The parts are joined with no separators, and this same path is both appended to the base
        // URL and passed to signPayload below.
        val path = "" + environmentConfig.servicePath() + "" + environmentConfig.appId() + AppBootstrap.settingIfEmpty("", R.string.google_encrypt_payload_path)
        val dataProvider = dataProvider
        val endpoint = Endpoint(environmentConfig.baseUrl() + path)
        val defaultBuilder = defaultHeaders.newBuilder()
        // If decoding yields an empty string, the name falls back to the signed_request_header
        // string resource.
        val firstHeaderName = decode("", 5827).ifEmpty { AppBootstrap.getAppContext().getString(R.string.signed_request_header) }
        val headerSource = decode("", 44449)
        // Adds a header to the builder through the builder's dispatch entry point
        val builderWithFirst = ApiRequest.Builder.dispatch(
            arrayOf<Any?>(defaultBuilder, firstHeaderName, signPayload(headerSource, path)),
            -729292744, 729292744, System.identityHashCode(defaultBuilder)
        ) as ApiRequest.Builder
        // The second header goes onto the builder returned by the first dispatch, with the client
        // header value from the environment config, and that builder is then built into the
        // request.
        val secondHeaderName = decode("", 13669)
        val httpRequest = (ApiRequest.Builder.dispatch(
            arrayOf<Any?>(builderWithFirst, secondHeaderName, environmentConfig.clientHeaderValue()),
            -729292744, 729292744, System.identityHashCode(builderWithFirst)
        ) as ApiRequest.Builder).build()
        // The body sent is encryptValue's output for the request, not the request object itself.
        val body = encryptValue(request)
        val type: Type = EncryptPayloadResponseType().type
        // The data provider needs the generic Type from the token because a class literal cannot
        // carry it.
        val result = dataProvider.execute<BaseEncDataModel>(endpoint, httpRequest, body, type)
        // Converts the BaseEncDataModel result into the GoogleEncryptPayloadResponse class.
        return mapResult(result, PushProvisioningModels.GoogleEncryptPayloadResponse::class.java)
    }

    companion object {
        /**
         * Used only XOR-ed with a second constant in decode; the pair forms one mask applied to
         * every character code.
         */
        private const val DECODE_KEY = 9058775560371227911L
        private val NAME_TABLE = ByteArray(0)

        // Decodes an encoded string; each character goes through a reflectively loaded transform
        private fun decode(encoded: String, key: Int): String {
            val chars = encoded.toCharArray()
            val state = DecodeState4()
            // The key seeds the state that charCode and advance both read and update.
            state.seed = key
            val length = chars.size
            val codes = LongArray(length)
            state.index = 0
            // Nothing here changes state.index, so the loop ends only if advance moves it forward.
            while (state.index < chars.size) {
                // The index is captured before advance runs, so each code lands at the position
                // its character came from.
                val position = state.index
                val ch = chars[state.index]
                val code = charCode(ch, state)
                codes[position] = code xor (DECODE_KEY xor 0x9c04dede05516d4L)
                advance(state)
            }
            val result = CharArray(length)
            // The second pass resets the index and walks the same range with advance, keeping only
            // the low 16 bits of each code.
            state.index = 0
            while (state.index < chars.size) {
                result[state.index] = codes[state.index].toInt().toChar()
                advance(state)
            }
            return String(result)
        }

        /**
         * Fetches the method from ReflectionCache by a fixed key, loading its owner class and
         * resolving it by name only on a miss, then calls it statically with the char code and the
         * state twice; the returned Long becomes the character's code.
         */
        private fun charCode(ch: Char, state: DecodeState4): Long {
            try {
                var method = ReflectionCache.cache.get(-1316029800)
                if (method == null) {
                    val owner = ReflectionCache.loadClass(312, 34, 27612.toChar()) as Class<*>
                    method = owner.getMethod(
                        decodeName(0, -1, 1),
                        Int::class.javaPrimitiveType, Any::class.java, Any::class.java
                    )
                    ReflectionCache.cache.put(-1316029800, method)
                }
                return (method as Method).invoke(null, ch.code, state, state) as Long
            } catch (e: Throwable) {
                // Reflection wraps the target's exception, so its cause is rethrown when present,
                // otherwise the throwable itself.
                throw e.cause ?: e
            }
        }

        /**
         * Same lookup-and-cache pattern as charCode, for a static method taking the state twice
         * whose return value is ignored.
         */
        private fun advance(state: DecodeState4) {
            try {
                var method = ReflectionCache.cache.get(-1786619497)
                if (method == null) {
                    val owner = ReflectionCache.loadClass(1855, 35, 27146.toChar()) as Class<*>
                    method = owner.getMethod(decodeName(0, -1, 0), Any::class.java, Any::class.java)
                    ReflectionCache.cache.put(-1786619497, method)
                }
                (method as Method).invoke(null, state, state)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }

        // Builds a method name from the name table; bytes map to chars with a zero high byte
        private fun decodeName(lengthSeed: Int, start: Int, seed: Int): String {
            val offset = lengthSeed * 4
            var index = start + 4
            val table = NAME_TABLE
            var value = seed * 3 + 102
            // Output length is 1 - 4 * lengthSeed, so with lengthSeed 0 offset and last are 0, one
            // byte is written and the loop returns before reading the table.
            val bytes = ByteArray(1 - offset)
            val last = 0 - offset
            var position = 0
            while (true) {
                index++
                bytes[position] = value.toByte()
                if (position == last) {
                    return String(CharArray(bytes.size) { (bytes[it].toInt() and 0xff).toChar() })
                }
                // Each later byte is the previous value minus the next table entry, so the table
                // holds differences rather than characters.
                val next = table[index]
                position++
                value = -next + value
            }
        }
    }
}
