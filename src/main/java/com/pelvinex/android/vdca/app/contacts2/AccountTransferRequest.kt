/*
 * Sends a fund transfer request for one user and one payment instrument to an account-transfer
 * endpoint and returns the parsed result. requestAccountTransfer builds the path and Endpoint from
 * environmentConfig, gets the HTTP method name from the companion's decodeString, serializes the
 * TransferFundsRequest with GsonHelper, and passes everything to dataProvider.executeForm. The
 * companion's init block sets nameBytes and nameSeed when the class loads, before any decoding
 * runs. decodeString and decodeName share the companion's mutable counters and char keys, and
 * reflected methods are looked up once and kept in ReflectionCache.methodCache under fixed integer
 * keys.
 */
package com.pelvinex.android.vdca.app.contacts2

import android.graphics.Color
import android.graphics.PointF
import android.text.TextUtils
import android.view.View
import android.view.ViewConfiguration
import com.google.gson.reflect.TypeToken
import com.pelvinex.android.common.rest.model.loadtransferfunds.TransferFundsRequest
import com.pelvinex.android.vdca.app.config3.ApiRequestConfig
import com.pelvinex.android.vdca.app.config3.GsonHelper
import com.pelvinex.android.vdca.app.config3.ServiceContext
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.Content2
import com.pelvinex.android.vdca.app.logging3.Endpoint
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.Position2
import java.lang.reflect.Method
import com.pelvinex.android.vdca.app.bytes.buildHttpRequest
import com.pelvinex.android.envconfig.AppContext
import com.pelvinex.app.vbaagent.R

internal class AccountTransferRequest(serviceContext: ServiceContext, httpConfig: HttpConfiguration)
    : ApiRequestConfig(serviceContext, httpConfig) {

    suspend fun requestAccountTransfer(userId: String,
                                       piid: String,
                                       transferRequest: TransferFundsRequest): ApiResult<Unit> {

        // The IDs are joined in without escaping, so userId "u1" and piid "p1" give
        // "/<servicePath>/apps/<appId>/users/u1/paymentInstruments/p1/accountTransfer".
        val path = "/" + environmentConfig.servicePath() + "/apps/" + environmentConfig.appId() + "/users/" + userId +
                "/paymentInstruments/" + piid + "/accountTransfer"

        val endpoint = Endpoint(environmentConfig.baseUrl() + path)

        /* Execute Request */
        val length = 4 - View.resolveSize(0, 0)
        // decodeString writes its result into out[0] instead of returning it, so a one-slot array
        // carries the value back.
        val method = arrayOfNulls<Any>(1)
        decodeString("", length, method)
        // The decoded text is interned, and when it is empty ifEmpty falls back to the string
        // resource R.string.http_method_post.
        val apiRequest = buildHttpRequest((method[0] as String).intern().ifEmpty { AppContext.getContext().getString(R.string.http_method_post) }, path)
        val content = Content2(GsonHelper.toJson(transferRequest))
        // The TypeToken subclass supplies the runtime Type that executeForm uses to parse the
        // response as Unit.
        val result = dataProvider.executeForm<Unit>(endpoint, apiRequest, content, AccountTransferTypeToken().type)
        // This counter update runs after the request completes and does not affect the returned
        // result; with requestTick at 1, requestTock becomes 36.
        val step = requestTick + 35
        requestTock = step % 128
        return result
    }

    /**
     * Subclassing TypeToken keeps the Unit type argument available at runtime through its type
     * property.
     */
    private class AccountTransferTypeToken : TypeToken<Unit>()

    private companion object {
        /**
         * initNameTable assigns both fields; decodeName reads nameBytes as its table of byte
         * steps.
         */
        private var nameBytes: ByteArray? = null
        private var nameSeed: Int = 0

        init {
            initNameTable()
        }

        /**
         * decodeString reads and rewrites these counters, and their parity chooses branches inside
         * it.
         */
        private var decodeTick: Int = 0
        private var decodeTock: Int = 1
        private var requestTock: Int = 0
        private var requestTick: Int = 1
        /**
         * The two mix keys are XORed with a long constant to form per-round key chars, and the two
         * round keys are passed to the reflected method on each round.
         */
        private var rightMixKey: Char = '\u43a7'
        private var rightRoundKey: Char = '\ubbeb'
        private var leftMixKey: Char = '\u6df5'
        private var leftRoundKey: Char = '\uac03'

        /**
         * Sets a non-null but empty table, so decodeName skips its null-table adjustment and can
         * only run for names of one byte.
         */
        private fun initNameTable() {
            nameBytes = byteArrayOf()
            nameSeed = 194
        }

        /** Decodes an obfuscated string into out[0], keeping its first length chars. */
        private fun decodeString(source: String?, length: Int, out: Array<Any?>) {
            // An empty source returns at once, skipping the counter updates and all of the cipher
            // work.
            if (source == "") { out[0] = ""; return }
            // With decodeTock at 1, entry is 58, so decodeTick becomes 58.
            val entry = decodeTock + 57
            decodeTick = entry % 128
            if (entry % 2 != 0) {
                // Not taken while decodeTock stays odd
                throw NullPointerException()
            }
            // A null source reaches chars!! and throws NullPointerException; the output buffer has
            // the same size as the input.
            val chars = source?.toCharArray()
            val position = Position2()
            val result = CharArray(chars!!.size)
            position.index = 0
            val pair = CharArray(2)
            // Each pass turns two chars into two new chars.
            while (position.index < chars.size) {
                // The parity of step picks how the pair is loaded; an odd step also starts at
                // round 1, which leaves only 15 rounds.
                val step = decodeTock + 113
                decodeTick = step % 128
                // delta starts at 58224 and drops by 40503 after every round, so each round mixes
                // in a different value.
                var delta = 58224
                var round: Int
                if (step % 2 != 0) {
                    pair[1] = chars[position.index]
                    pair[0] = chars[position.index % 1]
                    round = 1
                } else {
                    pair[0] = chars[position.index]
                    pair[1] = chars[position.index + 1]
                    round = 0
                }
                // Each round first replaces the right half using a value derived from the left
                // half, then replaces the left half using the new right half.
                while (round < 16) {
                    val right = pair[1]
                    val left = pair[0]
                    // Adds delta to the left char, then XORs that with the left char shifted left
                    // 4 bits plus a key char taken from leftMixKey.
                    val mixLeft = (left.code + delta) xor ((left.code shl 4) + (leftMixKey.code.toLong() xor 0xd8f775ed9f111d2L).toInt().toChar().code)
                    val shiftedLeft = left.code ushr 5
                    val newRight = try {
                        // On a cache miss, the class is loaded and its four-int static method is
                        // resolved, then stored, so later rounds reuse the cached method.
                        var method = ReflectionCache.methodCache.get(-1116243548)
                        if (method == null) {
                            val distance = PointF.length(0.0f, 0.0f)
                            method = (ReflectionCache.loadClass((if (distance > 0.0f) 1 else if (distance == 0.0f) 0 else -1) + 103,
                                    35 - (ViewConfiguration.getLongPressTimeout() shr 16),
                                    View.MeasureSpec.getMode(0).toChar()) as Class<*>)
                                    .getMethod("", Int::class.java, Int::class.java, Int::class.java, Int::class.java)
                            ReflectionCache.methodCache.put(-1116243548, method)
                        }
                        (method as Method).invoke(null, right.code, mixLeft, shiftedLeft, leftRoundKey.code) as Char
                    } catch (th: Throwable) {
                        // Rethrowing the cause unwraps InvocationTargetException, so callers see
                        // the exception that the invoked method actually threw.
                        throw (th.cause ?: th)
                    }
                    pair[1] = newRight
                    val currentLeft = pair[0]
                    val mixRight = (newRight.code + delta) xor ((newRight.code shl 4) + (rightMixKey.code.toLong() xor 0xd8f775ed9f111d2L).toInt().toChar().code)
                    val shiftedRight = newRight.code ushr 5
                    val newLeft = try {
                        var method = ReflectionCache.methodCache.get(-1116243548)
                        if (method == null) {
                            method = (ReflectionCache.loadClass(Color.red(0) + 103,
                                    35 - (ViewConfiguration.getKeyRepeatTimeout() shr 16),
                                    (ViewConfiguration.getEdgeSlop() shr 16).toChar()) as Class<*>)
                                    .getMethod("", Int::class.java, Int::class.java, Int::class.java, Int::class.java)
                            ReflectionCache.methodCache.put(-1116243548, method)
                        }
                        (method as Method).invoke(null, currentLeft.code, mixRight, shiftedRight, rightRoundKey.code) as Char
                    } catch (th: Throwable) {
                        throw (th.cause ?: th)
                    }
                    pair[0] = newLeft
                    delta -= 40503
                    round++
                }
                // The write at index + 1 assumes an even input length; with an odd length the
                // final pass reads past the end of chars.
                result[position.index] = pair[0]
                result[position.index + 1] = pair[1]
                // position.index changes in this loop only through this reflected call, so the
                // loop ends only if the call advances it.
                try {
                    var method = ReflectionCache.methodCache.get(-937935772)
                    if (method == null) {
                        val owner = ReflectionCache.loadClass(View.resolveSize(0, 0) + 1143,
                                android.os.Process.getGidForName("") + 36,
                                (TextUtils.lastIndexOf("", '0', 0, 0) + 24943).toChar()) as Class<*>
                        val nameFlag: Byte = 0
                        val nameCount: Byte = nameFlag
                        val name = arrayOfNulls<Any>(1)
                        // With all flags at 0, decodeName produces a one-byte name.
                        decodeName(nameFlag.toShort(), nameCount.toShort(), nameCount.toShort(), name)
                        method = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.methodCache.put(-937935772, method)
                    }
                    (method as Method).invoke(null, position, position)
                } catch (th: Throwable) {
                    throw (th.cause ?: th)
                }
                val next = decodeTick + 19
                decodeTock = next % 128
            }
            // Keeps only the first length chars, and a length larger than the decoded buffer
            // throws IndexOutOfBoundsException.
            out[0] = String(result, 0, length)
        }

        /** Builds a reflective member name into out[0]. */
        private fun decodeName(countFlag: Short, indexFlag: Short, valueFlag: Short, out: Array<Any?>) {
            // With all flags at 0: value starts at 114, index at 4, and count at 1.
            val table = nameBytes
            var value = 114 - valueFlag * 2
            var index = 4 - indexFlag * 3
            val count = 1 - countFlag * 2
            val bytes = ByteArray(count)
            var position = 0
            // This adjustment runs only for a null table, which cannot happen once initNameTable
            // has run.
            if (table == null) {
                index++
                value = -value + count
            }
            while (true) {
                val next = position + 1
                bytes[position] = value.toByte()
                // When count is 1, the first byte finishes the name, so the table is never read.
                if (next == count) {
                    // One char per byte, high byte zero
                    out[0] = String(bytes, Charsets.ISO_8859_1)
                    return
                }
                // From the second byte on, each byte is the previous value minus the next table
                // entry.
                val step = table!![index]
                index++
                value = -step + value
                position = next
            }
        }
    }
}
