/*
 * Sends a request for one payment instrument's SDK payload and turns the encrypted reply into an
 * EncryptPayloadResponse2. fetchSdkPayload builds the path and adds two headers: a signed header
 * and a client header, whose names come from decryptString. It then encrypts the request body with
 * encryptValue and runs it through dataProvider, expecting a BaseEncDataModel. On success the
 * model's encryptedData goes to the CryptoClientRegistry client's fromJson, while status and error
 * results are rewrapped unchanged. decryptString turns packed int pairs into text using keyTable
 * and methods found by reflection and cached in ReflectionCache, whose names decodeName builds
 * from nameBytes.
 */
package com.pelvinex.android.vdca.app.sdkpayload

import android.graphics.Color
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.envconfig.AppContext
import com.pelvinex.android.vdca.app.config3.ApiRequestConfig
import com.pelvinex.android.vdca.app.config3.ServiceContext
import com.pelvinex.android.vdca.app.crypto8.CryptoClientRegistry
import com.pelvinex.android.vdca.app.device.BaseEncDataModel
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.Endpoint
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration
import com.pelvinex.android.vdca.app.ck.EncryptPayloadRequest2
import com.pelvinex.android.vdca.app.ck.EncryptPayloadResponse2
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.BlockCipher
import java.lang.reflect.Method
import java.lang.reflect.Type
import kotlin.math.sign
import com.pelvinex.app.vbaagent.R
import com.pelvinex.android.vdca.app.logging3.ApiRequest
import com.pelvinex.android.vdca.app.bytes.signPayload
import com.pelvinex.android.vdca.app.bytes.encryptValue

/**
 * Requests the SDK payload of a payment instrument and decrypts the encrypted
 * response into an [EncryptPayloadResponse2].
 */
class SdkPayloadFetcher(
    environmentConfig: ServiceContext,
    defaultHeaders: HttpConfiguration
) : ApiRequestConfig(environmentConfig, defaultHeaders) {

    /**
     * Suspends while dataProvider runs the request. A null encryptPayloadRequest2 throws
     * NullPointerException after the headers are built and before anything is sent; the other
     * arguments go into the path through string templates, so a null one appears there as the text
     * null.
     */
    suspend fun fetchSdkPayload(
        username: String?,
        password: String?,
        instrumentId: String?,
        encryptPayloadRequest2: EncryptPayloadRequest2?
    ): ApiResult<EncryptPayloadResponse2> {
        // This relative path, without baseUrl, is what signPayload signs for the first header, and
        // the endpoint below is baseUrl followed by the same path.
        val sdkPayloadUri = "$username/users/$password/paymentInstruments/$instrumentId/sdkPayload"
        val provider = dataProvider
        val encryptPayloadEndpoint = Endpoint(environmentConfig.baseUrl() + sdkPayloadUri)
        val headersBuilder = defaultHeaders.newBuilder()

        // decryptString writes its result into slot 0 of a one-element array instead of returning
        // it.
        val headerNameOutput = arrayOfNulls<Any>(1)
        // The input array is empty, so decryptString returns at its first check and never reads
        // the length argument.
        decryptString(intArrayOf(), 12 - TextUtils.indexOf("", '0', 0), headerNameOutput)
        // An empty decoded name falls back to the signed_request_header string resource.
        val headerName = (headerNameOutput[0] as String).intern()
            .ifEmpty { AppContext.getContext().getString(R.string.signed_request_header) }

        // Decodes the key that signPayload combines with the path; unlike the header name it has
        // no fallback when empty.
        val valueKeyOutput = arrayOfNulls<Any>(1)
        decryptString(
            intArrayOf(2061078012, -12610304),
            (ViewConfiguration.getLongPressTimeout() shr 16) + 4,
            valueKeyOutput
        )
        val valueKey = (valueKeyOutput[0] as String).intern()

        // addHeader receives the builder, header name and value packed into one array, plus three
        // ints; the result is cast back to ApiRequest.Builder so the next header can be added to
        // it.
        val withFirstHeader = ApiRequest.Builder.addHeader(
            arrayOf<Any?>(
                headersBuilder,
                headerName,
                signPayload(valueKey, sdkPayloadUri)
            ),
            -729292744,
            729292744,
            System.identityHashCode(headersBuilder)
        ) as ApiRequest.Builder

        // The second header name also comes from an empty input and has no resource fallback; its
        // value is the environment's client header value.
        val secondHeaderNameOutput = arrayOfNulls<Any>(1)
        decryptString(
            intArrayOf(),
            11 - ExpandableListView.getPackedPositionChild(0L),
            secondHeaderNameOutput
        )
        // build() runs only after both headers are on the chained builder, and the request below
        // uses this result.
        val requestHeaders = (ApiRequest.Builder.addHeader(
            arrayOf<Any?>(
                withFirstHeader,
                (secondHeaderNameOutput[0] as String).intern(),
                environmentConfig.clientHeaderValue()
            ),
            -729292744,
            729292744,
            System.identityHashCode(withFirstHeader)
        ) as ApiRequest.Builder).build()

        // encryptValue turns the request object into the body sent to the endpoint; the !! makes a
        // null request fail here.
        val requestBody = encryptValue(encryptPayloadRequest2!!)
        // The TypeToken subclass supplies the Type that provider.execute uses to read the response
        // as a BaseEncDataModel.
        val responseType: Type = PaymentPayloadType().type

        val response: ApiResult<BaseEncDataModel> = provider.execute(
            encryptPayloadEndpoint,
            requestHeaders,
            requestBody,
            responseType
        )

        // Each case is rebuilt because the result type changes from BaseEncDataModel to
        // EncryptPayloadResponse2; only the success branch touches the body.
        return when (response) {
            is ApiResult.SuccessResult -> {
                val code = response.code
                val headers = response.meta
                // Only encryptedData is used from the body; fromJson reads it as
                // EncryptPayloadResponse2, and any exception it throws leaves this function
                // instead of becoming an ErrorResult.
                val decryptor = CryptoClientRegistry.getClient()
                val encryptedData = response.body.encryptedData
                val payloadType: Type = EncryptedPayloadType().type
                ApiResult.SuccessResult<EncryptPayloadResponse2>(
                    code,
                    headers,
                    decryptor.fromJson(encryptedData, payloadType)
                )
            }
            is ApiResult.StatusResult -> ApiResult.StatusResult(response.status, response.meta)
            is ApiResult.ErrorResult -> ApiResult.ErrorResult(response.error)
        }
    }

    /**
     * Shared by every call: keyTable and nameBytes are only read, and reflected methods are kept
     * in ReflectionCache under fixed integer keys.
     */
    companion object {

        // Packed key words used by decryptString.
        private val keyTable: IntArray? = intArrayOf()

        // Encoded bytes from which decodeName builds the reflected method names.
        private val nameBytes: ByteArray? = byteArrayOf()

        // Runs a reflective call and rethrows the underlying cause of any failure.
        private inline fun <T> unwrapCause(block: () -> T): T =
            try {
                block()
            } catch (thrown: Throwable) {
                // Method.invoke wraps exceptions thrown by the target in
                // InvocationTargetException; rethrowing the cause lets callers see the original
                // exception, and a throwable with no cause is rethrown as is.
                throw thrown.cause ?: thrown
            }

        /**
         * Decodes an obfuscated string: each pair of words is run through 16 Feistel rounds
         * whose key and round functions are loaded by reflection. The first [length] chars
         * are stored in output[0].
         */
        private fun decryptString(encryptedData: IntArray, length: Int, output: Array<Any?>) {
            // Either empty input ends the call with an empty string before any reflection or
            // cipher work; a null keyTable throws here because of the !!.
            if (encryptedData.isEmpty() || keyTable!!.isEmpty()) { output[0] = ""; return }
            val blockCipher = BlockCipher()
            val decryptedBuffer = CharArray(4)
            // Each input int yields two 16-bit chars, so four ints fill eight chars, and a length
            // of 6 would keep the first six.
            val result = CharArray(encryptedData.size * 2)

            // Each key word goes through a static int-to-int method found by reflection; the
            // Method is taken from ReflectionCache, and only on a miss is its class loaded and its
            // name decoded.
            var keys = keyTable
            if (keys != null) {
                val transformedKeys = IntArray(keys.size)
                for (index in keys.indices) {
                    val key = keys[index]
                    transformedKeys[index] = unwrapCause {
                        var method: Any? = ReflectionCache.cache[1145060368]
                        if (method == null) {
                            val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
                            val keyClass = ReflectionCache.loadClass(
                                packedPositionForGroup.sign + 865,
                                35 - View.MeasureSpec.getSize(0),
                                ((ViewConfiguration.getScrollDefaultDelay() shr 16) + 43571).toChar()
                            ) as Class<*>
                            // first is -1 and second 0, so decodeName gets count 0 and builds the
                            // name without reading nameBytes.
                            val first: Byte = -1
                            val second = (first + 1).toByte()
                            val name = arrayOfNulls<Any>(1)
                            decodeName(first, second.toInt(), (second + 2).toByte(), name)
                            method = keyClass.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                            ReflectionCache.cache[1145060368] = method
                        }
                        (method as Method).invoke(null, key) as Int
                    }
                }
                keys = transformedKeys
            }

            // The count comes from the first transformed array, but the values copied into
            // roundKeys come from the second pass, so both passes must give arrays of the same
            // length.
            val keyCount = keys!!.size
            val roundKeys = IntArray(keyCount)
            // This pass repeats the same transformation under the same cache key, so its lookup
            // normally finds the Method stored by the first pass.
            var sourceKeys = keyTable
            if (sourceKeys != null) {
                val transformedKeys = IntArray(sourceKeys.size)
                for (index in sourceKeys.indices) {
                    val key = sourceKeys[index]
                    transformedKeys[index] = unwrapCause {
                        var method: Any? = ReflectionCache.cache[1145060368]
                        if (method == null) {
                            val keyClass = ReflectionCache.loadClass(
                                865 - (ViewConfiguration.getEdgeSlop() shr 16),
                                TextUtils.indexOf("", '0', 0) + 36,
                                (43571 - ExpandableListView.getPackedPositionType(0L)).toChar()
                            ) as Class<*>
                            val first: Byte = -1
                            val second = (first + 1).toByte()
                            val name = arrayOfNulls<Any>(1)
                            decodeName(first, second.toInt(), (second + 2).toByte(), name)
                            method = keyClass.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                            ReflectionCache.cache[1145060368] = method
                        }
                        (method as Method).invoke(null, key) as Int
                    }
                }
                sourceKeys = transformedKeys
            }
            // roundKeys must hold at least 18 words, since the rounds read indexes 0 to 15 and the
            // final step reads 16 and 17.
            System.arraycopy(sourceKeys!!, 0, roundKeys, 0, keyCount)

            // blockIndex lives on the BlockCipher object and moves forward only through the
            // reflected step call at the end of each block, so the loop relies on that call to
            // finish.
            blockCipher.blockIndex = 0
            while (blockCipher.blockIndex < encryptedData.size) {
                // Each block reads two ints, so an odd-length input reads past its end at
                // blockIndex + 1.
                decryptedBuffer[0] = (encryptedData[blockCipher.blockIndex] shr 16).toChar()
                decryptedBuffer[1] = encryptedData[blockCipher.blockIndex].toChar()
                decryptedBuffer[2] = (encryptedData[blockCipher.blockIndex + 1] shr 16).toChar()
                decryptedBuffer[3] = encryptedData[blockCipher.blockIndex + 1].toChar()
                // Splitting and rejoining keeps each word unchanged: 0x00010002 becomes chars 1
                // and 2, then left is 0x00010002 again.
                blockCipher.left = (decryptedBuffer[0].code shl 16) + decryptedBuffer[1].code
                blockCipher.right = (decryptedBuffer[2].code shl 16) + decryptedBuffer[3].code
                // permuteKeys is applied to roundKeys before the rounds and again after the
                // block's output words are taken.
                BlockCipher.permuteKeys(roundKeys)

                // In each round the left half is XORed with that round's key and mixed; the
                // reflected round method returns the new right half from the cipher state and the
                // mixed value, and the old right half moves left.
                for (round in 0 until 16) {
                    blockCipher.left = blockCipher.left xor roundKeys[round]
                    val mixed = BlockCipher.mix(blockCipher.left)
                    // The round method has its own cache key, and its name is built with last 1
                    // instead of the key method's 2.
                    val next = unwrapCause {
                        var method: Any? = ReflectionCache.cache[-416496421]
                        if (method == null) {
                            val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                            val roundClass = ReflectionCache.loadClass(
                                1535 - TextUtils.indexOf("", "", 0, 0),
                                35 - Color.blue(0),
                                (globalActionKeyTimeout.sign - 1).toChar()
                            ) as Class<*>
                            val first: Byte = -1
                            val second = (first + 1).toByte()
                            val name = arrayOfNulls<Any>(1)
                            decodeName(first, second.toInt(), (second + 1).toByte(), name)
                            method = roundClass.getMethod(
                                name[0] as String,
                                Any::class.java,
                                Int::class.javaPrimitiveType,
                                Any::class.java,
                                Any::class.java
                            )
                            ReflectionCache.cache[-416496421] = method
                        }
                        (method as Method).invoke(null, blockCipher, mixed, blockCipher, blockCipher) as Int
                    }
                    // The halves swap after every round, so the swap after round 16 is undone
                    // below.
                    blockCipher.left = blockCipher.right
                    blockCipher.right = next
                }

                // Undoing the last swap and then XORing with roundKeys[16] and roundKeys[17]
                // completes the block.
                val temp = blockCipher.left
                blockCipher.left = blockCipher.right
                blockCipher.right = temp
                blockCipher.right = blockCipher.right xor roundKeys[16]
                blockCipher.left = blockCipher.left xor roundKeys[17]
                // ushr takes each word's high 16 bits, and toChar keeps the low 16.
                decryptedBuffer[0] = (blockCipher.left ushr 16).toChar()
                decryptedBuffer[1] = blockCipher.left.toChar()
                decryptedBuffer[2] = (blockCipher.right ushr 16).toChar()
                decryptedBuffer[3] = blockCipher.right.toChar()
                BlockCipher.permuteKeys(roundKeys)
                // Output chars start at blockIndex * 2, matching the two chars per input int
                // allowed for in the result size.
                result[blockCipher.blockIndex * 2] = decryptedBuffer[0]
                result[blockCipher.blockIndex * 2 + 1] = decryptedBuffer[1]
                result[blockCipher.blockIndex * 2 + 2] = decryptedBuffer[2]
                result[blockCipher.blockIndex * 2 + 3] = decryptedBuffer[3]

                // Moves the cipher on to the next block.
                unwrapCause {
                    // The step method receives the cipher object twice and is what advances
                    // blockIndex; its name is built with last 0.
                    var method: Any? = ReflectionCache.cache[-1097717680]
                    if (method == null) {
                        val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                        val stepClass = ReflectionCache.loadClass(
                            1926 - globalActionKeyTimeout.sign,
                            36 - KeyEvent.getDeadChar(0, 0),
                            (13116 - (ViewConfiguration.getLongPressTimeout() shr 16)).toChar()
                        ) as Class<*>
                        val first: Byte = -1
                        val second = (first + 1).toByte()
                        val name = arrayOfNulls<Any>(1)
                        decodeName(first, second.toInt(), second, name)
                        method = stepClass.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.cache[-1097717680] = method
                    }
                    (method as Method).invoke(null, blockCipher, blockCipher)
                }
            }

            // Chars past length are dropped; a length larger than the result array makes the
            // String constructor throw.
            output[0] = String(result, 0, length)
        }

        // Builds a reflected method name from nameBytes and stores it in output[0].
        private fun decodeName(first: Byte, count: Int, last: Byte, output: Array<Any?>) {
            // Every caller passes count 0, so width and lastIndex are 0 and decoded holds a single
            // byte.
            val width = count * 3
            val source = nameBytes
            // With first -1, as every caller passes, sourceIndex is 4 when the first byte is
            // stored, and nameBytes is read only when a second byte is needed.
            var sourceIndex = first + 4
            var value = last + 99
            val decoded = ByteArray(1 - width)
            val lastIndex = 0 - width
            var index = 0
            // With null nameBytes the start value is shifted by lastIndex, which is 0 when count
            // is 0.
            if (source == null) {
                value = lastIndex + value
            }
            // Each pass stores value, returns once index reaches lastIndex, and otherwise adds the
            // next nameBytes entry, so each stored byte is a running sum.
            while (true) {
                sourceIndex++
                decoded[index] = value.toByte()
                if (index == lastIndex) {
                    // Each byte becomes the char of the same unsigned value.
                    output[0] = String(decoded, Charsets.ISO_8859_1)
                    return
                }
                val step = source!![sourceIndex]
                index++
                value += step
            }
        }
    }
}
