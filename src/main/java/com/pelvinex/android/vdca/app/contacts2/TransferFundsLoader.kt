/*
 * Fetches the funding options for loading a payment instrument and decodes helper strings through
 * a char table and reflected methods. loadTransferFunds builds a user- and instrument-specific
 * path and sends it through the inherited data provider. It reads the reply as an encrypted
 * envelope, then turns only a successful body into FundingOptions. The HTTP method name comes from
 * decodeChars, which shares mutable counters, flags and tables in the companion object with
 * decodeBytes; decodeBytes in turn supplies the names of the reflected methods.
 */
package com.pelvinex.android.vdca.app.contacts2

import android.graphics.Color
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.MotionEvent
import android.view.ViewConfiguration
import com.google.gson.reflect.TypeToken
import com.pelvinex.android.common.rest.model.loadtransferfunds.FundingOptions
import com.pelvinex.android.vdca.app.bytes.buildHttpRequest
import com.pelvinex.android.vdca.app.config3.ApiRequestConfig
import com.pelvinex.android.vdca.app.config3.ServiceContext
import com.pelvinex.android.vdca.app.crypto8.CryptoClientRegistry
import com.pelvinex.android.vdca.app.device.BaseEncDataModel
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.Endpoint
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration
import com.pelvinex.android.vdca.app.runtime.ReflectionCache
import com.pelvinex.android.vdca.app.util.IndexRange
import java.lang.reflect.Method
import com.pelvinex.android.envconfig.AppContext
import com.pelvinex.app.vbaagent.R

/**
 * environmentConfig and dataProvider are not declared here; they are used from the
 * ApiRequestConfig base, which receives both constructor arguments unchanged.
 */
class TransferFundsLoader(serviceContext: ServiceContext, httpConfiguration: HttpConfiguration) : ApiRequestConfig (serviceContext, httpConfiguration){

    /**
     * Returns the same ApiResult variant that the transport produced, with a success body
     * converted from the encrypted envelope to FundingOptions.
     */
    suspend fun loadTransferFunds(userId: String, paymentInstrumentId: String): ApiResult<FundingOptions> {
        val counter = sequenceCounter + 49
        tempIndex = counter % 128
        if (counter % 2 != 0) {
            (null as Any?)!!.hashCode()
            throw NullPointerException()
        }
        // For userId "u1" and paymentInstrumentId "p9" the path ends in
        // "/users/u1/paymentInstruments/p9/load/v2". The same string is appended to the base URL
        // for the endpoint and also passed as the request path.
        val path =
            "/${environmentConfig.servicePath()}/apps/${environmentConfig.appId()}/users/${userId}/paymentInstruments/${paymentInstrumentId}/load/v2"

        val endpoint = Endpoint(
            environmentConfig.baseUrl() + path
        )
        // decodeChars returns nothing directly and writes its text into slot 0 of this one-element
        // array.
        val methodName = arrayOfNulls<Any?>(1)
        decodeChars(null, "", null, MotionEvent.axisFromString("") + 128, methodName)
        // The response is first parsed as a BaseEncDataModel envelope, and the reflection token
        // supplies its full generic type to the typed call.
        return when (val result = dataProvider.executeTyped<BaseEncDataModel>(
            endpoint,
            buildHttpRequest(
                method = (methodName[0] as String).intern().ifEmpty { AppContext.getContext().getString(R.string.http_method_get) },
                path = path,
            ),
            EncryptedDataTypeToken().type
        )) {
            is ApiResult.SuccessResult -> {
                ApiResult.SuccessResult(
                    result.code,
                    result.meta,
                    with(result.body) {
                        // The envelope's encryptedData goes to the registry's client together with
                        // the FundingOptions type. An exception thrown here propagates out of the
                        // suspend call and is not turned into an ErrorResult.
                        CryptoClientRegistry.getClient().fromJson(
                            encryptedData,
                            LoadResultTypeToken().type
                        )
                    }
                )
            }
            is ApiResult.StatusResult -> {
                // Status and error results are rebuilt instead of cast, because their type
                // parameter changes from BaseEncDataModel to FundingOptions.
                ApiResult.StatusResult(
                    result.status,
                    result.meta
                )
            }
            is ApiResult.ErrorResult -> {
                ApiResult.ErrorResult(
                    result.error
                )
            }
        }
    }

    /**
     * An anonymous-style TypeToken subclass keeps the generic type available at runtime despite
     * erasure.
     */
    private class EncryptedDataTypeToken: TypeToken<BaseEncDataModel>()

    private class LoadResultTypeToken: TypeToken<FundingOptions>()
    /**
     * This state belongs to the class, so every instance and every call shares it. The decode
     * helpers read and write it without any locking.
     */
    private companion object {
        private var ENCODED_BYTES: ByteArray? = null
        private  var ENCODED_OFFSET : Int = 0
        private var readIndex : Int = 0
        private var writeIndex : Int = 1
        private var tempIndex : Int = 0
        private var sequenceCounter : Int = 1
        private var DECODE_CHARS: CharArray? = charArrayOf()
        private var seedValue: Int = 1445548069
        private var reverseFlag: Boolean = true
        private var forwardFlag: Boolean = true
        /**
         * Apart from filling ENCODED_BYTES through initEncodedBytes, this block assigns the same
         * values the field initializers already set.
         */
        init {
            initEncodedBytes()
            readIndex = 0
            writeIndex = 1
            tempIndex = 0
            sequenceCounter = 1
            DECODE_CHARS = charArrayOf()
            seedValue = 1445548069
            reverseFlag = true
            forwardFlag = true
        }
        private  fun initEncodedBytes() {
            // The table is set to an empty array rather than null, so decodeBytes takes its
            // non-null path.
            ENCODED_BYTES = byteArrayOf()
            ENCODED_OFFSET = 12
        }

        // Decodes an obfuscated string through the char table into result[0].
        private fun decodeChars(
            codes: IntArray?,
            encoded: String?,
            encodedChars: String?,
            offset: Int,
            result: Array<Any?>
        ) {
            // Empty input returns before any table translation or reflection, leaving an empty
            // string in result[0].
            if (encoded == "") { result[0] = ""; return }
            val chars: CharArray? = encodedChars?.toCharArray()
            // ISO-8859-1 maps each char to exactly one byte, so the byte count equals the string
            // length.
            val bytes: ByteArray? = if (encoded != null) {
                val counter = readIndex + 49
                writeIndex = counter % 128
                encoded.toByteArray(charset("ISO-8859-1"))
            } else {
                null
            }
            val range = IndexRange()
            var table = DECODE_CHARS
            // Each table char is translated through a reflected Int-to-Char method. The translated
            // copy replaces table only for this call, and DECODE_CHARS itself keeps its contents.
            if (table != null) {
                val counter = writeIndex + 101
                readIndex = counter % 128
                val length = table.size
                val converted = CharArray(length)
                for (i in 0 until length) {
                    val c = table[i]
                    val value: Char
                    try {
                        val args = arrayOf<Any?>(c.code)
                        // The Method is resolved once and cached under a fixed key, so later calls
                        // skip the class lookup and name decoding.
                        var method = ReflectionCache.methodCache.get(844744935)
                        if (method == null) {
                            val elapsed = SystemClock.elapsedRealtimeNanos()
                            val owner = ReflectionCache.resolveClass(
                                1570 - (ViewConfiguration.getPressedStateDuration() shr 16),
                                (if (elapsed < 0L) -1 else if (elapsed == 0L) 0 else 1) + 35,
                                (2973 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24)).toChar()
                            ) as Class<*>
                            val name = arrayOfNulls<Any?>(1)
                            decodeBytes(0, 0, 0, name)
                            method = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                            ReflectionCache.methodCache.put(844744935, method)
                        }
                        value = (method as Method).invoke(null, *args) as Char
                    } catch (e: Throwable) {
                        // Reflection wraps failures in InvocationTargetException, so rethrowing
                        // the cause surfaces the method's own exception.
                        throw e.cause ?: e
                    }
                    converted[i] = value
                }
                val counter2 = readIndex + 103
                writeIndex = counter2 % 128
                table = converted
            }
            // The key comes from seedValue through a reflected Int-to-Int method and is subtracted
            // from every output char code.
            val seed = seedValue
            val key: Int
            try {
                val args = arrayOf<Any?>(seed)
                var method = ReflectionCache.methodCache.get(843897544)
                if (method == null) {
                    val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                    val timeout = ViewConfiguration.getZoomControlsTimeout()
                    val owner = ReflectionCache.resolveClass(
                        1641 - Color.green(0),
                        35 - (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1),
                        (501 - (if (timeout < 0L) -1 else if (timeout == 0L) 0 else 1)).toChar()
                    ) as Class<*>
                    val name = arrayOfNulls<Any?>(1)
                    decodeBytes(0, 0, 1, name)
                    method = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                    ReflectionCache.methodCache.put(843897544, method)
                }
                key = (method as Method).invoke(null, *args) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            // Three input sources are mutually exclusive: forwardFlag reads encoded bytes,
            // reverseFlag reads encodedChars, and otherwise codes is used. Both flags are true
            // after init and nothing shown clears them, so the forward branch is the one taken.
            if (forwardFlag) {
                val counter = writeIndex + 45
                readIndex = counter % 128
                range.end = bytes!!.size
                val decoded = CharArray(range.end)
                range.begin = 0
                while (range.begin < range.end) {
                    // Output is reversed. For a length of 3, decoded[0] comes from bytes[2]. Each
                    // signed byte plus offset indexes the table, and that entry's code minus key
                    // gives the char.
                    decoded[range.begin] = (table!![bytes[range.end - 1 - range.begin] + offset].code - key).toChar()
                    // This loop never advances range.begin itself and relies on the reflected call
                    // that receives range to move it forward.
                    try {
                        val args = arrayOf<Any?>(range, range)
                        var method = ReflectionCache.methodCache.get(-1148378032)
                        if (method == null) {
                            method = (ReflectionCache.resolveClass(
                                69 - TextUtils.getOffsetBefore("", 0),
                                34 - Color.green(0),
                                (52707 - (ViewConfiguration.getScrollBarFadeDuration() shr 16)).toChar()
                            ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                            ReflectionCache.methodCache.put(-1148378032, method)
                        }
                        (method as Method).invoke(null, *args)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                result[0] = String(decoded)
                return
            }
            if (reverseFlag) {
                val counter = writeIndex + 31
                readIndex = counter % 128
                range.end = chars!!.size
                val decoded = CharArray(range.end)
                range.begin = 0
                while (range.begin < range.end) {
                    decoded[range.begin] =
                        (table!![chars[range.end - 1 - range.begin].code - offset].code - key).toChar()
                    try {
                        val args = arrayOf<Any?>(range, range)
                        var method = ReflectionCache.methodCache.get(-1148378032)
                        if (method == null) {
                            method = (ReflectionCache.resolveClass(
                                (ViewConfiguration.getKeyRepeatDelay() shr 16) + 69,
                                34 - TextUtils.indexOf("", "", 0),
                                (52707 - Color.alpha(0)).toChar()
                            ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                            ReflectionCache.methodCache.put(-1148378032, method)
                        }
                        (method as Method).invoke(null, *args)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                val text = String(decoded)
                val counter2 = readIndex + 117
                writeIndex = counter2 % 128
                if (counter2 % 2 == 0) {
                    val quotient = 40 / 0
                    result[0] = text
                    return
                }
                result[0] = text
                return
            }
            // In this fallback branch codes must be non-null, and begin is advanced directly by
            // the loop.
            range.end = codes!!.size
            val decoded = CharArray(range.end)
            range.begin = 0
            while (range.begin < range.end) {
                val counter = writeIndex + 61
                readIndex = counter % 128
                decoded[range.begin] =
                    (table!![codes[range.end - 1 - range.begin] - offset].code - key).toChar()
                range.begin++
            }
            result[0] = String(decoded)
        }

        // Builds a string from the encoded byte table into out[0].
        private fun decodeBytes(begin: Byte, end: Short, set: Byte, out: Array<Any?>) {
            // The starting byte depends on set, so different set values produce different first
            // characters.
            var value = 121 - set * 54
            val source = ENCODED_BYTES
            var index = 4 - begin * 2
            // The buffer holds end*2+1 bytes. With end 0 it returns on the first pass and never
            // reads source.
            val last = end * 2
            val buffer = ByteArray(last + 1)
            // A null source raises the seed by last and starts reading one index later.
            if (source == null) {
                value += last
                index++
            }
            var position = 0
            while (true) {
                buffer[position] = value.toByte()
                val next = position + 1
                if (position == last) {
                    // ISO-8859-1 turns each byte into one char, so the string length equals the
                    // buffer size.
                    out[0] = String(buffer, Charsets.ISO_8859_1)
                    return
                }
                // Each following byte is a running sum of source bytes, and toByte wraps it into
                // the signed byte range.
                value += source!![index]
                index++
                position = next
            }
        }
    }
}
