/*
 * Requests an email one-time verification code for a user. requestEmailOtp builds a
 * VerificationRequest for the email with long number length, email-verification purpose and email
 * contact type, serializes and logs it, and sends it to the user's path through
 * dataProvider.executeForm. The HTTP method name comes from decodeString, which offsets each
 * source char, mixes it with decodeKey through a reflected method, and can then rotate and reverse
 * the result. decodeName builds the reflected member names from nameBytes. The companion counters
 * and caches are shared across all calls.
 */
package com.pelvinex.android.vdca.app.contacts2

import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import com.google.gson.reflect.TypeToken
import com.pelvinex.android.common.rest.model.common.ContactType
import com.pelvinex.android.common.rest.model.common.NumberLength
import com.pelvinex.android.common.rest.model.common.OtpPurpose
import com.pelvinex.android.common.utils.ConsoleLogger
import com.pelvinex.android.vdca.app.config3.ApiRequestConfig
import com.pelvinex.android.vdca.app.config3.GsonHelper
import com.pelvinex.android.vdca.app.config3.ServiceContext
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.Content2
import com.pelvinex.android.vdca.app.logging3.Endpoint
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.DecodeState
import com.pelvinex.android.vdca.app.verification.VerificationRequest
import java.lang.reflect.Method
import com.pelvinex.android.vdca.app.bytes.buildHttpRequest

internal class EmailOtpRequest(serviceContext: ServiceContext,
                               httpConfig: HttpConfiguration) : ApiRequestConfig(serviceContext, httpConfig) {
    private class EmailOtpTypeToken : TypeToken<Unit>()

    /**
     * This tag labels the log line written for the request body.
     */
    private val tag: String = "aa"

    suspend fun requestEmailOtp(userId: String, email: String): ApiResult<Unit> {

        /* Construct Endpoint & Path */

        val request = VerificationRequest(email, NumberLength.LONG, OtpPurpose.EMAIL_VERIFICATION, ContactType.EMAIL)

        // The same JSON string is logged and then sent as the body, so the log shows exactly what
        // goes over the wire, including the email address.
        val requestJson = GsonHelper.toJson(request)
        ConsoleLogger.logLong(tag, "requestUserEmailOtvcService $requestJson")

        // The path ends at the user ID, so userId "u1" gives
        // "/<servicePath>/apps/<appId>/users/u1".
        val path = "/" + environmentConfig.servicePath() + "/apps/" + environmentConfig.appId() + "/users/" + userId

        val endpoint = Endpoint(environmentConfig.baseUrl() + path)

        /* Execute Request */
        val offset = Gravity.getAbsoluteGravity(0, 0) + 157
        // shift sets decodeString's left rotation and length sets its output size; the call passes
        // false, so no reversal happens.
        val shift = 1 - View.MeasureSpec.getSize(0)
        val length = TextUtils.indexOf("", '0', 0) + 5
        val method = arrayOfNulls<Any>(1)
        decodeString(offset, shift, false, length, "", method)
        // No fallback is applied here, so whatever decodeString yields, even an empty string, is
        // used as the method name.
        val apiRequest = buildHttpRequest((method[0] as String).intern(), path)
        val content = Content2(requestJson)
        val result = dataProvider.executeForm<Unit>(endpoint, apiRequest, content, EmailOtpTypeToken().type)
        // This bookkeeping has no effect on the returned result; with requestTick at 0,
        // requestTock becomes 91.
        val step = requestTick + 91
        requestTock = step % 128
        return result
    }

    private companion object {
        private var nameBytes: ByteArray? = null
        private var nameSeed: Int = 0

        init {
            initNameTable()
        }

        private var decodeTick: Int = 0
        private var decodeTock: Int = 1
        private var requestTick: Int = 0
        private var requestTock: Int = 1
        /**
         * Passed as the second argument to the reflected mixing method for every char.
         */
        private var decodeKey: Int = -109630787

        /**
         * A non-null empty table means decodeName can only build names of one byte; the seed is
         * odd, which decodeString uses to pick its name flags.
         */
        private fun initNameTable() {
            nameBytes = byteArrayOf()
            nameSeed = 247
        }

        /** Decodes an obfuscated string into out[0]. */
        private fun decodeString(offset: Int, shift: Int, reverse: Boolean, length: Int, source: String?, out: Array<Any?>) {
            // An empty source returns at once, before any counters change.
            if (source == "") { out[0] = ""; return }
            val chars: CharArray?
            if (source != null) {
                val step = decodeTock + 75
                decodeTick = step % 128
                chars = source.toCharArray()
            } else {
                chars = null
            }
            val state = DecodeState()
            // The buffer is sized by length rather than by the source, so a source shorter than
            // length throws ArrayIndexOutOfBoundsException.
            var result = CharArray(length)
            state.index = 0
            val first = decodeTick + 3
            decodeTock = first % 128
            while (state.index < length) {
                state.current = chars!![state.index]
                // Adds offset to each char code, so offset 157 and code 10 give 167, before the
                // reflected mix.
                result[state.index] = (offset + state.current.code).toChar()
                val position = state.index
                val mixed = try {
                    // The method is resolved once, then reused from the cache under this key.
                    var method = ReflectionCache.methodCache.get(191352537)
                    if (method == null) {
                        val owner = ReflectionCache.loadClass(1855 - (ViewConfiguration.getEdgeSlop() shr 16),
                                35 - (ViewConfiguration.getScrollBarFadeDuration() shr 16),
                                (MotionEvent.axisFromString("") + 27147).toChar()) as Class<*>
                        val nameFlag: Byte = 0
                        val nameCount: Byte = nameFlag
                        val name = arrayOfNulls<Any>(1)
                        // With zero flags, decodeName starts at 104 and writes a single byte.
                        decodeName(nameFlag, nameCount.toInt(), nameCount, name)
                        method = owner.getMethod(name[0] as String, Int::class.java, Int::class.java)
                        ReflectionCache.methodCache.put(191352537, method)
                    }
                    (method as Method).invoke(null, result[position].code, decodeKey) as Char
                } catch (th: Throwable) {
                    throw (th.cause ?: th)
                }
                result[position] = mixed
                // state.index advances only through this reflected call, so the loop ends only if
                // the call moves it forward.
                try {
                    var method = ReflectionCache.methodCache.get(-939326053)
                    if (method == null) {
                        val timeout = ViewConfiguration.getGlobalActionKeyTimeout()
                        val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                        val owner = ReflectionCache.loadClass((if (timeout < 0L) -1 else if (timeout == 0L) 0 else 1) + 1854,
                                (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1) + 35,
                                (TextUtils.lastIndexOf("", '0') + 27147).toChar()) as Class<*>
                        // An odd nameSeed gives nameFlag 1 and nameCount 0, so decodeName starts
                        // at 106 and writes one byte.
                        val nameFlag = (nameSeed and 1).toByte()
                        val nameCount = (nameFlag - 1).toByte()
                        val name = arrayOfNulls<Any>(1)
                        decodeName(nameFlag, nameCount.toInt(), nameCount, name)
                        method = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.methodCache.put(-939326053, method)
                    }
                    (method as Method).invoke(null, state, state)
                } catch (th: Throwable) {
                    throw (th.cause ?: th)
                }
                val next = decodeTock + 43
                decodeTick = next % 128
            }
            // Rotates the chars left by shift; with length 5 and shift 1, "abcde" becomes "bcdea".
            if (shift > 0) {
                state.shift = shift
                val copy = CharArray(length)
                System.arraycopy(result, 0, copy, 0, length)
                System.arraycopy(copy, 0, result, length - state.shift, state.shift)
                System.arraycopy(copy, state.shift, result, 0, length - state.shift)
            }
            // The reversal writes index i from length - 1 - i, so "abc" becomes "cba".
            if (reverse) {
                val reversed = CharArray(length)
                state.index = 0
                while (state.index < length) {
                    reversed[state.index] = result[length - state.index - 1]
                    try {
                        var method = ReflectionCache.methodCache.get(-939326053)
                        if (method == null) {
                            val classId = (ViewConfiguration.getWindowTouchSlop() shr 8) + 1855
                            val friction = ViewConfiguration.getScrollFriction()
                            val owner = ReflectionCache.loadClass(classId,
                                    36 - (if (friction > 0.0f) 1 else if (friction == 0.0f) 0 else -1),
                                    (TextUtils.indexOf("", '0') + 27147).toChar()) as Class<*>
                            val nameFlag = (nameSeed and 1).toByte()
                            val nameCount = (nameFlag - 1).toByte()
                            val name = arrayOfNulls<Any>(1)
                            decodeName(nameFlag, nameCount.toInt(), nameCount, name)
                            method = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                            ReflectionCache.methodCache.put(-939326053, method)
                        }
                        (method as Method).invoke(null, state, state)
                    } catch (th: Throwable) {
                        throw (th.cause ?: th)
                    }
                }
                result = reversed
            }
            out[0] = String(result)
        }

        /** Builds a reflective member name into out[0]. */
        private fun decodeName(first: Byte, step: Int, count: Byte, out: Array<Any?>) {
            // value starts at first * 2 + 104; the name holds count * 3 + 1 bytes.
            val table = nameBytes
            var value = first * 2 + 104
            var index = 3 - step * 4
            val last = count * 3
            val bytes = ByteArray(last + 1)
            var position = 0
            // This adjustment applies only to a null table, which initNameTable rules out.
            if (table == null) {
                value = last + value
            }
            while (true) {
                bytes[position] = value.toByte()
                // When last is 0, the first byte finishes the name, so the table is never read.
                if (position == last) {
                    // One char per byte, high byte zero
                    out[0] = String(bytes, Charsets.ISO_8859_1)
                    return
                }
                // index is incremented before each read, so the first read uses entry 4 - step *
                // 4, and each byte is the previous value plus that entry.
                index++
                position++
                value += table!![index]
            }
        }
    }
}
