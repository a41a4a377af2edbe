/*
 * Requests a payment token over HTTP and returns the typed result. fetchToken forwards to
 * executeFetchToken, which joins a path from the configured prefix, expiry and cvc and fetches a
 * request id from CryptoClientRegistry. It then builds an ApiRequest whose header names come from
 * decryptString, with hpan as a header value. The builder passes through
 * ApiRequest.Builder.dispatch before build(), and dataProvider sends the request to baseUrl plus
 * path, reading the reply as Unit.
 */
package com.pelvinex.android.vdca.app.provisioning7

import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.drawable.Drawable
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.config3.ApiRequestConfig
import com.pelvinex.android.vdca.app.config3.ServiceContext
import com.pelvinex.android.vdca.app.bytes.RequestBuilder
import com.pelvinex.android.vdca.app.crypto8.CryptoClientRegistry
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.Endpoint
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration
import com.pelvinex.android.vdca.app.logging3.ApiRequest
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.state.AppState
import com.pelvinex.android.vdca.app.util.Position2
import java.lang.reflect.Method
import java.lang.reflect.Type
import kotlin.math.sign

/**
 * Both defaults are read from AppState each time the constructor runs, and both values go straight
 * to ApiRequestConfig.
 */
class PaymentTokenRequester(
    serviceContext: ServiceContext = AppState.envConfig,
    httpConfig: HttpConfiguration = AppState.serviceContext
) : ApiRequestConfig(serviceContext, httpConfig) {

    /**
     * Only hpan has a default, so callers always pass expiry and cvc.
     */
    suspend fun fetchToken(hpan: String = "", expiry: String, cvc: String): ApiResult<Unit> {
        return executeFetchToken(hpan, expiry, cvc)
    }

    suspend fun executeFetchToken(hpan: String, expiry: String, cvc: String): ApiResult<Unit> {
        val arguments = arrayOfNulls<Any>(3)
        // The parts are joined with no separator, so prefix "/t/", expiry "1226" and cvc "123"
        // give "/t/1226123". The same path is reused for the endpoint below.
        val path = "" + environmentConfig.pathPrefix + "" + expiry + "" + cvc
        // The dispatch result is cast to String, so a non-String return throws ClassCastException
        // before any request is built.
        val requestId = CryptoClientRegistry.dispatch(
            arrayOfNulls<Any>(0), 1613211504, -1613211504, System.currentTimeMillis().toInt()
        ) as String
        val methodHolder = arrayOfNulls<Any>(1)
        // decryptString writes its result into slot 0 of the holder, and the cast below reads it
        // from there as createRequest's second argument.
        decryptString("", 3 - (ViewConfiguration.getScrollBarFadeDuration() shr 16), methodHolder)
        val builder = RequestBuilder.createRequest(
            this,
            (methodHolder[0] as String).intern(),
            path,
            requestId = requestId
        ).newBuilder()
        // arguments carries the builder, a header name and hpan, in that order, for the dispatch
        // call below.
        arguments[0] = builder
        val firstKeyHolder = arrayOfNulls<Any>(1)
        decryptString("", 9 - ExpandableListView.getPackedPositionGroup(0L), firstKeyHolder)
        builder.addHeader((firstKeyHolder[0] as String).intern(), hpan)
        val secondKeyHolder = arrayOfNulls<Any>(1)
        decryptString("", 8 - ExpandableListView.getPackedPositionChild(0L), secondKeyHolder)
        arguments[1] = (secondKeyHolder[0] as String).intern()
        arguments[2] = hpan
        // The second entry goes through the builder's dispatch stub
        ApiRequest.Builder.dispatch(arguments, -729292744, 729292744, System.identityHashCode(builder)) as ApiRequest.Builder
        val provider = dataProvider
        val endpoint = Endpoint(environmentConfig.baseUrl() + path)
        // build() runs only after the dispatch call, so the request reflects the builder's state
        // at that point.
        val request = builder.build()
        val type: Type = UnitTypeToken().type
        return provider.executeTyped<Unit>(endpoint, request, type)
    }

    private companion object {
        private val methodNameBytes: ByteArray? = byteArrayOf()
        private val secondRoundSeed = '\u1ff7'
        private val secondRoundKey = '\u0345'
        private val firstRoundSeed = '\ua85f'
        private val firstRoundKey = '\uf62e'

        /** Decodes an obfuscated string in two-character blocks and stores its first [length] characters in [out]. */
        private fun decryptString(encrypted: String, length: Int, out: Array<Any?>) {
            // Empty input stores an empty result at once, skipping the reflective lookups and
            // ignoring length.
            if (encrypted == "") { out[0] = ""; return }
            val chars = encrypted.toCharArray()
            val position = Position2()
            val decrypted = CharArray(chars.size)
            position.index = 0
            val block = CharArray(2)
            try {
                // Each pass handles one two-character block, so the input needs an even length.
                // With an odd length, the second read goes past the end and throws.
                while (position.index < chars.size) {
                    block[0] = chars[position.index]
                    block[1] = chars[position.index + 1]
                    // sum starts at 58224 and drops by 40503 after each of the 16 rounds, in Int
                    // arithmetic. That gives 17721 after the first round and -22782 after the
                    // second.
                    var sum = 58224
                    repeat(16) {
                        val high = block[1]
                        val low = block[0]
                        // The low character is mixed with the running sum and with a 16-bit value
                        // taken from firstRoundSeed and a fixed long constant.
                        val lowMix = (low.code + sum) xor
                            ((low.code shl 4) + ((firstRoundSeed.code.toLong() xor 0xd8f775ed9f111d2L).toInt() and 0xFFFF))
                        val lowShift = low.code ushr 5
                        // The round Method is cached under a fixed key, so class loading and
                        // getMethod run only when the cache has no entry.
                        var firstRound = ReflectionCache.cache[-1116243548]
                        if (firstRound == null) {
                            val keyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                            firstRound = (ReflectionCache.loadClass(
                                103 - Drawable.resolveOpacity(0, 0),
                                36 - keyTimeout.sign,
                                (-1 - ImageFormat.getBitsPerPixel(0)).toChar()
                            ) as Class<*>).getMethod(
                                "",
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType
                            )
                            ReflectionCache.cache[-1116243548] = firstRound
                        }
                        // The static method combines the high character with both mixes and
                        // firstRoundKey. Its return must be a Char, or the cast throws.
                        val newHigh = (firstRound as Method).invoke(
                            null, high.code, lowMix, lowShift, firstRoundKey.code
                        ) as Char
                        block[1] = newHigh
                        val currentLow = block[0]
                        val highMix = (newHigh.code + sum) xor
                            ((newHigh.code shl 4) + ((secondRoundSeed.code.toLong() xor 0xd8f775ed9f111d2L).toInt() and 0xFFFF))
                        val highShift = newHigh.code ushr 5
                        // This reads the same cache key the first round just filled, so it
                        // receives the Method stored above.
                        var secondRound = ReflectionCache.cache[-1116243548]
                        if (secondRound == null) {
                            val threadTime = SystemClock.currentThreadTimeMillis()
                            val keyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                            secondRound = (ReflectionCache.loadClass(
                                104 - threadTime.compareTo(-1L).sign,
                                36 - keyTimeout.sign,
                                (TextUtils.indexOf("", '0') + 1).toChar()
                            ) as Class<*>).getMethod(
                                "",
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType
                            )
                            ReflectionCache.cache[-1116243548] = secondRound
                        }
                        // The low character is updated from the new high one, so the two halves
                        // must be updated in this order.
                        block[0] = (secondRound as Method).invoke(
                            null, currentLow.code, highMix, highShift, secondRoundKey.code
                        ) as Char
                        sum -= 40503
                    }
                    // After all 16 rounds, the block is written to the output at the same offsets
                    // it was read from.
                    decrypted[position.index] = block[0]
                    decrypted[position.index + 1] = block[1]
                    // The loop has no other increment, so its progress depends on this method
                    // changing position.index. It receives the same Position2 as both arguments.
                    var stepMethod = ReflectionCache.cache[-937935772]
                    if (stepMethod == null) {
                        val stepClass = ReflectionCache.loadClass(
                            1143 - Color.red(0),
                            35 - (ViewConfiguration.getLongPressTimeout() shr 16),
                            (KeyEvent.keyCodeFromString("") + 24942).toChar()
                        ) as Class<*>
                        val zero: Byte = 0
                        val nameHolder = arrayOfNulls<Any>(1)
                        decodeMethodName(zero.toInt(), zero, zero.toInt(), nameHolder)
                        stepMethod = stepClass.getMethod(nameHolder[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.cache[-937935772] = stepMethod
                    }
                    (stepMethod as Method).invoke(null, position, position)
                }
            } catch (e: Throwable) {
                // Method.invoke wraps exceptions from the target in InvocationTargetException.
                // Rethrowing the cause lets callers see the original exception, or the throwable
                // itself when there is no cause.
                throw e.cause ?: e
            }
            // length must not exceed the input's length, or the String constructor throws. A
            // shorter length drops the trailing characters.
            out[0] = String(decrypted, 0, length)
        }

        /** Builds the name of the block-advancing method from [methodNameBytes]. */
        private fun decodeMethodName(offsetSeed: Int, lengthSeed: Byte, valueSeed: Int, out: Array<Any?>) {
            // With all seeds zero, value is 114, index is 3 and lastIndex is 0. The loop then
            // writes one byte and returns before reading methodNameBytes.
            var value = valueSeed * 4 + 114
            var index = 3 - offsetSeed * 2
            val bytes = methodNameBytes
            val lastIndex = lengthSeed * 3
            val decoded = ByteArray(lastIndex + 1)
            var position = 0
            if (bytes == null) {
                value = index + -value
            }
            while (true) {
                index++
                decoded[position] = value.toByte()
                val next = position + 1
                // The exit check sits after the write and before the next read, so the final byte
                // is stored without touching methodNameBytes again.
                if (position == lastIndex) {
                    // With hibyte 0, this String constructor maps each byte to the char with that
                    // byte's low eight bits.
                    out[0] = java.lang.String(decoded, 0).toString()
                    return
                }
                val current = bytes!![index]
                position = next
                // Each further byte is the previous value minus the element at the already
                // incremented index.
                value += -current
            }
        }
    }
}
