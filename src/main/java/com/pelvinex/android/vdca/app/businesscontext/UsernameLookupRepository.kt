/*
 * Fetches an encrypted username lookup reply and turns it into an AggregatedServiceResponse.
 * lookupUsername builds the endpoint from environmentConfig and the service type, and gets its
 * request method string from decodeString. It sends the transaction id as the body through
 * dataProvider and, on success, decrypts encryptedData with the CryptoClientRegistry client.
 * decodeString rebuilds text one character at a time through static helpers that it finds by
 * reflection and caches in ReflectionCache.methodCache under fixed integer keys. decodeName
 * supplies those helpers' names. The guard counters flowStateA and flowStateB live in the
 * companion, so every call shares them and changes them.
 */
package com.pelvinex.android.vdca.app.businesscontext

import android.graphics.Color
import android.os.SystemClock
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import com.pelvinex.android.vdca.app.bytes.buildHttpRequest
import com.pelvinex.android.vdca.app.config3.ApiRequestConfig
import com.pelvinex.android.vdca.app.config3.ServiceContext
import com.pelvinex.android.vdca.app.crypto8.CryptoClientRegistry
import com.pelvinex.android.vdca.app.device.BaseEncDataModel
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.Endpoint
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.DecodeState3
import java.lang.reflect.Method

class UsernameLookupRepository(service: ServiceContext, httpConfiguration: HttpConfiguration) :
    ApiRequestConfig(service, httpConfiguration), UsernameLookup {

    /**
     * Sends one request and maps its result to the same variant typed with
     * AggregatedServiceResponse. Only a success carries a body to decrypt.
     */
    override suspend fun lookupUsername(
        serviceType: String?,
        transId: String?
    ): ApiResult<AggregatedServiceResponse> {
        // String concatenation turns a null serviceType into the text "null" rather than failing.
        // For example, servicePath "/svc/" and serviceType "lookup" give "/svc/lookup".
        val path = "" + environmentConfig.servicePath() + "" + serviceType + ""
        // The full URL is used for the Endpoint, while buildHttpRequest gets only the relative
        // path.
        val url = environmentConfig.baseUrl() + path
        val endpoint = Endpoint(url)
        val http = dataProvider
        val scrollFriction = ViewConfiguration.getScrollFriction()
        // The sign of the scroll friction moves the offset by one: positive gives 1823664449, zero
        // gives 1823664450 and negative gives 1823664451.
        val keyOffset = 1823664450 - (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1)
        // For any pressed-state duration below 65536, the shift gives 0, so the mask is the char
        // with code 6584.
        val seedMask = ((ViewConfiguration.getPressedStateDuration() shr 16) + 6584).toChar()
        val requestMethod = arrayOfNulls<Any>(1)
        // decodeString reports through the one-slot array and writes the request method string
        // into requestMethod[0].
        decodeString("", keyOffset, "\u0000\u0000\u0000\u0000", seedMask, "", requestMethod)
        // A null transId is sent as an empty body instead of failing.
        val initOP = buildHttpRequest((requestMethod[0] as String).intern(), path, body = transId.orEmpty())
        // The reply is parsed as BaseEncDataModel, using the token's Type because of generic
        // erasure.
        val response = http.executeTyped<BaseEncDataModel>(
            endpoint,
            initOP,
            EncryptedDataTypeToken().type,
        )
        return when (response) {
            is ApiResult.SuccessResult -> {
                // The cast matches the Type passed to executeTyped.
                val encryptedBody = response.body as BaseEncDataModel
                val uncheckedType = AggregatedResponseTypeToken().type
                // Decrypt and deserialize the encrypted body
                val body: AggregatedServiceResponse = CryptoClientRegistry.getClient()
                    .fromJson(encryptedBody.encryptedData, uncheckedType)

                // Keeps the HTTP code and meta of the encrypted reply and swaps in only the
                // decrypted body.
                ApiResult.SuccessResult(code = response.code, response.meta, body)
            }
            is ApiResult.ErrorResult -> {
                // Only the error is carried over; no code or meta is copied.
                ApiResult.ErrorResult(error = response.error)
            }
            is ApiResult.StatusResult -> {
                ApiResult.StatusResult(status = response.status, meta = response.meta)
            }
        }
    }

    companion object {
        /**
         * Starts empty in init, and decodeName reads from it.
         */
        private var nameTable: ByteArray? = null
        private var nameTableKey = 0
        /**
         * flowStateA and flowStateB hold values reduced modulo 128, and decodeString's guards
         * update them on each call.
         */
        private var flowStateA = 0
        private var flowStateB = 1
        /**
         * keyLong, keyInt and keyChar are each XORed with xorMask before they are mixed into every
         * output character.
         */
        private val keyLong = -4401602456711640011L
        private val keyInt = -449360843
        private val keyChar = '\ub15f'
        private val xorMask = 0xc2ea5de2e5374c35uL.toLong()

        init {
            nameTable = byteArrayOf()
            nameTableKey = 12
        }

        // Decodes an obfuscated string literal and stores the result in out[0]
        private fun decodeString(
            seed: String?,
            keyOffset: Int,
            keyStream: String?,
            seedMask: Char,
            cipherText: String?,
            out: Array<Any?>
        ) {
            // Empty cipher text returns at once with an empty result and leaves the flow counters
            // untouched.
            if (cipherText == "") { out[0] = ""; return }
            // A null cipherText, keyStream or seed survives until a later !! and then throws
            // NullPointerException.
            val cipherChars = cipherText?.toCharArray()
            val keyChars = keyStream?.toCharArray()
            val seedChars: CharArray?
            if (seed != null) {
                // The parity of flowStateB + 83 decides whether the call goes on. With the initial
                // flowStateB of 1 the sum is 84, which is even, so decoding continues.
                val guard = flowStateB + 83
                flowStateA = guard % 128
                if (guard % 2 != 0) {
                    seed.toCharArray()
                    throw NullPointerException()
                }
                seedChars = seed.toCharArray()
                val nextGuard = flowStateB + 109
                flowStateA = nextGuard % 128
            } else {
                seedChars = null
            }
            // The state carries position and current between the reflective helpers and the loop.
            val state = DecodeState3()
            val seedLength = seedChars!!.size
            // Working copies are changed below as the loop goes, so each call starts from freshly
            // copied material.
            val seedCopy = CharArray(seedLength)
            val keyLength = keyChars!!.size
            val keyCopy = CharArray(keyLength)
            System.arraycopy(seedChars, 0, seedCopy, 0, seedLength)
            System.arraycopy(keyChars, 0, keyCopy, 0, keyLength)
            // The seed needs at least one char and the key stream at least three, or these index
            // accesses throw.
            seedCopy[0] = (seedCopy[0].code xor seedMask.code).toChar()
            keyCopy[2] = (keyCopy[2].code + keyOffset).toChar()
            val outLength = cipherChars!!.size
            // The output has exactly one char for each cipher char.
            val output = CharArray(outLength)
            state.position = 0
            val loopGuard = flowStateA + 125
            flowStateB = loopGuard % 128
            // Each pass yields output[position], and later passes see the seed and key entries
            // rewritten by earlier ones.
            while (state.position < outLength) {
                val firstIndex = try {
                    // The first use looks up the class and method and caches them under the key.
                    // Later passes reuse the cached Method, and invoke with a null receiver
                    // requires a static method.
                    var method = ReflectionCache.methodCache.get(-134573372)
                    if (method == null) {
                        val target = ReflectionCache.loadClass(
                            1890 - (ViewConfiguration.getScrollBarSize() shr 8),
                            View.MeasureSpec.getMode(0) + 35,
                            (633 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24)).toChar()
                        ) as Class<*>
                        val nameOffset: Byte = 2
                        val nameIndex = (nameOffset - 2).toByte()
                        val name = arrayOfNulls<Any>(1)
                        // Called with offset 2, index 0 and length seed 0.
                        decodeName(nameOffset.toInt(), nameIndex.toInt(), nameIndex.toShort(), name)
                        method = target.getMethod(name[0] as String, Any::class.java)
                        ReflectionCache.methodCache.put(-134573372, method)
                    }
                    (method as Method).invoke(null, state) as Int
                } catch (e: Throwable) {
                    // Reflection wraps helper exceptions, so the cause is rethrown to surface the
                    // helper's own exception.
                    throw e.cause ?: e
                }
                val secondIndex = try {
                    var method = ReflectionCache.methodCache.get(1197667147)
                    if (method == null) {
                        val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                        val target = ReflectionCache.loadClass(
                            KeyEvent.getModifierMetaStateMask().toByte() + 313,
                            (ViewConfiguration.getMaximumFlingVelocity() shr 16) + 34,
                            ((if (globalActionKeyTimeout < 0L) -1 else if (globalActionKeyTimeout == 0L) 0 else 1)
                                    + 27611).toChar()
                        ) as Class<*>
                        val nameOffset: Byte = 0
                        val nameIndex = nameOffset
                        val name = arrayOfNulls<Any>(1)
                        // Called with offset 0, index 0 and length seed 0.
                        decodeName(nameOffset.toInt(), nameIndex.toInt(), nameIndex.toShort(), name)
                        method = target.getMethod(name[0] as String, Any::class.java)
                        ReflectionCache.methodCache.put(1197667147, method)
                    }
                    (method as Method).invoke(null, state) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // The seed index cycles 0 to 3, so once the cipher reaches four chars the seed
                // must have at least four.
                val firstProduct = seedCopy[state.position % 4].code * 32718
                val firstKey = keyCopy[firstIndex]
                try {
                    var method = ReflectionCache.methodCache.get(326162110)
                    if (method == null) {
                        val elapsedRealtime = SystemClock.elapsedRealtime()
                        val target = ReflectionCache.loadClass(
                            -16776108 - Color.rgb(0, 0, 0),
                            35 - (ViewConfiguration.getTouchSlop() shr 8),
                            (42736 - (if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1)).toChar()
                        ) as Class<*>
                        val nameOffset: Byte = 1
                        val nameIndex = (nameOffset - 1).toByte()
                        val name = arrayOfNulls<Any>(1)
                        // Called with offset 1, index 0 and length seed 0.
                        decodeName(nameOffset.toInt(), nameIndex.toInt(), nameIndex.toShort(), name)
                        method = target.getMethod(
                            name[0] as String,
                            Any::class.java,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType
                        )
                        ReflectionCache.methodCache.put(326162110, method)
                    }
                    (method as Method).invoke(null, state, firstProduct, firstKey.code)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                val secondProduct = seedCopy[secondIndex].code * 32718
                val secondKey = keyCopy[firstIndex]
                val mixedChar = try {
                    var method = ReflectionCache.methodCache.get(115901644)
                    if (method == null) {
                        val complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                        method = (ReflectionCache.loadClass(
                            (if (complexToFraction > 0.0f) 1 else if (complexToFraction == 0.0f) 0 else -1) + 103,
                            35 - (KeyEvent.getMaxKeyCode() shr 16),
                            (-1 - KeyEvent.getModifierMetaStateMask().toByte()).toChar()
                        ) as Class<*>)
                            .getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        ReflectionCache.methodCache.put(115901644, method)
                    }
                    (method as Method).invoke(null, secondProduct, secondKey.code) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // Writing back at secondIndex feeds this pass's results into the key and seed
                // material for later characters.
                keyCopy[secondIndex] = mixedChar
                seedCopy[secondIndex] = state.current
                val position = state.position
                val cipherChar = cipherChars[state.position]
                // The output char is the seed char XOR the cipher char, further XORed with the
                // three unmasked constants. The combined value is truncated to a 16-bit char.
                val mixed = (seedCopy[secondIndex].code xor cipherChar.code).toLong() xor (keyLong xor xorMask)
                output[position] = ((keyInt.toLong() xor xorMask).toInt().toLong() xor mixed
                        xor (keyChar.code.toLong() xor xorMask).toInt().toChar().code.toLong()).toInt().toChar()
                state.position++
            }
            val result = String(output)
            // A second parity check on flowStateA + 105 decides whether the result is published or
            // a NullPointerException is thrown instead.
            val endGuard = flowStateA + 105
            flowStateB = endGuard % 128
            if (endGuard % 2 == 0) {
                throw NullPointerException()
            }
            out[0] = result
        }

        // Builds a reflective method name from the name table and stores it in out[0]
        private fun decodeName(offset: Int, index: Int, lengthSeed: Short, out: Array<Any?>) {
            val table = nameTable
            // Every shown call passes a length seed of 0. That gives a one-byte array with last
            // equal to 0, so the loop returns after writing its first byte and never reads the
            // table.
            val doubled = lengthSeed * 2
            var value = 119 - offset
            var position = 3 - index * 4
            val bytes = ByteArray(1 - doubled)
            val last = 0 - doubled
            var i: Int
            if (table == null) {
                // Only a null table takes this branch, which negates value and adds the starting
                // position.
                value = -value + position
                i = 0
            } else {
                i = 0
            }
            while (true) {
                // The position advances before each table read, so the first byte read is at index
                // 4 minus four times index.
                position++
                bytes[i] = value.toByte()
                if (i == last) {
                    // ISO-8859-1 maps each byte to exactly one char, so the name has as many chars
                    // as the array has bytes.
                    out[0] = String(bytes, Charsets.ISO_8859_1)
                    return
                }
                i++
                value = -table!![position] + value
            }
        }
    }

}
