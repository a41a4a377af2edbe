/*
 * Sends a phone-number verification request for a user to the service and returns the Unit-typed
 * API result. requestPhoneVerification builds a VerificationRequest, serializes it to JSON, logs
 * it, and builds the user endpoint from environmentConfig. The first argument for buildHttpRequest
 * comes from the companion's decodeString. decodeString maps charTable entries through static
 * methods that are resolved by reflection and cached in ReflectionCache.methodCache, and
 * decodeName produces the names of those methods. The companion's counters and the method cache
 * are static state, shared by every instance and every call.
 */
package com.pelvinex.android.vdca.app.contacts2

import android.graphics.Color
import android.graphics.ImageFormat
import android.os.SystemClock
import android.text.TextUtils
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
import com.pelvinex.android.vdca.app.util.IndexHolder
import com.pelvinex.android.vdca.app.verification.VerificationRequest
import java.lang.reflect.Method
import com.pelvinex.android.vdca.app.bytes.buildHttpRequest

/**
 *  Requests a one-time verification code for a user's phone number
 */
class PhoneVerificationService(serviceContext: ServiceContext, configuration: HttpConfiguration) :
        ApiRequestConfig(serviceContext, configuration) {


    private val logTag = ""

    /**
     * Subclassing TypeToken lets Gson capture Unit as the response type, and its type is handed to
     * executeForm to describe the expected body.
     */
    class PhoneVerificationTypeToken : TypeToken<Unit>()

    /**
     * Requests that a user phone verification OTVC be issued
     *
     * @param userId        identifier of the user
     * @param phoneNumber   phone number to verify
     */
    suspend fun requestPhoneVerification(userId: String, phoneNumber: String): ApiResult<Unit> {
        /**
         * The request always asks for a short code, for phone verification, sent to a phone-number
         * contact; only the number itself varies from call to call.
         */
        val request = VerificationRequest(phoneNumber, NumberLength.SHORT, OtpPurpose.PHONE_VERIFICATION, ContactType.PHONE_NUMBER)
        val json = GsonHelper.toJson(request)
        ConsoleLogger.logLong(logTag, "requestPhoneNumberOtvcService $json")
        /**
         * The path is used twice: appended to baseUrl for the endpoint, and passed alone to
         * buildHttpRequest, so both uses see the same text.
         */
        val path = "/${environmentConfig.servicePath()}/apps/${environmentConfig.appId()}/users/$userId" + ""
        val endpoint = Endpoint(environmentConfig.baseUrl() + path)
        val httpService = dataProvider
        /**
         * key, offset and length are derived from platform calls and fed to decodeString. offset
         * plus every index below length must fall inside charTable, and length sets how many
         * characters the decoded string has.
         */
        val key = (-1 - MotionEvent.axisFromString("")).toChar()
        val offset = Color.alpha(0)
        val length = 4 - (ViewConfiguration.getKeyRepeatTimeout() shr 16)
        /**
         * decodeString reports its result through this one-element array rather than a return
         * value, so slot 0 is read and cast to String afterward.
         */
        val decoded = arrayOfNulls<Any>(1)
        decodeString(key, offset, length, decoded)
        /**
         * The decoded text is interned and paired with the path to form the request that travels
         * with the JSON body.
         */
        val fullHttpRequest = buildHttpRequest(
                (decoded[0] as String).intern(),
                path
        )
        /**
         * The call suspends inside executeForm, and its result is returned unchanged after the
         * counter update.
         */
        val result = httpService.executeForm<Unit>(endpoint, fullHttpRequest, Content2(json), PhoneVerificationTypeToken().type)
        /**
         * counterC is never reassigned in this class, so this always stores (0 + 29) % 128 = 29.
         */
        counterD = (counterC + 29) % 128
        return result
    }

    companion object{
        /**
         * Byte source that decodeName reads only when it builds more than one byte, starting from
         * the position derived from indexSeed.
         */
        private val encodedData: ByteArray? = byteArrayOf()
        private val encodedKey = 97

        /**
         * These counters are only updated modulo 128 among themselves; they hold no request data
         * and do not feed the HTTP call.
         */
        private var counterA = 0
        private var counterB = 1
        private var counterC = 0
        private var counterD = 1

        /**
         * Source characters for decodeString; entries are read at offset + index and passed
         * through a reflectively resolved method rather than used directly.
         */
        private var charTable = charArrayOf()
        /**
         * Passed unchanged as the third argument of the four-argument keyed transform, for every
         * character.
         */
        private var keySeed = 4258554636497697107L

        /**
         * Builds a string from a running value. With lengthSeed n the buffer holds 1 - 3n bytes,
         * the first byte comes from 113 - valueSeed, and each further byte subtracts the next
         * encodedData entry. Every caller here passes lengthSeed 0, so the buffer has one byte,
         * position 0 equals last at once, and the loop returns before it reads encodedData.
         */
        private fun decodeName(lengthSeed: Short, indexSeed: Short, valueSeed: Int, output: Array<Any?>) {
            val data = encodedData
            val scaled = lengthSeed * 3
            var value = 113 - valueSeed
            var index = indexSeed + 3
            val bytes = ByteArray(1 - scaled)
            val last = 0 - scaled
            var position = 0
            // Only a null encodedData changes the starting value; the field is initialized
            // non-null, so the loop starts from 113 - valueSeed.
            if (data == null) {
                value = -value + last
            }
            while (true) {
                // index is advanced before the write, so the first data read uses indexSeed + 4.
                index++
                bytes[position] = value.toByte()
                val next = position + 1
                if (position == last) {
                    // The high-byte String constructor with 0 turns each byte into a char equal to
                    // the byte's unsigned value.
                    output[0] = java.lang.String(bytes, 0)
                    return
                }
                value = -data!![index] + value
                position = next
            }
        }

        // Decodes a string from the character table through reflectively resolved helpers
        private fun decodeString(key: Char, offset: Int, length: Int, output: Array<Any?>) {
            // holder carries the loop index through the reflective calls, which receive the holder
            // itself. The loop never increments index on its own, so progress relies on the third
            // call moving it forward.
            val holder = IndexHolder()
            // Holds one keyed Long per output character; the first loop fills it and the second
            // narrows each value to a char.
            val values = LongArray(length)
            holder.index = 0
            counterA = (counterB + 37) % 128
            while (holder.index < length) {
                val position = holder.index
                val encoded = charTable[offset + holder.index]
                val mapped = try {
                    // Each reflective target is resolved once, from loadClass plus a name built by
                    // decodeName, and then cached under a fixed integer key, so later characters
                    // and later calls skip the lookup.
                    var method = ReflectionCache.methodCache.get(982565968)
                    if (method == null) {
                        val owner = ReflectionCache.loadClass(
                                ImageFormat.getBitsPerPixel(0) + 696,
                                View.MeasureSpec.getSize(0) + 33,
                                ((ViewConfiguration.getKeyRepeatDelay() shr 16) + 8571).toChar()) as Class<*>
                        val first: Byte = 0
                        val second = (first - 1).toByte()
                        val name = arrayOfNulls<Any>(1)
                        decodeName(first.toShort(), second.toShort(), (second.toInt() and 6).toByte().toInt(), name)
                        method = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                        ReflectionCache.methodCache.put(982565968, method)
                    }
                    (method as Method).invoke(null, encoded.code) as Long
                } catch (e: Throwable) {
                    // Method.invoke wraps exceptions thrown by the callee in
                    // InvocationTargetException. Rethrowing the cause lets the original exception
                    // reach the caller, and any other failure is rethrown as is.
                    throw e.cause ?: e
                }
                // The character's position, the class-wide keySeed and the key parameter all feed
                // the transform, so the same table entry can give different output at different
                // positions.
                val current = holder.index.toLong()
                val seed = keySeed
                val keyed = try {
                    var method = ReflectionCache.methodCache.get(-1144030592)
                    if (method == null) {
                        val owner = ReflectionCache.loadClass(
                                Color.blue(0) + 414,
                                35 - (ViewConfiguration.getJumpTapTimeout() shr 16),
                                (32578 - TextUtils.getCapsMode("", 0, 0)).toChar()) as Class<*>
                        val first: Byte = 0
                        val second = (first - 1).toByte()
                        val name = arrayOfNulls<Any>(1)
                        decodeName(first.toShort(), second.toShort(), (second.toInt() and 5).toByte().toInt(), name)
                        method = owner.getMethod(name[0] as String, Long::class.javaPrimitiveType,
                                Long::class.javaPrimitiveType, Long::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        ReflectionCache.methodCache.put(-1144030592, method)
                    }
                    (method as Method).invoke(null, mapped, current, seed, key.code) as Long
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                values[position] = keyed
                try {
                    // The second loop uses this same cache key, so whichever loop resolves the
                    // method first caches it for the other.
                    var method = ReflectionCache.methodCache.get(997724515)
                    if (method == null) {
                        val scrollFriction = ViewConfiguration.getScrollFriction()
                        val uptimeMillis = SystemClock.uptimeMillis()
                        val owner = ReflectionCache.loadClass(
                                1144 - (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1),
                                (if (uptimeMillis < 0L) -1 else if (uptimeMillis == 0L) 0 else 1) + 34,
                                (24942 - View.MeasureSpec.getMode(0)).toChar()) as Class<*>
                        val first: Byte = 0
                        val second = (first - 1).toByte()
                        val name = arrayOfNulls<Any>(1)
                        decodeName(first.toShort(), second.toShort(), (second + 1).toByte().toInt(), name)
                        method = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.methodCache.put(997724515, method)
                    }
                    (method as Method).invoke(null, holder, holder)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Second pass: each keyed Long is narrowed through toInt().toChar(), which keeps only
            // its low 16 bits; for example, 0x10041 becomes 0x0041.
            val chars = CharArray(length)
            // The index is reset because the first loop left it at or past length.
            holder.index = 0
            while (holder.index < length) {
                counterB = (counterA + 57) % 128
                chars[holder.index] = values[holder.index].toInt().toChar()
                try {
                    var method = ReflectionCache.methodCache.get(997724515)
                    if (method == null) {
                        val first = 1143 - TextUtils.getOffsetAfter("", 0)
                        val second = 35 - (android.os.Process.myPid() shr 22)
                        val uptimeMillis = SystemClock.uptimeMillis()
                        val owner = ReflectionCache.loadClass(first, second,
                                ((if (uptimeMillis < 0L) -1 else if (uptimeMillis == 0L) 0 else 1) + 24941).toChar()) as Class<*>
                        val zero: Byte = 0
                        val minusOne = (zero - 1).toByte()
                        val name = arrayOfNulls<Any>(1)
                        decodeName(zero.toShort(), minusOne.toShort(), (minusOne + 1).toByte().toInt(), name)
                        method = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.methodCache.put(997724515, method)
                    }
                    (method as Method).invoke(null, holder, holder)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Only slot 0 is written, and only after both loops finish, so a failure in a
            // reflective call leaves output untouched.
            output[0] = String(chars)
        }
    }
}
