/*
 * Fetches the payment SDK payload for a user's payment instrument. fetchPayload builds the
 * sdkPayload URL, signs its path, adds two headers whose names come from decodeString, encrypts
 * the request body and posts it through the inherited data provider. A successful response carries
 * encryptedData, which the crypto client parses into an EncryptedPayloadResponse2, while status
 * and error results pass through unchanged. decodeString rebuilds text from encodedChars by
 * calling three methods found by reflection. The names of those methods come from decodeName, and
 * ReflectionCache stores them under fixed ids so each id is looked up only once.
 */
package com.pelvinex.android.vdca.app.payload4

import android.graphics.Color
import android.os.Process
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.google.gson.reflect.TypeToken
import com.pelvinex.android.vdca.app.config3.ApiRequestConfig
import com.pelvinex.android.vdca.app.config3.ServiceContext
import com.pelvinex.android.vdca.app.crypto8.CryptoClientRegistry
import com.pelvinex.android.vdca.app.device.BaseEncDataModel
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.Endpoint
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration
import com.pelvinex.android.vdca.app.payload6.EncryptedPayloadRequest2
import com.pelvinex.android.vdca.app.payload6.EncryptedPayloadResponse2
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.bytes.encryptValue
import com.pelvinex.android.vdca.app.bytes.signPayload
import com.pelvinex.android.vdca.app.util.IndexHolder
import java.lang.reflect.Method

/**
 * Use case to create payment sdk payload
 */
class PaymentSdkPayloadUseCase(sdkConfig: ServiceContext,
                               httpConfig: HttpConfiguration) : ApiRequestConfig(sdkConfig, httpConfig) {
    companion object {
        /**
         * Read by decodeName, which indexes it only when the decoded length is more than one.
         */
        private val nameBytes: ByteArray? = byteArrayOf()
        private val nameSeed: Int = 37
        private var decodeCounterA: Int = 0
        private var decodeCounterB: Int = 1
        private val callCounterA: Int = 0
        private var callCounterB: Int = 1
        /**
         * Source characters for decodeString, which reads the slice its offset and length select.
         */
        private val encodedChars: CharArray = charArrayOf()
        /**
         * Passed unchanged to the second reflective step of decodeString as its mix key.
         */
        private val charKey: Long = -4709157602064557860L

        /**
         * Decodes an obfuscated string from [encodedChars] through reflectively resolved helpers and stores it in out[0].
         */
        private fun decodeString(key: Char, offset: Int, length: Int, out: Array<Any?>) {
            // The cursor lives in an IndexHolder rather than a local so the reflective step at the
            // end of each pass can change it.
            val holder = IndexHolder()
            val values = LongArray(length)
            holder.index = 0
            decodeCounterA = (decodeCounterB + 49) % 128
            while (holder.index < length) {
                val position = holder.index
                // offset + index must stay within encodedChars, or this throws
                // ArrayIndexOutOfBoundsException.
                val encoded = encodedChars[offset + holder.index]
                val raw = try {
                    // On a cache miss the owner class is loaded, the method name is produced by
                    // decodeName, and the resolved Method is stored so later calls skip the
                    // lookup.
                    var method = ReflectionCache.methodCache.get(982565968)
                    if (method == null) {
                        val owner = ReflectionCache.loadClass(Color.green(0) + 695,
                                View.resolveSizeAndState(0, 0, 0) + 33,
                                (8571 - (ViewConfiguration.getMinimumFlingVelocity() shr 16)).toChar()) as Class<*>
                        val seed: Byte = 0
                        val start = (seed - 1).toByte()
                        val name = arrayOfNulls<Any>(1)
                        decodeName(seed.toShort(), start.toShort(), start + 1, name)
                        // The first step takes one int, the character code, and returns a long.
                        method = owner.getMethod(name[0] as String, java.lang.Integer.TYPE)
                        ReflectionCache.methodCache.put(982565968, method)
                    }
                    (method as Method).invoke(null, encoded.code) as Long
                } catch (t: Throwable) {
                    // Method.invoke wraps exceptions from the target in InvocationTargetException,
                    // so rethrowing the cause surfaces the original error, or the Throwable itself
                    // when it has no cause.
                    throw t.cause ?: t
                }
                val index = holder.index.toLong()
                val mixKey = charKey
                val transformed = try {
                    var method = ReflectionCache.methodCache.get(-1144030592)
                    if (method == null) {
                        val owner = ReflectionCache.loadClass(414 - View.MeasureSpec.getMode(0),
                                TextUtils.indexOf("", '0') + 36,
                                (ExpandableListView.getPackedPositionType(0L) + 32578).toChar()) as Class<*>
                        val seed = (nameSeed and 3).toByte()
                        val start = (-seed).toByte()
                        val name = arrayOfNulls<Any>(1)
                        decodeName(seed.toShort(), start.toShort(), start + 1, name)
                        method = owner.getMethod(name[0] as String, java.lang.Long.TYPE, java.lang.Long.TYPE,
                                java.lang.Long.TYPE, java.lang.Integer.TYPE)
                        ReflectionCache.methodCache.put(-1144030592, method)
                    }
                    (method as Method).invoke(null, raw, index, mixKey, key.code) as Long
                } catch (t: Throwable) {
                    throw t.cause ?: t
                }
                // Written at the position captured at the start of the pass, so the cursor change
                // made by the next call cannot shift where this value goes.
                values[position] = transformed
                try {
                    var method = ReflectionCache.methodCache.get(997724515)
                    if (method == null) {
                        val owner = ReflectionCache.loadClass(1142 - TextUtils.indexOf("", '0', 0, 0),
                                View.getDefaultSize(0, 0) + 35,
                                (24942 - View.MeasureSpec.getSize(0)).toChar()) as Class<*>
                        val start: Byte = -1
                        val name = arrayOfNulls<Any>(1)
                        decodeName(6, start.toShort(), start + 1, name)
                        method = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.methodCache.put(997724515, method)
                    }
                    (method as Method).invoke(null, holder, holder)
                } catch (t: Throwable) {
                    throw t.cause ?: t
                }
            }
            // The second pass turns each long into a char, keeping its low 16 bits through toInt
            // then toChar.
            val chars = CharArray(length)
            // Reset so the same advancing step can walk the char array from the start.
            holder.index = 0
            while (holder.index < length) {
                decodeCounterB = (decodeCounterA + 123) % 128
                chars[holder.index] = values[holder.index].toInt().toChar()
                try {
                    // Uses the same cache id as the first pass, so this lookup normally finds the
                    // Method already stored there.
                    var method = ReflectionCache.methodCache.get(997724515)
                    if (method == null) {
                        val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                        val owner = ReflectionCache.loadClass(
                                (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1) + 1143,
                                34 - TextUtils.lastIndexOf("", '0', 0),
                                (24942 - TextUtils.getOffsetAfter("", 0)).toChar()) as Class<*>
                        val start: Byte = -1
                        val name = arrayOfNulls<Any>(1)
                        decodeName(6, start.toShort(), start + 1, name)
                        method = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.methodCache.put(997724515, method)
                    }
                    (method as Method).invoke(null, holder, holder)
                } catch (t: Throwable) {
                    throw t.cause ?: t
                }
                decodeCounterB = (decodeCounterA + 77) % 128
            }
            // The result goes back through out[0] rather than a return value, and callers cast it
            // to String.
            out[0] = String(chars)
        }

        /**
         * Decodes a reflective method name from [nameBytes] and stores it in out[0].
         */
        private fun decodeName(seed: Short, start: Short, lengthSeed: Int, out: Array<Any?>) {
            // Output length is 1 - 2 * lengthSeed. Every call in this class passes start -1, so
            // lengthSeed is 0 and the length is 1.
            val data = nameBytes
            var value = seed + 107
            val length = 1 - lengthSeed * 2
            var index = start + 4
            val bytes = ByteArray(length)
            var position = 0
            // When data is null, the first value is derived from the index and length instead of
            // the seed.
            if (data == null) {
                value = index + -length
            }
            while (true) {
                index++
                val next = position + 1
                bytes[position] = value.toByte()
                // With length 1, the loop writes the first byte from seed + 107 and returns before
                // reading nameBytes. Each later byte subtracts the next data byte from the running
                // value.
                if (next == length) {
                    // Each byte is masked with 0xff so it becomes a char in 0..255 instead of a
                    // negative value.
                    out[0] = String(CharArray(length) { (bytes[it].toInt() and 0xff).toChar() })
                    return
                }
                val current = data!![index]
                position = next
                value += -current
            }
        }
    }

    /**
     * Subclassing TypeToken keeps the generic argument at runtime, so Gson can read the full type
     * from .type.
     */
    class CreatePayloadToken : TypeToken<BaseEncDataModel>()
    class SdkPayloadToken : TypeToken<EncryptedPayloadResponse2>()

    /**
     * Invoke to fetch payment sdk payload for payment instrument
     */
    suspend fun fetchPayload(userId: String, paymentInstrumentId: String, sdkPayload: EncryptedPayloadRequest2): ApiResult<EncryptedPayloadResponse2> {
        callCounterB = (callCounterA + 89) % 128
        /**
         * Built from the service path only, and this path, not the full URL with baseUrl, is what
         * gets signed below.
         */
        var sdkPayloadUrl = "${environmentConfig.servicePath()}/users/$userId/paymentInstruments/$paymentInstrumentId/sdkPayload"
        val provider = dataProvider
        val endpoint = Endpoint("${environmentConfig.baseUrl()}${sdkPayloadUrl}")
        val builder = defaultHeaders.newBuilder()
        val firstHeader = arrayOfNulls<Any>(1)
        /**
         * Both header names and the signing key come from decodeString, which fills a one-element
         * array that is then read back, cast and interned.
         */
        decodeString((ViewConfiguration.getKeyRepeatDelay() shr 16).toChar(),
                Process.getGidForName("") + 1, 13 - Color.blue(0), firstHeader)
        val firstHeaderName = (firstHeader[0] as String).intern()
        val signatureKey = arrayOfNulls<Any>(1)
        decodeString((ViewConfiguration.getScrollBarSize() shr 8).toChar(),
                13 - View.MeasureSpec.getMode(0), (ViewConfiguration.getScrollDefaultDelay() shr 16) + 4, signatureKey)
        /**
         * The signature covers the path string, so the user and instrument ids in it are part of
         * what is signed.
         */
        val signature = signPayload((signatureKey[0] as String).intern(), sdkPayloadUrl)
        val signedBuilder = builder.addHeader(firstHeaderName, signature)
        val secondHeader = arrayOfNulls<Any>(1)
        decodeString((39293 - ((Process.getThreadPriority(0) + 20) shr 6)).toChar(),
                Color.green(0) + 17, Color.blue(0) + 12, secondHeader)
        val headers = signedBuilder.addHeader((secondHeader[0] as String).intern(), environmentConfig.clientHeaderValue()).build()
        /**
         * The request model is encrypted before sending, and the response is read as a
         * BaseEncDataModel wrapper.
         */
        val body = encryptValue(sdkPayload)
        val response = provider.executeForm<BaseEncDataModel>(endpoint, headers, body, CreatePayloadToken().type)
        /**
         * Only the success branch changes the payload: its encryptedData is parsed into
         * EncryptedPayloadResponse2 while code and meta are kept. Status and error results are
         * rebuilt from their own fields so the generic type matches.
         */
        var result: ApiResult<EncryptedPayloadResponse2> = when (response) {
            is ApiResult.SuccessResult -> {
                ApiResult.SuccessResult(response.code, response.meta,
                        CryptoClientRegistry.getClient().fromJson<EncryptedPayloadResponse2>(
                                (response.body as BaseEncDataModel).encryptedData, SdkPayloadToken().type))
            }

            is ApiResult.StatusResult -> {
                ApiResult.StatusResult(response.status, response.meta)
            }

            is ApiResult.ErrorResult -> {
                ApiResult.ErrorResult(response.error)
            }
        }
        return result
    }

}
