/*
 * Sends a Samsung push-provisioning encrypt-payload request. execute delegates to
 * sendEncryptedPayload, which builds the URL from the environment config and adds a signed-request
 * header and a client header to the default headers. It then passes the request through
 * encryptValue, posts the result as a form, and maps the BaseEncDataModel response to
 * SamsungEncryptPayloadResponse. Header names come from decodeString, which rebuilds strings from
 * the companion's char table through methods found by reflection and cached in ReflectionCache
 * under fixed integer keys; decodeName builds those method names from decoderBytes. The
 * companion's counters are static state shared by every instance and updated on every call.
 */
package com.pelvinex.android.vdca.app.androidwallet

import android.graphics.drawable.Drawable
import android.os.Process
import android.os.SystemClock
import android.text.AndroidCharacter
import android.util.TypedValue
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.google.gson.reflect.TypeToken
import com.pelvinex.android.vdca.app.bytes.encryptValue
import com.pelvinex.android.vdca.app.bytes.mapResult
import com.pelvinex.android.vdca.app.bytes.signPayload
import com.pelvinex.android.vdca.app.device.BaseEncDataModel
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.Endpoint
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration
import com.pelvinex.android.vdca.app.config3.ApiRequestConfig
import com.pelvinex.android.vdca.app.config3.ServiceContext
import com.pelvinex.android.vdca.app.util.DecodeState2
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.startup.AppBootstrap
import com.pelvinex.app.vbaagent.R
import com.pelvinex.mobileEnablement.pushProvisioningService.model.PushProvisioningModels
import java.lang.reflect.Method

class SamsungEncryptPayload(
    environment: ServiceContext,
    dataSource: HttpConfiguration
) : ApiRequestConfig(environment, dataSource) {

    suspend fun execute(
        request: PushProvisioningModels.SamsungEncryptPayloadRequest
    ): ApiResult<PushProvisioningModels.SamsungEncryptPayloadResponse> {
        // The modulo keeps callCounterA in 0..127; for example, with callCounterB at its initial
        // 1, before is 90 and callCounterA becomes 90.
        val before = callCounterB + 89
        callCounterA = before % 128
        val result = sendEncryptedPayload(request)
        val after = callCounterB + 47
        callCounterA = after % 128
        if (after % 2 != 0) {
            95 / 0
        }
        return result
    }

    /**
     * The relative path is built once and used twice: it is appended to baseUrl() for the
     * endpoint, and it is signed for the signed-request header, so the signature covers exactly
     * the path being called.
     */
    private suspend fun sendEncryptedPayload(
        request: PushProvisioningModels.SamsungEncryptPayloadRequest
    ): ApiResult<PushProvisioningModels.SamsungEncryptPayloadResponse> {
        // With servicePath() "/svc" and appId() "a1", path is
        // "/svc/apps/a1/samsungEncryptPayload".
        val path = with(environmentConfig) { "${servicePath()}/apps/${appId()}/samsungEncryptPayload" }
        val provisioningServer = dataProvider
        val serverUrl = environmentConfig.baseUrl() + path
        val endpoint = Endpoint(serverUrl)
        // Starting from defaultHeaders.newBuilder() keeps every default header and adds the two
        // below on top of them.
        val builder = defaultHeaders.newBuilder()
        // When decodeString yields an empty name, the header name falls back to the
        // signed_request_header string resource, so this header is never added under an empty
        // name.
        val firstHeaderName = decodeString("", intArrayOf(), false).intern()
            .ifEmpty { AppBootstrap.getAppContext().getString(R.string.signed_request_header) }
        val signatureInput = decodeString("", intArrayOf(), false).intern()
        // The header value is signPayload over signatureInput and the relative path, so changing
        // path without changing the URL, or the other way round, breaks the match between them.
        val baseHeaders = builder.addHeader(firstHeaderName, signPayload(signatureInput, path))
        val apiKeyHeaderName = decodeString("", intArrayOf(), false).intern()
        val headers = baseHeaders
            .addHeader(apiKeyHeaderName, environmentConfig.clientHeaderValue())
            .build()
        val postBody = encryptValue(request)
        // The anonymous TypeToken subclass carries the generic response type to executeForm, so
        // the body is read as the BaseEncDataModel envelope rather than an untyped map.
        val responseType = object : TypeToken<BaseEncDataModel>() {}
        val response = provisioningServer.executeForm<BaseEncDataModel>(
            endpoint = endpoint,
            request = headers,
            content = postBody,
            returnType = responseType.type
        )
        // mapResult turns the envelope ApiResult into an ApiResult of the typed Samsung response.
        return mapResult(
            response = response,
            type = PushProvisioningModels.SamsungEncryptPayloadResponse::class.java
        )
    }

    private companion object {
        /**
         * decodeName reads decoderBytes as its running-sum table, and decodeString uses its size
         * when it builds a method name.
         */
        private val decoderBytes: ByteArray? = byteArrayOf()
        private const val DECODER_SEED = 55
        /**
         * encodedChars is the shared source table; decodeString copies length chars from it
         * starting at start, so start + length must not exceed its size.
         */
        private val encodedChars: CharArray? = charArrayOf()
        private var decoderCounterA = 0
        private var decoderCounterB = 1
        /**
         * callCounterA and callCounterB are used only by execute and are kept in 0..127.
         */
        private var callCounterA = 0
        private var callCounterB = 1

        // Rebuilds an obfuscated string from the shared char table; each step is resolved reflectively.
        private fun decodeString(encoded: String?, params: IntArray, reverse: Boolean): String {
            // An empty encoded string returns before params is read, so params may then be empty.
            // Any other input needs params[0..3] (start, length, shift, rotation), plus params[5]
            // if the shift branch takes its even path.
            if (encoded == "") return ""
            // Each flag byte picks the transform for the char at the same index: a byte of 1
            // selects the first two-argument method, and any other byte selects the second. A null
            // encoded skips that whole pass.
            val flags = encoded?.toByteArray(charset("ISO-8859-1"))
            val state = DecodeState2()
            val start = params[0]
            val length = params[1]
            val shift = params[2]
            val rotation = params[3]
            var source = encodedChars
            // Each table char is first mapped through a cached static method that takes an int and
            // returns a Char. The mapped copy replaces source for this call only, and encodedChars
            // itself is left unchanged.
            if (source != null) {
                val mapped = CharArray(source.size)
                for (i in source.indices) {
                    val ch = source[i]
                    val converted = try {
                        // Each reflective step follows the same pattern: look up the Method by
                        // key, resolve and store it on first use, then invoke it statically, so
                        // later calls skip class and name resolution.
                        var method = ReflectionCache.methodCache.get(-1806255874)
                        if (method == null) {
                            val owner = ReflectionCache.resolveClass(
                                View.MeasureSpec.getSize(0) + 1820,
                                36 - SystemClock.uptimeMillis().compareTo(0L),
                                (ViewConfiguration.getScrollDefaultDelay() shr 16).toChar()
                            ) as Class<*>
                            val first = (DECODER_SEED and 0xb).toByte()
                            val second = (first - 3).toByte()
                            method = owner.getMethod(
                                decodeName(first.toShort(), second.toInt(), second.toInt()),
                                Int::class.javaPrimitiveType
                            )
                            ReflectionCache.methodCache.put(-1806255874, method)
                        }
                        (method as Method).invoke(null, ch.code) as Char
                    } catch (e: Throwable) {
                        // Invoking through reflection wraps failures in InvocationTargetException;
                        // rethrowing the cause lets the invoked method's own exception reach the
                        // caller.
                        throw e.cause ?: e
                    }
                    mapped[i] = converted
                }
                source = mapped
            }
            var chars = CharArray(length)
            // System.arraycopy throws IndexOutOfBoundsException if start or length falls outside
            // the mapped table.
            System.arraycopy(source, start, chars, 0, length)
            if (flags != null) {
                val counter = decoderCounterA + 113
                decoderCounterB = counter % 128
                val decoded = CharArray(length)
                state.index = 0
                var previous = '\u0000'
                // Each output char is computed from the current char and the previously decoded
                // one, so the chars form a chain and one wrong char changes every char after it.
                while (state.index < length) {
                    if (flags[state.index] == 1.toByte()) {
                        val position = state.index
                        val current = chars[state.index]
                        val converted = try {
                            var method = ReflectionCache.methodCache.get(189005489)
                            if (method == null) {
                                val owner = ReflectionCache.resolveClass(
                                    1385 - ExpandableListView.getPackedPositionChild(0L),
                                    AndroidCharacter.getMirror('0').code - 6,
                                    (28911 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24)).toChar()
                                ) as Class<*>
                                val first: Byte = 0
                                val second = first
                                method = owner.getMethod(
                                    decodeName(first.toShort(), second.toInt(), second.toInt()),
                                    Int::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType
                                )
                                ReflectionCache.methodCache.put(189005489, method)
                            }
                            (method as Method).invoke(null, current.code, previous.code) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        decoded[position] = converted
                    } else {
                        val position = state.index
                        val current = chars[state.index]
                        val converted = try {
                            var method = ReflectionCache.methodCache.get(1076509170)
                            if (method == null) {
                                val first = View.resolveSize(0, 0) + 1386
                                val complex = TypedValue.complexToFloat(0)
                                val owner = ReflectionCache.resolveClass(
                                    first,
                                    42 - (if (complex > 0.0f) 1 else if (complex == 0.0f) 0 else -1),
                                    (28911 - Drawable.resolveOpacity(0, 0)).toChar()
                                ) as Class<*>
                                val nameFirst = (DECODER_SEED and 1).toByte()
                                val nameSecond = (nameFirst - 1).toByte()
                                method = owner.getMethod(
                                    decodeName(nameFirst.toShort(), nameSecond.toInt(), nameSecond.toInt()),
                                    Int::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType
                                )
                                ReflectionCache.methodCache.put(1076509170, method)
                            }
                            (method as Method).invoke(null, current.code, previous.code) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        decoded[position] = converted
                    }
                    // previous holds the decoded char, not the input char, so each step feeds the
                    // result of the step before it forward.
                    previous = decoded[state.index]
                    try {
                        var method = ReflectionCache.methodCache.get(1378882838)
                        if (method == null) {
                            val owner = ReflectionCache.resolveClass(
                                (Process.myTid() shr 22) + 1317,
                                34 - (ViewConfiguration.getKeyRepeatDelay() shr 16),
                                (1 - Process.getElapsedCpuTime().compareTo(0L)).toChar()
                            ) as Class<*>
                            val first = decoderBytes!!.size.toByte()
                            val second = (first - 4).toByte()
                            method = owner.getMethod(
                                decodeName(first.toShort(), second.toInt(), second.toInt()),
                                Any::class.java,
                                Any::class.java
                            )
                            ReflectionCache.methodCache.put(1378882838, method)
                        }
                        (method as Method).invoke(null, state, state)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                chars = decoded
            }
            // On the odd-counter path the chars rotate left by rotation: length 5, rotation 2,
            // "abcde" puts "ab" at positions 3..4 and "cde" at 0..2, giving "cdeab".
            if (rotation > 0) {
                val counter = decoderCounterA + 107
                decoderCounterB = counter % 128
                if (counter % 2 == 0) {
                    val copy = CharArray(length)
                    System.arraycopy(chars, 1, copy, 0, length)
                    System.arraycopy(copy, 0, chars, length * rotation, rotation)
                    System.arraycopy(copy, rotation, chars, 0, length / rotation)
                } else {
                    val copy = CharArray(length)
                    System.arraycopy(chars, 0, copy, 0, length)
                    val remaining = length - rotation
                    System.arraycopy(copy, 0, chars, remaining, rotation)
                    System.arraycopy(copy, rotation, chars, 0, remaining)
                }
            }
            // The chars are reversed by index, so "abc" becomes "cba"; state.index is reused as
            // the loop counter.
            if (reverse) {
                val reversed = CharArray(length)
                state.index = 0
                while (state.index < length) {
                    val counter = decoderCounterA + 51
                    decoderCounterB = counter % 128
                    reversed[state.index] = chars[length - state.index - 1]
                    state.index++
                }
                chars = reversed
            }
            // decoderCounterA does not change inside this loop, so counter has the same parity on
            // every pass and every char takes the same branch. On the odd path each code drops by
            // params[2]; for example, 'd' with shift 3 becomes 'a'.
            if (shift > 0) {
                var next = 0
                while (true) {
                    state.index = next
                    if (state.index >= length) {
                        break
                    }
                    val counter = decoderCounterA + 81
                    decoderCounterB = counter % 128
                    if (counter % 2 == 0) {
                        chars[state.index] = (chars[state.index].code ushr params[5]).toChar()
                        next = state.index % 1
                        continue
                    }
                    chars[state.index] = (chars[state.index].code - params[2]).toChar()
                    next = state.index + 1
                }
            }
            val result = String(chars)
            // decoderCounterA changes only here, at the end of a decode, from decoderCounterB, so
            // it stays in 0..127.
            val counter = decoderCounterB + 51
            decoderCounterA = counter % 128
            return result
        }

        // Builds a reflective member name from the running sum of the decoder bytes.
        private fun decodeName(base: Short, countParam: Int, offsetParam: Int): String {
            // The result is 1 - 3 * countParam bytes long. The first byte is base + 69, and each
            // later byte adds the next decoderBytes entry, starting at index 3 - 4 * offsetParam +
            // 1. For example, countParam -1 gives four bytes. With countParam 0, the method
            // returns one byte without reading the table.
            val source = decoderBytes
            var index = 3 - offsetParam * 4
            val scaled = countParam * 3
            var value = base + 69
            val result = ByteArray(1 - scaled)
            val last = 0 - scaled
            var position = -1
            // A null table only shifts value and leaves position at -1, but the loop still
            // dereferences source with !! for every byte after the first, so a null table works
            // only for one-byte names.
            if (source == null) {
                value += index
                position = -1
            }
            while (true) {
                index++
                position++
                result[position] = value.toByte()
                // The loop stops once the last index is written. The bytes are read as ISO-8859-1,
                // so each byte becomes exactly one char of the name.
                if (position == last) {
                    return String(result, Charsets.ISO_8859_1)
                }
                value = source!![index] + value
            }
        }
    }
}
