/*
 * Builds signed HTTP requests for an ApiRequestConfig and encrypts, decrypts and maps payloads.
 * Each crypto helper gets its client from CryptoClientRegistry, keyed by a string that
 * ServiceContext.dispatch derives from environmentConfig. The signed-header name comes from
 * decodeString, which runs pairs of chars through a step method resolved by reflection and cached
 * in ReflectionCache.methodCache; an empty name falls back to the signed_request_header resource.
 * dispatch chooses between the single-header request and dispatchDefaults, which turns a flag word
 * into buildHttpRequest defaults. The top-level counters are plain vars that every caller shares
 * and updates modulo 128.
 */
package com.pelvinex.android.vdca.app.bytes

import android.graphics.Color
import android.graphics.PointF
import android.os.Process
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.envconfig.AppContext
import com.pelvinex.android.vdca.app.config3.ApiRequestConfig
import com.pelvinex.android.vdca.app.config3.ServiceContext
import com.pelvinex.android.vdca.app.crypto8.CryptoClientRegistry
import com.pelvinex.android.vdca.app.device.BaseEncDataModel
import com.pelvinex.android.vdca.app.device.EncryptedBody
import com.pelvinex.android.vdca.app.device.SoftwareStatementClaimset
import com.pelvinex.android.vdca.app.device.TenancyContext
import com.pelvinex.android.vdca.app.device.ThreatMetrixType
import com.pelvinex.android.vdca.app.device.Ueba
import com.pelvinex.android.vdca.app.logging3.ApiRequest
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.Content2
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.Position2
import com.pelvinex.app.vbaagent.R
import java.lang.reflect.Method

/**
 * Table of byte increments that fillDecodeBuffer adds up, starting at offset*2+4.
 */
private var lookupBytes: ByteArray? = ByteArray(0)

private var lookupSeed: Int = 0x89

// Branch counters used by the request helpers.
private var stateA: Int = 0

private var stateB: Int = 1

// Branch counters used by decodeString.
private var flowCounter: Int = 0

private var flowIndex: Int = 1

/**
 * keyA and keyB are XORed with a 64-bit constant and cut to a char before use in decodeString;
 * keyC and keyE go to the step method unchanged as its fourth argument.
 */
private var keyA: Char = 0x963b.toChar()

private var keyE: Char = 0x1c8e.toChar()

private var keyB: Char = 0xa6f.toChar()

private var keyC: Char = 0x70ae.toChar()

/**
 * Writes to sink[0] a string of input*2+1 chars. Each char is the low byte of a running sum that
 * starts at seed*4+114 and adds the next table byte on each step. With input 0 the loop stores one
 * char and returns before it reads the table, so a null or empty table still yields a result.
 */
private fun fillDecodeBuffer(input: Int, seed: Int, offset: Byte, sink: Array<Any?>) {
    val lookup = lookupBytes
    val safeLookup = lookup
    var index: Int
    // Reads need the table to hold at least offset*2+4+input*2 bytes, or indexing throws.
    var payloadIndex = offset.toInt() * 2 + 4
    var sum = seed * 4 + 114
    val current = input * 2
    val out = ByteArray(current + 1)
    if (safeLookup == null) {
        index = 0
        sum += current
        payloadIndex += 1
    } else {
        index = 0
    }
    while (true) {
        // toByte keeps only the low 8 bits, so the sum may grow past 255 without changing the char
        // range.
        out[index] = sum.toByte()
        if (index == current) {
            // Each byte becomes one char with a zero high byte.
            sink[0] = String(CharArray(out.size) { (out[it].toInt() and 0xff).toChar() })
            return
        }
        index += 1
        sum += safeLookup!![payloadIndex]
        payloadIndex += 1
    }
}

// Routes either to the single-header request or to the defaults of buildHttpRequest.
fun dispatch(args: Array<Any?>, first: Int, second: Int, third: Int): Any? {
    // check mixes the three ints with bitwise terms and weights. Only a result of exactly 1 routes
    // to dispatchDefaults; any other value builds the single-header request.
    val masked = (first.inv() or second).inv()
    val notSecond = second.inv()
    val notThird = third.inv()
    val check = first * -1975 + second * 989 + (third or masked) * 988 +
        ((first or notThird).inv() or (notSecond or first).inv()) * -1976 +
        ((notSecond or third).inv() or masked or (second or notThird).inv()) * 988
    val result: Any?
    if (check != 1) {
        // The args layout for this branch is config, path, method, contentType, content, accept,
        // as createHttpRequest packs them.
        val config = args[0] as ApiRequestConfig
        val path = args[1] as String
        val method = args[2] as String
        val contentType = args[3] as String
        val content = args[4] as String?
        val accept = args[5] as String?
        val entry = stateA + 87
        stateB = entry % 128
        // Starts from a fresh builder over the config's default headers, so no extra headers are
        // added on this path.
        val builder = config.defaultHeaders.newBuilder()
        val nameSink = arrayOfNulls<Any>(1)
        // When decodeString leaves an empty string, ifEmpty below substitutes the
        // signed_request_header string resource as the header name.
        decodeString("", Process.getGidForName("") + 14, nameSink)
        // The builder, header name and signPayload output go to ApiRequest.Builder.dispatch, whose
        // result is cast back to a builder before build(). path and method land positionally in
        // signPayload's requestId and signatureHex parameters.
        result = (ApiRequest.Builder.dispatch(
            arrayOf<Any?>(builder, (nameSink[0] as String).intern().ifEmpty { AppContext.getContext().getString(R.string.signed_request_header) }, config.signPayload(path, method, contentType, content, accept)),
            -729292744, 729292744, System.identityHashCode(builder)
        ) as ApiRequest.Builder).build()
        val exit = stateA + 93
        stateB = exit % 128
    } else {
        result = dispatchDefaults(args)
    }
    return result
}

/**
 * The args layout is config, method, path, body, content, token, flag word and one further slot.
 * Flag bit 4 blanks the body, bit 8 drops the content and bit 0x10 drops the token. For example,
 * flags 0x14 send an empty body and no token but keep the content.
 */
private fun dispatchDefaults(args: Array<Any?>): Any? {
    val headers = args[0] as ApiRequestConfig
    val method = args[1] as String
    val path = args[2] as String
    var scope = args[3] as String?
    var runtimeConfig = args[4] as String?
    val accessToken = args[5] as String?
    val requestConfig = (args[6] as Number).toInt()
    val optMarker = args[7]
    val counter = stateA
    val entry = counter + 9
    stateB = entry % 128
    if (requestConfig and 4 != 0) {
        stateB = (counter + 81) % 128
        scope = ""
    }
    if (requestConfig and 8 != 0) {
        val branch = counter + 43
        stateB = branch % 128
        if (branch % 2 == 0) {
            66 / 0
        }
        runtimeConfig = null
    }
    // The cast needs args[3] to be non-null unless bit 4 is set; a null body without that bit
    // throws here.
    return headers.buildHttpRequest(method, path, scope as String, runtimeConfig, if (requestConfig and 0x10 != 0) null else accessToken)
}

/**
 * Decodes input two chars at a time and writes the first length chars of the result to sink[0].
 * Input must have an even length, because the second char of each pair is read at index+1. length
 * must not exceed the input size.
 */
private fun decodeString(input: String, length: Int, sink: Array<Any?>) {
    if (input == "") { sink[0] = ""; return }
    val payload = input.toCharArray()
    val position = Position2()
    val temp = CharArray(payload.size)
    position.index = 0
    val pair = CharArray(2)
    while (position.index < payload.size) {
        val branch = flowIndex + 19
        flowCounter = branch % 128
        var round: Int
        if (branch % 2 != 0) {
            pair[1] = payload[position.index]
            pair[1] = payload[position.index]
            round = 1
        } else {
            pair[0] = payload[position.index]
            pair[1] = payload[position.index + 1]
            round = 0
        }
        flowIndex = (flowCounter + 79) % 128
        // delta starts at 58224 and drops by 40503 each round; it is a plain Int, so it goes
        // negative and keeps going.
        var delta = 58224
        // Each round runs two steps resolved and cached through reflection.
        while (round < 16) {
            val low = pair[1]
            val high = pair[0]
            // The mix adds delta to one half and XORs that with the half shifted left by 4 plus
            // the derived key. The step method gets the other half, this mix, the half shifted
            // right by 5 and a raw key, and returns the new char.
            val mixedHigh = (high.code + delta) xor ((high.code shl 4) + (keyB.code.toLong() xor 0xd8f775ed9f111d2L).toInt().toChar().code)
            val shiftedHigh = high.code ushr 5
            val roundKeyC = keyC
            val updatedLow = try {
                val stepArgs = arrayOf<Any?>(low.code, mixedHigh, shiftedHigh, roundKeyC.code)
                // The class and method are resolved only on the first call, then served from the
                // cache under this key.
                var step = ReflectionCache.methodCache[-1116243548]
                if (step == null) {
                    val span = PointF.length(0.0f, 0.0f)
                    step = (ReflectionCache.loadClass(
                        (ViewConfiguration.getTapTimeout() shr 16) + 103,
                        35 - (if (span > 0.0f) 1 else if (span == 0.0f) 0 else -1),
                        (ViewConfiguration.getScrollBarFadeDuration() shr 16).toChar()
                    ) as Class<*>).getMethod(
                        "",
                        Int::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType
                    )
                    ReflectionCache.methodCache[-1116243548] = step
                }
                (step as Method).invoke(null, *stepArgs) as Char
            } catch (e: Throwable) {
                // Reflection wraps the step's exception in an InvocationTargetException;
                // rethrowing the cause surfaces the original error to callers.
                throw e.cause ?: e
            }
            pair[1] = updatedLow
            val lowSource = pair[0]
            val mixedLow = (updatedLow.code + delta) xor ((updatedLow.code shl 4) + (keyA.code.toLong() xor 0xd8f775ed9f111d2L).toInt().toChar().code)
            val shiftedLow = updatedLow.code ushr 5
            val roundKeyE = keyE
            val updatedHigh = try {
                val stepArgs = arrayOf<Any?>(lowSource.code, mixedLow, shiftedLow, roundKeyE.code)
                // Both steps share one cache key, so whichever step resolves first supplies the
                // Method that the other then reuses.
                var step = ReflectionCache.methodCache[-1116243548]
                if (step == null) {
                    step = (ReflectionCache.loadClass(
                        103 - (ViewConfiguration.getMaximumFlingVelocity() shr 16),
                        35 - (ViewConfiguration.getDoubleTapTimeout() shr 16),
                        Color.alpha(0).toChar()
                    ) as Class<*>).getMethod(
                        "",
                        Int::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType
                    )
                    ReflectionCache.methodCache[-1116243548] = step
                }
                (step as Method).invoke(null, *stepArgs) as Char
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            pair[0] = updatedHigh
            delta -= 40503
            round++
        }
        // Each decoded pair goes back to the same two slots it came from, so output positions
        // match input positions.
        temp[position.index] = pair[0]
        temp[position.index + 1] = pair[1]
        // Hands the position to a helper resolved at runtime.
        try {
            // The advance helper gets position twice and must move position.index forward;
            // otherwise the outer loop never ends.
            var advance = ReflectionCache.methodCache[-937935772]
            if (advance == null) {
                val owner = ReflectionCache.loadClass(
                    View.resolveSize(0, 0) + 1143,
                    35 - (ViewConfiguration.getKeyRepeatDelay() shr 16),
                    (ExpandableListView.getPackedPositionGroup(0L) + 24942).toChar()
                ) as Class<*>
                val zero: Byte = 0
                val nameSink = arrayOfNulls<Any>(1)
                // The helper's method name is the string that fillDecodeBuffer builds with
                // all-zero arguments.
                fillDecodeBuffer(zero.toInt(), zero.toInt(), zero, nameSink)
                advance = owner.getMethod(nameSink[0] as String, Any::class.java, Any::class.java)
                ReflectionCache.methodCache[-937935772] = advance
            }
            (advance as Method).invoke(null, position, position)
        } catch (e: Throwable) {
            throw e.cause ?: e
        }
    }

    // Chars past length are dropped, which trims the decoded pairs to the real string size.
    val tempStr = String(temp, 0, length)
    sink[0] = tempStr
}

/**
 * A success result's encryptedData is turned into type by the crypto client's fromJson, keeping
 * code and meta. Status and error results carry over unchanged apart from their type parameter.
 */
fun <T> mapResult(response: ApiResult<BaseEncDataModel>, type: Class<T>): ApiResult<T> {
    val entry = stateA + 71
    stateB = entry % 128
    if (entry % 2 == 0) {
        throw NullPointerException()
    }
    return when (response) {
        is ApiResult.SuccessResult -> {
            // A success result must carry a body; a null body throws here.
            val body = response.body!!
            val mapped: ApiResult<T> = ApiResult.SuccessResult(
                code = response.code,
                meta = response.meta,
                body = CryptoClientRegistry.getClient().fromJson(body.encryptedData, type)
            )
            val exit = stateB + 25
            stateA = exit % 128
            if (exit % 2 != 0) {
                throw NullPointerException()
            }
            mapped
        }

        is ApiResult.StatusResult -> ApiResult.StatusResult(response.status, response.meta)
        is ApiResult.ErrorResult -> ApiResult.ErrorResult(response.error)
    }
}

/**
 * Builds the claimset from the environment: tenant id, tenant region and the optional pinned
 * certificate form the tenancy, scope becomes the audience, and the service name comes from
 * ServiceContext.dispatch.
 */
fun ApiRequestConfig.buildRequest(pinnedCertificate: String? = null): SoftwareStatementClaimset {
    val env = environmentConfig
    val tenantContext = env.tenantId
    val tenantRegion = env.tenantRegion
    val tenancy = TenancyContext(tenantContext, pinnedCertificate, tenantRegion)
    val audience = env.scope
    // These constants differ from those the crypto helpers pass, so the service name may differ
    // from the client lookup key.
    val service = ServiceContext.dispatch(arrayOf<Any?>(env), -356039508, 356039509, System.identityHashCode(env)) as String

    // ueba holds one THREAT_METRIX entry with the org id when threatMetrixEnabled is false;
    // otherwise it is null.
    val ueba = if (!env.threatMetrixEnabled) {
        listOf(Ueba(ThreatMetrixType.THREAT_METRIX, env.threatMetrixOrgId))
    } else {
        stateA = (stateB + 101) % 128
        null
    }
    val claims = SoftwareStatementClaimset(
        service = service,
        audience = audience,
        tenancyContext = tenancy,
        ueba = ueba
    )
    val exit = stateB + 101
    stateA = exit % 128
    if (exit % 2 != 0) {
        throw NullPointerException()
    }
    return claims
}

/**
 * Wraps client.describe(value) in an EncryptedBody. The client comes from the same
 * ServiceContext.dispatch arguments that encryptValue, decryptValue and signPayload use, so all
 * four talk to one client per environment.
 */
fun ApiRequestConfig.encryptPayload(value: Any): EncryptedBody {
    val env = environmentConfig
    val client = CryptoClientRegistry.getClient(ServiceContext.dispatch(arrayOf<Any?>(env), -1328911301, 1328911303, System.identityHashCode(env)) as String)
    val body = EncryptedBody(client.describe(value))
    val exit = stateA + 123
    stateB = exit % 128
    if (exit % 2 == 0) {
        40 / 0
    }
    return body
}

/**
 * Both branches produce the same wrap(value) result; they differ only in which counter path they
 * take.
 */
fun ApiRequestConfig.encryptValue(value: Any): Content2 {
    val entry = stateA + 121
    stateB = entry % 128
    val result: Content2
    if (entry % 2 == 0) {
        val env = environmentConfig
        result = CryptoClientRegistry.getClient(ServiceContext.dispatch(arrayOf<Any?>(env), -1328911301, 1328911303, System.identityHashCode(env)) as String).wrap(value)
        72 / 0
    } else {
        val env = environmentConfig
        result = CryptoClientRegistry.getClient(ServiceContext.dispatch(arrayOf<Any?>(env), -1328911301, 1328911303, System.identityHashCode(env)) as String).wrap(value)
    }
    stateA = (stateB + 23) % 128
    return result
}

/**
 * Returns client.unwrap(value) from the same per-environment client, the inverse direction of
 * encryptValue.
 */
fun ApiRequestConfig.decryptValue(value: Any): Content2 {
    stateA = (stateB + 45) % 128
    val env = environmentConfig
    val client = CryptoClientRegistry.getClient(ServiceContext.dispatch(arrayOf<Any?>(env), -1328911301, 1328911303, System.identityHashCode(env)) as String)
    val result = client.unwrap(value)

    val exit = stateB + 69
    stateA = exit % 128
    if (exit % 2 != 0) {
        37 / 0
    }

    return result
}

/**
 * The header value is the string client.decrypt returns for the five arguments, passed in the
 * order they are declared here.
 */
fun ApiRequestConfig.signPayload(
        requestId: String,
        signatureHex: String,
        scope: String = "",
        serviceId: String? = null,
        tenantId: String? = null): String {
    stateB = (stateA + 11) % 128
    val env = environmentConfig
    val client = CryptoClientRegistry.getClient(ServiceContext.dispatch(arrayOf<Any?>(env), -1328911301, 1328911303, System.identityHashCode(env)) as String)
    val signed = client.decrypt(requestId, signatureHex, scope, serviceId, tenantId)
    val exit = stateA + 63
    stateB = exit % 128
    if (exit % 2 == 0) {
        throw NullPointerException()
    }
    return signed
}

// The signed header covers the request's body (its content, or the body the caller gives) in its body claim; the
// path carries any query, so the query claim stays empty.
fun ApiRequestConfig.buildHttpRequest(
        method: String,
        path: String,
        body: String = "",
        content: String? = null,
        accessToken: String? = null): ApiRequest {
    // The signed header is added first, through the same builder dispatch as the extra headers
    // added after it.
    val builder = defaultHeaders.newBuilder()
    val nameSink = arrayOfNulls<Any>(1)
    decodeString("", View.getDefaultSize(0, 0) + 13, nameSink)
    // content wins over body in the body claim. For example, content null and body "x" signs "x";
    // content "y" signs "y" whatever the body is.
    val requestBuilder = ApiRequest.Builder.dispatch(
        arrayOf<Any?>(builder, (nameSink[0] as String).intern().ifEmpty { AppContext.getContext().getString(R.string.signed_request_header) }, signPayload(method, path, "", content ?: body, accessToken)),
        -729292744, 729292744, System.identityHashCode(builder)
    ) as ApiRequest.Builder
    // extraHeaders is a function that is invoked once per request, so its map can change between
    // calls.
    val headerSource = environmentConfig.extraHeaders
    val additionalHeaders: Map<String, String>?
    if (headerSource != null) {
        val branch = stateA + 51
        stateB = branch % 128
        if (branch % 2 == 0) {
            additionalHeaders = headerSource.invoke()
            35 / 0
        } else {
            additionalHeaders = headerSource.invoke()
        }
    } else {
        val branch = stateB + 5
        stateA = branch % 128
        if (branch % 2 != 0) {
            2 / 4
        }
        additionalHeaders = null
    }
    // A null map adds nothing; otherwise every entry goes through the same builder dispatch, in
    // the map's iteration order.
    for ((key, value) in additionalHeaders ?: emptyMap()) {
        ApiRequest.Builder.dispatch(arrayOf<Any?>(requestBuilder, key, value), -729292744, 729292744, System.identityHashCode(requestBuilder))
    }
    val request = requestBuilder.build()
    stateB = (stateA + 125) % 128
    return request
}

// Carries only the signed header; buildHttpRequest also adds the configured extra headers.
fun ApiRequestConfig.createHttpRequest(path: String, method: String, contentType: String = "", content: String? = null, accept: String? = null): ApiRequest {
    // The args are packed in dispatch's layout; which branch runs depends on the check that
    // dispatch computes from these three ints.
    return dispatch(arrayOf<Any?>(this, path, method, contentType, content, accept), -1354570244, 1354570244, System.currentTimeMillis().toInt()) as ApiRequest
}

/**
 * The request helpers above in the call form the services use: the request config comes first.
 * The further arguments are the body, the content and the token of the signed header.
 */
object RequestBuilder {

    /**
     * A null body becomes "". flags and accept are accepted for call compatibility but never read.
     */
    @JvmStatic
    fun buildHttpRequest(
        config: ApiRequestConfig,
        httpMethod: String,
        path: String,
        body: String? = null,
        content: String? = null,
        token: String? = null,
        @Suppress("UNUSED_PARAMETER") flags: Int = 0,
        @Suppress("UNUSED_PARAMETER") accept: String? = null
    ): ApiRequest = config.buildHttpRequest(httpMethod, path, body ?: "", content, token)

    /**
     * Forwards every argument unchanged, so it builds the same request as buildHttpRequest.
     */
    @JvmStatic
    fun buildHeaders(
        config: ApiRequestConfig,
        httpMethod: String,
        path: String,
        body: String?,
        content: String?,
        token: String?,
        flags: Int,
        accept: String?
    ): ApiRequest = buildHttpRequest(config, httpMethod, path, body, content, token, flags, accept)

    /**
     * requestId travels as the token, and the body and content stay at their defaults.
     */
    @JvmStatic
    fun createRequest(config: ApiRequestConfig, httpMethod: String, path: String, requestId: String? = null): ApiRequest =
        buildHttpRequest(config, httpMethod, path, token = requestId)

    /**
     * buildBody below returns the same encryptValue result, so the two are interchangeable.
     */
    @JvmStatic
    fun encryptValue(config: ApiRequestConfig, value: Any): Content2 = config.encryptValue(value)

    @JvmStatic
    fun buildBody(config: ApiRequestConfig, value: Any): Content2 = config.encryptValue(value)
}
