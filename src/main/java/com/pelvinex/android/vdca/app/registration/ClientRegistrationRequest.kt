package com.pelvinex.android.vdca.app.registration

import com.google.gson.annotations.SerializedName
import com.pelvinex.android.vdca.app.network.ClientConfig
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.serialization.JsonUtil
import com.pelvinex.android.vdca.app.util.DecodeState
import java.lang.reflect.Method

/**
 * Client registration request body, serialized with the [SerializedName] keys below.
 */
class ClientRegistrationRequest(builder: Builder) {
    @SerializedName("code")
    lateinit var code: String

    @SerializedName("response_mode")
    private var responseMode: Array<String?>? = null

    /**
     * Grant type; an encoded default is used when the builder gives none.
     */
    @SerializedName("grant_type")
    private var grantType: String? = null

    /**
     * Set to encoded defaults only when the builder holds no response types.
     */
    @SerializedName("response_type")
    private lateinit var responseType: Array<String>

    @SerializedName("software_statement_claimset")
    private val softwareStatementClaimset: ClientConfig? = builder.softwareStatementClaimset

    init {
        grantType = builder.grantType
        if (grantType == null || grantType!!.isEmpty()) {
            grantType = decode(251, 6, false, 29, "").intern()
        }
        if (builder.responseTypes.size == 0) {
            responseType = arrayOf(decode(253, 3, false, 5, "").intern(), decode(246, 6, false, 48, "").intern())
        } else {
            responseType = builder.responseTypes
        }
        builder.code?.let { code = it }
    }

    override fun toString(): String {
        return JsonUtil.dispatchToJson(arrayOf<Any?>(this), 2127960982, -2127960982, System.currentTimeMillis().toInt()) as String
    }

    class Builder {
        internal var softwareStatementClaimset: ClientConfig? = null

        internal var grantType: String? = null
        internal var code: String? = null
        internal var responseModes = emptyArray<String>()
        internal var responseTypes = emptyArray<String>()

        /**
         * Use a software statement claim set for the request.
         *
         * @param statement Software statement claimset.
         * @return this
         */
        fun withSoftwareStatementClaimset(statement: ClientConfig): Builder {
            softwareStatementClaimset = statement
            return this
        }

        /**
         * Sets the grant type.
         *
         * @param grantType grant type for the request.
         * @return this
         */
        fun withGrantType(grantType: String): Builder {
            this.grantType = grantType
            return this
        }

        fun withCode(code: String): Builder {
            this.code = code
            return this
        }

        /**
         * Appends [responseType] to the response types of the request.
         */
        fun addResponseType(responseType: String): Builder {
            responseTypes += responseType
            return this
        }

        /**
         * Build the request.
         *
         * @return ClientRegistrationRequest
         */
        fun build(): ClientRegistrationRequest {
            return ClientRegistrationRequest(this)
        }
    }

    companion object {
        private const val CHAR_KEY = -109630879
        private const val STEP_METHOD_KEY = -939326053
        private const val CHAR_METHOD_KEY = 191352537

        /** Byte deltas for the reflective method names. */
        private val nameBytes = byteArrayOf()

        @JvmField
        val GRANT_TYPE_AUTHORIZED_AUTHORIZATION_CODE = decode(251, 6, false, 29, "").intern()

        /**
         * Decodes an encoded string: each char is shifted and transformed, then the
         * result is optionally rotated and reversed.
         */
        private fun decode(shift: Int, rotation: Int, reverse: Boolean, length: Int, encoded: String): String {
            if (encoded == "") return ""
            val source = encoded.toCharArray()
            val state = DecodeState()
            var decoded = CharArray(length)
            state.index = 0
            while (state.index < length) {
                state.current = source[state.index]
                decoded[state.index] = (shift + state.current.code).toChar()
                val position = state.index
                decoded[position] = invokeCached(
                    CHAR_METHOD_KEY, 1, arrayOf<Any?>(decoded[position].code, CHAR_KEY),
                    Int::class.javaPrimitiveType!!, Int::class.javaPrimitiveType!!
                ) as Char
                // Advances state.index
                invokeCached(STEP_METHOD_KEY, 0, arrayOf<Any?>(state, state), Any::class.java, Any::class.java)
            }
            if (rotation > 0) {
                state.offset = rotation
                val copy = CharArray(length)
                System.arraycopy(decoded, 0, copy, 0, length)
                System.arraycopy(copy, 0, decoded, length - state.offset, state.offset)
                System.arraycopy(copy, state.offset, decoded, 0, length - state.offset)
            }
            if (reverse) {
                val reversed = CharArray(length)
                state.index = 0
                while (state.index < length) {
                    reversed[state.index] = decoded[length - state.index - 1]
                    invokeCached(STEP_METHOD_KEY, 0, arrayOf<Any?>(state, state), Any::class.java, Any::class.java)
                }
                decoded = reversed
            }
            return String(decoded)
        }

        /**
         * Looks up (and caches) a static helper method by key and invokes it; failures
         * rethrow their cause when there is one.
         */
        private fun invokeCached(key: Int, seed: Byte, arguments: Array<Any?>, vararg parameterTypes: Class<*>): Any? {
            try {
                var method = ReflectionCache.methodCache[key]
                if (method == null) {
                    val target = ReflectionCache.resolveClass(1855, 35, 27146.toChar()) as Class<*>
                    method = target.getMethod(decodeName(0, 0, seed), *parameterTypes)
                    ReflectionCache.methodCache[key] = method
                }
                return (method as Method).invoke(null, *arguments)
            } catch (thrown: Throwable) {
                throw thrown.cause ?: thrown
            }
        }

        /**
         * Builds a method name from a seed byte followed by deltas taken from [nameBytes].
         */
        private fun decodeName(count: Int, start: Short, seed: Byte): String {
            var index = 3 - start * 4
            val length = count * 2 + 1
            var value = 106 - seed * 2
            val result = ByteArray(length)
            result[0] = value.toByte()
            for (position in 1 until length) {
                index++
                value += nameBytes[index]
                result[position] = value.toByte()
            }
            // Each byte becomes one char with a zero high byte
            return String(CharArray(length) { (result[it].toInt() and 0xff).toChar() })
        }
    }
}
