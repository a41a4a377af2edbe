/*
 * Sends a device enrollment request for one device and returns the reply as an ApiResult of
 * EnrollDasResponse. enrollDevice builds the URL from environmentConfig, gets the HTTP method
 * string from decodeString and a token from CryptoClientRegistry.dispatch, has RequestBuilder
 * build the request and encrypt the body, then sends both through dataProvider.executeStreamed. A
 * success body arrives as BaseEncDataModel and is turned into the response model by the crypto
 * client. The companion's decodeString builds strings through a character table and reflected
 * methods whose names come from decodeMethodName; both return through out[0], and reflected
 * methods are kept in ReflectionCache.methods under fixed integer keys.
 */
package com.pelvinex.android.vdca.app.provisioning7

import android.graphics.Color
import android.graphics.ImageFormat
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.google.gson.reflect.TypeToken
import com.pelvinex.android.vdca.app.bytes.RequestBuilder
import com.pelvinex.android.vdca.app.config3.ApiRequestConfig
import com.pelvinex.android.vdca.app.crypto8.CryptoClientRegistry
import com.pelvinex.android.vdca.app.device.BaseEncDataModel
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.Endpoint
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.state.AppState
import com.pelvinex.android.vdca.app.util.IndexRange
import com.pelvinex.mobileEnablement.payinstorerepo.model.EnrollDasRequest
import com.pelvinex.mobileEnablement.payinstorerepo.model.EnrollDasResponse
import java.lang.reflect.Method
import kotlin.math.sign

class EnrollDasClient: ApiRequestConfig(
    AppState.envConfig, AppState.serviceContext
) {
    suspend fun enrollDevice(
        requestData: EnrollDasRequest, deviceId: String
    ): ApiResult<EnrollDasResponse> {

        // The path is built once and used twice, appended to baseUrl for the endpoint and passed
        // as path to buildHttpRequest, so both stay in step.
        val urlPath = "${environmentConfig.pathPrefix}/devices/$deviceId/enrollDAS"
        val httpService = dataProvider
        val urlEndPoint = Endpoint(environmentConfig.baseUrl + urlPath)
        // decodeString returns nothing and writes its result into out[0], so a one-slot array is
        // passed to receive the method string.
        val httpMethod = arrayOfNulls<Any>(1)
        // getJumpTapTimeout() shifted right by 16 is 0 for any timeout below 65536 ms, which makes
        // the offset 127.
        decodeString(null, "", null, 127 - (ViewConfiguration.getJumpTapTimeout() shr 16), httpMethod)
        // The token is cast to String, so a dispatch result of any other type throws
        // ClassCastException before the request is built.
        val requestInfo = RequestBuilder.buildHttpRequest(
            config = this@EnrollDasClient,
            httpMethod = (httpMethod[0] as String).intern(),
            path = urlPath,
            token = CryptoClientRegistry.dispatch(
                arrayOfNulls<Any>(0), 1613211504, -1613211504, System.currentTimeMillis().toInt()
            ) as String
        )

        // The body is encrypted apart from the request info; executeStreamed receives both.
        val encRequest = RequestBuilder.encryptValue(config = this@EnrollDasClient,requestData)


        // The reply is parsed with the EncryptedDataType token; the cast to
        // ApiResult<BaseEncDataModel> is unchecked, so a wrong body type surfaces only at the cast
        // on the next body access.
        val result =
            httpService.executeStreamed<BaseEncDataModel>(
                urlEndPoint,
                requestInfo, encRequest,
                EncryptedDataType().type
            ) as ApiResult<BaseEncDataModel>

        // Each ApiResult case is rebuilt under the new type parameter; only SuccessResult carries
        // a body to convert, while status and error results keep their fields.
        val decodedResult = when (result) {
            is ApiResult.SuccessResult -> {
                val encryptedResponseModel = result.body as BaseEncDataModel
                val encryptedString = encryptedResponseModel.encryptedData
                // The client turns encryptedData into an EnrollDasResponse, and the new result
                // keeps the original code and meta.
                val cryptoClient = CryptoClientRegistry.getClient()
                val responseModel = cryptoClient.fromJson<EnrollDasResponse>(
                    encryptedString,
                    EnrollDasResponseType().type
                )
                ApiResult.SuccessResult(result.code, result.meta, responseModel)
            }
            is ApiResult.StatusResult -> ApiResult.StatusResult(result.status, result.meta)
            is ApiResult.ErrorResult -> ApiResult.ErrorResult(result.error)
        }

        return decodedResult
    }

    /**
     * Gson TypeToken subclasses keep the full generic type at runtime, which erasure would
     * otherwise remove before parsing.
     */
    class EnrollDasResponseType: TypeToken<EnrollDasResponse>()
    class EncryptedDataType: TypeToken<BaseEncDataModel>()

    companion object {
        private val methodNameKey: ByteArray? = byteArrayOf()
        private val charTable: CharArray? = charArrayOf()
        private val charShift = 1445548254
        private val decodeFromChars = true
        private val decodeFromBytes = true

        // Decodes an obfuscated string through the character table and stores it in out[0].
        private fun decodeString(
            codes: IntArray?, encoded: String?, encodedChars: String?, offset: Int, out: Array<Any?>
        ) {
            // An empty encoded string is stored as it is and returns before any table or
            // reflection work.
            if (encoded == "") { out[0] = ""; return }
            val chars = encodedChars?.toCharArray()
            val bytes = encoded?.toByteArray(Charsets.ISO_8859_1)
            val range = IndexRange()
            // When charTable is non-null, each character is mapped through a reflected static
            // Int-to-Char method and the mapped copy replaces table for the lookups below, while
            // charTable itself is left unchanged.
            var table = charTable
            if (table != null) {
                val length = table.size
                val decoded = CharArray(length)
                var index = 0
                while (index < length) {
                    val raw = table[index]
                    val charValue = try {
                        val args = arrayOf<Any?>(raw.code)
                        // The Method is looked up under a fixed key and, on a miss, resolved from
                        // the class given by resolveClass and a name from decodeMethodName, then
                        // stored for later calls.
                        var method = ReflectionCache.methods.get(844744935)
                        if (method == null) {
                            // MeasureSpec.getSize(0) is 0, so classId is 1570.
                            val classId = 1570 - View.MeasureSpec.getSize(0)
                            val packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0)
                            val elapsedRealtime = SystemClock.elapsedRealtime()
                            val type = ReflectionCache.resolveClass(
                                classId,
                                packedPositionForChild.sign + 37,
                                (2974 - elapsedRealtime.sign).toChar()
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            decodeMethodName(0, 0, 0, name)
                            method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                            ReflectionCache.methods.put(844744935, method)
                        }
                        (method as Method).invoke(null, *args) as Char
                    } catch (t: Throwable) {
                        // Reflection wraps failures in InvocationTargetException, so the cause is
                        // rethrown when present to surface the original exception.
                        throw t.cause ?: t
                    }
                    decoded[index] = charValue
                    index++
                }
                table = decoded
            }
            // The shift comes from a reflected Int-to-Int method called with charShift; only the
            // Method is cached, and the call runs on every decode.
            val shift = try {
                val args = arrayOf<Any?>(charShift)
                var method = ReflectionCache.methods.get(843897544)
                if (method == null) {
                    // Color.alpha(0) is 0 and indexOf on an empty string is -1, so classId is 1641
                    // and classSize is 35.
                    val classId = 1641 - Color.alpha(0)
                    val classSize = 34 - TextUtils.indexOf("", '0', 0)
                    val elapsedCpuTime = Process.getElapsedCpuTime()
                    val type = ReflectionCache.resolveClass(
                        classId, classSize,
                        (elapsedCpuTime.sign + 499).toChar()
                    ) as Class<*>
                    val name = arrayOfNulls<Any>(1)
                    decodeMethodName(0, 1, 0, name)
                    method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                    ReflectionCache.methods.put(843897544, method)
                }
                (method as Method).invoke(null, *args) as Int
            } catch (t: Throwable) {
                throw t.cause ?: t
            }
            // Characters are read in reverse: result[i] takes bytes[count-1-i], adds offset, looks
            // it up in table and subtracts shift, so for three bytes result[0] comes from
            // bytes[2]; Kotlin bytes are signed, so ISO-8859-1 chars above 127 give negative
            // values before offset is added.
            if (decodeFromBytes) {
                range.count = bytes!!.size
                val result = CharArray(range.count)
                range.index = 0
                while (range.index < range.count) {
                    result[range.index] =
                        (table!![bytes[range.count - 1 - range.index] + offset].code - shift).toChar()
                    // range.index is not incremented in this loop; it moves on only if the
                    // reflected call, which receives range twice, changes it.
                    try {
                        val args = arrayOf<Any?>(range, range)
                        var method = ReflectionCache.methods.get(-1148378032)
                        if (method == null) {
                            method = (ReflectionCache.resolveClass(
                                ExpandableListView.getPackedPositionType(0L) + 69,
                                34 - (ViewConfiguration.getMaximumFlingVelocity() shr 16),
                                (52707 - (ViewConfiguration.getScrollBarFadeDuration() shr 16)).toChar()
                            ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                            ReflectionCache.methods.put(-1148378032, method)
                        }
                        (method as Method).invoke(null, *args)
                    } catch (t: Throwable) {
                        throw t.cause ?: t
                    }
                }
                out[0] = String(result)
                return
            }
            // Same reversed mapping over encodedChars, except offset is subtracted from each char
            // code rather than added.
            if (decodeFromChars) {
                range.count = chars!!.size
                val result = CharArray(range.count)
                range.index = 0
                while (range.index < range.count) {
                    result[range.index] =
                        (table!![chars[range.count - 1 - range.index].code - offset].code - shift).toChar()
                    try {
                        val args = arrayOf<Any?>(range, range)
                        var method = ReflectionCache.methods.get(-1148378032)
                        if (method == null) {
                            // ImageFormat.getBitsPerPixel(0) is -1 and the four-argument indexOf
                            // on an empty string is -1, so classId is 69 and classSize is 34.
                            val classId = 68 - ImageFormat.getBitsPerPixel(0)
                            val classSize = TextUtils.indexOf("", '0', 0, 0) + 35
                            val uptimeMillis = SystemClock.uptimeMillis()
                            method = (ReflectionCache.resolveClass(
                                classId, classSize,
                                (52708 - uptimeMillis.sign).toChar()
                            ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                            ReflectionCache.methods.put(-1148378032, method)
                        }
                        (method as Method).invoke(null, *args)
                    } catch (t: Throwable) {
                        throw t.cause ?: t
                    }
                }
                out[0] = String(result)
                return
            }
            // Same reversed mapping over an int array with offset subtracted, and here the loop
            // advances range.index itself.
            range.count = codes!!.size
            val result = CharArray(range.count)
            range.index = 0
            while (range.index < range.count) {
                result[range.index] = (table!![codes[range.count - 1 - range.index] - offset].code - shift).toChar()
                range.index++
            }
            out[0] = String(result)
        }

        // Rebuilds the name of a reflected method from methodNameKey and stores it in out[0].
        private fun decodeMethodName(length: Byte, base: Int, start: Byte, out: Array<Any?>) {
            // Writes length*3+1 bytes: the first is 121 minus base*54, and each later one is the
            // previous value minus the next entry of methodNameKey, read from index 4 minus
            // start*4 onward.
            var value = 121 - base * 54
            val key = methodNameKey
            var keyIndex = 4 - start * 4
            val last = length * 3
            val result = ByteArray(last + 1)
            var step = keyIndex
            var pos = 0
            var done = false
            if (key != null) {
                result[pos] = value.toByte()
                // With length 0, last is 0, so this first byte ends the name and no key entry is
                // read.
                done = pos++ == last
                if (!done) step = key[keyIndex].toInt()
            }
            while (!done) {
                keyIndex++
                value -= step
                result[pos] = value.toByte()
                done = pos++ == last
                // The step for the next byte is read after the current one is written, so key
                // index k feeds the byte at position k minus the starting index plus one.
                if (!done) step = key!![keyIndex].toInt()
            }
            // ISO-8859-1 maps each byte to exactly one char, so the name has last+1 characters.
            out[0] = String(result, Charsets.ISO_8859_1)
        }
    }
}
