/*
 * Builds an encrypted update request for one user's payment instrument, sends it through the data
 * provider and turns the encrypted reply into a JSON tree. The public method hands off to a
 * private fetch, which reads the service path, app id and base URL from environmentConfig,
 * encrypts the request and maps each of the three ApiResult kinds onto a JsonElement result. A
 * companion object holds two helpers. One is a 16-round routine over pairs of characters whose
 * helper methods are looked up by reflection and kept in a shared cache by numeric key. The other
 * is a routine that walks a byte array to build a method name.
 */
package com.pelvinex.android.vdca.app.addcard

import android.graphics.Color
import android.os.Process
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken
import com.pelvinex.android.vdca.app.cards2.UpdateCardRequest
import com.pelvinex.android.vdca.app.config3.ApiRequestConfig
import com.pelvinex.android.vdca.app.config3.ServiceContext
import com.pelvinex.android.vdca.app.crypto8.CryptoClientRegistry
import com.pelvinex.android.vdca.app.device.BaseEncDataModel
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.Endpoint
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.Position2
import java.lang.reflect.Method
import com.pelvinex.android.vdca.app.bytes.buildHttpRequest
import com.pelvinex.android.vdca.app.bytes.encryptValue

/**
 * environmentConfig and dataProvider, used below, are not declared in this class and come through
 * ApiRequestConfig, which receives the context and HTTP configuration.
 */
class PaymentInstrumentService(context: ServiceContext, config: HttpConfiguration) : ApiRequestConfig(context, config) {
    /**
     * Fetches the payment instrument of the given user and decrypts its data.
     */
    suspend fun getPaymentInstrument(userId: String, instrumentId: String, request: UpdateCardRequest): ApiResult<JsonElement> {
        return fetchPaymentInstrument(userId, instrumentId, request)
    }

    private suspend fun fetchPaymentInstrument(userId: String, instrumentId: String, request: UpdateCardRequest): ApiResult<JsonElement> {
        val EnvironmentConfig = environmentConfig
        // The encrypted object is used twice: its body field goes into the HTTP request, and the
        // whole object is also passed to execute.
        val encryptedBody = encryptValue(request)
        // For example, service path "svc", app id "a1", user "u" and instrument "p" give
        // "/svc/apps/a1/users/u/paymentInstruments/p". The trailing empty literal adds nothing.
        val path = "/" + EnvironmentConfig.servicePath() + "/apps/" + EnvironmentConfig.appId() + "/users/" + userId + "/paymentInstruments/" + instrumentId + ""
        // The endpoint joins the base URL with the path, while the HTTP request itself receives
        // only the path.
        val destination = Endpoint(EnvironmentConfig.baseUrl() + path)
        val httpRequest = buildHttpRequest(
                decodeString("", (ViewConfiguration.getDoubleTapTimeout() shr 16) + 5).intern(),
                path,
                body = encryptedBody.body)
        // The anonymous TypeToken subclass keeps the generic type at runtime so the reply can be
        // parsed as BaseEncDataModel.
        val response = dataProvider.execute<BaseEncDataModel>(
                destination,
                httpRequest,
                encryptedBody,
                object : TypeToken<BaseEncDataModel>() {}.type)
        // The when covers all three result kinds. Only success has a body to convert; error and
        // status pass their fields through with the type parameter changed.
        return when (response) {
            is ApiResult.SuccessResult<BaseEncDataModel> -> {
                // Code and meta are kept, and only encryptedData is turned into a JsonElement by
                // the registered crypto client.
                ApiResult.SuccessResult(response.code, response.meta, CryptoClientRegistry.getClient().fromJson(response.body.encryptedData, object : TypeToken<JsonElement>() {}.type))
            }
            is ApiResult.ErrorResult<BaseEncDataModel> -> {
                ApiResult.ErrorResult(response.error)
            }
            is ApiResult.StatusResult<BaseEncDataModel> -> {
                ApiResult.StatusResult(response.status, response.meta)
            }
        }
    }

    companion object {
        /**
         * KEY_3 and KEY_1 feed the shift term of each half-round after an xor with a fixed long
         * and a 16-bit mask, and KEY_4 and KEY_2 are the last argument to the reflected helper.
         */
        private const val KEY_1 = '\ueca4'
        private const val KEY_2 = '\u60f7'
        private const val KEY_3 = '\u967c'
        private const val KEY_4 = '\u94a9'
        private val NAME_BYTES: ByteArray? = byteArrayOf()

        /**
         * Decodes an obfuscated string two characters at a time in 16 rounds,
         * using helper methods that are looked up by reflection and cached.
         */
        private fun decodeString(encoded: String, length: Int): String {
            if (encoded == "") return ""
            val chars = encoded.toCharArray()
            val position = Position2()
            val result = CharArray(chars.size)
            position.offset = 0
            val block = CharArray(2)
            // Input is read in pairs at offset and offset + 1, so an encoded string is expected to
            // have even length.
            while (position.offset < chars.size) {
                block[0] = chars[position.offset]
                block[1] = chars[position.offset + 1]
                // sum falls by 40503 per round, so the first round uses 58224 and the second uses
                // 17721.
                var sum = 58224
                for (round in 0 until 16) {
                    val right = block[1]
                    val left = block[0]
                    val leftMix = (left.code + sum) xor ((left.code shl 4) + ((KEY_3.code.toLong() xor 0xd8f775ed9f111d2L).toInt() and 0xffff))
                    val leftShift = left.code ushr 5
                    // Both half-rounds use cache key -1116243548, so whichever runs first loads
                    // and stores the method and the other reuses it.
                    val newRight = try {
                        var method = ReflectionCache.cache.get(-1116243548)
                        if (method == null) {
                            method = (ReflectionCache.loadClass(
                                    Color.blue(0) + 103,
                                    ExpandableListView.getPackedPositionChild(0L) + 36,
                                    (ViewConfiguration.getFadingEdgeLength() shr 16).toChar()) as Class<*>)
                                    .getMethod("", Int::class.java, Int::class.java, Int::class.java, Int::class.java)
                            ReflectionCache.cache.put(-1116243548, method)
                        }
                        (method as Method).invoke(null, right.code, leftMix, leftShift, KEY_4.code) as Char
                    } catch (e: Throwable) {
                        // A reflective call wraps the helper's exception, so its cause is
                        // rethrown; a throwable with no cause is rethrown as is.
                        throw e.cause ?: e
                    }
                    // The right half is replaced before rightMix is computed, so the second
                    // half-round depends on the new right value, and reordering these steps
                    // changes every output pair.
                    block[1] = newRight
                    val oldLeft = block[0]
                    val rightMix = (newRight.code + sum) xor ((newRight.code shl 4) + ((KEY_1.code.toLong() xor 0xd8f775ed9f111d2L).toInt() and 0xffff))
                    val rightShift = newRight.code ushr 5
                    val newLeft = try {
                        var method = ReflectionCache.cache.get(-1116243548)
                        if (method == null) {
                            val elapsed = SystemClock.elapsedRealtimeNanos()
                            method = (ReflectionCache.loadClass(
                                    (if (elapsed < 0L) -1 else if (elapsed == 0L) 0 else 1) + 102,
                                    (ViewConfiguration.getKeyRepeatDelay() shr 16) + 35,
                                    Color.green(0).toChar()) as Class<*>)
                                    .getMethod("", Int::class.java, Int::class.java, Int::class.java, Int::class.java)
                            ReflectionCache.cache.put(-1116243548, method)
                        }
                        (method as Method).invoke(null, oldLeft.code, rightMix, rightShift, KEY_2.code) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    block[0] = newLeft
                    sum -= 40503
                }
                // After 16 rounds, the pair is written back at the same offset in result.
                result[position.offset] = block[0]
                result[position.offset + 1] = block[1]
                // advances the position to the next block
                try {
                    // The offset advance is a reflected two-argument method cached under its own
                    // key, and it receives the same Position2 twice. The loop ends only if that
                    // call increases offset.
                    var method = ReflectionCache.cache.get(-937935772)
                    if (method == null) {
                        val first = 1143 - (Process.myPid() shr 22)
                        val second = 35 - View.resolveSize(0, 0)
                        val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                        val owner = ReflectionCache.loadClass(
                                first,
                                second,
                                ((if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1) + 24942).toChar()) as Class<*>
                        method = owner.getMethod(decodeName(0, 0, 0), Any::class.java, Any::class.java)
                        ReflectionCache.cache.put(-937935772, method)
                    }
                    (method as Method).invoke(null, position, position)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Only the first length characters are returned, so length must not exceed the input
            // size.
            return String(result, 0, length)
        }

        /**
         * Produces third * 3 + 1 bytes. Each byte after the first is the previous value minus
         * source at a rising index that starts at 4 - second * 4; with third zero, one byte is
         * written and returned before source is read.
         */
        private fun decodeName(first: Byte, second: Byte, third: Byte): String {
            val source = NAME_BYTES
            var value = first * 2 + 114
            val last = third * 3
            var index = 3 - second * 4
            val out = ByteArray(last + 1)
            var i = 0
            // When source is null, the start value becomes the starting index minus first * 2 +
            // 114.
            if (source == null) {
                value = -value + index
            }
            while (true) {
                index++
                out[i] = value.toByte()
                val next = i + 1
                if (i == last) {
                    // Each byte maps to the character of its unsigned value, 0 to 255, without
                    // using a charset.
                    return String(CharArray(out.size) { (out[it].toInt() and 0xff).toChar() })
                }
                value = -source!![index] + value
                i = next
            }
        }
    }
}
