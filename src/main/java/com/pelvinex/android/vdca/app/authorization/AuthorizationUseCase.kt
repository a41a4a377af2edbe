/*
 * Sends the app's authorization request and returns the parsed result. It builds the endpoint path
 * and URL from environmentConfig, adds a signed header to the default headers, encrypts the
 * payload, posts it through dataProvider.executeForm as a BaseEncDataModel, and maps that result
 * to AuthorizationResponse. The header name and signing key come from decodeString, a companion
 * routine that turns character pairs into output through an alphabet grid and static methods found
 * by reflection. Those methods are cached in ReflectionCache, so only the first lookup of each
 * pays for class resolution and decodeName. The companion counters are shared by every call and
 * change on each one.
 */
package com.pelvinex.android.vdca.app.authorization

import android.graphics.Color
import android.graphics.PointF
import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.KeyEvent
import android.view.ViewConfiguration
import com.google.gson.reflect.TypeToken
import com.pelvinex.android.envconfig.AppContext
import com.pelvinex.android.vdca.app.authorization2.AuthorizationRequest
import com.pelvinex.android.vdca.app.authorization2.AuthorizationResponse
import com.pelvinex.android.vdca.app.bytes.encryptValue
import com.pelvinex.android.vdca.app.bytes.mapResult
import com.pelvinex.android.vdca.app.bytes.signPayload
import com.pelvinex.android.vdca.app.config3.ApiRequestConfig
import com.pelvinex.android.vdca.app.config3.ServiceContext
import com.pelvinex.android.vdca.app.device.BaseEncDataModel
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.Endpoint
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration
import com.pelvinex.android.vdca.app.logging3.ApiRequest as RequestHeaders
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.CipherState
import com.pelvinex.app.vbaagent.R
import java.lang.reflect.Method
import java.lang.reflect.Type

/**
 * # Authorization
 *
 * <pre>/apps/{applicationId}/authorization</pre>
 */
class AuthorizationUseCase(
    serviceContext: ServiceContext,
    configuration: HttpConfiguration
) : ApiRequestConfig(serviceContext, configuration) {

    /**
     * Perform an auth request.
     */
    suspend fun fetchAuthorization(
        payload: AuthorizationRequest
    ): ApiResult<AuthorizationResponse> {
        // Three slots passed to RequestHeaders.Builder.dispatch in this order: the header builder,
        // the header name and the signature value.
        val headerArgs = arrayOfNulls<Any>(3)
        val endpoint = "${environmentConfig.servicePath()}/apps/${environmentConfig.appId()}/authorization"
        val dataProvider = this.dataProvider
        val endpointUrl = Endpoint("${environmentConfig.baseUrl()}${endpoint}")
        val headersBuilder = defaultHeaders.newBuilder()
        headerArgs[0] = headersBuilder

        val headerNameOut = arrayOfNulls<Any>(1)
        decodeString(TextUtils.lastIndexOf("", '0', 0, 0) + 14,
            "",
            (TextUtils.lastIndexOf("", '0') + 60).toByte(),
            headerNameOut)
        // The decoded name is interned and, if it comes back empty, replaced by the
        // signed_request_header string resource, so the header always gets a name.
        val headerName = (headerNameOut[0] as String).intern()
            .ifEmpty { AppContext.getContext().getString(R.string.signed_request_header) }

        val signatureKeyOut = arrayOfNulls<Any>(1)
        decodeString(3 - TextUtils.lastIndexOf("", '0', 0),
            "",
            ((ViewConfiguration.getWindowTouchSlop() shr 8) + 8).toByte(),
            signatureKeyOut)
        val signatureKey = (signatureKeyOut[0] as String).intern()

        headerArgs[1] = headerName
        headerArgs[2] = signPayload(signatureKey, endpoint)
        // The builder returned by dispatch is built into the headers sent with this request;
        // nothing else in the method adds headers.
        val headers = (RequestHeaders.Builder.dispatch(headerArgs, -729292744, 729292744,
            System.identityHashCode(headersBuilder)) as RequestHeaders.Builder).build()

        val body =
            encryptValue(payload)
        // A TypeToken subclass captures the generic type BaseEncDataModel at runtime for Gson,
        // which a plain class literal cannot do.
        val decoded: Type = AuthorizationPayloadToken().type
        val authResult = dataProvider.executeForm<BaseEncDataModel>(endpointUrl, headers, body, decoded)

        // The raw encoded result is converted to the response type named by the class argument.
        return mapResult(authResult, AuthorizationResponse::class.java)
    }

    /**
     * Empty on purpose: subclassing is what makes the type argument readable through type.
     */
    class AuthorizationPayloadToken : TypeToken<BaseEncDataModel>()

    companion object {
        /**
         * Source alphabet, mapped one character at a time through a reflected method at the start
         * of every decodeString call before it is used as a grid.
         */
        private val decodeChars = charArrayOf()
        /**
         * After the same reflected mapping, its code becomes the grid width: a cell at row r and
         * column c sits at index r * width + c.
         */
        private val decodeKey = '\uf4e8'
        /**
         * Branch-selection counters kept in the companion, so they carry over between calls; every
         * update is taken modulo 128, keeping them in 0..127.
         */
        private var stateIndexA = 0
        private var stateIndexB = 1
        private var stateCounter = 0
        private var stateFlag = 1
        private val decodeBytes = byteArrayOf()
        private val decodeBytesSeed = 200

        /**
         * Decodes an obfuscated string of [value] characters and stores it in os[0].
         */
        private fun decodeString(value: Int, str: String?, start: Byte, os: Array<Any?>) {
            // An empty source returns an empty result right away, skipping all reflection and
            // counter updates; a null source does not take this exit.
            if (str == "") { os[0] = ""; return }
            val chars: CharArray? = str?.toCharArray()
            val cipherState = CipherState()
            var alphabet: CharArray = decodeChars

            // The alphabet and the key are mapped through a method resolved at runtime.
            val mappedAlphabet = CharArray(alphabet.size)
            for (index in alphabet.indices) {
                val mapped: Char = try {
                    val args = arrayOf<Any?>(alphabet[index].code)
                    // Both the alphabet loop and the key step use this cache key, so whichever
                    // runs first fills it for the other.
                    var method = ReflectionCache.cache.get(-1245877677)
                    if (method == null) {
                        val classId = (ViewConfiguration.getScrollBarFadeDuration() shr 16) + 935
                        val classLength = 35 - Color.green(0)
                        val currentThreadTimeMillis = SystemClock.currentThreadTimeMillis()
                        val owner = ReflectionCache.resolveClass(classId, classLength,
                            (1 - (if (currentThreadTimeMillis < -1L) -1
                            else if (currentThreadTimeMillis == -1L) 0 else 1)).toChar()) as Class<*>
                        val nameOut = arrayOfNulls<Any>(1)
                        decodeName(0, 0, 0, nameOut)
                        // The method is looked up with one int parameter and invoked with a null
                        // receiver, so it must be static and return a Char.
                        method = owner.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType)
                        ReflectionCache.cache.put(-1245877677, method)
                    }
                    (method as Method).invoke(null, *args) as Char
                } catch (error: Throwable) {
                    // Reflection wraps thrown exceptions in InvocationTargetException; rethrowing
                    // the cause surfaces the original exception to the caller.
                    throw error.cause ?: error
                }
                mappedAlphabet[index] = mapped
            }
            alphabet = mappedAlphabet

            val keyValue: Char = try {
                val args = arrayOf<Any?>(decodeKey.code)
                var method = ReflectionCache.cache.get(-1245877677)
                if (method == null) {
                    val owner = ReflectionCache.resolveClass(KeyEvent.normalizeMetaState(0) + 935,
                        35 - (ViewConfiguration.getKeyRepeatTimeout() shr 16), Color.alpha(0).toChar()) as Class<*>
                    val nameOut = arrayOfNulls<Any>(1)
                    decodeName(0, 0, 0, nameOut)
                    method = owner.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType)
                    ReflectionCache.cache.put(-1245877677, method)
                }
                (method as Method).invoke(null, *args) as Char
            } catch (error: Throwable) {
                throw error.cause ?: error
            }

            // Output has exactly value characters; a null source with a positive value fails at
            // the first chars!! access.
            val output = CharArray(value)
            val range: Int
            // An odd length decodes its last character alone by subtracting start; for example
            // value 5 gives range 4, pairs at 0 and 2, and index 4 decoded separately.
            if (value % 2 != 0) {
                range = value - 1
                output[range] = (chars!![range].code - start).toChar()
            } else {
                range = value
            }
            if (range > 1) {
                cipherState.position = 0
                stateIndexA = (stateIndexB + 69) % 128
                while (cipherState.position < range) {
                    cipherState.firstChar = chars!![cipherState.position]
                    cipherState.secondChar = chars[cipherState.position + 1]
                    // A pair of equal characters skips the grid; when counter is odd both are
                    // reduced by start, and the counter parity chooses the branch.
                    if (cipherState.firstChar == cipherState.secondChar) {
                        val counter = stateIndexA + 117
                        stateIndexB = counter % 128
                        if (counter % 2 == 0) {
                            output[cipherState.position] = (cipherState.firstChar.code shl start.toInt()).toChar()
                            output[cipherState.position] = (cipherState.secondChar.code shl start.toInt()).toChar()
                        } else {
                            output[cipherState.position] = (cipherState.firstChar.code - start).toChar()
                            output[cipherState.position + 1] = (cipherState.secondChar.code - start).toChar()
                        }
                    } else {
                        // The branches below read the row and column fields of cipherState, which
                        // nothing earlier in this method sets, so this reflected call on the
                        // shared state is what fills them before its Int result is compared.
                        val column: Int = try {
                            val args = arrayOf<Any?>(cipherState, cipherState, keyValue.code,
                                cipherState, cipherState, keyValue.code,
                                cipherState, cipherState, keyValue.code,
                                cipherState, cipherState, keyValue.code,
                                cipherState)
                            var method = ReflectionCache.cache.get(811414467)
                            if (method == null) {
                                val owner = ReflectionCache.resolveClass(497
                                        - AndroidCharacter.getMirror('0').code,
                                    (ViewConfiguration.getScrollBarFadeDuration() shr 16) + 42,
                                    (TextUtils.lastIndexOf("", '0', 0, 0) + 21037).toChar()) as Class<*>
                                val first: Byte = 3
                                val second = (first - 3).toByte()
                                val nameOut = arrayOfNulls<Any>(1)
                                decodeName(first, second, second.toInt(), nameOut)
                                method = owner.getMethod(nameOut[0] as String, Any::class.java, Any::class.java,
                                    Int::class.javaPrimitiveType, Any::class.java, Any::class.java,
                                    Int::class.javaPrimitiveType, Any::class.java, Any::class.java,
                                    Int::class.javaPrimitiveType, Any::class.java, Any::class.java,
                                    Int::class.javaPrimitiveType, Any::class.java)
                                ReflectionCache.cache.put(811414467, method)
                            }
                            (method as Method).invoke(null, *args) as Int
                        } catch (error: Throwable) {
                            throw error.cause ?: error
                        }
                        // A result equal to secondColumn takes the same-column case, where the
                        // first index also comes from a reflected method and the second from the
                        // row-major formula.
                        if (column == cipherState.secondColumn) {
                            stateIndexA = (stateIndexB + 109) % 128
                            val firstIndex: Int = try {
                                val args = arrayOf<Any?>(cipherState, cipherState, keyValue.code,
                                    keyValue.code, cipherState, cipherState, keyValue.code,
                                    keyValue.code, cipherState, keyValue.code, cipherState)
                                var method = ReflectionCache.cache.get(-2055731456)
                                if (method == null) {
                                    val classId = (ViewConfiguration.getTouchSlop() shr 8) + 1535
                                    val classLength = 35 - (ViewConfiguration.getScrollBarSize() shr 8)
                                    val length = PointF.length(0.0f, 0.0f)
                                    val owner = ReflectionCache.resolveClass(classId, classLength,
                                        (if (length > 0.0f) 1 else if (length == 0.0f) 0 else -1).toChar()) as Class<*>
                                    val first = decodeBytes.size.toByte()
                                    val second = (first - 4).toByte()
                                    val nameOut = arrayOfNulls<Any>(1)
                                    decodeName(first, second, second.toInt(), nameOut)
                                    method = owner.getMethod(nameOut[0] as String, Any::class.java, Any::class.java,
                                        Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                                        Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                        Int::class.javaPrimitiveType, Any::class.java,
                                        Int::class.javaPrimitiveType, Any::class.java)
                                    ReflectionCache.cache.put(-2055731456, method)
                                }
                                (method as Method).invoke(null, *args) as Int
                            } catch (error: Throwable) {
                                throw error.cause ?: error
                            }
                            val secondIndex = cipherState.secondRow * keyValue.code + cipherState.secondColumn
                            output[cipherState.position] = alphabet[firstIndex]
                            output[cipherState.position + 1] = alphabet[secondIndex]
                        } else if (cipherState.firstRow == cipherState.secondRow) {
                            stateIndexB = (stateIndexA + 39) % 128
                            cipherState.firstColumn = (cipherState.firstColumn + keyValue.code - 1) % keyValue.code
                            cipherState.secondColumn = (cipherState.secondColumn + keyValue.code - 1) % keyValue.code
                            val firstIndex = cipherState.firstRow * keyValue.code + cipherState.firstColumn
                            val secondIndex = cipherState.secondRow * keyValue.code + cipherState.secondColumn
                            output[cipherState.position] = alphabet[firstIndex]
                            output[cipherState.position + 1] = alphabet[secondIndex]
                        } else {
                            // Different row and column: each character keeps its row and takes the
                            // other's column, the opposite corners of their rectangle.
                            val firstIndex = cipherState.firstRow * keyValue.code + cipherState.secondColumn
                            val secondIndex = cipherState.secondRow * keyValue.code + cipherState.firstColumn
                            output[cipherState.position] = alphabet[firstIndex]
                            output[cipherState.position + 1] = alphabet[secondIndex]
                        }
                    }
                    // Pairs are consumed two at a time, so range, which is always even here, is
                    // never overrun on chars[position + 1].
                    cipherState.position += 2
                    stateIndexA = (stateIndexB + 43) % 128
                }
            }

            // Every output character, the odd tail included, is XORed with 0x359a as the last
            // step, so each branch above produces a value that is still XORed.
            for (index in 0 until value) {
                output[index] = (output[index].code xor 0x359a).toChar()
            }
            val result = String(output)
            stateIndexB = (stateIndexA + 55) % 128
            // The result goes back through os[0] instead of a return value, matching the out-array
            // style used for the other decoded values.
            os[0] = result
        }

        /**
         * Builds a reflected method name from [decodeBytes] and stores it in out[0].
         */
        private fun decodeName(first: Byte, second: Byte, third: Int, out: Array<Any?>) {
            val source = decodeBytes
            // Reading starts at 3 - 4 * second and is incremented before each use, so the first
            // byte read is at index 4 - 4 * second.
            var sourceIndex = 3 - second * 4
            val doubled = third * 2
            var current = first * 2 + 103
            // The result holds 1 - 2 * third bytes, so third must be zero or negative; a positive
            // third gives a negative size and throws.
            val result = ByteArray(1 - doubled)
            val last = 0 - doubled
            // The first byte is always first * 2 + 103 and each later byte is the previous one
            // plus the next source byte; with third = 0 only that first byte is written and the
            // loop returns before reading source.
            var index = -1
            while (true) {
                sourceIndex++
                index++
                result[index] = current.toByte()
                if (index == last) {
                    // Bytes map one-to-one to chars in ISO-8859-1, so every byte value gives
                    // exactly one character of the name.
                    out[0] = String(result, Charsets.ISO_8859_1)
                    return
                }
                current = source[sourceIndex] + current
            }
        }
    }
}
