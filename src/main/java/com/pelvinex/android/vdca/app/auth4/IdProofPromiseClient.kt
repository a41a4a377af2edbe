/*
 * Sends an identity-proof promise for one user to the token service and returns the typed
 * authorized details. submitProvePromise builds a ProvePromiseRequest, logs it, encrypts it into a
 * JSON body, wraps that in an HTTP request and passes endpoint, request, body and a Gson type
 * token to the inherited dataProvider. The companion supplies the first argument of
 * buildHttpRequest through decode, which permutes the input and then rewrites each character
 * through helper methods found by reflection and kept in ClassTable.methodCache under fixed keys,
 * so a helper is looked up only when the cache lacks it.
 */
package com.pelvinex.android.vdca.app.auth4

import android.text.TextUtils
import android.view.ViewConfiguration
import com.google.gson.reflect.TypeToken
import com.pelvinex.android.vdca.app.auth5.PromiseBody
import com.pelvinex.android.vdca.app.auth5.ProvePromiseRequest
import com.pelvinex.android.vdca.app.auth5.UserAuthenticatedDetails
import com.pelvinex.android.vdca.app.bytes.buildHttpRequest
import com.pelvinex.android.vdca.app.bytes.buildRequest
import com.pelvinex.android.vdca.app.bytes.encryptPayload
import com.pelvinex.android.vdca.app.cipher.XorCursor
import com.pelvinex.android.vdca.app.util.CharPermuter
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration as EndpointConfiguration
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.android.vdca.app.config3.ApiRequestConfig
import com.pelvinex.android.vdca.app.config3.GsonHelper
import com.pelvinex.android.vdca.app.config3.ServiceContext
import com.pelvinex.android.vdca.app.config3.ValueSanitizer
import com.pelvinex.android.vdca.app.logging3.Content2
import com.pelvinex.android.vdca.app.runtime.ClassTable
import java.lang.reflect.Method
import java.lang.reflect.Type

class IdProofPromiseClient(
    context: ServiceContext,
    configuration: EndpointConfiguration
) : ApiRequestConfig(context, configuration) {

    /**
     * Thin entry point; it delegates to submitProvePromise with no extra handling.
     */
    suspend fun provePromise(userId: String): ApiResult<UserAuthenticatedDetails> {
        return submitProvePromise(userId)
    }

    suspend fun submitProvePromise(userId: String): ApiResult<UserAuthenticatedDetails> {
        // The raw URL goes to buildHttpRequest, while executeForm receives the sanitized copy made
        // below.
        val endpointPath = "${environmentConfig.baseUrl()}/oauth2/token/authorized/idproof/promise"

        // Exactly one promise is sent, carrying 1 and the user id; the claimset comes from
        // buildRequest.
        val value = ProvePromiseRequest(
            promises = listOf(
                PromiseBody(1, userId)
            ),
            softwareStatementClaimset = buildRequest()
        )

        HttpLogger.log("provePromiseRequest " + value)

        val endpointRef = ValueSanitizer.sanitizeAll(
            endpointPath
        )

        // Encryption happens before serialization, and this one Content2 supplies both the request
        // body and the content argument of executeForm.
        val content = Content2(GsonHelper.toJson(encryptPayload(value)))

        val request = buildHttpRequest(
            decode("", 1 - (ViewConfiguration.getFadingEdgeLength() shr 16)).intern(),
            endpointPath,
            body = content.body
        )

        // Gson reads the type argument from the subclass signature, so CustomName must stay a
        // subclass for type to resolve to UserAuthenticatedDetails.
        val requestType: Type = CustomName().type

        // The ApiResult from executeForm is returned unchanged.
        return dataProvider.executeForm(endpointRef, request, content, requestType)

    }

    class CustomName : TypeToken<UserAuthenticatedDetails>()

    companion object {
        private val methodNameBytes: ByteArray? = byteArrayOf()
        private const val methodNameSeed = 155
        /**
         * Used as the permute seed after an XOR with a constant, and again as the third argument
         * to the per-character helper.
         */
        private const val cipherSeed = 6950545400089181919L

        // Runs a reflective call and rethrows the underlying cause of a failure.
        private inline fun <T> unwrapped(block: () -> T): T =
            try {
                block()
            } catch (e: Throwable) {
                // Reflection wraps a helper's exception in InvocationTargetException, so
                // rethrowing the cause exposes the helper's own exception; a throwable with no
                // cause is rethrown as is.
                throw e.cause ?: e
            }

        // Decodes an obfuscated string literal.
        private fun decode(encoded: String?, key: Int): String {
            // Empty input returns at once, before any permuting or reflection.
            if (encoded == "") return ""
            val chars = encoded?.toCharArray()
            val cursor = XorCursor()
            // The first four chars of the permuted buffer act as a rolling key: position p is
            // XORed with buffer[p % 4], so position 6 uses buffer[2].
            val buffer = CharPermuter.permute(cipherSeed xor 0x5cfb41d05d94ffa8L, chars, key)
            cursor.position = 4
            while (cursor.position < buffer.size) {
                // offset is the position in the output, which is four places behind the buffer
                // position.
                cursor.offset = cursor.position - 4
                val index = cursor.position
                val mixed = (buffer[cursor.position].code xor buffer[cursor.position % 4].code).toLong()
                val offset = cursor.offset.toLong()
                // The helper takes three longs and returns a Char that overwrites the buffer entry
                // in place.
                buffer[index] = unwrapped {
                    var method = ClassTable.methodCache.get(-1580678376)
                    if (method == null) {
                        val type = ClassTable.loadClass(
                            795 - TextUtils.indexOf("", '0', 0, 0),
                            TextUtils.indexOf("", "", 0, 0) + 35,
                            (13330 - TextUtils.indexOf("", '0', 0)).toChar()
                        ) as Class<*>
                        // 155 and 5 is 1, so second is -1 and the length argument is 0.
                        val first = methodNameSeed and 5
                        val second = -first
                        method = type.getMethod(
                            methodName(first, second, second + 1),
                            Long::class.java,
                            Long::class.java,
                            Long::class.java
                        )
                        ClassTable.methodCache.put(-1580678376, method)
                    }
                    (method as Method).invoke(null, mixed, offset, cipherSeed) as Char
                }
                // This helper receives the cursor twice and is the only step in the loop that can
                // change cursor.position, so the loop relies on it to advance.
                unwrapped {
                    var method = ClassTable.methodCache.get(-158238883)
                    if (method == null) {
                        val type = ClassTable.loadClass(
                            1784 - (android.os.Process.myPid() shr 22),
                            TextUtils.lastIndexOf("", '0', 0, 0) + 37,
                            (ViewConfiguration.getKeyRepeatTimeout() shr 16).toChar()
                        ) as Class<*>
                        method = type.getMethod(methodName(0, -1, 0), Any::class.java, Any::class.java)
                        ClassTable.methodCache.put(-158238883, method)
                    }
                    (method as Method).invoke(null, cursor, cursor)
                }
            }
            // The four key chars are dropped, so a permuted buffer of n chars yields a string of n
            // - 4.
            return String(buffer, 4, buffer.size - 4)
        }

        // Builds the name of a reflectively resolved helper method.
        private fun methodName(start: Int, shift: Int, length: Int): String {
            val table = methodNameBytes
            var value = start + 115
            var index = shift + 4
            val doubled = length * 2
            val out = ByteArray(1 - doubled)
            val last = 0 - doubled
            var count = -1
            if (table == null) {
                value = last + index
                count = -1
            }
            while (true) {
                count++
                index++
                out[count] = value.toByte()
                if (count == last) {
                    // Each byte is widened unsigned, so values above 127 become chars 128 to 255
                    // rather than negatives.
                    return String(CharArray(out.size) { (out[it].toInt() and 0xff).toChar() })
                }
                value += table!![index]
            }
        }
    }

}
