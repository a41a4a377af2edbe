/*
 * Sends a card-network encrypt-payload request to the push provisioning service and turns the
 * encrypted reply into a typed response. fetchProvisioning delegates to executeRequest.
 * executeRequest builds the endpoint from environmentConfig and assembles headers through two
 * chained ApiRequest.Builder.dispatch calls, the first of which also carries a signPayload value
 * computed over the path. It then encrypts the body and hands everything to
 * dataProvider.executeForm. The string arguments come from unscrambleText, which transforms
 * characters through two methods found by reflection and cached in ReflectionCache, then may
 * rotate and reverse them. The companion keeps counters shared by all instances and a name table
 * that init prepares when the class loads.
 */
package com.pelvinex.android.vdca.app.androidwallet

import com.pelvinex.android.vdca.app.device.BaseEncDataModel
import android.graphics.Color
import android.media.AudioTrack
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.config3.ApiRequestConfig
import com.pelvinex.android.vdca.app.config3.ServiceContext
import com.pelvinex.android.vdca.app.logging3.ApiRequest
import com.pelvinex.android.vdca.app.logging3.Endpoint
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.DecodeState
import com.pelvinex.mobileEnablement.pushProvisioningService.model.PushProvisioningModels
import java.lang.reflect.Method
import java.lang.reflect.Type
import com.pelvinex.android.vdca.app.bytes.encryptValue
import com.pelvinex.android.vdca.app.bytes.mapResult
import com.pelvinex.android.vdca.app.bytes.signPayload

/**
 * Passes context and httpConfiguration unchanged to ApiRequestConfig.
 */
class PushProvisioningFetcher(context: ServiceContext, httpConfiguration: HttpConfiguration) :
    ApiRequestConfig(context, httpConfiguration) {

    suspend fun fetchProvisioning(request: PushProvisioningModels.CardNetworkEncryptPayloadRequest): ApiResult<PushProvisioningModels.CardNetworkEncryptPayloadResponse> {
        // callStep and callCounter live in the companion, so every instance updates them without
        // synchronization; starting from callCounter 0, callStep becomes 63, then next is 170 and
        // callCounter becomes 170 % 128 = 42.
        callStep = (callCounter + 63) % 128
        val response = executeRequest(request)
        val next = callStep + 107
        callCounter = next % 128
        if (next % 2 != 0) {
            throw NullPointerException()
        }
        return response
    }

    private suspend fun executeRequest(request: PushProvisioningModels.CardNetworkEncryptPayloadRequest): ApiResult<PushProvisioningModels.CardNetworkEncryptPayloadResponse> {
        callStep = (callCounter + 29) % 128
        val headerArgs = arrayOfNulls<Any>(3)
        val builderArgs = arrayOfNulls<Any>(3)
        // The path is servicePath immediately followed by appId with no separator, and the same
        // value feeds both the Endpoint and signPayload, so the signature covers exactly the path
        // that is requested.
        val provisioningUrl = "" + environmentConfig.servicePath() + "" + environmentConfig.appId() + ""
        val provider = dataProvider
        val apiRequest = Endpoint(environmentConfig.baseUrl() + provisioningUrl)
        // builderArgs holds, in order, the builder to extend, a decoded string and the signature
        // value.
        val defaultBuilder = defaultHeaders.newBuilder()
        builderArgs[0] = defaultBuilder

        val firstName = arrayOfNulls<Any>(1)
        // The platform calls in these arguments evaluate to constants, giving base 168, rotation
        // 11, reverse true and length 13.
        unscrambleText(
            168 - ExpandableListView.getPackedPositionType(0L),
            11 - Color.argb(0, 0, 0, 0),
            true,
            (ViewConfiguration.getLongPressTimeout() shr 16) + 13,
            "",
            firstName
        )
        // intern() returns the pooled canonical instance of the decoded string.
        builderArgs[1] = (firstName[0] as String).intern()

        val signatureName = arrayOfNulls<Any>(1)
        unscrambleText(
            (ViewConfiguration.getScrollBarSize() shr 8) + 142,
            4 - java.lang.Long.signum(SystemClock.uptimeMillis()),
            false,
            TextUtils.indexOf("", "", 0) + 4,
            "",
            signatureName
        )
        builderArgs[2] = signPayload((signatureName[0] as String).intern(), provisioningUrl)
        // The result must be an ApiRequest.Builder, or the cast throws ClassCastException;
        // identityHashCode ties the call to the specific builder object passed in builderArgs[0].
        val signedBuilder = ApiRequest.Builder.dispatch(
            builderArgs,
            -729292744,
            729292744,
            System.identityHashCode(defaultBuilder)
        ) as ApiRequest.Builder
        // The second dispatch extends signedBuilder rather than defaultBuilder, so the signed
        // settings carry into the headers that build() produces.
        headerArgs[0] = signedBuilder

        val secondName = arrayOfNulls<Any>(1)
        unscrambleText(
            161 - java.lang.Long.signum(SystemClock.uptimeMillis()),
            7 - (KeyEvent.getMaxKeyCode() shr 16),
            true,
            12 - TextUtils.getTrimmedLength(""),
            "",
            secondName
        )
        headerArgs[1] = (secondName[0] as String).intern()
        headerArgs[2] = environmentConfig.clientHeaderValue()
        val headers = (ApiRequest.Builder.dispatch(
            headerArgs,
            -729292744,
            729292744,
            System.identityHashCode(signedBuilder)
        ) as ApiRequest.Builder).build()

        // The request is encrypted before sending, and ResponseType supplies the full generic type
        // BaseEncDataModel so the provider can deserialize the envelope before mapResult converts
        // it to CardNetworkEncryptPayloadResponse.
        val body = encryptValue(request)
        val responseType: Type = ResponseType().type
        val response = provider.executeForm<BaseEncDataModel>(apiRequest, headers, body, responseType)
        return mapResult(response, PushProvisioningModels.CardNetworkEncryptPayloadResponse::class.java)
    }

    companion object {
        private var nameTable: ByteArray? = null
        private var tableSeed = 0
        private var decodeCounter = 0
        private var decodeStep = 0
        private var callCounter = 0
        private var callStep = 0
        private var charKey = 0

        /**
         * initStringTable runs first, before the counters are set, so the table exists before any
         * decode call reads it.
         */
        init {
            initStringTable()
            decodeCounter = 0
            decodeStep = 1
            callCounter = 0
            callStep = 1
            // charKey is passed as the second argument to the per-character transform for every
            // character decoded.
            charKey = -109630772
        }

        // Decodes an obfuscated literal; the per-character transform and the index step are looked up reflectively.
        private fun unscrambleText(
            base: Int,
            rotation: Int,
            reverse: Boolean,
            length: Int,
            source: String,
            out: Array<Any?>
        ) {
            val chars = source.toCharArray()
            val state = DecodeState()
            var decoded = CharArray(length)
            state.index = 0

            // The loop never increments state.index itself; it relies on the reflected step
            // method, invoked with state as both arguments, to advance the index, or the loop
            // would not end.
            while (state.index < length) {
                decodeCounter = (decodeStep + 57) % 128
                state.current = chars[state.index]
                // The base is added to each source character's code before the transform, for
                // example base 168 plus code 10 gives 178.
                decoded[state.index] = (base + state.current.code).toChar()
                val position = state.index
                val encoded = decoded[position]
                val key = charKey
                val transformed: Char = try {
                    // On a cache miss, the method is loaded and resolved once and stored under the
                    // same key, so later characters skip the reflection work.
                    var transform = ReflectionCache.methods[191352537]
                    if (transform == null) {
                        val owner = ReflectionCache.loadClass(
                            ExpandableListView.getPackedPositionChild(0L) + 1856,
                            34 - TextUtils.indexOf("", '0'),
                            ((ViewConfiguration.getDoubleTapTimeout() shr 16) + 27146).toChar()
                        ) as Class<*>
                        val nameKey = (nameTable!![1] + 1).toByte()
                        val name = arrayOfNulls<Any>(1)
                        buildKeyString(nameKey.toInt(), nameKey.toInt(), nameKey.toInt(), name)
                        transform = owner.getMethod(
                            name[0] as String,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType
                        )
                        ReflectionCache.methods.put(191352537, transform)
                    }
                    (transform as Method).invoke(null, encoded.code, key) as Char
                } catch (e: Throwable) {
                    // Rethrowing the cause unwraps the InvocationTargetException from
                    // Method.invoke, so callers see the exception the target threw; if there is no
                    // cause, the original throwable is rethrown.
                    throw e.cause ?: e
                }
                decoded[position] = transformed

                try {
                    var step = ReflectionCache.methods[-939326053]
                    if (step == null) {
                        val classId = ExpandableListView.getPackedPositionType(0L) + 1855
                        val complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                        val owner = ReflectionCache.loadClass(
                            classId,
                            (if (complexToFraction > 0.0f) 1 else if (complexToFraction == 0.0f) 0 else -1) + 35,
                            (27146 - Color.alpha(0)).toChar()
                        ) as Class<*>
                        val seed = nameTable!![1]
                        val nameKey = (seed + 1).toByte()
                        val name = arrayOfNulls<Any>(1)
                        buildKeyString(nameKey.toInt(), nameKey.toInt(), (-seed).toByte().toInt(), name)
                        step = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.methods.put(-939326053, step)
                    }
                    (step as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // This is a left rotation by rotation places: for "abcde" with offset 2, "ab" moves to
            // the end and "cde" to the front, giving "cdeab"; an offset larger than length makes
            // arraycopy throw IndexOutOfBoundsException.
            if (rotation > 0) {
                state.offset = rotation
                val copy = CharArray(length)
                System.arraycopy(decoded, 0, copy, 0, length)
                System.arraycopy(copy, 0, decoded, length - state.offset, state.offset)
                System.arraycopy(copy, state.offset, decoded, 0, length - state.offset)
                decodeCounter = (decodeStep + 75) % 128
            }
            if (reverse) {
                val reversed = CharArray(length)
                state.index = 0

                // This fills reversed from the back of decoded, so "cdeab" becomes "baedc"; as in
                // the first loop, the index advances only through the reflected step method.
                while (state.index < length) {
                    reversed[state.index] = decoded[length - state.index - 1]
                    try {
                        var step = ReflectionCache.methods[-939326053]
                        if (step == null) {
                            val classId = Color.rgb(0, 0, 0) + 16779071
                            val nameLength = MotionEvent.axisFromString("") + 36
                            val minVolume = AudioTrack.getMinVolume()
                            val owner = ReflectionCache.loadClass(
                                classId,
                                nameLength,
                                (27146 - (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1)).toChar()
                            ) as Class<*>
                            val seed = nameTable!![1]
                            val nameKey = (seed + 1).toByte()
                            val name = arrayOfNulls<Any>(1)
                            buildKeyString(nameKey.toInt(), nameKey.toInt(), (-seed).toByte().toInt(), name)
                            step = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                            ReflectionCache.methods.put(-939326053, step)
                        }
                        (step as Method).invoke(null, state, state)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    decodeCounter = (decodeStep + 103) % 128
                }
                // The reversed array replaces decoded, so out receives the rotated and then
                // reversed text.
                decoded = reversed
            }
            out[0] = String(decoded)
        }

        internal fun initStringTable() {
            nameTable = byteArrayOf()
            tableSeed = 169
        }

        // Rebuilds a method name from the name table.
        private fun buildKeyString(first: Int, second: Int, third: Int, out: Array<Any?>) {
            // The output holds 1 - 3*first bytes, with indexes 0 through -3*first, so first must
            // be zero or negative; for first = -2 that gives 7 bytes, and last is 6.
            val span = first * 3
            var position = 3 - second * 2
            var value = third * 2 + 104
            val table = nameTable
            val bytes = ByteArray(1 - span)
            val last = 0 - span
            var index = 0
            if (table == null) {
                value = -value + last
            }

            while (true) {
                // Each pass writes the current value as a byte, stops once index reaches last, and
                // otherwise subtracts the next table byte from value.
                position++
                bytes[index] = value.toByte()
                if (index == last) {
                    // The String(bytes, hibyte) constructor with hibyte 0 maps each byte to the
                    // character with that low 8-bit value.
                    out[0] = java.lang.String(bytes, 0).toString()
                    return
                }
                index++
                value = -table!![position] + value
            }
        }
    }
}
