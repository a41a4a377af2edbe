/*
 * Implements SecureStrings on top of a SettingsStore. Reading, writing and clearing the session
 * token go straight to tokenStore. Request signing goes through buildRequest into a
 * SignedRequest.Builder. describe, wrap, unwrap and fromJson pair GsonHelper serialization with
 * one of tokenStore's string transforms. Nearly every method also advances the shared companion
 * counters flowState and flowToggle, and several throw when a freshly computed counter sum has the
 * wrong parity, so a call's outcome depends on earlier calls across all instances.
 */
package com.pelvinex.android.vdca.app.bytes

import android.media.AudioTrack
import android.os.Process
import android.view.View
import android.view.ViewConfiguration
import com.pelvinex.android.vdca.app.config3.GsonHelper
import com.pelvinex.android.vdca.app.device.EncryptedBody
import com.pelvinex.android.vdca.app.device.BaseEncDataModel
import com.pelvinex.android.vdca.app.device.SignedRequest
import com.pelvinex.android.vdca.app.crypto8.DerivedSessionKey
import com.pelvinex.android.vdca.app.crypto8.SecureStrings
import com.pelvinex.android.vdca.app.crypto8.Token
import com.pelvinex.android.vdca.app.logging3.Content2
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.CharPermuter
import java.lang.reflect.Method
import java.lang.reflect.Type

class DefaultCryptoClient(
    private val config: DerivedSessionKey,
    private val tokenStore: SettingsStore
) : SecureStrings {
    /**
     * Returns the injected config, but throws NullPointerException when flowToggle + 73 is odd,
     * that is, when flowToggle is even. From the initial flowToggle of 1 the sum is 74, so config
     * is returned and flowState ends at 74.
     */
    override fun getStatus(): DerivedSessionKey {
            val toggle = flowToggle
            val next = toggle + 105
            flowState = next % 128
            val key = config
            val after = toggle + 73
            flowState = after % 128
            if (after % 2 != 0) {
                throw NullPointerException()
            }
            return key
        }
    /**
     * Returns the session's expiryIn, or 0 when tokenStore holds no session. The parity check on
     * flowToggle + 59 runs after getSession, so the store is read even on the throwing path; with
     * flowToggle at 1 the sum is 60 and nothing is thrown.
     */
    override fun getTimeout(): Long {
            val next = flowToggle + 59
            flowState = next % 128
            val token = tokenStore.getSession()
            if (next % 2 != 0) {
                throw ArithmeticException("/ by zero")
            }
            if (token == null) {
                return 0L
            }
            val expiry = token.expiryIn
            val after = flowToggle + 95
            flowState = after % 128
            return expiry
        }
    /**
     * Returns the session token's value, or null when there is none. Only the non-null branch
     * checks parity, on flowState + 79: from the initial flowState of 0 the sum is 79, which is
     * odd, so the value is returned and flowToggle becomes 79.
     */
    override fun getLabel(): String? {
            val token = tokenStore.getSession()
            if (token != null) {
                val next = flowState + 79
                flowToggle = next % 128
                val value = token.value
                if (next % 2 == 0) {
                    throw ArithmeticException("/ by zero")
                }
                return value
            }
            val next = flowToggle + 113
            flowState = next % 128
            return null
        }


    /**
     * Logs the token type, printing null when there is no session, and returns the stored token
     * unchanged.
     */
    override fun getSettings(): Token? {
        val token: Token? = tokenStore.getSession()
        val type = token?.type
        if (token != null) {
            val next = flowToggle + 3
            flowState = next % 128
        }
        HttpLogger.log(
            "DefaultCryptoClient getToken: " + type
        )
        val after = flowToggle + 11
        flowState = after % 128
        return token
    }

    /**
     * Passing null has the same store effect as clear().
     */
    override fun setSettings(token: Token?) {
        val next = flowState + 49
        flowToggle = next % 128
        tokenStore.setSession(token)
        val after = flowToggle + 87
        flowState = after % 128
    }

    /**
     * The session is removed before the parity check on flowToggle + 107, so a thrown
     * ArithmeticException does not undo the clear.
     */
    override fun clear() {
        val next = flowToggle + 101
        flowState = next % 128
        tokenStore.setSession(null)
        val after = flowToggle + 107
        flowState = after % 128
        if (after % 2 != 0) {
            throw ArithmeticException("/ by zero")
        }
    }

    /**
     * Returns the signed token of the builder from buildRequest. Building the request, including
     * tokenStore.setPreferences, happens before the parity check on flowToggle + 91, so those side
     * effects occur even when the call then throws.
     */
    override fun decrypt(method: String, url: String, query: String, body: String?,
                                    authorization: String?
    ): String {
        val next = flowToggle + 91
        flowState = next % 128
        val args = arrayOfNulls<Any>(1)
        args[0] = buildRequest(method, url, query, body, authorization)
        val request = (args[0] as SignedRequest.Builder).getSignedToken()
        if (next % 2 != 0) {
            throw NullPointerException()
        }
        return request
    }

    /**
     * Sets method, URL, query and body, then adds a scheme taken from decodeString. It hands the
     * builder to tokenStore.setPreferences before any access token is attached, so the store sees
     * it without authorization; a null authorization leaves the token unset.
     */
    fun buildRequest(method: String, url: String, query: String, body: String?,
                     authorization: String?
    ): SignedRequest.Builder {
        val decoded = arrayOfNulls<Any>(1)
        val builder = SignedRequest.Builder()
            .withRequestMethod(method)
            .withRequestUrl(url)
            .withRequestQueryUrl(query)
            .withRequestBody(body)
        // decodeString returns its result through decoded[0], which the next line casts to String
        // and interns.
        decodeString("", View.combineMeasuredStates(0, 0) + 1, decoded)
        val request = builder.withScheme((decoded[0] as String).intern())
        tokenStore.setPreferences(request)
        if (authorization != null) {
            request.withAccessToken(authorization)
            val next = flowToggle + 11
            flowState = next % 128
        }
        val after = flowToggle + 51
        flowState = after % 128
        return request
    }

    /**
     * The object is serialized to JSON before tokenStore.getSettingName sees it, and the parity
     * check on flowToggle + 71 follows the store call.
     */
    override fun describe(`object`: Any): String {
        val next = flowState + 35
        flowToggle = next % 128
        val result = tokenStore.getSettingName(GsonHelper.toJson(`object`))
        val after = flowToggle + 71
        flowState = after % 128
        if (after % 2 != 0) {
            throw NullPointerException()
        }
        return result
    }

    /**
     * The store's output is wrapped in BaseEncDataModel and serialized again, so the Content2
     * carries JSON of the wrapper, not of the original object.
     */
    override fun wrap(`object`: Any): Content2 {
        val content = tokenStore.getPreferenceValue(GsonHelper.toJson(`object`))
        val result = Content2(GsonHelper.toJson(BaseEncDataModel(content)))
        val next = flowToggle + 89
        flowState = next % 128
        if (next % 2 != 0) {
            throw NullPointerException()
        }
        return result
    }

    /**
     * Mirrors wrap, using getSettingName and an EncryptedBody wrapper; among describe, wrap,
     * unwrap and fromJson it is the only one without a parity check.
     */
    override fun unwrap(`object`: Any): Content2 {
        val raw = tokenStore.getSettingName(GsonHelper.toJson(`object`))
        val result = Content2(GsonHelper.toJson(EncryptedBody(raw)))
        val next = flowState + 59
        flowToggle = next % 128
        return result
    }

    /**
     * Passes the raw string through tokenStore.getSettingValue and parses the output as
     * responseType. The cast to TContent is unchecked, so a mismatch between responseType and
     * TContent only fails where the caller uses the value.
     */
    override fun <TContent> fromJson(
        `object`: String,
        responseType: Type
    ): TContent? {
        val next = flowToggle + 5
        flowState = next % 128
        val json = tokenStore.getSettingValue(`object`)
        val result: Any? = GsonHelper.fromJson<Any?>(json, responseType)
        if (next % 2 != 0) {
            throw NullPointerException()
        }
        val after = flowToggle + 41
        flowState = after % 128
        return result as TContent?
    }

    companion object {
        // Control-flow state counters.
        private var flowState = 0
        /**
         * flowState and flowToggle start at 0 and 1 and are shared by every instance. Each update
         * stores a non-negative sum mod 128, so both stay within 0..127.
         */
        private var flowToggle = 1
        /**
         * These counters serve decodeString the same way. decodeToggle is never reassigned, so its
         * parity sums are always 24 and 44, and the non-null key branch never throws.
         */
        private var decodeState = 0
        private var decodeToggle = 1

        /**
         * Used both in the permute key, XORed with a second constant, and as the third argument of
         * every reflected per-char call.
         */
        private val xor1: Long = -7637351982267299903L

        private val methodNameBytes: ByteArray? = byteArrayOf()
        private val methodNameSeed = 5

        // Decodes an obfuscated string literal into result[0].
        private fun decodeString(
            key: String?,
            salt: Int,
            result2: Array<Any?>
        ) {
            // An empty key yields an empty result and skips all permuting and reflection.
            if (key == "") { result2[0] = ""; return }
            val source: CharArray?
            if (key != null) {
                val next = decodeToggle + 23
                decodeState = next % 128
                if (next % 2 != 0) {
                    key.toCharArray()
                    throw NullPointerException()
                }
                source = key.toCharArray()
            } else {
                source = null
            }
            val permuter = CharPermuter()
            // Returns the working array, whose first four chars then serve as a repeating mask for
            // the rest; source is null when key is null.
            val src = CharPermuter.permute(
                xor1 xor 0x5cfb41d05d94ffa8L,
                source, salt
            )
            permuter.position = 4
            // Nothing in the body changes position except the reflected step call, so the loop
            // ends only once that call moves position to src.size or beyond.
            while (permuter.position < src.size) {
                val step = decodeToggle + 43
                decodeState = step % 128
                permuter.count = permuter.position - 4
                val idx = permuter.position
                // Each char from index 4 is XORed with one of the first four, cycling by position
                // % 4; for example, position 6 pairs with src[2], and count is 2.
                val mixed = (src[permuter.position].code xor src[permuter.position % 4].code).toLong()
                val count = permuter.count.toLong()
                val cipherKey = xor1
                try {
                    // The per-char method is resolved once and cached in ReflectionCache under a
                    // fixed id, and both its class and its name are worked out at runtime.
                    var charMethod = ReflectionCache.methods.get(-1580678376)
                    if (charMethod == null) {
                        val type = ReflectionCache.loadClass(
                            796 - View.resolveSize(0, 0),
                            35 - View.resolveSize(0, 0),
                            (13331 - (ViewConfiguration.getLongPressTimeout() shr 16)).toChar()
                        ) as Class<*>
                        val seed = (methodNameSeed - 5).toByte()
                        val name = arrayOfNulls<Any>(1)
                        decodeMethodName(seed.toShort(), seed, seed.toInt(), name)
                        charMethod = type.getMethod(
                            name[0] as String,
                            java.lang.Long.TYPE, java.lang.Long.TYPE, java.lang.Long.TYPE
                        )
                        ReflectionCache.methods.put(-1580678376, charMethod)
                    }
                    src[idx] = (charMethod as Method).invoke(null, mixed, count, cipherKey) as Char
                } catch (t: Throwable) {
                    // Reflection wraps a failure of the invoked method in
                    // InvocationTargetException, and rethrowing the cause surfaces the underlying
                    // error instead.
                    throw t.cause ?: t
                }
                try {
                    var stepMethod = ReflectionCache.methods.get(-158238883)
                    if (stepMethod == null) {
                        val maxVolume = AudioTrack.getMaxVolume()
                        val type = ReflectionCache.loadClass(
                            (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1) + 1783,
                            ((Process.getThreadPriority(0) + 20) shr 6) + 36,
                            (ViewConfiguration.getTapTimeout() shr 16).toChar()
                        ) as Class<*>
                        val seed = (methodNameSeed - 5).toByte()
                        val nextSeed = (seed + 1).toByte()
                        val name = arrayOfNulls<Any>(1)
                        decodeMethodName(seed.toShort(), nextSeed, (nextSeed - 1).toByte().toInt(), name)
                        stepMethod = type.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.methods.put(-158238883, stepMethod)
                    }
                    // Advances the permuter's position.
                    (stepMethod as Method).invoke(null, permuter, permuter)
                } catch (t: Throwable) {
                    throw t.cause ?: t
                }
            }

            // The four mask chars are dropped from the returned string.
            result2[0] = String(src, 4, src.size - 4)
        }

        // Builds a reflected method name into result[0].
        private fun decodeMethodName(
            length: Short,
            offset: Byte,
            start: Int,
            result2: Array<Any?>
        ) {
            // Writes length * 2 + 1 bytes. The first is 116 - offset, and each later byte
            // subtracts the next methodNameBytes element from the running value, starting at index
            // 4 - start * 3. Both callers pass length 0, so a single byte is written and
            // methodNameBytes is never indexed.
            var index = 3 - start * 3
            var value = 116 - offset
            val source = methodNameBytes
            val last = length * 2
            val out = ByteArray(last + 1)
            var position = -1
            if (source == null) {
                value = index + -last
            }
            while (true) {
                position++
                out[position] = value.toByte()
                if (position == last) {
                    // ISO_8859_1 maps each byte to the char with the same code, so the name has
                    // exactly last + 1 chars.
                    result2[0] = String(out, Charsets.ISO_8859_1)
                    return
                }
                index++
                value += -source!![index]
            }
        }
    }
}
