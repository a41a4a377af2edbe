/*
 * Builds and sends a request for a one-time code that verifies a user's identity.
 * requestIdentityVerification turns a VerificationRequest into JSON and builds a per-user path
 * from the inherited environmentConfig. It gets a string from decodeString and passes the
 * endpoint, the built request and the JSON body to dataProvider.executeForm, returning its
 * ApiResult. decodeString transforms characters in two-character blocks over 16 rounds, resolving
 * its helpers by reflection and caching them in MethodCache; decodeMethodName supplies one
 * helper's name from encodedBytes. The companion's key characters and byte array are shared by
 * every call.
 */
package com.pelvinex.android.vdca.app.contacts2

import android.graphics.Color
import android.view.Gravity
import android.view.KeyEvent
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.google.gson.reflect.TypeToken
import com.pelvinex.android.common.rest.model.common.ContactType
import com.pelvinex.android.common.rest.model.common.NumberLength
import com.pelvinex.android.common.rest.model.common.OtpPurpose
import com.pelvinex.android.common.utils.ConsoleLogger
import com.pelvinex.android.vdca.app.config3.ApiRequestConfig
import com.pelvinex.android.vdca.app.config3.GsonHelper
import com.pelvinex.android.vdca.app.config3.ServiceContext
import com.pelvinex.android.vdca.app.decode.DecodeState
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.Content2
import com.pelvinex.android.vdca.app.logging3.Endpoint
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration
import com.pelvinex.android.vdca.app.reflect.MethodCache
import com.pelvinex.android.vdca.app.bytes.buildHttpRequest
import com.pelvinex.android.vdca.app.verification.VerificationRequest
import java.lang.reflect.Method

/**
 * Requests a one-time code for identity verification of a user.
 */
class IdentityVerificationRepository constructor(serviceContext: ServiceContext,
                                                 httpConfiguration: HttpConfiguration) : ApiRequestConfig(serviceContext, httpConfiguration) {

    private val tag = ""

    suspend fun requestIdentityVerification(userId: String, guid: String, contactType: ContactType): ApiResult<Unit> {
        // Length LONG and purpose IDENTITY_VERIFICATION are fixed here; only guid and contactType
        // come from the caller, and userId goes into the path rather than the body.
        val verificationRequest =
            VerificationRequest(guid, NumberLength.LONG, OtpPurpose.IDENTITY_VERIFICATION, contactType)
        val requestJson = GsonHelper.toJson(verificationRequest)
        // The full JSON body, guid included, is written to the console log.
        ConsoleLogger.logLong(tag, "requestIdentityVerificationOtvcService $requestJson")

        // format is used twice: appended to baseUrl for the Endpoint and passed alone to
        // buildHttpRequest. For userId u1 it ends in /users/u1, and userId is inserted as given,
        // so a slash in it adds path segments.
        val format = "/${environmentConfig.cachePath}/apps/${environmentConfig.appId()}/users/${userId}"
        val endPoint = Endpoint(environmentConfig.baseUrl() + format)
        // The length is computed at run time from a system value shifted right by 16 bits, and
        // decodeString keeps that many characters of its output.
        val methodLength = 4 - (ViewConfiguration.getScrollDefaultDelay() shr 16)
        // One-element array used as an out-parameter, filled by decodeString.
        val decodedMethod = arrayOfNulls<Any>(1)
        decodeString("", methodLength, decodedMethod)
        // The cast relies on decodeString setting out[0] to a String, which both of its return
        // paths do.
        val httpRequest = buildHttpRequest((decodedMethod[0] as String).intern(), format)
        val content = Content2(requestJson)

        // An anonymous TypeToken subclass captures Unit as the response type.
        return dataProvider.executeForm(endPoint , httpRequest, content, object : TypeToken<Unit>() {}.type)
    }

    companion object {
        /**
         * Byte source read by decodeMethodName; a null value changes that method's starting value
         * and offset.
         */
        private var encodedBytes: ByteArray? = ByteArray(0)
        /**
         * keyC and keyD are XORed with a long constant and cut to a char before mixing, while keyE
         * and keyA go straight to the reflective round helper.
         */
        private var keyD = '\u46A8'
        private var keyA = '\uB515'
        private var keyC = '\u8597'
        private var keyE = '\uCB4E'

        /**
         * Deciphers [encoded] two characters at a time in 16 rounds and stores the first
         * [length] characters as a String in out[0].
         */
        private fun decodeString(encoded: String, length: Int, out: Array<Any?>) {
            if (encoded == "") { out[0] = ""; return }
            val chars = encoded.toCharArray()
            val state = DecodeState()
            val decoded = CharArray(chars.size)
            state.index = 0
            val block = CharArray(2)
            // Characters are read in pairs, so an odd-length input makes chars[index + 1] throw.
            // The index moves forward only through the reflective call at the end of each pass,
            // which receives state twice.
            while (state.index < chars.size) {
                block[0] = chars[state.index]
                block[1] = chars[state.index + 1]
                // sum starts at 58224 and drops by 40503 after each round, so round two uses 17721
                // and round three uses -22782.
                var sum = 58224
                for (round in 0 until 16) {
                    val right = block[1]
                    val left = block[0]
                    // Each half-round mixes one half with sum, its own left shift by 4 plus a key
                    // char, and its unsigned right shift by 5; the cached reflective method
                    // combines these.
                    val mixedLeft = (left.code + sum) xor
                        ((left.code shl 4) + (keyC.code.toLong() xor 0xd8f775ed9f111d2L).toInt().toChar().code)
                    val shiftedLeft = left.code ushr 5
                    val newRight = try {
                        // The Method is resolved once under key -1116243548 and reused; both
                        // half-rounds share this key, so whichever resolves first fills the cache
                        // for the other.
                        var method = MethodCache.methods.get(-1116243548)
                        if (method == null) {
                            method = (MethodCache.resolveClass(103 - KeyEvent.normalizeMetaState(0),
                                35 - (ViewConfiguration.getPressedStateDuration() shr 16),
                                Gravity.getAbsoluteGravity(0, 0).toChar()) as Class<*>)
                                .getMethod("", Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE)
                            MethodCache.methods.put(-1116243548, method)
                        }
                        (method as Method).invoke(null, right.code, mixedLeft, shiftedLeft, keyE.code) as Char
                    } catch (e: Throwable) {
                        // Rethrows the helper's own exception instead of the reflective wrapper
                        // when one is present.
                        throw e.cause ?: e
                    }
                    // The right half is written back before the left is recomputed, so the second
                    // half-round already uses the new value.
                    block[1] = newRight
                    val currentLeft = block[0]
                    val mixedRight = (newRight.code + sum) xor
                        ((newRight.code shl 4) + (keyD.code.toLong() xor 0xd8f775ed9f111d2L).toInt().toChar().code)
                    val shiftedRight = newRight.code ushr 5
                    val newLeft = try {
                        var method = MethodCache.methods.get(-1116243548)
                        if (method == null) {
                            method = (MethodCache.resolveClass(103 - ExpandableListView.getPackedPositionType(0L),
                                35 - (ViewConfiguration.getLongPressTimeout() shr 16),
                                ExpandableListView.getPackedPositionGroup(0L).toChar()) as Class<*>)
                                .getMethod("", Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE)
                            MethodCache.methods.put(-1116243548, method)
                        }
                        (method as Method).invoke(null, currentLeft.code, mixedRight, shiftedRight, keyA.code) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    block[0] = newLeft
                    sum -= 40503
                }
                // Each output pair lands at the positions of its input pair, so decoded matches
                // the input length.
                decoded[state.index] = block[0]
                decoded[state.index + 1] = block[1]
                // Advances the state to the next pair of characters
                try {
                    var method = MethodCache.methods.get(-937935772)
                    if (method == null) {
                        val owner = MethodCache.resolveClass(1143 - (ViewConfiguration.getLongPressTimeout() shr 16),
                            35 - (ViewConfiguration.getScrollBarFadeDuration() shr 16),
                            (-16752274 - Color.rgb(0, 0, 0)).toChar()) as Class<*>
                        val zero: Byte = 0
                        val nameOut = arrayOfNulls<Any>(1)
                        decodeMethodName(zero.toInt(), zero.toShort(), zero, nameOut)
                        method = owner.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
                        MethodCache.methods.put(-937935772, method)
                    }
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Keeps only the first length characters; a length larger than the input throws.
            out[0] = String(decoded, 0, length)
        }

        /**
         * Builds a String from [encodedBytes] by accumulating byte offsets and stores it in out[0].
         */
        private fun decodeMethodName(seed: Int, start: Short, count: Byte, out: Array<Any?>) {
            // The output has 1 - 3*count bytes, so count must be zero or negative; with count 0,
            // one byte is produced from seed alone and encodedBytes is never read.
            val span = count * 3
            val source = encodedBytes
            var value = seed * 3 + 114
            var sourceIndex = 4 - start * 3
            val bytes = ByteArray(1 - span)
            val last = 0 - span
            var index = 0
            if (source == null) {
                value = last + value
                sourceIndex++
            }
            // Each step stores the running value as a byte and then adds the next source byte, so
            // each output byte equals the starting value plus all source bytes read before it.
            while (true) {
                bytes[index] = value.toByte()
                if (index == last) {
                    // Bytes are masked to 0..255 and widened, giving one Latin-1 character per
                    // byte.
                    out[0] = String(CharArray(bytes.size) { (bytes[it].toInt() and 0xff).toChar() })
                    return
                }
                index++
                value += source!![sourceIndex]
                sourceIndex++
            }
        }
    }
}
