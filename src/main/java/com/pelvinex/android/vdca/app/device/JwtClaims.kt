/*
 * Builds a set of JWT claims and turns it into JSON, and at class load computes two string
 * constants from character tables. Callers fill a JwtClaimsBuilder through chained setters, and
 * build() passes the builder to the JwtClaims constructor, which copies each value into a private
 * field. toString hands the object to GsonHelper, so the field names and @SerializedName keys
 * become the JSON claim names. The companion's init block first fills the name and character
 * tables, then runs decodeString twice. decodeString turns each table character into a value
 * through static methods that it looks up by reflection and keeps in ReflectionCache, with their
 * names built by decodeMethodName.
 */
package com.pelvinex.android.vdca.app.device

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.google.gson.annotations.SerializedName
import com.pelvinex.android.vdca.app.config3.GsonHelper
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.IndexHolder
import java.lang.reflect.Method
import kotlin.math.sign

class JwtClaims(builder: JwtClaimsBuilder) {
    /**
     * Mutable staging area for the claims. Every setter returns this same builder through apply,
     * so calls can be chained. Values are read only when build() runs, so setter calls made after
     * build() do not change a JwtClaims that was already built.
     */
    class JwtClaimsBuilder {
        internal var iss: String? = null
        internal var issKnd: String? = null
        internal var sub: String? = null
        internal var aud: Array<String>? = null
        internal val azp: String? = null
        /**
         * iat and exp are primitive Longs, unlike the nullable fields, so a claim that was never
         * set holds 0 rather than null.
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
        internal var authorization: AuthRequest? = null
        internal var bodyHash: String? = null
        internal var body: String? = null

        /**
         * Setters take non-null arguments only, so none of them can clear a value back to null
         * once it is set.
         */
        fun setIss(value: String) = apply { iss = value }
        fun setIssKnd(value: String) = apply { issKnd = value }
        fun setSub(value: String) = apply { sub = value }
        fun setAud(value: Array<String>) = apply { aud = value }
        fun setIat(value: Long) = apply { iat = value }
        fun setExp(value: Long) = apply { exp = value }
        fun setNbf(value: String) = apply { nbf = value }
        fun setJti(value: String) = apply { jti = value }
        fun setConfirmationClaim(value: ConfirmationClaim) = apply { confirmationClaim = value }
        fun setMethod(value: String) = apply { method = value }
        fun setPath(value: String) = apply { path = value }
        fun setQueryParams(value: Params) = apply { queryParams = value }
        fun setAuthorization(value: AuthRequest) = apply { authorization = value }
        fun setBodyHash(value: String) = apply { bodyHash = value }
        fun setBody(value: String) = apply { body = value }

        /**
         * Each call creates a new JwtClaims from the builder's current values, so one builder can
         * produce several snapshots.
         */
        fun build(): JwtClaims {
            return JwtClaims(this)
        }
    }

    private val iss: String? = builder.iss
    /**
     * The annotation changes only the JSON key; the Kotlin field name stays unchanged for code
     * that reads it.
     */
    @SerializedName("iss_knd")
    private val issKnd: String? = builder.issKnd
    private val sub: String? = builder.sub
    private val aud: Array<String>? = builder.aud
    private val azp: String? = builder.azp
    private val iat: Long = builder.iat
    private val exp: Long = builder.exp
    private val nbf: String? = builder.nbf
    private val jti: String? = builder.jti
    @SerializedName("cnf")
    private val confirmationClaim: ConfirmationClaim? = builder.confirmationClaim
    private val host: String? = builder.host
    private val method: String? = builder.method
    private val path: String? = builder.path
    @SerializedName("query")
    private val queryParams: Params? = builder.queryParams
    @SerializedName("headers")
    private val headerParams: Params? = builder.headerParams
    @SerializedName("body")
    private val bodyParams: Params? = builder.bodyParams
    @SerializedName("auth")
    private val authorization: AuthRequest? = builder.authorization
    @SerializedName("body_hash")
    private val bodyHash: String? = builder.bodyHash

    /**
     * Returns the serialized JSON claim set rather than a debug description, so anything that logs
     * or concatenates this object gets the full payload.
     */
    override fun toString(): String {
        val step = branchState + 31
        branchIndex = step % 128
        val json = GsonHelper.toJson(this)
        val next = branchIndex + 93
        branchState = next % 128
        if (next % 2 != 0) {
            throw ArithmeticException("/ by zero")
        }
        return json
    }

    companion object {
        /**
         * Byte table read by decodeMethodName. Its first byte also serves as the base argument for
         * one of the reflective name lookups.
         */
        private var methodNameBytes: ByteArray? = null
        private var methodNameSeed = 0
        /**
         * Passed unchanged as the third argument to the mixing method on every character, so every
         * decoded string depends on it.
         */
        private var decodeKey: Long = 0
        /**
         * lateinit: reading it before initDecodeTable runs throws
         * UninitializedPropertyAccessException, which is why init calls initDecodeTable before
         * either decodeString call.
         */
        private lateinit var encodedChars: CharArray
        private var decodeBranchIndex = 0
        private var decodeBranchState = 1
        private var branchState = 0
        private var branchIndex = 1
        /**
         * Assigned exactly once in the init block, from the result of decodeString, and interned
         * so that equal strings share one instance.
         */
        private val DEFAULT_MEDIA_TYPE: String
        private val DEFAULT_ALGORITHM: String

        /**
         * Order matters here. Both tables must be filled before decodeString runs, because
         * decodeString reads encodedChars and decodeMethodName reads methodNameBytes. The call
         * arguments come from platform calls. For example, Color.argb(0, 0, 0, 0) is 0, so the
         * first string is 30 characters long. Color.alpha(0) and View.resolveSize(0, 0) are also
         * 0, so the second string starts at offset 30 and is 11 characters long.
         */
        init {
            initMethodNameTable()
            decodeBranchIndex = 0
            decodeBranchState = 1
            branchState = 0
            branchIndex = 1
            initDecodeTable()
            val mediaTypeKey = (35635 - (ViewConfiguration.getDoubleTapTimeout() shr 16)).toChar()
            val mediaTypeOffset = ViewConfiguration.getScrollBarFadeDuration() shr 16
            val mediaTypeLength = 30 - Color.argb(0, 0, 0, 0)
            val mediaType = arrayOfNulls<Any>(1)
            decodeString(mediaTypeKey, mediaTypeOffset, mediaTypeLength, mediaType)
            DEFAULT_MEDIA_TYPE = (mediaType[0] as String).intern()
            val algorithmKey = (ViewConfiguration.getWindowTouchSlop() shr 8).toChar()
            val algorithmOffset = Color.alpha(0) + 30
            val algorithmLength = View.resolveSize(0, 0) + 11
            val algorithm = arrayOfNulls<Any>(1)
            decodeString(algorithmKey, algorithmOffset, algorithmLength, algorithm)
            DEFAULT_ALGORITHM = (algorithm[0] as String).intern()
            val step = branchState + 121
            branchIndex = step % 128
            if (step % 2 == 0) {
                throw NullPointerException()
            }
        }

        // Rethrows the underlying cause of a failed reflective call when there is one.
        private inline fun <T> unwrapping(block: () -> T): T =
            try {
                block()
            } catch (error: Throwable) {
                throw error.cause ?: error
            }

        // Decodes an obfuscated string from the encoded table through reflectively loaded helpers.
        private fun decodeString(key: Char, offset: Int, length: Int, out: Array<Any?>) {
            // When the table has no characters, the method skips every reflective lookup and
            // writes the empty result straight away.
            if (encodedChars.isEmpty()) { out[0] = ""; return }
            // The index sits in a mutable holder object, so the reflective advance call can update
            // the index that this loop reads.
            val holder = IndexHolder()
            val values = LongArray(length)
            holder.index = 0
            val start = decodeBranchState + 95
            decodeBranchIndex = start % 128
            while (holder.index < length) {
                val step = decodeBranchState + 19
                decodeBranchIndex = step % 128
                // The branch depends on the parity of decodeBranchState + 19. The branches differ
                // only in where they read the source character: index * offset here, and offset +
                // index in the else branch.
                if (step % 2 != 0) {
                    val position = holder.index
                    val encoded = encodedChars[holder.index * offset]
                    val charValue = unwrapping {
                        // Each reflective Method is resolved once and stored under a fixed integer
                        // key. Later characters, and both branches, reuse it from ReflectionCache,
                        // because the branches share the same keys.
                        var lookup = ReflectionCache.cache[982565968]
                        if (lookup == null) {
                            val owner = ReflectionCache.loadClass(
                                TextUtils.getOffsetBefore("", 0) + 695,
                                TextUtils.indexOf("", "") + 33,
                                (8571 - Color.alpha(0)).toChar()
                            ) as Class<*>
                            val base = methodNameBytes!![0].toInt()
                            val name = arrayOfNulls<Any>(1)
                            decodeMethodName(-1, 0, base, name)
                            lookup = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                            ReflectionCache.cache.put(982565968, lookup)
                        }
                        (lookup as Method).invoke(null, encoded.code) as Long
                    }
                    val index = holder.index.toLong()
                    val currentKey = decodeKey
                    val mixed = unwrapping {
                        var lookup = ReflectionCache.cache[-1144030592]
                        if (lookup == null) {
                            val owner = ReflectionCache.loadClass(
                                View.resolveSizeAndState(0, 0, 0) + 414,
                                35 - Color.blue(0),
                                (32578 - KeyEvent.getDeadChar(0, 0)).toChar()
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            decodeMethodName(-1, 0, 5, name)
                            lookup = owner.getMethod(
                                name[0] as String,
                                Long::class.javaPrimitiveType,
                                Long::class.javaPrimitiveType,
                                Long::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType
                            )
                            ReflectionCache.cache.put(-1144030592, lookup)
                        }
                        (lookup as Method).invoke(null, charValue, index, currentKey, key.code) as Long
                    }
                    // position was captured before the advance call, so the value lands at the
                    // slot for the character just read.
                    values[position] = mixed
                    unwrapping {
                        var lookup = ReflectionCache.cache[997724515]
                        if (lookup == null) {
                            val owner = ReflectionCache.loadClass(
                                (ViewConfiguration.getLongPressTimeout() shr 16) + 1143,
                                35 - TextUtils.getOffsetBefore("", 0),
                                (24942 - (ViewConfiguration.getPressedStateDuration() shr 16)).toChar()
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            decodeMethodName(-1, 0, 0, name)
                            lookup = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                            ReflectionCache.cache.put(997724515, lookup)
                        }
                        (lookup as Method).invoke(null, holder, holder)
                    }
                } else {
                    val position = holder.index
                    // This branch reads a contiguous slice that starts at offset. For example,
                    // with offset 30 and length 11, it reads elements 30 through 40.
                    val encoded = encodedChars[offset + holder.index]
                    val charValue = unwrapping {
                        var lookup = ReflectionCache.cache[982565968]
                        if (lookup == null) {
                            val owner = ReflectionCache.loadClass(
                                (ViewConfiguration.getKeyRepeatDelay() shr 16) + 695,
                                33 - Drawable.resolveOpacity(0, 0),
                                (android.os.Process.getGidForName("") + 8572).toChar()
                            ) as Class<*>
                            val base = methodNameBytes!![0].toInt()
                            val name = arrayOfNulls<Any>(1)
                            decodeMethodName(-1, 0, base, name)
                            lookup = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                            ReflectionCache.cache.put(982565968, lookup)
                        }
                        (lookup as Method).invoke(null, encoded.code) as Long
                    }
                    val index = holder.index.toLong()
                    val currentKey = decodeKey
                    val mixed = unwrapping {
                        var lookup = ReflectionCache.cache[-1144030592]
                        if (lookup == null) {
                            val packedPosition = ExpandableListView.getPackedPositionForChild(0, 0)
                            val owner = ReflectionCache.loadClass(
                                packedPosition.sign + 415,
                                35 - TextUtils.getTrimmedLength(""),
                                ((ViewConfiguration.getEdgeSlop() shr 16) + 32578).toChar()
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            decodeMethodName(-1, 0, 5, name)
                            lookup = owner.getMethod(
                                name[0] as String,
                                Long::class.javaPrimitiveType,
                                Long::class.javaPrimitiveType,
                                Long::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType
                            )
                            ReflectionCache.cache.put(-1144030592, lookup)
                        }
                        (lookup as Method).invoke(null, charValue, index, currentKey, key.code) as Long
                    }
                    values[position] = mixed
                    unwrapping {
                        var lookup = ReflectionCache.cache[997724515]
                        if (lookup == null) {
                            val owner = ReflectionCache.loadClass(
                                1143 - Color.argb(0, 0, 0, 0),
                                35 - (ViewConfiguration.getTouchSlop() shr 8),
                                (24941 - TextUtils.lastIndexOf("", '0', 0, 0)).toChar()
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            decodeMethodName(-1, 0, 0, name)
                            lookup = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                            ReflectionCache.cache.put(997724515, lookup)
                        }
                        (lookup as Method).invoke(null, holder, holder)
                    }
                }
            }
            // The second pass narrows each Long to an Int and then to a Char, which keeps the low
            // 16 bits. For example, 65601 (0x10041) becomes char code 0x41.
            val chars = CharArray(length)
            holder.index = 0
            while (holder.index < length) {
                chars[holder.index] = values[holder.index].toInt().toChar()
                unwrapping {
                    var lookup = ReflectionCache.cache[997724515]
                    if (lookup == null) {
                        // For any positive elapsed time, sign is 1, so the class-loading argument
                        // works out to 24942, the same value the first pass uses.
                        val uptime = SystemClock.elapsedRealtime()
                        val owner = ReflectionCache.loadClass(
                            1143 - View.MeasureSpec.getSize(0),
                            TextUtils.lastIndexOf("", '0', 0, 0) + 36,
                            (24943 - uptime.sign).toChar()
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeMethodName(-1, 0, 0, name)
                        lookup = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.cache.put(997724515, lookup)
                    }
                    (lookup as Method).invoke(null, holder, holder)
                }
            }
            val result = String(chars)
            val finish = decodeBranchState + 55
            decodeBranchIndex = finish % 128
            if (finish % 2 != 0) {
                throw NullPointerException()
            }
            // out[0] is written only after both passes finish, so an exception thrown during
            // decoding leaves the caller's array unchanged.
            out[0] = result
        }

        /**
         * Must run before any decodeString call, because it both assigns the lateinit table and
         * sets the key used by the mixing step.
         */
        private fun initDecodeTable() {
            encodedChars = charArrayOf()
            decodeKey = -4767482449316177546L
        }

        // Builds a reflective method name from the method name table.
        private fun decodeMethodName(start: Int, count: Short, base: Int, out: Array<Any?>) {
            var position = start + 4
            var value = 113 - base
            val source = methodNameBytes
            val scaled = count * 3
            val bytes = ByteArray(1 - scaled)
            val last = 0 - scaled
            var index = 0
            // When the table is null, the starting value is also reduced by position. With start
            // -1, position is 3, so base 0 gives 110 instead of 113.
            if (source == null) {
                value = -position + value
            }
            while (true) {
                position++
                bytes[index] = value.toByte()
                // last is 0 - 3 * count. With count 0, the loop stores the first byte and returns
                // before it reads any table entry.
                if (index == last) {
                    out[0] = String(bytes, Charsets.ISO_8859_1)
                    return
                }
                index++
                value = -source!![position] + value
            }
        }

        /**
         * Runs first in the init block, because decodeMethodName and the base lookup in
         * decodeString both read methodNameBytes.
         */
        private fun initMethodNameTable() {
            methodNameBytes = byteArrayOf()
            methodNameSeed = 159
        }
    }
}
