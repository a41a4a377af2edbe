/*
 * Activates a card over an encrypted exchange: the request is logged as sorted JSON, encrypted
 * with encryptValue, then posted by dataProvider.executeForm to the v2 cardActivation endpoint
 * with headers from buildHttpRequest. A success with a body has its encryptedData turned into an
 * ActivationCardResponse by the client from CryptoClientRegistry. Other outcomes become status or
 * error results. The companion's decodeString builds strings from encodedChars by slicing,
 * per-character transforms, rotation, reversal and shift. The transforms are helpers found by
 * reflection, cached in ReflectionCache.methodCache and named through decodeName from nameBytes.
 */
package com.pelvinex.android.vdca.app.pin

import android.graphics.Color
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.config3.ApiRequestConfig
import com.pelvinex.android.vdca.app.config3.GsonHelper
import com.pelvinex.android.vdca.app.config3.ServiceContext
import com.pelvinex.android.vdca.app.util.DecodeState2
import com.pelvinex.android.vdca.app.device.BaseEncDataModel
import com.pelvinex.android.vdca.app.fetch.SuspendFetcher
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.Endpoint
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.crypto8.CryptoClientRegistry
import com.pelvinex.mobileEnablement.cardActivationRepo.domain.model.service.ActivateCardRequest
import com.pelvinex.mobileEnablement.cardActivationRepo.domain.model.service.ActivationCardResponse
import java.lang.reflect.Method
import com.pelvinex.android.vdca.app.bytes.buildHttpRequest
import com.pelvinex.android.vdca.app.bytes.encryptValue

/**
 * Takes environmentConfig and dataProvider from ApiRequestConfig; fetch is the only non-private
 * member declared here, and it only delegates to performActivation.
 */
class CardActivationService(serviceContext: ServiceContext, configurationContext: HttpConfiguration) : ApiRequestConfig(serviceContext, configurationContext),
    SuspendFetcher<ActivateCardRequest, ActivationCardResponse> {

    override suspend fun fetch(request: ActivateCardRequest): ApiResult<ActivationCardResponse> {
        return performActivation(request)
    }

    /**
     * Builds the endpoint, encrypts the body, runs the call and maps each ApiResult branch, so
     * callers get an ActivationCardResponse result whatever type came back on the wire.
     */
    private suspend fun performActivation(activationRequest: ActivateCardRequest): ApiResult<ActivationCardResponse> {
        HttpLogger.log("ActivateCardService activationRequest = ${GsonHelper.toSortedJson(
            activationRequest)}")

        // pathKey is used twice, appended to baseUrl for the endpoint and passed to
        // buildHttpRequest, so both stay in step; with servicePath "svc" and appId "7" it reads
        // "/svc/apps/7/cardActivation/v2".
        val pathKey =
            "/${environmentConfig.servicePath()}/apps/${environmentConfig.appId()}/cardActivation/v2"

        val endpoint: Endpoint =
            Endpoint("${environmentConfig.baseUrl()}${pathKey}")

        // The encrypted value, not the request object, is what executeForm receives as its body
        // argument.
        val encryptedJsonRequestBody =
            encryptValue(activationRequest)


        // The reply is read as BaseEncDataModel through ActivationCardRequestType; status and
        // error results are rebuilt with the same status, meta or error, so only their type
        // parameter changes.
        return when (val response = dataProvider.executeForm<BaseEncDataModel>(
            endpoint,
            buildHttpRequest(
                decodeString("", intArrayOf(), true).intern(),
                pathKey,
                content = CryptoClientRegistry.getClient().getLabel()
            ), encryptedJsonRequestBody,
            ActivationCardRequestType().type,

            )) {
            is ApiResult.SuccessResult ->
                if (response.body != null) {

                    // The body is cast to BaseEncDataModel and its encryptedData handed to the
                    // crypto client's fromJson with ActivationCardResponseType; the HTTP code and
                    // meta are kept from the original result.
                    val endecValue = ApiResult.SuccessResult(response.code,
                        response.meta,
                        CryptoClientRegistry.getClient().fromJson<ActivationCardResponse>((response.body!! as BaseEncDataModel).encryptedData, ActivationCardResponseType().type)
                        )
                    endecValue
                }
                else{
                    // A success without a body is reported as a StatusResult carrying the response
                    // code and meta, so callers never see a success with no data.
                    HttpLogger.log(decodeString(null, intArrayOf(), true).intern())
                    ApiResult.StatusResult(response.code, meta = response.meta)
                }


            is ApiResult.StatusResult -> ApiResult.StatusResult(response.status, meta = response.meta)
            is ApiResult.ErrorResult -> ApiResult.ErrorResult(error = response.error)

        }
    }

    companion object {
        /**
         * Characters decodeString slices from; when non-null, every one of them is first mapped
         * through a reflected one-argument helper.
         */
        private val encodedChars: CharArray? = charArrayOf()
        /**
         * Table that decodeName reads byte by byte; its size is also passed as the offset for one
         * of the name lookups.
         */
        private val nameBytes: ByteArray? = byteArrayOf()

        // Rebuilds a protected string: slices the encoded characters, optionally transforms them per mask byte,
        // then applies rotation, reversal and a character shift as given by the parameters.
        private fun decodeString(mask: String?, params: IntArray, reverse: Boolean): String {
            // An empty params array returns at once; otherwise params needs at least four entries,
            // read as offset, length, shift and rotation.
            if (params.isEmpty()) return ""
            // ISO_8859_1 gives one byte per mask character; the mask must be at least length long,
            // and a byte equal to 1 selects the helper cached under 189005489 instead of the one
            // under 1076509170.
            val maskBytes = mask?.toByteArray(Charsets.ISO_8859_1)
            val state = DecodeState2()
            val offset = params[0]
            val length = params[1]
            val shift = params[2]
            val rotation = params[3]
            var source = encodedChars
            if (source != null) {
                val translated = CharArray(source.size)
                for (i in source.indices) {
                    translated[i] = try {
                        // The helper is resolved by reflection only when methodCache has nothing
                        // under this key, then stored, so later characters and later calls reuse
                        // it.
                        var method: Any? = ReflectionCache.methodCache.get(-1806255874)
                        if (method == null) {
                            val helper = ReflectionCache.resolveClass(
                                (ViewConfiguration.getKeyRepeatDelay() shr 16) + 1820,
                                Color.blue(0) + 35,
                                ExpandableListView.getPackedPositionType(0L).toChar()
                            ) as Class<*>
                            method = helper.getMethod(decodeName(0, 0, 1), Int::class.java)
                            ReflectionCache.methodCache.put(-1806255874, method)
                        }
                        (method as Method).invoke(null, source[i].code) as Char
                    } catch (e: Throwable) {
                        // Method.invoke wraps a helper's exception in InvocationTargetException,
                        // so its cause is rethrown to surface the helper's own exception.
                        throw e.cause ?: e
                    }
                }
                source = translated
            }
            // Copies length characters starting at offset, so offset plus length must not exceed
            // the source size or arraycopy throws; offset 2 and length 3 take indices 2, 3 and 4.
            var chars = CharArray(length)
            System.arraycopy(source, offset, chars, 0, length)
            if (maskBytes != null) {
                val transformed = CharArray(length)
                state.index = 0
                var previous = '\u0000'
                while (state.index < length) {
                    val position = state.index
                    val current = chars[state.index]
                    if (maskBytes[state.index].toInt() == 1) {
                        transformed[position] = try {
                            var method: Any? = ReflectionCache.methodCache.get(189005489)
                            if (method == null) {
                                val first = 1386 - View.MeasureSpec.getSize(0)
                                val uptimeMillis = SystemClock.uptimeMillis()
                                val helper = ReflectionCache.resolveClass(
                                    first,
                                    (if (uptimeMillis < 0L) -1 else if (uptimeMillis == 0L) 0 else 1) + 41,
                                    (TextUtils.indexOf("", '0', 0, 0) + 28912).toChar()
                                ) as Class<*>
                                method = helper.getMethod(
                                    decodeName(0, 0, nameBytes!!.size.toByte().toInt()),
                                    Int::class.java,
                                    Int::class.java
                                )
                                ReflectionCache.methodCache.put(189005489, method)
                            }
                            (method as Method).invoke(null, current.code, previous.code) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    } else {
                        transformed[position] = try {
                            var method: Any? = ReflectionCache.methodCache.get(1076509170)
                            if (method == null) {
                                val helper = ReflectionCache.resolveClass(
                                    View.MeasureSpec.getMode(0) + 1386,
                                    KeyEvent.keyCodeFromString("") + 42,
                                    (28911 - (ViewConfiguration.getKeyRepeatDelay() shr 16)).toChar()
                                ) as Class<*>
                                method = helper.getMethod(decodeName(0, 0, 3), Int::class.java, Int::class.java)
                                ReflectionCache.methodCache.put(1076509170, method)
                            }
                            (method as Method).invoke(null, current.code, previous.code) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    }
                    // previous takes the transformed value, not the input, chaining every output
                    // to the one before it.
                    previous = transformed[state.index]
                    // Advances the decoding state to the next character
                    try {
                        // The loop has no other step that changes state.index, so whether it ends
                        // depends on this call advancing it.
                        var method: Any? = ReflectionCache.methodCache.get(1378882838)
                        if (method == null) {
                            val first = 1317 - Color.blue(0)
                            val second = 34 - Color.alpha(0)
                            val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                            val helper = ReflectionCache.resolveClass(
                                first,
                                second,
                                (1 - (if (elapsedRealtimeNanos < 0L) -1 else if (elapsedRealtimeNanos == 0L) 0 else 1)).toChar()
                            ) as Class<*>
                            method = helper.getMethod(decodeName(0, 0, 0), Any::class.java, Any::class.java)
                            ReflectionCache.methodCache.put(1378882838, method)
                        }
                        (method as Method).invoke(null, state, state)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                chars = transformed
            }
            // Rotates left by rotation places, which must not exceed length: "abcde" with rotation
            // 2 moves "ab" to the end and "cde" to the front, giving "cdeab".
            if (rotation > 0) {
                val copy = CharArray(length)
                System.arraycopy(chars, 0, copy, 0, length)
                System.arraycopy(copy, 0, chars, length - rotation, rotation)
                System.arraycopy(copy, rotation, chars, 0, length - rotation)
            }
            // Reversal runs after rotation, so "cdeab" becomes "baedc"; swapping the order of
            // these steps changes the result.
            if (reverse) {
                val reversed = CharArray(length)
                state.index = 0
                while (state.index < length) {
                    reversed[state.index] = chars[length - state.index - 1]
                    state.index = state.index + 1
                }
                chars = reversed
            }
            // Subtracts shift from every character code, so 'd' with shift 3 becomes 'a'; a zero
            // or negative shift leaves the characters unchanged.
            if (shift > 0) {
                state.index = 0
                while (state.index < length) {
                    chars[state.index] = chars[state.index] - shift
                    state.index = state.index + 1
                }
            }
            return String(chars)
        }

        // Rebuilds a reflected method name from the name bytes table.
        private fun decodeName(seed: Byte, count: Int, offset: Int): String {
            // The table index starts from seed and the first value from offset; the result holds
            // count * 2 + 1 bytes, so count 1 gives three.
            var index = 4 - seed * 3
            val source = nameBytes
            var value = 73 - offset
            val last = count * 2
            val result = ByteArray(last + 1)
            var position = 0
            // Only with a null table are the start value and index adjusted here; the loop still
            // reads the table for every byte after the first.
            if (source == null) {
                value = -value + last
                index++
            }
            while (true) {
                result[position] = value.toByte()
                if (position == last) {
                    return String(CharArray(result.size) { (result[it].toInt() and 0xff).toChar() })
                }
                position++
                value = -source!![index] + value
                index++
            }
        }
    }
}
