/*
 * Sends a reperso request for a provisioned token and returns a typed ApiResult. The request body
 * is serialized to JSON and sent through the inherited dataProvider. The reply comes back as a
 * BaseEncDataModel, and its encryptedData field is parsed by the CryptoClientRegistry client into
 * a RepersoTokenResponse. Status and error results are rebuilt under the new type parameter with
 * no body conversion. The HTTP method name comes from the companion's decrypt routine, or from a
 * string resource when decrypt yields an empty string.
 */
package com.pelvinex.android.vdca.app.provisioning7

import android.graphics.Color
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import com.pelvinex.android.vdca.app.bytes.buildHttpRequest
import com.pelvinex.android.vdca.app.config3.ApiRequestConfig
import com.pelvinex.android.vdca.app.config3.GsonHelper
import com.pelvinex.android.vdca.app.crypto8.CryptoClientRegistry
import com.pelvinex.android.vdca.app.device.BaseEncDataModel
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.Content2
import com.pelvinex.android.vdca.app.logging3.Endpoint
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.state.AppState
import com.pelvinex.android.vdca.app.util.Position2
import com.pelvinex.app.vbaagent.R
import com.pelvinex.mobileEnablement.payinstorerepo.model.RepersoRequest
import com.pelvinex.mobileEnablement.payinstorerepo.model.RepersoTokenResponse
import java.lang.reflect.Method

class RepersoTokenRepository : ApiRequestConfig(
    AppState.envConfig,
    AppState.serviceContext
) {

    /**
     * Delegates unchanged to fetchReperso, so callers see exactly the three ApiResult variants it
     * produces.
     */
    suspend fun requestProvisionedToken(vProvisionedTokenId: String, vClientCorrelationId: String, startProfileUpdate: Boolean): ApiResult<RepersoTokenResponse> {
        return fetchReperso(vProvisionedTokenId, vClientCorrelationId, startProfileUpdate)
    }

    private suspend fun fetchReperso(
        id: String,
        correlationId: String,
        startProfileUpdate: Boolean
    ): ApiResult<RepersoTokenResponse> {
        // For example, pathPrefix "/p" and id "42" give "/p/provisionedTokens/42/reperso/v2". The
        // same path feeds both the endpoint URL and the request info.
        val path = "${environmentConfig.pathPrefix}/provisionedTokens/$id/reperso/v2"
        // Carries only the correlation id and the startProfileUpdate flag; it is turned into JSON
        // by GsonHelper when the content is built.
        val r = RepersoRequest(correlationId, startProfileUpdate)
        val provider = dataProvider
        val endpoint = Endpoint(environmentConfig.baseUrl() + path)
        // TextUtils.indexOf on an empty string returns -1, so decrypt receives length 4. When
        // decrypt returns an empty string, ifEmpty substitutes the http_method_post resource. The
        // dispatch result is cast to String, so any other return type throws ClassCastException
        // here.
        val reqInfo = buildHttpRequest(
            method = decrypt("", TextUtils.indexOf("", '0', 0, 0) + 5).intern().ifEmpty { AppState.appContext.getString(R.string.http_method_post) },
            path = path,
            accessToken = CryptoClientRegistry.dispatch(
                arrayOf<Any?>(),
                1613211504,
                -1613211504,
                System.currentTimeMillis().toInt()
            ) as String
        )
        // The TypeToken subclass keeps the generic BaseEncDataModel type at runtime so the
        // provider can deserialize into it despite erasure.
        return provider.executeForm<BaseEncDataModel>(
            endpoint = endpoint,
            request = reqInfo,
            content = Content2(GsonHelper.toJson(r)),
            returnType = EncryptedDataType().type
        ).let { res: ApiResult<BaseEncDataModel> ->
            when (res) {
                is ApiResult.SuccessResult -> {
                    // Success keeps the provider's code and meta as they are; only the body
                    // changes type.
                    val code = res.code
                    val meta = res.meta
                    // Exceptions thrown while parsing encryptedData escape this suspend function
                    // instead of becoming an ErrorResult.
                    val client = CryptoClientRegistry.getClient()
                    val body: RepersoTokenResponse = client.fromJson(
                        res.body.encryptedData,
                        RepersoTokenResponseType().type
                    )
                    ApiResult.SuccessResult<RepersoTokenResponse>(code, meta, body)
                }
                is ApiResult.StatusResult -> {
                    // Status results have no body, so only status and meta are carried over.
                    val meta = res.meta
                    ApiResult.StatusResult<RepersoTokenResponse>(res.status, meta)
                }
                is ApiResult.ErrorResult -> {
                    // The error is passed through unchanged; only the type parameter differs.
                    ApiResult.ErrorResult<RepersoTokenResponse>(res.error)
                }
            }
        }
    }

    private companion object {
        private const val roundKey0: Char = '\ub245'
        private const val roundKey1: Char = '\ubed4'
        private const val roundKey2: Char = '\u3fc0'
        private const val roundKey3: Char = '\ud991'

        private val methodNameBytes: ByteArray = byteArrayOf()

        // Decodes an obfuscated string two characters at a time in 16 rounds,
        // with the round functions resolved reflectively and cached.
        private fun decrypt(encrypted: String, length: Int): String {
            // Empty input returns immediately, before length or the key constants are used.
            if (encrypted == "") return ""
            // Input is consumed two characters per pass, so every read expects a partner at index
            // + 1.
            val source = encrypted.toCharArray()
            val position = Position2()
            val result = CharArray(source.size)
            position.index = 0
            val block = CharArray(2)
            while (position.index < source.size) {
                block[0] = source[position.index]
                block[1] = source[position.index + 1]
                // sum restarts for each pair and drops by 40503 per round: 58224, then 17721, then
                // -22782, and so on, all in Int arithmetic.
                var sum = 58224
                for (round in 0 until 16) {
                    // Each round updates block[1] from its old value and a term mixed from
                    // block[0], then updates block[0] from its old value and the new block[1].
                    val first = block[1]
                    val second = block[0]
                    val mixed = (second.code + sum) xor
                        ((second.code shl 4) + (roundKey0.code.toLong() xor 0xd8f775ed9f111d2L).toInt().toChar().code)
                    val shifted = second.code ushr 5
                    val firstValue = try {
                        // Both half-steps share cache key -1116243548, so whichever lookup runs
                        // first fills it and later rounds skip reflection.
                        var method = ReflectionCache.methods[-1116243548]
                        if (method == null) {
                            val complexToFloat = TypedValue.complexToFloat(0)
                            method = (ReflectionCache.loadClass(
                                TextUtils.lastIndexOf("", '0') + 104,
                                35 - (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1),
                                KeyEvent.getDeadChar(0, 0).toChar()
                            ) as Class<*>).getMethod(
                                "",
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType
                            )
                            ReflectionCache.methods[-1116243548] = method
                        }
                        (method as Method).invoke(null, first.code, mixed, shifted, roundKey1.code) as Char
                    } catch (e: Throwable) {
                        // Reflection wraps callee exceptions, so the cause is rethrown to surface
                        // the real failure. When there is no cause, the original throwable is
                        // rethrown.
                        throw e.cause ?: e
                    }
                    block[1] = firstValue
                    val third = block[0]
                    val mixedAgain = (firstValue.code + sum) xor
                        ((firstValue.code shl 4) + (roundKey2.code.toLong() xor 0xd8f775ed9f111d2L).toInt().toChar().code)
                    val shiftedAgain = firstValue.code ushr 5
                    val secondValue = try {
                        var method = ReflectionCache.methods[-1116243548]
                        if (method == null) {
                            method = (ReflectionCache.loadClass(
                                103 - (android.os.Process.myTid() shr 22),
                                35 - (ViewConfiguration.getEdgeSlop() shr 16),
                                Color.red(0).toChar()
                            ) as Class<*>).getMethod(
                                "",
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType
                            )
                            ReflectionCache.methods[-1116243548] = method
                        }
                        (method as Method).invoke(null, third.code, mixedAgain, shiftedAgain, roundKey3.code) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    block[0] = secondValue
                    sum -= 40503
                }
                // The processed pair is written back at the same offsets it was read from.
                result[position.index] = block[0]
                result[position.index + 1] = block[1]
                // Advances the position to the next block.
                try {
                    var method = ReflectionCache.methods[-937935772]
                    if (method == null) {
                        val owner = ReflectionCache.loadClass(
                            (ViewConfiguration.getMaximumFlingVelocity() shr 16) + 1143,
                            35 - View.resolveSize(0, 0),
                            (24942 - (android.os.Process.myPid() shr 22)).toChar()
                        ) as Class<*>
                        val zero: Byte = 0
                        val minusOne = (zero - 1).toByte()
                        method = owner.getMethod(
                            decodeMethodName(zero.toShort(), minusOne.toInt(), (minusOne + 1).toByte()),
                            Any::class.java,
                            Any::class.java
                        )
                        ReflectionCache.methods[-937935772] = method
                    }
                    (method as Method).invoke(null, position, position)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Only the first length characters are returned, so length must not exceed the source
            // size.
            return String(result, 0, length)
        }

        /**
         * Builds a byte string of size 1 - sizeSeed * 4. It starts from 114 - valueSeed * 4 and
         * adds successive methodNameBytes entries. With the seeds passed above, size is 1 and the
         * method returns after the first byte, so methodNameBytes is never indexed.
         */
        private fun decodeMethodName(sizeSeed: Short, offsetSeed: Int, valueSeed: Byte): String {
            var value = 114 - valueSeed * 4
            val size = 1 - sizeSeed * 4
            val data = methodNameBytes
            var offset = offsetSeed + 4
            val out = ByteArray(size)
            var count = 0
            while (true) {
                // offset is advanced before data is read, so the first entry added is
                // data[offsetSeed + 5].
                out[count] = value.toByte()
                offset++
                if (++count == size) {
                    // Masking with 0xFF maps negative bytes to char codes 128–255 instead of
                    // sign-extended values.
                    return String(CharArray(size) { (out[it].toInt() and 0xFF).toChar() })
                }
                value += data[offset]
            }
        }
    }
}
