/*
 * Builds the Authorization header value for a device request. Builder collects the caller's
 * request data and an HMAC key. getSignedToken assembles a JWS header and JwtClaims from them,
 * signs the payload with HS256 and puts the chosen scheme in front of the compact serialization.
 * The claims carry the audience, a confirmation claim, auth parameters, optional query parameters
 * and body hash, the method, path and issuer, and a short validity window. The string constants
 * used in headers and claims are restored by two decoders, one per companion object, and each
 * decoder hands per-character steps to methods looked up by reflection and cached in
 * ClassRegistry.methodCache.
 */
package com.pelvinex.android.vdca.app.device

import com.nimbusds.jose.JOSEObjectType
import com.nimbusds.jose.JWSAlgorithm
import com.nimbusds.jose.JWSHeader
import com.nimbusds.jose.JWSObject
import com.nimbusds.jose.Payload
import com.nimbusds.jose.crypto.MACSigner
import com.pelvinex.android.vdca.app.codec.DigestHelper
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.android.vdca.app.runtime.ClassRegistry
import com.pelvinex.android.vdca.app.util.BlockCursor
import com.pelvinex.android.vdca.app.util.DecodeState
import java.lang.reflect.Method
import java.security.NoSuchAlgorithmException
import java.util.Calendar

/**
 * Signed request
 */
class SignedRequest {
    /**
     * Each property has a private setter, so only code inside SignedRequest can assign it, and
     * outside readers see null until that happens.
     */
    var deviceSubjectId: String? = null
        private set

    var appInstanceId: String? = null
        private set
    var accessToken: String? = null
        private set

    var authenticityKey: ByteArray? = null
        private set
    var refreshToken: String? = null
        private set

    var requestMethod: String? = null
        private set

    var requestUrl: String? = null
        private set

    var requestQueryUrl: String? = null
        private set

    var requestBody: String? = null
        private set

    var scheme: String? = null
        private set

    companion object {

        /**
         * Read by decodeMethodName, which subtracts one table byte per output char after the
         * first. A null table instead lowers the starting value by the start position.
         */
        private var scrambleTable: ByteArray? = ByteArray(0)
        /**
         * Only its lowest bit is used. transformChar passes scrambleSeed and 1 to decodeMethodName
         * as first, and each unit of first lowers the starting byte by two.
         */
        private var scrambleSeed: Int = 183

        // Key applied to every character while restoring the encoded constants
        private val decodeKey: Int = -109630843

        /**
         * Companion properties initialize from top to bottom, so scrambleTable, scrambleSeed and
         * decodeKey must stay declared above these constants, or decodeConstant would read them
         * before they are assigned. Each result is interned, so equal strings share one instance.
         */
        val SERVICE_PROVIDER_AUD: String = decodeConstant(211, 20, false, 20, "").intern()

        val CREDENTIAL_TYPE: String = decodeConstant(223, 1, false, 2, "").intern()

        val AUTHENTICATED_MESSAGE: String = decodeConstant(191, 7, true, 21, "").intern()

        val SCHEME_POP: String = decodeConstant(195, 1, false, 3, "").intern()

        val JOSE_AUTHENTICATED_MESSAGE: String = decodeConstant(214, 10, true, 30, "").intern()

        // Restores a constant string: offsets and transforms each char, then rotates and optionally reverses the result
        private fun decodeConstant(seed: Int, shift: Int, reverse: Boolean, length: Int, initialValue: String): String {
            // Empty input returns at once, before any reflective helper is called.
            if (initialValue == "") return ""
            val encodedChars = initialValue.toCharArray()
            val state = DecodeState()
            // Holds length chars, so initialValue needs at least length chars or the read below
            // goes out of bounds.
            var workingChars = CharArray(length)

            state.index = 0
            // Each pass adds seed to the encoded char code and then replaces the char with
            // transformChar's output under decodeKey. The loop ends only once advance has carried
            // state.index up to length.
            while (state.index < length) {
                state.value = encodedChars[state.index]
                workingChars[state.index] = (seed + state.value.code).toChar()
                val position = state.index
                workingChars[position] = transformChar(workingChars[position].code, decodeKey)
                advance(state)
            }

            // Rotates left by shift. With length 5, shift 2 and chars [a,b,c,d,e], the first copy
            // puts a,b at positions 3 and 4, and the second copy puts c,d,e at positions 0 to 2,
            // giving [c,d,e,a,b]. A shift larger than length makes a copy range negative, and
            // System.arraycopy throws.
            if (shift > 0) {
                state.shift = shift

                // The snapshot is needed because both arraycopy calls write into workingChars
                // while reading the order from before the rotation.
                val shifted = CharArray(length)
                System.arraycopy(workingChars, 0, shifted, 0, length)

                System.arraycopy(shifted, 0, workingChars, length - state.shift, state.shift)
                System.arraycopy(shifted, state.shift, workingChars, 0, length - state.shift)
            }

            // Reversal runs after rotation, so [c,d,e,a,b] becomes [b,a,e,d,c]. Swapping the two
            // steps would give a different string.
            if (reverse) {
                val reversed = CharArray(length)
                state.index = 0
                while (state.index < length) {
                    reversed[state.index] = workingChars[length - state.index - 1]
                    advance(state)
                }
                workingChars = reversed
            }

            return String(workingChars)
        }

        // Transforms one char through a method resolved at runtime and cached by key
        private fun transformChar(value: Int, key: Int): Char {
            try {
                // The Method is resolved only on the first call for this cache key and reused
                // after that. Its owner class comes from ClassRegistry.loadClass, it takes two
                // ints, and it is invoked statically with a null receiver.
                var method = ClassRegistry.methodCache[191352537]
                if (method == null) {
                    val owner = ClassRegistry.loadClass(1855, 35, 27146.toChar()) as Class<*>
                    val flag = scrambleSeed and 1
                    method = owner.getMethod(decodeMethodName(flag, flag - 1, flag - 2), Int::class.java, Int::class.java)
                    ClassRegistry.methodCache[191352537] = method
                }
                // The result is cast to Char, so the resolved method must return a char; any other
                // return type fails the cast.
                return (method as Method).invoke(null, value, key) as Char
            } catch (e: Throwable) {
                // Reflection wraps exceptions from the callee in InvocationTargetException, so the
                // cause is rethrown to surface the original error. A throwable with no cause, such
                // as a failed lookup or cast, is rethrown as it is.
                throw e.cause ?: e
            }
        }

        // Moves the decode state on through a method resolved at runtime and cached by key
        private fun advance(state: DecodeState) {
            try {
                var method = ClassRegistry.methodCache[-939326053]
                if (method == null) {
                    val owner = ClassRegistry.loadClass(1855, 35, 27146.toChar()) as Class<*>
                    // Looked up with two Object parameters. The invocation below passes the same
                    // DecodeState as both arguments.
                    method = owner.getMethod(decodeMethodName(0, 0, -1), Any::class.java, Any::class.java)
                    ClassRegistry.methodCache[-939326053] = method
                }
                (method as Method).invoke(null, state, state)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }

        // Builds the name of a runtime-resolved method from the scramble table
        private fun decodeMethodName(first: Int, count: Int, offset: Int): String {
            // The output has count*2+1 bytes. With count 0, last is 0, so the loop writes only the
            // starting byte and returns before reading the table. Larger counts subtract one table
            // byte from the running value for each further byte.
            val table = scrambleTable
            var position = offset + 4
            var current = 106 - first * 2
            val last = count * 2
            val bytes = ByteArray(last + 1)
            var index = -1
            // A null table only changes the start value here. With count above 0, the later
            // table!! read would then throw NullPointerException.
            if (table == null) {
                current -= position
            }
            while (true) {
                index++
                bytes[index] = current.toByte()
                position++
                if (index == last) {
                    // Bytes are masked with 0xFF, so values above 127 become chars 128 to 255
                    // instead of negative codes.
                    return String(CharArray(bytes.size) { (bytes[it].toInt() and 0xFF).toChar() })
                }
                current -= table!![position]
            }
        }
    }

    /**
     * Request builder
     */
    class Builder {

        /**
         * Secret for MACSigner. getSignedToken throws if it was never set.
         */
        private var authenticityKey: ByteArray? = null

        /**
         * getSignedToken reads appInstanceId, requestMethod, requestUrl and scheme. If any of
         * these lateinit fields was never set, that call throws
         * UninitializedPropertyAccessException.
         */
        lateinit var appInstanceId: String

        lateinit var deviceSubjectId: String

        /**
         * Passed to buildType, where a non-null value selects the R confirmation method instead of
         * A.
         */
        private var refreshToken: String? = null

        lateinit var requestMethod: String

        lateinit var requestUrl: String

        lateinit var scheme: String

        /**
         * A null or empty query string leaves the query-parameter claim out.
         */
        private var requestQueryUrl: String? = null

        /**
         * A null or empty body leaves out both the body claim and the body-hash claim.
         */
        private var requestBody: String? = null

        private var accessToken: String? = null


        /**
         * Set device subject id
         *
         * @param deviceSubjectId device subject id
         * @return request builder
         */
        fun withDeviceSubjectId(deviceSubjectId: String): Builder {
            this.deviceSubjectId = deviceSubjectId
            return this
        }


        /**
         * Set app instance id
         *
         * @param appInstanceId app instance id
         * @return request builder
         */
        fun withAppInstanceId(appInstanceId: String): Builder {
            this.appInstanceId = appInstanceId
            return this
        }

        /**
         * Set request method
         *
         * @param requestMethod request method
         * @return request builder
         */
        fun withRequestMethod(requestMethod: String): Builder {
            this.requestMethod = requestMethod
            return this
        }

        /**
         * Set request url
         *
         * @param requestUrl request url
         * @return request builder
         */
        fun withRequestUrl(requestUrl: String): Builder {
            this.requestUrl = requestUrl
            return this
        }

        /**
         * Set request scheme
         *
         * @param scheme request scheme
         * @return request builder
         */
        fun withScheme(scheme: String): Builder {
            this.scheme = scheme
            return this
        }

        /**
         * Set request query url
         *
         * @param requestQueryUrl request query url
         * @return request builder
         */
        fun withRequestQueryUrl(requestQueryUrl: String?): Builder {

            this.requestQueryUrl = requestQueryUrl

            return this
        }

        /**
         * Set request body
         *
         * @param requestBody request body
         * @return request builder
         */
        fun withRequestBody(requestBody: String?): Builder {

            this.requestBody = requestBody
            return this
        }


        /**
         * Set access token
         *
         * @param accessToken access token
         * @return request builder
         */
        fun withAccessToken(accessToken: String?): Builder {
            this.accessToken = accessToken
            return this
        }

        /**
         * Stores the array reference itself, so later changes to the caller's array are seen at
         * signing time.
         */
        fun withAuthenticityKey(authenticityKey: ByteArray): Builder {
            this.authenticityKey = authenticityKey
            return this
        }


        /**
         * Steps run in this order: header, claims, payload from claims.toString(), then signing.
         * The compact form is base64url header.payload.signature, and it goes after the scheme and
         * a space.
         */
        fun getSignedToken(): String {
            val header = buildHeader()
            HttpLogger.log("Header Set ::$header")
            val claims = buildClaims(appInstanceId, requestMethod, requestUrl, requestQueryUrl, requestBody,
                    accessToken, refreshToken)
            val payload = Payload(claims.toString())
            val jwsObject = JWSObject(header, payload)
            val authenticityKey = this.authenticityKey
            if (authenticityKey != null) {
                // With HS256, MACSigner needs a secret of at least 256 bits (32 bytes). A shorter
                // key makes the constructor throw KeyLengthException, and sign throws
                // JOSEException on failure.
                jwsObject.sign(MACSigner(authenticityKey))
                val serialized = jwsObject.serialize()
                val authorizationHeader = "$scheme $serialized;ct=\"AUTHENTICATED_MESSAGE\""
                return authorizationHeader
            }
            // Reached only when no authenticity key was set. The exception message is restored by
            // decodeValue.
            throw Exception(decodeValue("", 27).intern())
        }


        private fun buildHeader(): JWSHeader {

            // The HS256 algorithm here is the one MACSigner signs with. The type comes from
            // JOSE_AUTHENTICATED_MESSAGE, and the key ID comes from decodeValue.
            val jwsHeader = JWSHeader.Builder(JWSAlgorithm.HS256)
                    .type(JOSEObjectType(SignedRequest.JOSE_AUTHENTICATED_MESSAGE))
                    .keyID(decodeValue("", 1).intern())
                    .build()


            return jwsHeader
        }


        private fun buildClaims(
            issuer: String,
            requestMethod: String,
            requestUrl: String,
            requestQueryUrl: String?,
            requestBody: String?,
            accessToken: String?,
            refreshToken: String?
        ): JwtClaims {

            // Calendar.getInstance().timeInMillis is epoch milliseconds whatever the default time
            // zone, so the seconds values below are UTC-based.
            val utcCalendar: Calendar = Calendar.getInstance()

            val claimsBuilder = JwtClaims.JwtClaimsBuilder()
            claimsBuilder.setAud(arrayOf(SignedRequest.SERVICE_PROVIDER_AUD))
            // The confirmation claim uses the issuer as its subject and carries the access token,
            // which may be null.
            claimsBuilder.setConfirmationClaim(buildType(issuer, accessToken, refreshToken))
            claimsBuilder.setAuthorization(buildAuthInfo())
            // The query claim is set only when buildSignedToken returns non-null.
            buildSignedToken(requestQueryUrl)?.let {
                claimsBuilder.setQueryParams(it)
            }

            if (!requestBody.isNullOrEmpty()) {
                claimsBuilder.setBody(requestBody).setBodyHash(DigestHelper.digest(requestBody))
            }

            // Worked example: with timeInMillis 5_000_999, iat is 5000, exp is 5059 and nbf is the
            // string "5000", so the token lasts 59 seconds. jti reads the clock again and may
            // differ by a few milliseconds. The issuer fills iss, issKnd and sub alike.
            claimsBuilder.setMethod(requestMethod)
                    .setPath(requestUrl)
                    .setIss(issuer)
                    .setIssKnd(issuer)
                    .setSub(issuer)
                    .setIat(utcCalendar.timeInMillis / 1000)
                    .setExp(utcCalendar.timeInMillis / 1000 + 59)
                    .setNbf((utcCalendar.timeInMillis / 1000).toString())
                    .setJti(System.currentTimeMillis().toString())
            return claimsBuilder.build()
        }

        /**
         * The method string is the lowercased toString() of ConfirmationClaim.Method.R when
         * refreshToken is non-null, and of Method.A otherwise. subjectId and accessToken pass
         * through unchanged.
         */
        private fun buildType(
            subjectId: String,
            accessToken: String?,
            refreshToken: String?
        ) =
                ConfirmationClaim.Builder(
                    subjectId,
                    if (refreshToken != null) ConfirmationClaim.Method.R.toString().lowercase() else ConfirmationClaim.Method.A.toString().lowercase(),
                    accessToken
                ).build()

        @Throws(NoSuchAlgorithmException::class)
        private fun buildAuthInfo(): AuthRequest {

            val requestBuilder = AuthRequest.Builder()

            // The auth info combines SCHEME_POP with a single name-value pair of type AUTH that
            // maps CREDENTIAL_TYPE to AUTHENTICATED_MESSAGE.
            requestBuilder.scheme = SignedRequest.SCHEME_POP

            val authParams = Params.Builder(Params.Type.AUTH, Params.Format.NAME_VALUE)
            authParams.put(SignedRequest.CREDENTIAL_TYPE, SignedRequest.AUTHENTICATED_MESSAGE)

            return requestBuilder.withAuthParams(authParams.build()).build().also {
                HttpLogger.log("Auth info :$it")
            }
        }

        @Throws(NoSuchAlgorithmException::class)
        private fun buildSignedToken(requestQueryString: String?): Params? = requestQueryString?.let {
            // A null or empty query string gives null, which makes buildClaims leave out the query
            // claim.
            if (it.isNotEmpty()) {
                val queryParamBuilder =
                        Params.Builder(Params.Type.QUERY_STRING, Params.Format.NAME_VALUE)

                // The restored separator is compiled as a regex, so any regex metacharacters in it
                // act as pattern syntax. Trailing empty pieces are dropped before iteration.
                it.split(decodeValue("", 1).intern().toRegex())
                        .dropLastWhile { part -> part.isEmpty() }
                        .toTypedArray().forEach { item ->
                            val separatorIndex = item.indexOf(decodeValue("", 1).intern())
                            // The key is everything before the first separator and the value is
                            // everything after it; a separator at index 3 gives key chars 0 to 2
                            // and the value from index 4. An item without the separator gets
                            // indexOf -1, and substring(0, -1) throws
                            // StringIndexOutOfBoundsException.
                            val key = item.substring(0, separatorIndex)
                            val value = item.substring(separatorIndex + 1)
                            queryParamBuilder.put(key, value)
                        }
                queryParamBuilder.build().also { queryParams ->
                    HttpLogger.log("query Params :$queryParams")
                }
            } else {
                null
            }
        }

        companion object {

            private val scrambleTable: ByteArray? = ByteArray(0)

            /**
             * These chars act as round keys in decodeValue. keyPart2 and keyPart0 are XORed with a
             * fixed long before use, while keyPart3 and keyPart1 go straight to mixRound.
             */
            private val keyPart0: Char = '\uc213'
            private val keyPart1: Char = '\u6162'
            private val keyPart2: Char = '\u79c8'
            private val keyPart3: Char = '\uf7df'

            // Restores an encoded string by running 16 mixing rounds over each pair of chars
            private fun decodeValue(encoded: String, length: Int): String {
                // Empty input returns at once, without any reflective call.
                if (encoded == "") return ""
                val encodedChars = encoded.toCharArray()
                val cursor = BlockCursor()
                val decoded = CharArray(encodedChars.size)
                cursor.index = 0
                val block = CharArray(2)
                // Chars are handled in pairs and index+1 is read, so encoded must have even length
                // or the second read goes out of bounds. The loop relies on advanceCursor to move
                // cursor.index on.
                while (cursor.index < encodedChars.size) {
                    block[0] = encodedChars[cursor.index]
                    block[1] = encodedChars[cursor.index + 1]
                    // Each pair gets 16 rounds. sum starts at 58224 and drops by 40503 after each
                    // round, and each round first updates block[1] from block[0], then block[0]
                    // from the new block[1].
                    var sum = 58224
                    repeat(16) {
                        val high = block[1]
                        val low = block[0]
                        // (x xor L).toInt().toChar().code keeps only the low 16 bits, so the added
                        // term lies in 0..65535. lowShift is low's code shifted right by 5 without
                        // sign extension.
                        val lowMix = (low.code + sum) xor
                                ((low.code shl 4) + (keyPart2.code.toLong() xor 0xd8f775ed9f111d2L).toInt().toChar().code)
                        val lowShift = low.code ushr 5
                        val newHigh = mixRound(high.code, lowMix, lowShift, keyPart3.code)
                        block[1] = newHigh
                        val currentLow = block[0]
                        val highMix = (newHigh.code + sum) xor
                                ((newHigh.code shl 4) + (keyPart0.code.toLong() xor 0xd8f775ed9f111d2L).toInt().toChar().code)
                        val highShift = newHigh.code ushr 5
                        block[0] = mixRound(currentLow.code, highMix, highShift, keyPart1.code)
                        sum -= 40503
                    }
                    decoded[cursor.index] = block[0]
                    decoded[cursor.index + 1] = block[1]
                    advanceCursor(cursor)
                }
                // Only the first length chars are returned, so length must not exceed
                // encoded.size; any chars past it are dropped.
                return String(decoded, 0, length)
            }

            // One mixing step, done by a method resolved at runtime and cached by key
            private fun mixRound(value: Int, mixed: Int, shifted: Int, key: Int): Char {
                try {
                    // Resolved on first use with four int parameters, invoked statically and
                    // cached under its key. The result is cast to Char.
                    var method = ClassRegistry.methodCache[-1116243548]
                    if (method == null) {
                        method = (ClassRegistry.loadClass(103, 35, 0.toChar()) as Class<*>)
                                .getMethod("", Int::class.java, Int::class.java, Int::class.java, Int::class.java)
                        ClassRegistry.methodCache[-1116243548] = method
                    }
                    return (method as Method).invoke(null, value, mixed, shifted, key) as Char
                } catch (e: Throwable) {
                    // Unwraps InvocationTargetException so the callee's own exception propagates.
                    // Exceptions with no cause are rethrown unchanged.
                    throw e.cause ?: e
                }
            }

            // Moves the cursor on through a method resolved at runtime and cached by key
            private fun advanceCursor(cursor: BlockCursor) {
                try {
                    var method = ClassRegistry.methodCache[-937935772]
                    if (method == null) {
                        val owner = ClassRegistry.loadClass(1143, 35, 24942.toChar()) as Class<*>
                        // Takes two Object parameters. The invocation below passes the same
                        // BlockCursor as both arguments.
                        method = owner.getMethod(decodeLookupName(0, 0, 0), Any::class.java, Any::class.java)
                        ClassRegistry.methodCache[-937935772] = method
                    }
                    (method as Method).invoke(null, cursor, cursor)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }

            // Builds the name of a runtime-resolved method from the scramble table
            private fun decodeLookupName(first: Int, count: Int, offset: Int): String {
                // With count 0, bytes holds one entry and the loop returns right after writing the
                // start value offset*4+114, without reading the table. A count above 0 gives a
                // negative array size, and ByteArray throws NegativeArraySizeException. A null
                // table adds the start position to the value and moves position on by one.
                var position = 4 - first * 4
                val doubled = count * 2
                var current = offset * 4 + 114
                val table = scrambleTable
                val bytes = ByteArray(1 - doubled)
                val last = 0 - doubled
                var index: Int
                if (table == null) {
                    val start = position
                    index = 0
                    position++
                    current += start
                } else {
                    index = 0
                }
                while (true) {
                    bytes[index] = current.toByte()
                    if (index == last) {
                        return String(CharArray(bytes.size) { (bytes[it].toInt() and 0xFF).toChar() })
                    }
                    val next = table!![position]
                    index++
                    position++
                    current += next
                }
            }
        }
    }
}
