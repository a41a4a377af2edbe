/*
 * Sends a status update for a biometric request to a remote service and returns the typed result.
 * sendTransactionStatusUpdate builds a path from the service context and serializes the status to
 * JSON. It then passes the endpoint, a request from buildHttpRequest, the content and a response
 * type token to dataProvider.executeForm. The first buildHttpRequest argument comes from the
 * companion's decrypt, which derives round keys from keySchedule through reflectively looked-up
 * methods and runs sixteen rounds over pairs of 32-bit words. Looked-up methods are cached by
 * integer key in ReflectionCache, and decrypt updates counters held in the companion that persist
 * between calls.
 */
package com.pelvinex.android.vdca.app.biometrics

import android.os.Process
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import com.google.gson.reflect.TypeToken
import com.pelvinex.android.vdca.app.config3.ApiRequestConfig
import com.pelvinex.android.vdca.app.config3.GsonHelper
import com.pelvinex.android.vdca.app.config3.ServiceContext
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.Content2
import com.pelvinex.android.vdca.app.logging3.Endpoint
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.android.vdca.app.network.dto.TransactionStatus
import com.pelvinex.android.vdca.app.network.dto.UpdateTransactionStatusRequest
import com.pelvinex.android.vdca.app.network.dto.UpdateTransactionStatusResponse
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.BlockCipher
import java.lang.reflect.Method
import com.pelvinex.android.vdca.app.bytes.buildHttpRequest

/**
 * The constructor parameters are not stored here, so environmentConfig and dataProvider used below
 * must be members inherited from ApiRequestConfig.
 */
class TransactionStatusRepository(environmentConfig: ServiceContext, httpNetworkConfig: HttpConfiguration) :
    ApiRequestConfig(environmentConfig, httpNetworkConfig) {

    suspend fun sendTransactionStatusUpdate(
        userId: String,
        requestId: String,
        status: TransactionStatus,
        signature: String
    ):
            ApiResult<UpdateTransactionStatusResponse> {
        // Logs the user id, request id and status; the signature is not logged.
        HttpLogger.log("update transactionStatus $userId $requestId $status")

        // The same path string is appended to the base URL and also passed to buildHttpRequest, so
        // both see identical text.
        var url = buildRequestPath(userId, requestId)
        val endpoint = Endpoint(environmentConfig.baseUrl() + url)

        val requestBody = UpdateTransactionStatusRequest(status)
        HttpLogger.log("UpdateTransactionStatusRequest $requestBody")
        // Serialization happens once; apiContent.body goes to buildHttpRequest and apiContent
        // itself to executeForm, so both use the same JSON.
        val apiContent = Content2(GsonHelper.toJson(requestBody))
        // decrypt keeps only the first length chars of its output, and a two-word input yields
        // four chars, so the length argument must not exceed four or String construction throws.
        return dataProvider.executeForm(
            endpoint,
            buildHttpRequest(
                decrypt(intArrayOf(987978472, -1676916242), TextUtils.getOffsetAfter("", 0) + 4).intern(),
                url,
                "",
                apiContent.body,
                signature
            ),
            apiContent,
            ResponseType().type
        )

    }

    /**
     * Subclassing TypeToken keeps the generic response type available at run time for
     * deserialization.
     */
    class ResponseType : TypeToken<UpdateTransactionStatusResponse>()

    /**
     * Ids are concatenated unescaped; servicePath "svc", appId "a1", user "u" and request "r" give
     * "/svc/apps/a1/users/u/biometrics/requests/r".
     */
    fun buildRequestPath(userId: String, requestId: String): String =
        "/" + environmentConfig.servicePath() + "/apps/" + environmentConfig.appId() + "/users/" + userId + "/biometrics/requests/" + requestId

    suspend fun updateTransactionStatus(
        userId: String,
        requestId: String,
        status: TransactionStatus,
        signature: String
    ): ApiResult<UpdateTransactionStatusResponse> {
        return sendTransactionStatusUpdate(userId, requestId, status, signature)
    }

    companion object {
        /**
         * All transformKey calls share KEY_TRANSFORM_ID, so only the owner class from the first
         * lookup that misses the cache is ever used.
         */
        private const val KEY_TRANSFORM_ID = 1145060368
        private const val ROUND_METHOD_ID = -416496421
        private const val ADVANCE_METHOD_ID = -1097717680

        private var methodNameBytes: ByteArray = byteArrayOf()
        /**
         * Both counters are reduced mod 128 inside decrypt and carry over between calls; they
         * steer the first pass's start position and which owner lambda the second pass supplies.
         */
        private var decryptState = 0
        private var decryptStep = 1
        private var keySchedule: IntArray = intArrayOf()

        // Decodes an encrypted string held as pairs of 32-bit words.
        private fun decrypt(data: IntArray, length: Int): String {
            // With either array empty no key schedule or block can be formed, so decoding stops
            // here.
            if (data.isEmpty() || keySchedule.isEmpty()) return ""
            val cipher = BlockCipher()
            val block = CharArray(4)
            val output = CharArray(data.size * 2)

            // First pass over the key schedule; only its size is used afterwards.
            val source = keySchedule
            // With decryptStep at 1, firstStep is 64, decryptState becomes 64 and the even value
            // starts the first pass at index 0; an odd value skips index 0.
            val firstStep = decryptStep + 63
            decryptState = firstStep % 128
            val firstPass = IntArray(source.size)
            var position = if (firstStep % 2 != 0) 1 else 0
            while (position < source.size) {
                decryptStep = (decryptState + 105) % 128
                firstPass[position] = transformKey(source[position]) {
                    ReflectionCache.loadClass(
                        (ViewConfiguration.getMaximumDrawingCacheSize() shr 24) + 865,
                        34 - TextUtils.indexOf("", '0'),
                        (43571 - View.combineMeasuredStates(0, 0)).toChar()
                    ) as Class<*>
                }
                position++
                decryptState = (decryptStep + 39) % 128
            }
            val keys = IntArray(firstPass.size)

            val schedule = keySchedule
            decryptState = (decryptStep + 35) % 128
            val transformed = IntArray(schedule.size)
            for (i in schedule.indices) {
                // Toggle parity only picks which owner lambda is offered; once the method is
                // cached, neither lambda runs.
                val toggle = decryptState + 43
                decryptStep = toggle % 128
                if (toggle % 2 == 0) {
                    transformed[i] = transformKey(schedule[i]) {
                        val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                        ReflectionCache.loadClass(
                            865 - (ViewConfiguration.getMinimumFlingVelocity() shr 16),
                            36 - zoomControlsTimeout.compareTo(0L),
                            (KeyEvent.getModifierMetaStateMask().toByte() + 43572).toChar()
                        ) as Class<*>
                    }
                } else {
                    transformed[i] = transformKey(schedule[i]) {
                        val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                        ReflectionCache.loadClass(
                            866 - globalActionKeyTimeout.compareTo(0L),
                            View.combineMeasuredStates(0, 0) + 35,
                            (TextUtils.getCapsMode("", 0, 0) + 43571).toChar()
                        ) as Class<*>
                    }
                }
            }
            // The round loop reads keys[0] to keys[17], so keySchedule needs at least 18 entries.
            System.arraycopy(transformed, 0, keys, 0, firstPass.size)

            cipher.index = 0
            // data must have an even size, since each block reads data[index] and data[index + 1].
            while (cipher.index < data.size) {
                // Splitting each word into 16-bit chars and recombining restores it unchanged;
                // 0x00010002 becomes chars 1 and 2, then 1 shl 16 plus 2.
                block[0] = (data[cipher.index] shr 16).toChar()
                block[1] = data[cipher.index].toChar()
                block[2] = (data[cipher.index + 1] shr 16).toChar()
                block[3] = data[cipher.index + 1].toChar()
                cipher.left = (block[0].code shl 16) + block[1].code
                cipher.right = (block[2].code shl 16) + block[3].code
                // Each block calls reverseSchedule twice, once here and once after its output
                // chars are formed.
                BlockCipher.reverseSchedule(keys)
                for (round in 0 until 16) {
                    // Each round mixes the key into left, feeds it through feistel and a reflected
                    // four-argument method, then shifts the halves.
                    cipher.left = cipher.left xor keys[round]
                    val mixed = BlockCipher.feistel(cipher.left)
                    val next = reflective {
                        cachedMethod(ROUND_METHOD_ID) {
                            val complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                            val owner = ReflectionCache.loadClass(
                                1535 - (if (complexToFraction > 0.0f) 1 else if (complexToFraction == 0.0f) 0 else -1),
                                (Process.myTid() shr 22) + 35,
                                (48 - AndroidCharacter.getMirror('0').code).toChar()
                            ) as Class<*>
                            owner.getMethod(
                                decodeName(1, 0, 0),
                                Any::class.java,
                                Int::class.javaPrimitiveType,
                                Any::class.java,
                                Any::class.java
                            )
                        }.invoke(null, cipher, mixed, cipher, cipher) as Int
                    }
                    cipher.left = cipher.right
                    cipher.right = next
                }
                // The swap cancels the exchange made by the last round, and keys 16 and 17 are
                // then applied to the two halves.
                val swap = cipher.left
                cipher.left = cipher.right
                cipher.right = swap
                cipher.right = cipher.right xor keys[16]
                cipher.left = cipher.left xor keys[17]
                // ushr and shr give the same char here because toChar keeps only the low 16 bits.
                block[0] = (cipher.left ushr 16).toChar()
                block[1] = cipher.left.toChar()
                block[2] = (cipher.right ushr 16).toChar()
                block[3] = cipher.right.toChar()
                BlockCipher.reverseSchedule(keys)
                // Block writes fill output slots 2*index to 2*index+3, which line up without gaps
                // only if each advance moves index by two.
                output[cipher.index * 2] = block[0]
                output[cipher.index * 2 + 1] = block[1]
                output[cipher.index * 2 + 2] = block[2]
                output[cipher.index * 2 + 3] = block[3]
                // Moves the cipher on to the next block
                reflective {
                    // The loop depends on this call raising cipher.index; otherwise it never ends.
                    cachedMethod(ADVANCE_METHOD_ID) {
                        val elapsedCpuTime = Process.getElapsedCpuTime()
                        val owner = ReflectionCache.loadClass(
                            1926 - elapsedCpuTime.compareTo(0L),
                            84 - AndroidCharacter.getMirror('0').code,
                            (13116 - View.MeasureSpec.makeMeasureSpec(0, 0)).toChar()
                        ) as Class<*>
                        owner.getMethod(decodeName(2, 0, 0), Any::class.java, Any::class.java)
                    }.invoke(null, cipher, cipher)
                }
            }
            // Throws if length exceeds data.size * 2, the size of output.
            return String(output, 0, length)
        }

        /**
         * Looks up and invokes a static method taking one int, caching it under KEY_TRANSFORM_ID.
         */
        private fun transformKey(value: Int, loadOwner: () -> Class<*>): Int = reflective {
            cachedMethod(KEY_TRANSFORM_ID) {
                loadOwner().getMethod(decodeName(0, 0, 0), Int::class.javaPrimitiveType)
            }.invoke(null, value) as Int
        }

        /**
         * The lookup lambda runs only on a cache miss; later calls with the same key reuse the
         * stored Method whatever lambda they pass.
         */
        private inline fun cachedMethod(key: Int, lookup: () -> Method): Method {
            var method = ReflectionCache.cache[key]
            if (method == null) {
                method = lookup()
                ReflectionCache.cache[key] = method
            }
            return method as Method
        }

        // Reflection failures surface as their underlying cause when there is one.
        private inline fun <T> reflective(block: () -> T): T =
            try {
                block()
            } catch (e: Throwable) {
                // Unwraps wrappers such as InvocationTargetException so callers see the exception
                // thrown by the invoked method.
                throw e.cause ?: e
            }

        // Builds a reflected method name from the encoded byte table.
        private fun decodeName(offset: Int, lengthSeed: Int, start: Byte): String {
            // With lengthSeed 0 the buffer holds one byte and last is 0, so the loop returns after
            // its first write and never reads source.
            val lengthOffset = lengthSeed * 3
            var value = 101 - offset
            val source = methodNameBytes
            var position = 3 - start * 4
            val bytes = ByteArray(1 - lengthOffset)
            val last = 0 - lengthOffset
            var index = 0
            while (true) {
                position++
                bytes[index] = value.toByte()
                if (index == last) {
                    // Each byte is masked to 0..255 before becoming a char, so bytes above 127 do
                    // not turn into negative code points.
                    return String(CharArray(bytes.size) { (bytes[it].toInt() and 0xff).toChar() })
                }
                index++
                value += source[position]
            }
        }
    }

}
