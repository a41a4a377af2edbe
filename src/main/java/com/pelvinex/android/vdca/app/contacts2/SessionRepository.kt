/*
 * Fetches a user's payment information for one payment instrument as a typed ApiResult of
 * CreditCardBalance. fetchPaymentInfo builds the path from environmentConfig, gets the request
 * method name from decodeString, builds the request with buildHttpRequest and passes endpoint,
 * request and a Gson type to dataProvider.executeTyped. The companion holds mutable tables and
 * cursors shared by every instance and call, plus two decoders. decodeString resolves its helper
 * methods through ReflectionCache by numeric key, while decodeBytes builds the method names it
 * looks up. A failure inside any reflective step is rethrown to the caller.
 */
package com.pelvinex.android.vdca.app.contacts2

import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.os.Process
import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.view.ViewConfiguration
import com.google.gson.reflect.TypeToken
import com.pelvinex.android.vdca.app.config3.ApiRequestConfig
import com.pelvinex.android.vdca.app.config3.ServiceContext
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.Endpoint
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration
import com.pelvinex.android.vdca.app.balance2.CreditCardBalance
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.IndexHolder
import java.lang.reflect.Method
import com.pelvinex.android.vdca.app.bytes.buildHttpRequest

class SessionRepository(serviceContext: ServiceContext, httpConfiguration: HttpConfiguration) :
    ApiRequestConfig(serviceContext, httpConfiguration) {

    /**
     * The endpoint URL and the request share one path string, so changing the path changes both
     * together.
     */
    suspend fun fetchPaymentInfo(userId: String, paymentInstrumentId: String): ApiResult<CreditCardBalance> {
        val i = 2 % 2
        // The result is
        // /apiPath/apps/appId/users/userId/paymentInstruments/paymentInstrumentId/paymentsInfo,
        // with both ids inserted as given, without encoding or empty checks.
        val path =
            "/" + environmentConfig.apiPath() + "/apps/" + environmentConfig.appId() + "/users/" + userId + "/paymentInstruments/" + paymentInstrumentId + "/paymentsInfo"
        val endpoint = Endpoint(environmentConfig.baseUrl() + path)
        val dataProvider = dataProvider
        val requestConfig: ApiRequestConfig = this
        val length = PointF.length(0.0f, 0.0f)
        // A zero vector has length 0, so the sign term adds 0 and the key keeps the char code
        // 57171; a positive length would add 1.
        val decodeKey = ((if (length > 0.0f) 1 else if (length == 0.0f) 0 else -1) + 57171).toChar()
        val resolveSize = View.resolveSize(0, 0)
        // Both resolve calls get size 0 with an unspecified measure spec and return 0, so
        // decodeString reads from offset 0 with length 3.
        val decodeLength = View.resolveSizeAndState(0, 0, 0) + 3
        val decoded = arrayOfNulls<Any>(1)
        // The request method name is stored encoded
        decodeString(decodeKey, resolveSize, decodeLength, decoded)
        val request =
            requestConfig.buildHttpRequest((decoded[0] as String).intern(), path)
        // The anonymous TypeToken subclass keeps the generic type at runtime so Gson can build a
        // CreditCardBalance from the body.
        val type = object : TypeToken<CreditCardBalance>() {}.type
        val result: ApiResult<CreditCardBalance> = dataProvider.executeTyped(endpoint, request, type)
        // With stepIndex 1 the step is 110, so the shared counter becomes 110; the result is
        // returned unchanged.
        val step = stepIndex + 109
        counter = step % 128
        val parity = step % 2
        return result
    }

    companion object {
        /**
         * Source that decodeBytes adds up byte by byte; a null value sends decodeBytes into its
         * separate start branch.
         */
        private var encodedBytes: ByteArray? = byteArrayOf()
        private var encodedOffset = 239
        private var cursorA = 0
        private var cursorB = 1
        private var counter = 0
        private var stepIndex = 1
        private var encodedChars = CharArray(0)
        /**
         * Passed unchanged to the per-char combining method along with the mapped value, the
         * position and the key.
         */
        private var cipherSeed = 6068158754558400245L

        // Decodes [length] chars of [encodedChars] starting at [offset], using reflectively resolved helpers.
        private fun decodeString(key: Char, offset: Int, length: Int, out: Array<Any?>) {
            // With no encoded chars, the output slot gets an empty string and no reflective lookup
            // happens.
            if (encodedChars.isEmpty()) { out[0] = ""; return }
            val remainder = 2 % 2
            val holder = IndexHolder()
            // Holds one decoded Long per output char, filled in the first pass and turned into
            // chars in the second.
            val values = LongArray(length)
            holder.index = 0
            var failure: Throwable? = null
            // Each round decodes the char at holder.index; the loop ends by returning the finished
            // string or by breaking after recording a failure.
            outer@ while (true) {
                // Reached once holder.index reaches length; the index is reset so the second pass
                // walks the same positions.
                if (holder.index >= length) {
                    val chars = CharArray(length)
                    holder.index = 0
                    while (holder.index < length) {
                        // Example: cursorB 1 gives step 52, cursorA 52, next 133 and cursorB 5. An
                        // odd cursorB always gives an even step and an odd next, so from its start
                        // value only the else branch runs.
                        val step = cursorB + 51
                        cursorA = step % 128
                        if (step % 2 != 0) {
                            chars[holder.index] = values[holder.index].toInt().toChar()
                            try {
                                val args = arrayOf<Any?>(holder, holder)
                                var method = ReflectionCache.methodCache[997724515]
                                if (method == null) {
                                    // These platform calls give 0, 48 for the unmirrored '0', and
                                    // a short duration shifted right by 16 to 0. That reduces the
                                    // arguments to 1143, 35 and 24942, the same as the other two
                                    // lookups under key 997724515, so whichever site resolves
                                    // first fills the cache for all.
                                    val targetClass = ReflectionCache.lookupClass(
                                        1143 - TextUtils.getTrimmedLength(""),
                                        83 - AndroidCharacter.getMirror('0').code,
                                        (24942 - (ViewConfiguration.getScrollBarFadeDuration() shr 16)).toChar()
                                    ) as Class<*>
                                    val nameStart: Byte = 0
                                    val nameSize = nameStart
                                    val nameHolder = arrayOfNulls<Any>(1)
                                    decodeBytes(nameStart.toShort(), nameSize, nameSize.toInt(), nameHolder)
                                    method = targetClass.getMethod(
                                        nameHolder[0] as String,
                                        Any::class.java,
                                        Any::class.java
                                    )
                                    ReflectionCache.methodCache[997724515] = method
                                }
                                (method as Method).invoke(null, *args)
                            } catch (error: Throwable) {
                                failure = error
                                break@outer
                            }
                            val trap = 26 / 0
                        } else {
                            chars[holder.index] = values[holder.index].toInt().toChar()
                            try {
                                val args = arrayOf<Any?>(holder, holder)
                                var method = ReflectionCache.methodCache[997724515]
                                if (method == null) {
                                    val targetClass = ReflectionCache.lookupClass(
                                        1143 - (ViewConfiguration.getWindowTouchSlop() shr 8),
                                        83 - AndroidCharacter.getMirror('0').code,
                                        ((ViewConfiguration.getMinimumFlingVelocity() shr 16) + 24942).toChar()
                                    ) as Class<*>
                                    val nameStart: Byte = 0
                                    val nameSize = nameStart
                                    val nameHolder = arrayOfNulls<Any>(1)
                                    decodeBytes(nameStart.toShort(), nameSize, nameSize.toInt(), nameHolder)
                                    method = targetClass.getMethod(
                                        nameHolder[0] as String,
                                        Any::class.java,
                                        Any::class.java
                                    )
                                    ReflectionCache.methodCache[997724515] = method
                                }
                                (method as Method).invoke(null, *args)
                            } catch (error: Throwable) {
                                failure = error
                                break@outer
                            }
                        }
                        val next = cursorA + 81
                        cursorB = next % 128
                        val nextParity = next % 2
                    }
                    out[0] = String(chars)
                    return
                }
                val position = holder.index
                // Reads from offset onward, so offset plus length must stay within encodedChars or
                // the read throws.
                val encoded = encodedChars[offset + holder.index]
                val mapped: Long
                try {
                    // The char code is boxed as an Int to match the single int parameter the
                    // method is resolved with, and the result is cast to Long.
                    val args = arrayOf<Any?>(encoded.code)
                    var method = ReflectionCache.methodCache[982565968]
                    if (method == null) {
                        // With zero arguments complexToFraction and getDefaultSize both return 0,
                        // giving class id 695 and group 33. The third argument is 8571 while
                        // elapsedRealtimeNanos is positive.
                        val complexToFraction =
                            TypedValue.complexToFraction(0, 0.0f, 0.0f)
                        val classId =
                            (if (complexToFraction > 0.0f) 1 else if (complexToFraction == 0.0f) 0 else -1) + 695
                        val classGroup = View.getDefaultSize(0, 0) + 33
                        val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                        val targetClass = ReflectionCache.lookupClass(
                            classId,
                            classGroup,
                            (elapsedRealtimeNanos.compareTo(0L) + 8570).toChar()
                        ) as Class<*>
                        // 239 masked with 0x16 keeps bits 1 and 2, giving a start of 6; with size
                        // 0, decodeBytes returns a one-char name.
                        val nameStart = (encodedOffset and 0x16).toByte()
                        val nameSize: Byte = 0
                        val nameHolder = arrayOfNulls<Any>(1)
                        decodeBytes(nameStart.toShort(), nameSize, nameSize.toInt(), nameHolder)
                        method = targetClass.getMethod(nameHolder[0] as String, Int::class.javaPrimitiveType)
                        ReflectionCache.methodCache[982565968] = method
                    }
                    mapped = (method as Method).invoke(null, *args) as Long
                } catch (error: Throwable) {
                    failure = error
                    break
                }
                val currentIndex = holder.index.toLong()
                val seed = cipherSeed
                val decodedValue: Long
                try {
                    val args = arrayOf<Any?>(mapped, currentIndex, seed, key.code)
                    var method = ReflectionCache.methodCache[-1144030592]
                    if (method == null) {
                        val targetClass = ReflectionCache.lookupClass(
                            TextUtils.indexOf("", "") + 414,
                            35 - (ViewConfiguration.getTapTimeout() shr 16),
                            ((ViewConfiguration.getWindowTouchSlop() shr 8) + 32578).toChar()
                        ) as Class<*>
                        val nameStart = (-encodedBytes!![1]).toByte()
                        val nameSize = (nameStart - 5).toByte()
                        val nameHolder = arrayOfNulls<Any>(1)
                        decodeBytes(nameStart.toShort(), nameSize, nameSize.toInt(), nameHolder)
                        method = targetClass.getMethod(
                            nameHolder[0] as String,
                            Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType
                        )
                        ReflectionCache.methodCache[-1144030592] = method
                    }
                    decodedValue = (method as Method).invoke(null, *args) as Long
                } catch (error: Throwable) {
                    failure = error
                    break
                }
                // Stored under the position captured before the helper calls, so the slot stays
                // right whatever they do to holder.index.
                values[position] = decodedValue
                try {
                    val args = arrayOf<Any?>(holder, holder)
                    var method = ReflectionCache.methodCache[997724515]
                    if (method == null) {
                        val targetClass = ReflectionCache.lookupClass(
                            1143 + Drawable.resolveOpacity(0, 0),
                            (Process.myPid() shr 22) + 35,
                            (24942 - (ViewConfiguration.getKeyRepeatTimeout() shr 16)).toChar()
                        ) as Class<*>
                        val nameStart: Byte = 0
                        val nameSize = nameStart
                        val nameHolder = arrayOfNulls<Any>(1)
                        decodeBytes(nameStart.toShort(), nameSize, nameSize.toInt(), nameHolder)
                        method = targetClass.getMethod(
                            nameHolder[0] as String,
                            Any::class.java,
                            Any::class.java
                        )
                        ReflectionCache.methodCache[997724515] = method
                    }
                    (method as Method).invoke(null, *args)
                    // Only a successful call to this helper starts the next round; this method
                    // never increments holder.index directly.
                    continue@outer
                } catch (error: Throwable) {
                    failure = error
                }
                break
            }
            // Method.invoke wraps the target's exception, so its cause is rethrown when present
            // and the caught throwable otherwise. failure is non-null here because every break
            // follows an assignment to it.
            val cause = failure!!.cause
            if (cause != null) {
                throw cause
            }
            throw failure
        }

        /**
         * Builds a string of halfLength * 2 + 1 chars as a running sum: the first byte is 113 -
         * start, and each later byte adds the source byte at the next position, counting from 3 -
         * offsetSeed * 3. With halfLength 0 only one byte is written and the source is never read.
         */
        private fun decodeBytes(start: Short, halfLength: Byte, offsetSeed: Int, out: Array<Any?>) {
            var value = 113 - start
            val lastIndex = halfLength * 2
            var position = 3 - offsetSeed * 3
            val source = encodedBytes
            val bytes = ByteArray(lastIndex + 1)
            var index: Int
            // A null source only shifts the first value by the starting position; index starts at
            // 0 either way.
            if (source == null) {
                value += position
                index = 0
            } else {
                index = 0
            }
            while (true) {
                // toByte keeps the low 8 bits, so the running sum wraps within a byte.
                bytes[index] = value.toByte()
                // Stops right after writing lastIndex, so every slot of bytes is written exactly
                // once.
                if (index == lastIndex) {
                    // Each byte becomes one char with a zero high byte
                    out[0] = String(CharArray(bytes.size) { (bytes[it].toInt() and 0xff).toChar() })
                    return
                }
                index++
                position++
                value = source!![position] + value
            }
        }
    }
}
