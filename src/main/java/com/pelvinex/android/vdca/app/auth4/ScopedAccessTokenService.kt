/*
 * Requests a scoped access token. It posts a GetScopedAccessTokenRequest, built from the caller's
 * access token and resource id, to the promise endpoint under environmentConfig.baseUrl(), and
 * parses a GetScopedAccessTokenResponse. getScopedAccessToken runs requestScopedAccessToken
 * between counter updates and a parity check, and the request takes its HTTP method from
 * decodeString. decodeString reverses a two-character grid cipher: it rebuilds an alphabet and a
 * grid width through reflected helpers, maps each input pair back through the grid, and finishes
 * with an XOR pass. Reflected Methods are named by decodeMethodName, found once through
 * ReflectionCache and then reused; all counters and tables sit in the companion object and are
 * shared by every instance.
 */
package com.pelvinex.android.vdca.app.auth4

import android.graphics.Color
import android.graphics.ImageFormat
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.google.gson.reflect.TypeToken
import com.pelvinex.android.vdca.app.auth5.GetScopedAccessTokenRequest
import com.pelvinex.android.vdca.app.auth5.GetScopedAccessTokenResponse
import com.pelvinex.android.vdca.app.auth5.Promise
import com.pelvinex.android.vdca.app.auth5.Scope2
import com.pelvinex.android.vdca.app.bytes.buildHttpRequest
import com.pelvinex.android.vdca.app.bytes.buildRequest
import com.pelvinex.android.vdca.app.bytes.decryptValue
import com.pelvinex.android.vdca.app.config3.ApiRequestConfig
import com.pelvinex.android.vdca.app.config3.ServiceContext
import com.pelvinex.android.vdca.app.config3.ValueSanitizer
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.CipherState
import java.lang.reflect.Method

class ScopedAccessTokenService(req: ServiceContext, cfg: HttpConfiguration) : ApiRequestConfig(req, cfg) {

    // State for decoding the embedded strings
    companion object {
        /**
         * Offset table for decodeMethodName; it starts empty, and its size also sets the start and
         * offset used for the alphabet helper's name.
         */
        private var methodNameBytes: ByteArray? = byteArrayOf()
        private var methodNameSeed = 166
        /**
         * These counters stay in 0..127 through % 128, and their parity chooses branches inside
         * decodeString, so each call changes how the next one behaves.
         */
        private var decodeCount = 0
        private var decodeCountNext = 1
        /**
         * callSeed is only read in this file, so it stays 1; callCount is recomputed from it on
         * each request.
         */
        private var callCount = 0
        private var callSeed = 1
        /**
         * When non-null, each symbol is passed through a reflected helper before it fills the
         * grid.
         */
        private var cipherAlphabet: CharArray? = charArrayOf()
        /**
         * Goes through the same helper as the alphabet, and the char code that comes back is the
         * grid width.
         */
        private var gridKey = '\uf4ec'

        /**
         * Decodes an embedded string with a pair-wise grid cipher over the decoded alphabet
         * and stores the result in out[0].
         */
        private fun decodeString(length: Int, encoded: String?, shift: Byte, out: Array<Any?>) {
            // chars must hold at least length characters, because pairs read index and index + 1;
            // shift is subtracted in the cases that don't use the grid.
            if (encoded == "") { out[0] = ""; return }
            val source: Any?
            if (encoded != null) {
                // An odd decodeCountNext + 83 ends the call with NullPointerException before any
                // decoding; with the initial value 1 the sum is 84, so the first call continues.
                val step = decodeCountNext + 83
                decodeCount = step % 128
                if (step % 2 != 0) {
                    encoded.toCharArray()
                    throw NullPointerException()
                }
                source = encoded.toCharArray()
            } else {
                source = encoded
            }
            val chars = source as CharArray?
            val state = CipherState()
            var alphabet = cipherAlphabet
            if (alphabet != null) {
                val size = alphabet.size
                val decodedAlphabet = CharArray(size)
                // This only updates decodeCount; the alphabet loop does not read it.
                val step = decodeCountNext + 27
                decodeCount = step % 128
                for (i in 0 until size) {
                    val symbol = alphabet[i]
                    val charValue = try {
                        // The gridWidth lookup below uses the same cache key, so whichever lookup
                        // runs first builds the Method and the other one reuses it.
                        var method = ReflectionCache.methodCache[-1245877677]
                        if (method == null) {
                            val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                            val owner = ReflectionCache.lookupClass(
                                (ViewConfiguration.getScrollBarFadeDuration() shr 16) + 935,
                                35 - View.MeasureSpec.getSize(0),
                                (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1).toChar()
                            ) as Class<*>
                            // methodNameBytes is empty, so first is 0, second is -5 and the
                            // requested count is -4.
                            val first = methodNameBytes!!.size.toByte()
                            val second = (first - 5).toByte()
                            val nameOut = arrayOfNulls<Any>(1)
                            decodeMethodName(first.toShort(), second, (second + 1).toByte().toInt(), nameOut)
                            method = owner.getMethod(nameOut[0] as String, java.lang.Integer.TYPE)
                            ReflectionCache.methodCache[-1245877677] = method
                        }
                        (method as Method).invoke(null, symbol.code) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    decodedAlphabet[i] = charValue
                }
                alphabet = decodedAlphabet
            }
            // Every grid index below is computed as row * gridWidth.code + column.
            val key = gridKey
            val gridWidth = try {
                var method = ReflectionCache.methodCache[-1245877677]
                if (method == null) {
                    val owner = ReflectionCache.lookupClass(
                        TextUtils.getTrimmedLength("") + 935,
                        View.resolveSizeAndState(0, 0, 0) + 35,
                        Color.blue(0).toChar()
                    ) as Class<*>
                    val first = methodNameBytes!!.size.toByte()
                    val second = (first - 5).toByte()
                    val nameOut = arrayOfNulls<Any>(1)
                    decodeMethodName(first.toShort(), second, (second + 1).toByte().toInt(), nameOut)
                    method = owner.getMethod(nameOut[0] as String, java.lang.Integer.TYPE)
                    ReflectionCache.methodCache[-1245877677] = method
                }
                (method as Method).invoke(null, key.code) as Char
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            val output = CharArray(length)
            val pairEnd: Int
            // An odd length leaves the last character unpaired, and it is decoded alone by
            // subtracting shift; e.g. length 5 pairs indices 0 to 3 and handles index 4
            // separately.
            if (length % 2 != 0) {
                pairEnd = length - 1
                output[pairEnd] = (chars!![pairEnd].code - shift).toChar()
            } else {
                pairEnd = length
            }
            // At least one full pair is needed; when pairEnd is 0, the output holds only what the
            // odd-length step wrote.
            if (pairEnd > 1) {
                state.index = 0
                while (state.index < pairEnd) {
                    state.first = chars!![state.index]
                    state.second = chars[state.index + 1]
                    // An identical pair skips the grid; with an even counter step, each character
                    // just has shift subtracted.
                    if (state.first == state.second) {
                        val step = decodeCountNext + 111
                        decodeCount = step % 128
                        if (step % 2 != 0) {
                            output[state.index] = (state.first.code / shift).toChar()
                            output[state.index] = (state.second.code % shift).toChar()
                        } else {
                            output[state.index] = (state.first.code - shift).toChar()
                            output[state.index + 1] = (state.second.code - shift).toChar()
                        }
                    } else {
                        // Nothing earlier in this pass sets the row and column fields of state
                        // that are read below, so they must be current once this call, which is
                        // handed state repeatedly along with the width, returns.
                        val lookupResult = try {
                            var method = ReflectionCache.methodCache[811414467]
                            if (method == null) {
                                val owner = ReflectionCache.lookupClass(
                                    449 - (ViewConfiguration.getTapTimeout() shr 16),
                                    ExpandableListView.getPackedPositionType(0L) + 42,
                                    (Color.blue(0) + 21036).toChar()
                                ) as Class<*>
                                val first: Byte = 1
                                val second = (-first).toByte()
                                val nameOut = arrayOfNulls<Any>(1)
                                decodeMethodName(first.toShort(), second, (second + 1).toByte().toInt(), nameOut)
                                method = owner.getMethod(
                                    nameOut[0] as String,
                                    Any::class.java, Any::class.java, java.lang.Integer.TYPE,
                                    Any::class.java, Any::class.java, java.lang.Integer.TYPE,
                                    Any::class.java, Any::class.java, java.lang.Integer.TYPE,
                                    Any::class.java, Any::class.java, java.lang.Integer.TYPE,
                                    Any::class.java
                                )
                                ReflectionCache.methodCache[811414467] = method
                            }
                            (method as Method).invoke(
                                null,
                                state, state, gridWidth.code,
                                state, state, gridWidth.code,
                                state, state, gridWidth.code,
                                state, state, gridWidth.code,
                                state
                            ) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        // A result equal to state.secondColumn selects a third case: a second
                        // helper supplies the alphabet index for the first output, and the second
                        // output is read at secondRow * width + secondColumn.
                        if (lookupResult == state.secondColumn) {
                            val step = decodeCountNext + 105
                            decodeCount = step % 128
                            val resultIndex = try {
                                var method = ReflectionCache.methodCache[-2055731456]
                                if (method == null) {
                                    val owner = ReflectionCache.lookupClass(
                                        1535 - TextUtils.getOffsetAfter("", 0),
                                        ExpandableListView.getPackedPositionGroup(0L) + 35,
                                        ExpandableListView.getPackedPositionType(0L).toChar()
                                    ) as Class<*>
                                    val first: Byte = 0
                                    val second = (first - 1).toByte()
                                    val nameOut = arrayOfNulls<Any>(1)
                                    decodeMethodName(first.toShort(), second, (second + 1).toByte().toInt(), nameOut)
                                    method = owner.getMethod(
                                        nameOut[0] as String,
                                        Any::class.java, Any::class.java, java.lang.Integer.TYPE,
                                        java.lang.Integer.TYPE, Any::class.java, Any::class.java,
                                        java.lang.Integer.TYPE, java.lang.Integer.TYPE, Any::class.java,
                                        java.lang.Integer.TYPE, Any::class.java
                                    )
                                    ReflectionCache.methodCache[-2055731456] = method
                                }
                                (method as Method).invoke(
                                    null,
                                    state, state, gridWidth.code,
                                    gridWidth.code, state, state,
                                    gridWidth.code, gridWidth.code, state,
                                    gridWidth.code, state
                                ) as Int
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                            val secondIndex = state.secondRow * gridWidth.code + state.secondColumn
                            output[state.index] = alphabet!![resultIndex]
                            output[state.index + 1] = alphabet!![secondIndex]
                        } else if (state.firstRow == state.secondRow) {
                            // Same row: shift both columns back by one
                            state.firstColumn = (state.firstColumn + gridWidth.code - 1) % gridWidth.code
                            state.secondColumn = (state.secondColumn + gridWidth.code - 1) % gridWidth.code
                            val firstIndex = state.firstRow * gridWidth.code + state.firstColumn
                            val secondIndex = state.secondRow * gridWidth.code + state.secondColumn
                            output[state.index] = alphabet!![firstIndex]
                            output[state.index + 1] = alphabet!![secondIndex]
                        } else {
                            // Rectangle: swap the columns
                            val firstIndex = state.firstRow * gridWidth.code + state.secondColumn
                            val secondIndex = state.secondRow * gridWidth.code + state.firstColumn
                            output[state.index] = alphabet!![firstIndex]
                            output[state.index + 1] = alphabet!![secondIndex]
                        }
                    }
                    // Pairs are consumed two at a time, and pairEnd is always even, so the loop
                    // stops exactly at pairEnd.
                    state.index += 2
                }
            }
            // decodeCount does not change inside this loop, so step has the same parity on every
            // pass: if even, positions 0, 47, 94 and so on are XORed with 0x4400 and the rest are
            // left alone; if odd, every character is XORed with 0x359a.
            var position = 0
            while (position < length) {
                val step = decodeCount + 35
                decodeCountNext = step % 128
                if (step % 2 == 0) {
                    output[position] = (output[position].code xor 0x4400).toChar()
                    position += 47
                    continue
                }
                output[position] = (output[position].code xor 0x359a).toChar()
                position++
            }
            out[0] = String(output)
        }

        /** Builds a reflected method name from methodNameBytes and stores it in out[0]. */
        private fun decodeMethodName(start: Short, offset: Byte, count: Int, out: Array<Any?>) {
            var current = 111 - start * 2
            var index = offset + 4
            val table = methodNameBytes
            val length = 1 - count * 3
            val bytes = ByteArray(length)
            var written: Int
            if (table == null) {
                current += index
                written = 0
            } else {
                written = 0
            }
            while (true) {
                index++
                bytes[written] = current.toByte()
                if (++written == length) {
                    out[0] = String(bytes, Charsets.ISO_8859_1)
                    return
                }
                current += table!![index]
            }
        }
    }

    /**
     * callCount becomes callSeed + 35, and after the request callSeed + 121 (mod 128); with
     * callSeed at 1 that is 122, which is even, so the check below passes.
     */
    suspend fun getScopedAccessToken(accessToken: String, resourceId: String): ApiResult<GetScopedAccessTokenResponse> {
        val step = callSeed + 35
        callCount = step % 128
        val result = requestScopedAccessToken(accessToken, resourceId)
        val next = callSeed + 121
        callCount = next % 128
        // Counter check shared with the string decoder
        if (next % 2 != 0) {
            throw NullPointerException()
        }
        return result
    }

    suspend fun requestScopedAccessToken(accessToken: String, resourceId: String): ApiResult<GetScopedAccessTokenResponse> {
        // The body carries the claimset from buildRequest(), one Promise whose payload is
        // accessToken, and a Scope2 holding resourceId.
        val requestBody = GetScopedAccessTokenRequest(
                softwareStatementClaimset = buildRequest(),
                promises = listOf(Promise(payload = accessToken)),
                data = Scope2(resourceId))

        val resource = "/oauth2/token/authorized/idproof/promise"
        val url = kotlin.text.StringBuilder().append(environmentConfig.baseUrl()).append(resource).toString()
        // The raw URL is logged and used to build the HTTP request, while this sanitized copy
        // becomes executeForm's first argument.
        val encoded = ValueSanitizer.sanitizeAll(url)

        HttpLogger.log("GetScopedAccessTokenService: $url")
        // This result supplies both the form passed to executeForm and the body of the HTTP
        // request.
        val mockReq = decryptValue(requestBody)
        val provider = dataProvider
        val methodOut = arrayOfNulls<Any>(1)
        // The length is 4 whenever the window touch slop is below 256, and the shift is 117 minus
        // getBitsPerPixel(0).
        decodeString(
            (ViewConfiguration.getWindowTouchSlop() shr 8) + 4,
            "",
            (117 - ImageFormat.getBitsPerPixel(0)).toByte(),
            methodOut
        )
        val p = provider.executeForm<GetScopedAccessTokenResponse>(encoded, buildHttpRequest((methodOut[0] as String).intern(), url, body = mockReq.body), mockReq, ScopedAccessTokenType().type)
        // callSeed + 1 is 2 as long as callSeed keeps its initial 1, so this check also passes.
        val next = callSeed + 1
        callCount = next % 128
        if (next % 2 != 0) {
            throw NullPointerException()
        }

        return p
    }

    /**
     * Subclassing TypeToken keeps GetScopedAccessTokenResponse in the class signature, so .type
     * returns it for Gson.
     */
    class ScopedAccessTokenType : TypeToken<GetScopedAccessTokenResponse>()
}
