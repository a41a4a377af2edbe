/*
 * Requests OAuth2 tokens from the environment's base URL, either with an authorization code or
 * with a phone number, password and API key. Both public entry points build a request body and
 * pack the service, the endpoint URL and that body into an argument array. They pass the array to
 * dispatch, which forwards it to performRequest. performRequest sanitizes the URL, encrypts and
 * serializes the payload, builds headers from a key produced by decryptChars, and runs a form
 * request whose response is parsed as UserAuthenticatedDetails. The companion object holds mutable
 * counters that most methods update, plus the tables that decryptChars and decodeBytes read; its
 * init block sets them before any of these methods runs.
 */
package com.pelvinex.android.vdca.app.auth4

import android.graphics.Color
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.google.gson.reflect.TypeToken
import com.pelvinex.android.vdca.app.auth5.AuthorizationCodeRequest
import com.pelvinex.android.vdca.app.auth5.CredentialRequest
import com.pelvinex.android.vdca.app.auth5.UserAuthenticatedDetails
import com.pelvinex.android.vdca.app.config3.ApiRequestConfig
import com.pelvinex.android.vdca.app.config3.ServiceContext
import com.pelvinex.android.vdca.app.config3.ValueSanitizer
import com.pelvinex.android.vdca.app.config3.GsonHelper
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.Content2
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.CipherState
import java.lang.reflect.Method
import com.pelvinex.android.vdca.app.bytes.buildHttpRequest
import com.pelvinex.android.vdca.app.bytes.buildRequest
import com.pelvinex.android.vdca.app.bytes.encryptPayload

/**
 * Inherits environmentConfig and dataProvider from ApiRequestConfig. It is open, so subclasses can
 * override requestPasswordToken.
 */
open class TokenService(
    config: ServiceContext,
    dataProvider: HttpConfiguration
) : ApiRequestConfig(config, dataProvider) {

    /**
     * Packs the service, endpoint and payload in the order performRequest casts them: index 0, 1
     * and 2.
     */
    private suspend fun requestToken(endpoint: String, payload: Any?): Any? {
        // dispatch ignores the three Int arguments and passes only the array on.
        return dispatch(arrayOf<Any?>(this, endpoint, payload), 69350589, -69350589, System.identityHashCode(this))
    }

    @Suppress("UNCHECKED_CAST")
    suspend fun requestCodeToken(authorizationCode: String): ApiResult<UserAuthenticatedDetails> {
        // Every new counter value is a sum taken mod 128, so counters stay within 0..127. Starting
        // from counterA 0, counterB becomes 91.
        val entry = counterA + 91
        counterB = entry % 128
        // Array order must match performRequest's casts. A wrong type at index 0 or 1 throws
        // ClassCastException, and a null body at index 2 throws NullPointerException there.
        val result = dispatch(
            arrayOf<Any?>(
                this,
                "${environmentConfig.baseUrl()}/oauth2/token/authorized/code",
                buildCodeRequest(authorizationCode)
            ),
            69350589,
            -69350589,
            System.identityHashCode(this)
        )
        val exit = counterB + 25
        counterA = exit % 128
        // Because of generic erasure this cast checks only the raw type. A mismatched type
        // argument surfaces later, when a caller reads the result's data.
        return result as ApiResult<UserAuthenticatedDetails>
    }

    /**
     * Wraps the code with the request context from buildRequest called without arguments, unlike
     * the password request, which passes an API key.
     */
    private fun buildCodeRequest(authorizationCode: String): AuthorizationCodeRequest {
        val request = AuthorizationCodeRequest(
            requestContext = buildRequest(),
            authorizationCode = authorizationCode
        )
        val exit = counterB + 45
        counterA = exit % 128
        return request
    }

    /**
     * The API key goes only into buildRequest and is not stored as a field of the request itself.
     */
    private fun buildPasswordRequest(
        phoneNumber: String,
        password: String,
        apiKey: String
    ): CredentialRequest {
        val request = CredentialRequest(
            requestContext = buildRequest(apiKey),
            phoneNumber = phoneNumber,
            password = password,
            identifierType = CredentialRequest.IdentifierType.EMAIL
        )
        val exit = counterA + 71
        counterB = exit % 128
        return request
    }

    @Suppress("UNCHECKED_CAST")
    open suspend fun requestPasswordToken(
        phoneNumber: String,
        password: String,
        apiKey: String
    ): ApiResult<UserAuthenticatedDetails> {
        val entry = counterB + 53
        counterA = entry % 128
        // The returned value comes from dispatch unchanged and is typed only by the cast below.
        val result = passwordTokenRequest(this, phoneNumber, password, apiKey)
        val exit = counterB + 29
        counterA = exit % 128
        if (exit % 2 != 0) {
            throw NullPointerException()
        }
        return result as ApiResult<UserAuthenticatedDetails>
    }

    /**
     * Subclassing TypeToken keeps the generic type at runtime so Gson can deserialize into
     * UserAuthenticatedDetails. performRequest reads its type for the form request.
     */
    class TokenResponseType : TypeToken<UserAuthenticatedDetails>()

    companion object {
        /**
         * Set by init0. decodeBytes reads its bytes, and invokeFn reads its size.
         */
        private var stringData: ByteArray? = null
        private var stringKey: Int = 0

        // Rolling counters; whether a step is odd or even selects the branch taken.
        private var pendingIndex = 0
        private var pendingStep = 0
        /**
         * Both counters are rewritten in turn by the request methods. Each update reads one
         * counter and writes the other.
         */
        private var counterA = 0
        private var counterB = 0

        /**
         * decryptChars maps each char through invokeFn into its lookup table, so an empty array
         * gives an empty table.
         */
        private var encodedChars = charArrayOf()
        /**
         * Mapped through invokeFn in decryptChars to give the row width of the lookup table.
         */
        private var keySeparator: Char = '\u0000'

        /**
         * Runs once, on first access to the companion. init0 goes first so that stringData exists
         * before any decoding reads it.
         */
        init {
            init0()
            pendingIndex = 0
            pendingStep = 1
            counterA = 0
            counterB = 1
            encodedChars = charArrayOf()
            keySeparator = '\uF4EC'
        }

        private fun init0() {
            stringData = ByteArray(0)
            stringKey = 0xFD
        }

        // Builds a name from the running sum of the bytes in stringData.
        private fun decodeBytes(index: Int, start: Short, offset: Short, out: Array<Any?>) {
            // The first output byte is 111 minus twice start, so start 1 gives 109 and start 0
            // gives 111.
            var value = 111 - start * 2
            val source = stringData
            var position = offset * 4 + 4
            val doubled = index * 2
            // The output size is 1 - 2*index. With index 0 it holds one byte and last is 0, so the
            // loop writes one value and returns before reading source. A positive index gives a
            // negative size and throws NegativeArraySizeException.
            val values = ByteArray(1 - doubled)
            val last = 0 - doubled
            var i = 0
            // When index is 0 the loop exits before source!! is reached, so a null source is never
            // dereferenced on that path.
            if (source == null) {
                position++
                value = last + value
            }
            while (true) {
                values[i] = value.toByte()
                if (i == last) {
                    // each byte becomes the char with the same low byte
                    out[0] = String(CharArray(values.size) { (values[it].toInt() and 0xff).toChar() })
                    return
                }
                i++
                val step = source!![position]
                position++
                value += step
            }
        }

        @JvmStatic
        suspend fun dispatch(params: Array<Any?>, code: Int, negatedCode: Int, identity: Int): Any? {
            return performRequest(params)
        }

        private suspend fun passwordTokenRequest(
            service: TokenService,
            phoneNumber: String,
            password: String,
            apiKey: String
        ): Any? {
            // Starting from counterA 0, this sets counterB to 25.
            val entry = counterA + 25
            counterB = entry % 128
            val result = dispatch(
                arrayOf<Any?>(
                    service,
                    "${service.environmentConfig.baseUrl()}/oauth2/token/authorized/password",
                    service.buildPasswordRequest(phoneNumber, password, apiKey)
                ),
                69350589,
                -69350589,
                System.identityHashCode(service)
            )
            if (entry % 2 == 0) {
                throw NullPointerException()
            }
            return result
        }

        // Looks up (and caches) the reflective char mapping and applies it to the value.
        private fun invokeFn(value: Int, resolveClass: () -> Any?): Char {
            // On a cache hit the method is reused, and resolveClass is never invoked.
            var method = ReflectionCache.methodCache[-1245877677]
            if (method == null) {
                val owner = resolveClass() as Class<*>
                // The size is narrowed to a byte and then passed as start, so only its low byte
                // affects the decoded name.
                val keyLength = stringData!!.size.toByte()
                val name = arrayOfNulls<Any>(1)
                decodeBytes(0, keyLength.toShort(), (keyLength - 4).toByte().toShort(), name)
                // Looks up a public method taking one int. Because invoke below passes a null
                // receiver, that method has to be static.
                method = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                ReflectionCache.methodCache[-1245877677] = method
            }
            // The invoked method must return a boxed Char, or the cast throws ClassCastException.
            return (method as Method).invoke(null, value) as Char
        }

        // Decodes a string from the pair-substitution table in encodedChars.
        private fun decryptChars(
            length: Int,
            source: String,
            delta: Byte,
            out: Array<Any?>
        ) {
            // An empty source returns at once, before any reflective lookup or table building.
            if (source == "") { out[0] = ""; return }
            val key = source.toCharArray()
            val cipherState = CipherState()
            val objectType = Any::class.java
            val intType = Int::class.javaPrimitiveType
            // The table has one entry per char of encodedChars, each passed through invokeFn.
            val table = CharArray(encodedChars.size)
            for (index in encodedChars.indices) {
                table[index] = try {
                    invokeFn(encodedChars[index].code) {
                        ReflectionCache.resolveClass(
                            TextUtils.lastIndexOf("", '0', 0, 0) + 936,
                            35 - View.resolveSize(0, 0),
                            (ViewConfiguration.getMinimumFlingVelocity() shr 16).toChar()
                        )
                    }
                } catch (e: Throwable) {
                    // Method.invoke wraps failures in InvocationTargetException. Rethrowing the
                    // cause lets callers see the underlying exception.
                    throw e.cause ?: e
                }
            }
            val separatorChar = try {
                invokeFn(keySeparator.code) {
                    ReflectionCache.resolveClass(
                        View.resolveSize(0, 0) + 935,
                        35 - ExpandableListView.getPackedPositionGroup(0L),
                        Color.argb(0, 0, 0, 0).toChar()
                    )
                }
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            // The row width: table positions are computed as row * separator + column.
            val separator = separatorChar.code
            val buffer = CharArray(length)
            val pairedLength: Int
            // An odd length leaves the last char unpaired, so it is only shifted by delta. For
            // length 5, pairedLength is 4 and buffer[4] = key[4] - delta.
            if (length % 2 != 0) {
                pairedLength = length - 1
                buffer[pairedLength] = key[pairedLength] - delta.toInt()
            } else {
                pairedLength = length
            }
            if (pairedLength > 1) {
                cipherState.pos = 0
                val entry = pendingStep + 17
                pendingIndex = entry % 128
                while (cipherState.pos < pairedLength) {
                    val step = pendingStep + 105
                    pendingIndex = step % 128
                    // pendingStep is written only in the companion init, where it is set to 1, so
                    // step is always 106, which is even. The else branch runs, reading key[pos]
                    // and key[pos + 1] as a pair.
                    if (step % 2 != 0) {
                        cipherState.first = key[cipherState.pos]
                        cipherState.second = key[cipherState.pos]
                    } else {
                        cipherState.first = key[cipherState.pos]
                        cipherState.second = key[cipherState.pos + 1]
                    }
                    // An identical pair skips every table lookup, and both chars are simply
                    // shifted down by delta.
                    if (cipherState.first == cipherState.second) {
                        buffer[cipherState.pos] = cipherState.first - delta.toInt()
                        buffer[cipherState.pos + 1] = cipherState.second - delta.toInt()
                    } else {
                        val computedOffset = try {
                            // The same cipherState object and separator are repeated to match the
                            // 13-parameter signature looked up below.
                            val args = arrayOf<Any?>(
                                cipherState, cipherState, separator, cipherState, cipherState, separator,
                                cipherState, cipherState, separator, cipherState, cipherState, separator,
                                cipherState
                            )
                            var method = ReflectionCache.methodCache[811414467]
                            if (method == null) {
                                val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                                val owner = ReflectionCache.resolveClass(
                                    449 - (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1),
                                    TextUtils.lastIndexOf("", '0') + 43,
                                    (View.MeasureSpec.getSize(0) + 21036).toChar()
                                ) as Class<*>
                                val name = arrayOfNulls<Any>(1)
                                decodeBytes(0, 1, 0, name)
                                // The name comes from decodeBytes with index 0, so it is one char
                                // long.
                                method = owner.getMethod(
                                    name[0] as String, objectType, objectType, intType, objectType,
                                    objectType, intType, objectType, objectType, intType, objectType,
                                    objectType, intType, objectType
                                )
                                ReflectionCache.methodCache[811414467] = method
                            }
                            (method as Method).invoke(null, *args) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        // Three cases follow. A matching offset uses a second reflective index for
                        // the first char. A shared row shifts both columns left. Otherwise each
                        // char takes its own row with the other column field.
                        if (computedOffset == cipherState.offset) {
                            val lookupStep = pendingStep + 79
                            pendingIndex = lookupStep % 128
                            val tableIndex = try {
                                // The 11 arguments match the object and int parameter pattern
                                // passed to getMethod below.
                                val args = arrayOf<Any?>(
                                    cipherState, cipherState, separator, separator, cipherState,
                                    cipherState, separator, separator, cipherState, separator,
                                    cipherState
                                )
                                var method = ReflectionCache.methodCache[-2055731456]
                                if (method == null) {
                                    val owner = ReflectionCache.resolveClass(
                                        Color.rgb(0, 0, 0) + 16778751,
                                        TextUtils.getOffsetAfter("", 0) + 35,
                                        (-16777216 - Color.rgb(0, 0, 0)).toChar()
                                    ) as Class<*>
                                    val name = arrayOfNulls<Any>(1)
                                    decodeBytes(0, 0, 0, name)
                                    method = owner.getMethod(
                                        name[0] as String, objectType, objectType, intType, intType,
                                        objectType, objectType, intType, intType, objectType, intType,
                                        objectType
                                    )
                                    ReflectionCache.methodCache[-2055731456] = method
                                }
                                (method as Method).invoke(null, *args) as Int
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                            // The second char always comes from rowB at the current offset,
                            // whatever the reflective call returned for the first.
                            val idx2 = cipherState.rowB * separator + cipherState.offset
                            buffer[cipherState.pos] = table[tableIndex]
                            buffer[cipherState.pos + 1] = table[idx2]
                        } else if (cipherState.rowA == cipherState.rowB) {
                            // Moves one column left with wraparound. For separator 5, colB 0
                            // becomes (0 + 5 - 1) % 5 = 4.
                            cipherState.colB = (cipherState.colB + separator - 1) % separator
                            cipherState.offset = (cipherState.offset + separator - 1) % separator
                            val idx1 = cipherState.rowA * separator + cipherState.colB
                            val idx2 = cipherState.rowB * separator + cipherState.offset
                            buffer[cipherState.pos] = table[idx1]
                            buffer[cipherState.pos + 1] = table[idx2]
                        } else {
                            // rowA pairs with offset and rowB pairs with colB, the reverse of the
                            // same-row case.
                            val idx1 = cipherState.rowA * separator + cipherState.offset
                            val idx2 = cipherState.rowB * separator + cipherState.colB
                            buffer[cipherState.pos] = table[idx1]
                            buffer[cipherState.pos + 1] = table[idx2]
                        }
                    }
                    // pairedLength is even, so pos + 1 never passes it.
                    cipherState.pos += 2
                }
            }

            for (i in 0 until length) {
                // The XOR mask is applied to every char, including an odd tail. Applying the same
                // mask twice restores the input.
                buffer[i] = (buffer[i].code xor 0x359a).toChar()
            }
            out[0] = String(buffer)
        }

        private suspend fun performRequest(
            args: Array<Any?>
        ): Any? {
            // These casts depend on the argument order built in requestCodeToken and
            // passwordTokenRequest.
            val self = args[0] as TokenService
            val endpoint = args[1] as String
            val payload = args[2]
            // The sanitized URL is sent to the provider, but buildHttpRequest below still receives
            // the raw endpoint.
            val sanitizedUrl = ValueSanitizer.sanitizeAll(
                endpoint
            )

            // payload!! throws NullPointerException on a null payload. The body is the JSON of the
            // encrypted payload, not of the original request.
            val content = Content2(
                body = GsonHelper.toJson(self.encryptPayload(payload!!))
            )

            val provider = self.dataProvider

            val resolvedKey = run {
                val special = 4 - (ViewConfiguration.getDoubleTapTimeout() shr 16)

                val cpuTime = android.os.Process.getElapsedCpuTime()
                // Takes the sign of the elapsed CPU time, so keyByte below is 7, 8 or 9.
                val shift = if (cpuTime < 0L) {
                    -1
                } else {
                    if (cpuTime == 0L) 0 else 1
                }

                val keyByte = (shift + 8).toByte()

                val decoded = arrayOfNulls<Any>(1)
                // The decoded string is interned before being passed on as the header key.
                decryptChars(special, "", keyByte, decoded)
                (decoded[0] as String).intern()
            }

            // Headers are derived from the decoded key, the raw endpoint and the same body string
            // that is sent.
            val headers = self.buildHttpRequest(resolvedKey, endpoint, body = content.body
            )

            val responseType = TokenResponseType().type
            // The provider parses the response into the Type captured by TokenResponseType. The
            // result is returned untyped and cast by the public callers.
            val result = provider.executeForm<UserAuthenticatedDetails>(sanitizedUrl, headers, content, responseType)

            val exit = counterA + 23
            counterB = exit % 128
            if (exit % 2 == 0) {
                throw ArithmeticException("/ by zero")
            }

            return result
        }
    }
}
