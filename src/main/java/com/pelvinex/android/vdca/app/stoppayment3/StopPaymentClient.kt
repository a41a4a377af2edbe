/*
 * Stands in for the stop-payment service by mapping each VSPTestScenario to a fixed ApiResult or
 * VSPError, with no network call. Each public method switches on the scenario: GetApiTimeout gives
 * a cancelled result, the nonce and payload scenarios give a 404 Failure with a decoded message,
 * and other scenarios give a 201 success whose body, where there is one, is parsed with Gson from
 * a bundled resource. Message texts and resource paths all come from the companion's decrypt,
 * which runs a sixteen-round block routine over pairs of int words and calls helpers through
 * reflectively found methods kept in ReflectionCache. The class itself holds no state; only that
 * shared method cache persists between calls.
 */
package com.pelvinex.android.vdca.app.stoppayment3

import com.google.gson.Gson
import com.pelvinex.android.vdca.app.logging3.ApiRequest
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.HttpResult
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.BlockCipher
import com.pelvinex.mobileEnablement.visastoppayment.error.VSPErrorHandler
import com.pelvinex.mobileEnablement.visastoppayment.model.VSPError
import com.pelvinex.mobileEnablement.visastoppayment.model.VSPErrorType
import com.pelvinex.mobileEnablement.visastoppayment.model.VSPGetStoppedPaymentsRequest
import com.pelvinex.mobileEnablement.visastoppayment.model.VSPGetStoppedPaymentsResponse
import com.pelvinex.mobileEnablement.visastoppayment.model.VSPStopPaymentRequest
import com.pelvinex.mobileEnablement.visastoppayment.model.VSPStopPaymentResponse
import com.pelvinex.mobileEnablement.visastoppayment.model.testEnhancement.VSPTestScenario
import java.lang.reflect.Method

/**
 * Returns canned responses and errors for the given test scenario.
 */
internal class StopPaymentClient {

    /* reads a bundled resource as UTF-8 text, or an empty string if it is missing */
    private fun loadResource(resource: String) =
        javaClass.getResource(resource)?.readText().orEmpty()

    /**
     * The result depends only on testScenario, and any scenario other than the three named ones,
     * for example EmptyAppId, falls to the else branch and produces a 201 success.
     */
    fun getStoppedPayments(request: VSPGetStoppedPaymentsRequest, testScenario: VSPTestScenario): ApiResult<VSPGetStoppedPaymentsResponse> {
        // The when is used as a statement with a return in every branch, so the else branch is
        // what lets the function return for every enum value.
        when (testScenario) {
            // Cancelled carries no status code, unlike the Failure branches, so a simulated
            // timeout has a different result type from a simulated server rejection.
            VSPTestScenario.GetApiTimeout ->
                return ApiResult.ErrorResult(HttpResult.Cancelled())
            // The message is 189 characters long because decrypt cuts its output to the length
            // argument; the same message is used for this scenario in all three client methods.
            VSPTestScenario.IncorrectPayload -> return ApiResult.ErrorResult(
                HttpResult.Failure(
                    404, ApiRequest.create(),
                    decrypt(intArrayOf(), 189).intern()
                )
            )
            // Both error scenarios share status 404 and differ only in their message, which is
            // decoded here to 150 characters.
            VSPTestScenario.IncorrectNonce ->
                return ApiResult.ErrorResult(
                    HttpResult.Failure(
                        404, ApiRequest.create(),
                        decrypt(intArrayOf(), 150).intern()
                    )
                )
            else ->
                return ApiResult.SuccessResult(
                    201,
                    ApiRequest.create(),
                    Gson().fromJson(
                        loadResource(decrypt(intArrayOf(), 36).intern()),
                        VSPGetStoppedPaymentsResponse::class.java
                    )
                )
        }
    }

    /**
     * Uses the same scenario mapping as getStoppedPayments, but the success branch carries Unit,
     * so no resource is read.
     */
    fun deleteStoppedPayment(testScenario: VSPTestScenario): ApiResult<Unit> {
        when (testScenario) {
            VSPTestScenario.GetApiTimeout ->
                return ApiResult.ErrorResult(HttpResult.Cancelled())
            VSPTestScenario.IncorrectPayload -> return ApiResult.ErrorResult(
                HttpResult.Failure(
                    404, ApiRequest.create(),
                    decrypt(intArrayOf(), 189).intern()
                )
            )
            VSPTestScenario.IncorrectNonce ->
                return ApiResult.ErrorResult(
                    HttpResult.Failure(
                        404, ApiRequest.create(),
                        decrypt(intArrayOf(), 150).intern()
                    )
                )
            else ->
                return ApiResult.SuccessResult(201, ApiRequest.create(), Unit)
        }
    }

    /**
     * The nonce case comes before the payload case here, but each branch matches one enum value,
     * so the order does not change the results; the success body comes from a resource whose path
     * decodes to 32 characters.
     */
    fun stopPayment(request: VSPStopPaymentRequest, testScenario: VSPTestScenario): ApiResult<VSPStopPaymentResponse> {
        when (testScenario) {
            VSPTestScenario.GetApiTimeout ->
                return ApiResult.ErrorResult(HttpResult.Cancelled())
            VSPTestScenario.IncorrectNonce ->
                return ApiResult.ErrorResult(
                    HttpResult.Failure(
                        404, ApiRequest.create(),
                        decrypt(intArrayOf(), 150).intern()
                    )
                )
            VSPTestScenario.IncorrectPayload -> return ApiResult.ErrorResult(
                HttpResult.Failure(
                    404, ApiRequest.create(),
                    decrypt(intArrayOf(), 189).intern()
                )
            )
            else -> return ApiResult.SuccessResult(
                201,
                ApiRequest.create(),
                Gson().fromJson(
                    loadResource(decrypt(intArrayOf(), 32).intern()),
                    VSPStopPaymentResponse::class.java
                )
            )
        }
    }

    /**
     * Builds the error that belongs to the given test scenario.
     */
    fun createError(testScenario: VSPTestScenario): VSPError {
        // Returns a VSPError directly instead of an ApiResult and uses its own scenario set: empty
        // and incorrect app id get their own errors, and every other scenario becomes
        // DeviceAuthenticationFailed.
        return when (testScenario) {
            VSPTestScenario.EmptyAppId -> VSPError(
                VSPErrorType.EmptyAppId,
                VSPErrorType.EmptyAppId.code,
                VSPErrorType.EmptyAppId.description,
                decrypt(intArrayOf(), 37).intern()
            )
            // Code and description come from VSPErrorHandler's handling of AppNotFound and a
            // synthetic 404 Failure, instead of being set here as in the other two branches.
            VSPTestScenario.IncorrectAppId -> VSPErrorHandler("").createVisaStopPaymentError(
                VSPErrorType.AppNotFound,
                HttpResult.Failure(
                    404, ApiRequest.create(),
                    decrypt(intArrayOf(), 163).intern()
                )
            )
            else-> VSPError(
                VSPErrorType.DeviceAuthenticationFailed,
                VSPErrorType.DeviceAuthenticationFailed.code,
                VSPErrorType.DeviceAuthenticationFailed.description,
                decrypt(intArrayOf(), 33).intern()
            )
        }

    }

    /* Decoding of the embedded texts and of the reflectively called member names. */
    companion object {
        /**
         * Passed through transformKeys on each use; decrypt reads indexes 0 to 17, so it needs at
         * least 18 entries whenever data is not empty.
         */
        private val CIPHER_KEYS: IntArray = intArrayOf()
        /**
         * Byte steps that decodeName adds to a running value, read from index seed + 5 onward.
         */
        private val NAME_TABLE: ByteArray = byteArrayOf()

        /**
         * Turns each pair of 32-bit words into four chars, so output holds two chars per input
         * word and the result is cut to length.
         */
        private fun decrypt(data: IntArray, length: Int): String {
            // Returns before any key transform or reflective call is made.
            if (data.isEmpty()) return ""
            val block = BlockCipher()
            val chars = CharArray(4)
            val output = CharArray(data.size * 2)
            // keys gets its own copy of the transformed keys, and that copy is what the
            // reverseKeys calls below receive.
            val keyCount = transformKeys(CIPHER_KEYS).size
            val keys = IntArray(keyCount)
            System.arraycopy(transformKeys(CIPHER_KEYS), 0, keys, 0, keyCount)
            block.index = 0
            // block.index changes only through the reflective call at the loop end, and each pass
            // reads data[index] and data[index + 1].
            while (block.index < data.size) {
                // Splitting a word into high and low chars and joining them again keeps its value:
                // 0x00410042 gives chars 0x0041 and 0x0042 and rebuilds as 0x00410042.
                chars[0] = (data[block.index] shr 16).toChar()
                chars[1] = data[block.index].toChar()
                chars[2] = (data[block.index + 1] shr 16).toChar()
                chars[3] = data[block.index + 1].toChar()
                block.left = (chars[0].code shl 16) + chars[1].code
                block.right = (chars[2].code shl 16) + chars[3].code
                BlockCipher.reverseKeys(keys)
                // Each round XORs the left half with that round's key, passes it through
                // roundFunction, and computes the new right half reflectively; the old right half
                // becomes the new left, as in a Feistel network.
                for (round in 0 until 16) {
                    block.left = block.left xor keys[round]
                    val mixed = BlockCipher.roundFunction(block.left)
                    // Method.invoke wraps failures of the target, so rethrowingCause passes on the
                    // underlying error instead of the wrapper.
                    val next = rethrowingCause {
                        cachedMethod(
                            -416496421, 1535, 35, 0.toChar(), 1,
                            Any::class.java, Int::class.javaPrimitiveType, Any::class.java, Any::class.java
                        ).invoke(null, block, mixed, block, block) as Int
                    }
                    block.left = block.right
                    block.right = next
                }
                // Undoes the swap made by the last round before the final XORs with keys 16 and
                // 17.
                val swap = block.left
                block.left = block.right
                block.right = swap
                block.right = block.right xor keys[16]
                block.left = block.left xor keys[17]
                chars[0] = (block.left ushr 16).toChar()
                chars[1] = block.left.toChar()
                chars[2] = (block.right ushr 16).toChar()
                chars[3] = block.right.toChar()
                // Reversed once before the rounds and once after, so every block begins with the
                // key order it had on entry.
                BlockCipher.reverseKeys(keys)
                // Positions come from index * 2, so a block at index 0 fills slots 0 to 3 and one
                // at index 2 would fill 4 to 7.
                output[block.index * 2] = chars[0]
                output[block.index * 2 + 1] = chars[1]
                output[block.index * 2 + 2] = chars[2]
                output[block.index * 2 + 3] = chars[3]
                // advances the block to the next pair of input words
                rethrowingCause {
                    cachedMethod(
                        -1097717680, 1925, 36, 13116.toChar(), 2,
                        Any::class.java, Any::class.java
                    ).invoke(null, block, block)
                }
            }
            // Keeps only the first length chars, dropping whatever the last block added past them.
            return String(output, 0, length)
        }

        /**
         * Sends each key through a static method that takes one int and is found by reflection; it
         * fills a new array of the same size and leaves source as it was.
         */
        private fun transformKeys(source: IntArray): IntArray {
            val transformed = IntArray(source.size)
            for (i in source.indices) {
                transformed[i] = rethrowingCause {
                    cachedMethod(
                        1145060368, 865, 35, 43571.toChar(), 0,
                        Int::class.javaPrimitiveType
                    ).invoke(null, source[i]) as Int
                }
            }
            return transformed
        }

        /**
         * Finds a public method once per id and reuses it from ReflectionCache.methodCache after
         * that; the owner class comes from ReflectionCache.loadClass and the name from decodeName.
         * Only the id is used as the cache key, so two lookups with the same id get the same
         * Method whatever their other arguments are.
         */
        private fun cachedMethod(
            id: Int,
            classOffset: Int,
            classLength: Int,
            classKey: Char,
            nameOffset: Int,
            vararg parameterTypes: Class<*>?
        ): Method {
            var method = ReflectionCache.methodCache[id]
            if (method == null) {
                val owner = ReflectionCache.loadClass(classOffset, classLength, classKey) as Class<*>
                method = owner.getMethod(decodeName(-1, 0, nameOffset), *parameterTypes)
                ReflectionCache.methodCache.put(id, method)
            }
            return method as Method
        }

        /**
         * Being inline, the lambda is not allocated; any Throwable is rethrown as its cause, or as
         * itself when it has none.
         */
        private inline fun <T> rethrowingCause(block: () -> T): T =
            try {
                block()
            } catch (e: Throwable) {
                throw e.cause ?: e
            }

        /**
         * Builds units * 4 + 1 chars: the first is 101 - offset, and each later one adds the next
         * table byte to the running value, so units 1 gives last 4 and a five-char string.
         */
        private fun decodeName(seed: Int, units: Int, offset: Int): String {
            val last = units * 4
            val table = NAME_TABLE
            var tableIndex = seed + 4
            var value = 101 - offset
            val bytes = ByteArray(last + 1)
            var index = 0
            while (true) {
                tableIndex++
                bytes[index] = value.toByte()
                if (index == last) {
                    // Masking keeps each char in 0 to 255, so a negative byte becomes a char from
                    // 128 to 255 and is not sign-extended.
                    return String(CharArray(bytes.size) { (bytes[it].toInt() and 0xff).toChar() })
                }
                value += table[tableIndex]
                index++
            }
        }
    }

}
