/*
 * Describes a token payload tied to one HTTP request: standard claim fields plus host, method,
 * path, query, headers, body, authorization and a body hash. RequestTokenBuilder collects the
 * values through chained setters, and build passes the builder to the constructor, which copies
 * each field once. toString hands the instance to JsonUtil and casts the result to String. At
 * class load the companion object fills two string constants through decodeString. That function
 * turns entries of a character table into text using static methods found by reflection, cached in
 * ReflectionCache and named through decodeMethodName.
 */
package com.pelvinex.android.vdca.app.network

import com.pelvinex.android.vdca.app.device.ConfirmationClaim
import com.pelvinex.android.vdca.app.device.Params
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.google.gson.annotations.SerializedName
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.serialization.JsonUtil
import com.pelvinex.android.vdca.app.util.IndexHolder
import java.lang.reflect.Method

/**
 * Every field is read from the builder once, during construction, in declaration order.
 */
class RequestToken(b: RequestTokenBuilder) {
    /**
     * The issuer of this payload.
     */
    private val iss: String? = b.iss
    
    /**
     * The annotation sets the serialized key to iss_knd; fields without SerializedName keep their
     * Kotlin names as keys.
     */
    @SerializedName("iss_knd")
    private val issKnd: String? = b.issKnd
    
    
    /**
     * The subject of this payload.
     */
    private val sub: String? = b.sub
    
    
    /**
     * The audience for this payload.
     */
    private val aud: Array<String>? = b.aud
    
    /**
     * The authorized party (the party to which this token has been issued)
     */
    private val azp: String? = b.azp
    
    /**
     * The time at which this payload was issued.
     */
    private val iat: Long = b.iat
    
    /**
     * The time after which this payload becomes invalid.
     */
    private val exp: Long = b.exp
    
    /**
     * The time after which this payload becomes valid.
     */
    private val nbf: String? = b.nbf
    
    /**
     * The unique identifier of this payload.
     */
    private val jti: String? = b.jti
    
    /**
     * The confirmation claim of this payload.
     */
    @SerializedName("cnf")
    private val confirmationClaim: ConfirmationClaim? = b.confirmationClaim
    
    
    /**
     * The host of the request on which this payload is based.
     */
    private val host: String? = b.host
    
    /**
     * The method of the HTTP request on which this payload is based.
     */
    private val method: String? = b.method
    
    /**
     * The path of the HTTP request on which this payload is based.
     */
    private val path: String? = b.path
    
    /**
     * The query parameters of the request.
     */
    @SerializedName("query")
    private val queryParams: Params? = b.queryParams
    
    /**
     * The headers of the request.
     */
    @SerializedName("headers")
    private val headerParams: Params? = b.headerParams
    
    /**
     * The body of the request.
     */
    @SerializedName("body")
    private val bodyParams: Params? = b.bodyParams
    
    /**
     * The authorization header of the request.
     */
    @SerializedName("auth")
    private val authorization: Authorization? = b.authorization
    
    /**
     * The hash of the request body.
     */
    @SerializedName("body_hash")
    private val bodyHash: String? = b.bodyHash
    
    override fun toString(): String {
        // These counters live in the companion object, so every RequestToken shares them with the
        // static initializer. Starting from stateCounter 0, step is 53, stateCounterMod becomes
        // 53, nextStep is 148 and stateCounter becomes 20.
        val step = stateCounter + 53
        stateCounterMod = step % 128
        // Passes this in a one-element array with fixed selector values and the current time
        // truncated to Int. A result that is not a String makes the cast throw ClassCastException.
        val json = JsonUtil.dispatchToJson(arrayOf<Any?>(this), 2127960982, -2127960982,
            System.currentTimeMillis().toInt()) as String
        val nextStep = stateCounterMod + 95
        stateCounter = nextStep % 128
        if (nextStep % 2 != 0) {
            throw NullPointerException()
        }
        return json
    }

    /**
     * Builder for [RequestToken].
     */
    class RequestTokenBuilder {
        /**
         * The fields are internal, so code in the same module can set the ones that have no with
         * method, such as host, headerParams and bodyParams; build copies whatever they hold.
         */
        internal var iss: String? = null
        internal var issKnd: String? = null
        internal var sub: String? = null
        internal var aud: Array<String>? = null
        internal var azp: String? = null
            private set
        /**
         * These are primitive, so an issued-at or expiry that is never set stays 0 in the token
         * rather than being null.
         */
        internal var iat: Long = 0
        internal var exp: Long = 0
        internal var nbf: String? = null
        internal var jti: String? = null
        internal var confirmationClaim: ConfirmationClaim? = null
        internal var host: String? = null
        internal var method: String? = null
        internal var path: String? = null
        internal var queryParams: Params? = null
        internal var headerParams: Params? = null
        internal var bodyParams: Params? = null
        internal var authorization: Authorization? = null
        internal var bodyHash: String? = null
        @Suppress("unused")
        internal var body: String? = null

        /**
         * Each with method stores its argument and returns the same builder so calls can be
         * chained; calling one twice keeps the last value.
         */
        fun withIssuer(iss: String): RequestTokenBuilder {
            this.iss = iss
            return this
        }

        fun withIssuerKind(issKnd: String): RequestTokenBuilder {
            this.issKnd = issKnd
            return this
        }

        fun withSubject(sub: String): RequestTokenBuilder {
            this.sub = sub
            return this
        }

        /**
         * The array is stored by reference and the token later holds that same array, so changing
         * it after this call changes the token too.
         */
        fun withAudience(aud: Array<String>): RequestTokenBuilder {
            this.aud = aud
            return this
        }

        fun withIssuedAt(iat: Long): RequestTokenBuilder {
            this.iat = iat
            return this
        }

        fun withExpiresAt(exp: Long): RequestTokenBuilder {
            this.exp = exp
            return this
        }

        fun withNotBefore(nbf: String): RequestTokenBuilder {
            this.nbf = nbf
            return this
        }

        fun withTokenId(jti: String): RequestTokenBuilder {
            this.jti = jti
            return this
        }

        fun withConfirmationClaim(confirmationClaim: ConfirmationClaim): RequestTokenBuilder {
            this.confirmationClaim = confirmationClaim
            return this
        }

        fun withMethod(method: String): RequestTokenBuilder {
            this.method = method
            return this
        }

        fun withPath(path: String): RequestTokenBuilder {
            this.path = path
            return this
        }

        fun withQueryParams(queryParams: Params): RequestTokenBuilder {
            this.queryParams = queryParams
            return this
        }

        fun withAuthorization(authorization: Authorization): RequestTokenBuilder {
            this.authorization = authorization
            return this
        }

        fun withBodyHash(bodyHash: String): RequestTokenBuilder {
            this.bodyHash = bodyHash
            return this
        }

        fun withBody(body: String): RequestTokenBuilder {
            this.body = body
            return this
        }

        /**
         * Can be called more than once; each call yields a new token from the builder's current
         * values, and unset fields stay null or 0.
         */
        fun build(): RequestToken {
            return RequestToken(this)
        }
    }

    companion object {
        /**
         * decodeMethodName reads this as the source of its per-byte increments; initByteTable
         * assigns it before any decoding.
         */
        private var byteTable: ByteArray? = null
        private var tableSeed = 0
        /**
         * This is lateinit, so initValues must assign it before decodeString reads it; reading it
         * earlier throws UninitializedPropertyAccessException.
         */
        private lateinit var encodedChars: CharArray
        /**
         * Passed unchanged to the second reflective transform for every character.
         */
        private var decodeKey = 0L
        private var decodeCounter = 0
        private var decodeCounterMod = 0
        private var stateCounter = 0
        private var stateCounterMod = 0
        /**
         * Each is assigned exactly once in the init block from decoded output and interned.
         */
        private val DEFAULT_MEDIA_TYPE: String
        private val DEFAULT_ALGORITHM: String

        /**
         * Order matters here: initByteTable and initValues must run before the decodeString calls,
         * because decodeMethodName reads byteTable and decodeString reads the lateinit
         * encodedChars.
         */
        init {
            initByteTable()
            decodeCounter = 0
            decodeCounterMod = 1
            stateCounter = 0
            stateCounterMod = 1
            initValues()
            // A one-element array serves as an out-parameter; decodeString writes its result into
            // slot 0 before every normal return.
            val mediaType = arrayOfNulls<Any>(1)
            decodeString(TextUtils.indexOf("", "").toChar(),
                ViewConfiguration.getScrollDefaultDelay() shr 16,
                ViewConfiguration.getGlobalActionKeyTimeout().compareTo(0L) + 29, mediaType)
            // Slot 0 is filled by decodeString before it returns, so the cast does not meet null.
            // intern returns the pooled canonical instance of the string.
            DEFAULT_MEDIA_TYPE = (mediaType[0] as String).intern()
            val algorithm = arrayOfNulls<Any>(1)
            decodeString((((android.os.Process.getThreadPriority(0) + 20) shr 6) + 24224).toChar(),
                TextUtils.indexOf("", "", 0) + 30,
                11 - View.MeasureSpec.getSize(0), algorithm)
            DEFAULT_ALGORITHM = (algorithm[0] as String).intern()
            // Starting from stateCounter 0, step is 29 and stateCounterMod becomes 29.
            val step = stateCounter + 29
            stateCounterMod = step % 128
            if (step % 2 == 0) {
                @Suppress("UNUSED_VARIABLE", "DIVISION_BY_ZERO")
                val unreachable = 6 / 0
            }
        }

        /**
         * Assigns byteTable and tableSeed; this must run before decodeMethodName is first used.
         */
        private fun initByteTable() {
            byteTable = byteArrayOf()
            tableSeed = 53
        }

        private fun initValues() {
            encodedChars = charArrayOf()
            decodeKey = 4977812527150991758L
        }

        /**
         * Decodes [length] characters of the encoded character table starting at [offset]
         * into a string stored in out[0]. The per-character transforms are looked up
         * reflectively and cached.
         */
        private fun decodeString(key: Char, offset: Int, length: Int, out: Array<Any?>) {
            // With an empty table there is nothing to index, so slot 0 is filled at once and no
            // reflection takes place.
            if (encodedChars.isEmpty()) { out[0] = ""; return }
            // holder.index drives both loops and changes only through the reflective call cached
            // under 997724515, so each loop ends only if that call advances the index.
            val holder = IndexHolder()
            val values = LongArray(length)
            holder.index = 0
            while (holder.index < length) {
                val step = decodeCounter + 73
                decodeCounterMod = step % 128
                // position is captured first, so the value is stored in the slot this iteration
                // read, whatever the later call does to holder.index.
                val position = holder.index
                // Reads at offset plus index, so offset + length must not exceed the table size,
                // or an ArrayIndexOutOfBoundsException is thrown.
                val encoded = encodedChars[offset + holder.index]
                val mixed = try {
                    // Each reflective Method is looked up once and cached under a fixed integer
                    // key. Later characters and later decodeString calls reuse it and skip class
                    // loading and name decoding.
                    var method = ReflectionCache.methods.get(982565968)
                    if (method == null) {
                        val type = ReflectionCache.loadClass(Color.rgb(0, 0, 0) + 16777911,
                            (ViewConfiguration.getTapTimeout() shr 16) + 33,
                            (8571 - Color.blue(0)).toChar()) as Class<*>
                        val nameByte = (byteTable!![1] + 1).toByte()
                        val name = arrayOfNulls<Any>(1)
                        decodeMethodName(nameByte.toShort(), nameByte.toShort(),
                            (nameByte.toInt() or 6).toByte(), name)
                        // The method is static and takes one int, so it is invoked with a null
                        // receiver and the character's code.
                        method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                        ReflectionCache.methods.put(982565968, method)
                    }
                    (method as Method).invoke(null, encoded.code) as Long
                } catch (e: Throwable) {
                    // Method.invoke wraps a failure inside the callee in
                    // InvocationTargetException, and rethrowing the cause surfaces the callee's
                    // own exception. Failures without a cause are rethrown unchanged.
                    throw e.cause ?: e
                }
                // The second transform is also a static call; it receives the first result
                // together with the position, decodeKey and the code of the key argument.
                val decoded = try {
                    var method = ReflectionCache.methods.get(-1144030592)
                    if (method == null) {
                        val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                        val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                        val type = ReflectionCache.loadClass(415 - zoomControlsTimeout.compareTo(0L),
                            34 - TextUtils.indexOf("", '0', 0),
                            (globalActionKeyTimeout.compareTo(0L) + 32577).toChar()) as Class<*>
                        val nameByte = (byteTable!![1] + 1).toByte()
                        val name = arrayOfNulls<Any>(1)
                        decodeMethodName(nameByte.toShort(), nameByte.toShort(), (nameByte + 5).toByte(), name)
                        method = type.getMethod(name[0] as String, Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType, Long::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        ReflectionCache.methods.put(-1144030592, method)
                    }
                    (method as Method).invoke(null, mixed, holder.index.toLong(), decodeKey, key.code) as Long
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                values[position] = decoded
                try {
                    var method = ReflectionCache.methods.get(997724515)
                    if (method == null) {
                        val type = ReflectionCache.loadClass((ViewConfiguration.getWindowTouchSlop() shr 8) + 1143,
                            Color.blue(0) + 35,
                            (24941 - TextUtils.indexOf("", '0', 0, 0)).toChar()) as Class<*>
                        val nameByte = (byteTable!![1] + 1).toByte()
                        val name = arrayOfNulls<Any>(1)
                        decodeMethodName(nameByte.toShort(), nameByte.toShort(), nameByte, name)
                        method = type.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.methods.put(997724515, method)
                    }
                    (method as Method).invoke(null, holder, holder)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            val chars = CharArray(length)
            // Reset because the first loop leaves holder.index at or beyond length.
            holder.index = 0
            val step = decodeCounter + 69
            decodeCounterMod = step % 128
            while (holder.index < length) {
                // Each Long is narrowed to its low 16 bits as a Char, so 65L, for example, becomes
                // 'A'.
                chars[holder.index] = values[holder.index].toInt().toChar()
                try {
                    // This uses the same cache key as the first loop, so the entry is normally
                    // already filled and the same advance call is shared.
                    var method = ReflectionCache.methods.get(997724515)
                    if (method == null) {
                        val type = ReflectionCache.loadClass(TextUtils.lastIndexOf("", '0', 0, 0) + 1144,
                            TextUtils.indexOf("", "", 0) + 35,
                            (ExpandableListView.getPackedPositionChild(0L) + 24943).toChar()) as Class<*>
                        val nameByte = (byteTable!![1] + 1).toByte()
                        val name = arrayOfNulls<Any>(1)
                        decodeMethodName(nameByte.toShort(), nameByte.toShort(), nameByte, name)
                        method = type.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.methods.put(997724515, method)
                    }
                    (method as Method).invoke(null, holder, holder)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            out[0] = String(chars)
        }

        /**
         * Builds a method name from the byte table and stores it in out[0].
         */
        private fun decodeMethodName(first: Short, second: Short, third: Byte, out: Array<Any?>) {
            // position is the starting table index, 4 - first*4; first=1 starts at 0.
            var position = 4 - first * 4
            // The first byte is 113 - third; each later byte adds the next table entry to the
            // running value.
            var value = 113 - third
            val table = byteTable
            // Produces second*4+1 bytes; second=1 gives 5 bytes, which read table[position]
            // through table[position+3].
            val size = second * 4 + 1
            val bytes = ByteArray(size)
            var index: Int
            if (table == null) {
                index = 0
                value = position + size
                position++
            } else {
                index = 0
            }
            // value is an Int sum and toByte keeps its low eight bits, so a running total above
            // 127 wraps; 200, for example, is stored as -56.
            while (true) {
                val next = index + 1
                bytes[index] = value.toByte()
                // Stops right after writing the last byte, so no table entry is read past the
                // final byte.
                if (next == size) {
                    // each byte maps to the char with the same low eight bits
                    out[0] = String(bytes, Charsets.ISO_8859_1)
                    return
                }
                val current = table!![position]
                position++
                index = next
                value = current + value
            }
        }
    }
}
