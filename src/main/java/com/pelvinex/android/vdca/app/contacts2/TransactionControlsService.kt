/*
 * Sends the update and read requests for the transaction controls of one user's payment
 * instrument, and holds the routines that produce the HTTP method names and the reflective method
 * names those requests need. Each request builds its resource path from environmentConfig, the
 * user and instrument IDs and a string resource. It then takes its HTTP method from a decoded
 * literal, or from a string resource when the decoded text is empty. Endpoint, request and a Gson
 * TypeToken go to dataProvider. The decoders share mutable companion fields and the process-wide
 * ReflectionCache, so a Method found once under a cache key is reused by every later call with
 * that key.
 */
package com.pelvinex.android.vdca.app.contacts2

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.google.gson.reflect.TypeToken
import com.pelvinex.android.common.rest.model.vctc.controls.TransactionControlDetails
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

/**
 * Reaches environmentConfig, dataProvider and buildHttpRequest through ApiRequestConfig, and
 * declares no per-instance state of its own, so both request methods depend only on their
 * arguments and the inherited configuration.
 */
internal class TransactionControlsService(
        serviceContext: ServiceContext,
        httpConfiguration: HttpConfiguration) :
        ApiRequestConfig(serviceContext, httpConfiguration) {

    /**
     * Serializes updateDetails to JSON with GsonHelper and sends it through
     * dataProvider.executeStreamed, typing the reply as TransactionControlDetails; this method
     * adds no error handling, so failures come back however ApiResult and executeStreamed report
     * them.
     */
    suspend fun updateTransactionControls(userId: String,
                                             paymentInstrumentId: String,
                                             updateDetails: TransactionControlDetails)
            : ApiResult<TransactionControlDetails> {

        // The string resource is appended directly after the instrument ID with no slash added, so
        // the resource text must supply its own separator; the same path is used both in the
        // endpoint URL and in the request built below.
        val path = "/${environmentConfig.servicePath()}/apps/${environmentConfig.appId}/users/$userId/paymentInstruments/$paymentInstrumentId${AppContext.getContext().getString(R.string.transaction_controls_path)}"

        // decodeString is asked for three characters, because combineMeasuredStates(0, 0) is 0;
        // intern() returns the shared instance of the name, and ifEmpty switches to the
        // http_method_put resource only when the decoded name has no characters.
        return dataProvider.executeStreamed(
                Endpoint("${environmentConfig.baseUrl}$path"),
                buildHttpRequest(
                        decodeString("", View.combineMeasuredStates(0, 0) + 3).intern().ifEmpty { AppContext.getContext().getString(R.string.http_method_put) }, path),
                Content2(GsonHelper.toJson(updateDetails)),
                object : TypeToken<TransactionControlDetails>() {}.type)
    }

    /**
     * Reads the current controls for the same user and instrument, building the path from
     * apiPath() and appId() rather than the servicePath() and appId used by the update, and
     * returns the result of dataProvider.executeTyped unchanged.
     */
    suspend fun fetchTransactionControls(
        userId: String,
        paymentInstrumentId: String
    ): ApiResult<TransactionControlDetails> {
        val i = 2 % 2
        val path =
            "/" + environmentConfig.apiPath() + "/apps/" + environmentConfig.appId() + "/users/" + userId + "/paymentInstruments/" + paymentInstrumentId + AppContext.getContext().getString(R.string.transaction_controls_path)
        val endpoint = Endpoint(environmentConfig.baseUrl() + path)
        val dataProvider = dataProvider
        val requestConfig: ApiRequestConfig = this
        // Color.green(0) is 0, so three characters are requested from decodeText.
        val decodeLength = Color.green(0) + 3
        // decodeText returns through this one-element array rather than a return value; the String
        // cast below holds because every path of decodeText that does not throw stores a String
        // there.
        val decoded = arrayOfNulls<Any>(1)
        // The request method name is stored encoded
        decodeText("", decodeLength, decoded)
        val request =
            requestConfig.buildHttpRequest((decoded[0] as String).intern().ifEmpty { AppContext.getContext().getString(R.string.http_method_get) }, path)
        // The anonymous TypeToken subclass keeps the generic type available at runtime, so
        // executeTyped knows to build a TransactionControlDetails from the response.
        val type = object : TypeToken<TransactionControlDetails>() {}.type
        val result: ApiResult<TransactionControlDetails> = dataProvider.executeTyped(endpoint, request, type)
        val step = stepIndex + 21
        counter = step % 128
        val parity = step % 2
        return result
    }

    companion object {
        /**
         * Delta table read by decodeBytesO, starting at index positionSeed * 3 + 4 when it is
         * non-null.
         */
        private var encodedBytes: ByteArray? = byteArrayOf()
        private var encodedOffset = 68
        private var cursorA = 0
        private var cursorB = 1
        private var counter = 0
        private var stepIndex = 1
        /**
         * Keys for decodeText: each shift key is XORed with a 64-bit constant and cut to its low
         * 16 bits before being added into the mix, while each mix key is passed unchanged to the
         * reflective round method.
         */
        private var secondShiftKey = '\u8dff'
        private var secondMixKey = '\uc761'
        private var firstShiftKey = '\ud7ae'
        private var firstMixKey = '\ueecb'

        // Decodes pairs of chars in 16 rounds, then keeps the first [length] chars.
        private fun decodeText(encoded: String, length: Int, out: Array<Any?>) {
            // An empty input stores an empty string at once, without touching the cache or
            // cursors. Otherwise input is read two chars at a time, so an odd-length input fails
            // on input[index + 1]. length must not exceed the input size, or the final String
            // constructor throws.
            if (encoded == "") { out[0] = ""; return }
            val remainder = 2 % 2
            val input = encoded.toCharArray()
            val holder = Position2()
            val output = CharArray(input.size)
            holder.index = 0
            val block = CharArray(2)
            // Nothing in this loop advances holder.index. The loop depends on the reflective call
            // at the end of each pair, which receives holder, to move it forward.
            while (holder.index < input.size) {
                val step = cursorA + 45
                cursorB = step % 128
                val parity = step % 2
                block[0] = input[holder.index]
                block[1] = input[holder.index + 1]
                var sum = 58224
                var round = 0
                // The labelled do-while(false) runs once: break@failed jumps to the rethrow below
                // with failure set, continue@rounds starts the next round, and break@rounds leaves
                // after a pair has been written.
                rounds@ while (true) {
                    var failure: Throwable
                    failed@ do {
                        if (round < 16) {
                            val roundStep = cursorA + 67
                            cursorB = roundStep % 128
                            val roundParity = roundStep % 2
                            val second = block[1]
                            val first = block[0]
                            // Only the low 16 bits of the XOR with the long constant survive
                            // toInt().toChar(). first.code ushr 5 is at most 2047, because a char
                            // code is below 65536; the shl 4 term can exceed 16 bits, since the
                            // sum is plain Int arithmetic.
                            val mixFirst: Int = (first.code + sum) xor ((first.code shl 4)
                                    + ((0xd8f775ed9f111d2L xor firstShiftKey.code.toLong()).toInt().toChar()).code)
                            val shiftedFirst = first.code ushr 5
                            val firstKey = firstMixKey
                            val newSecond = try {
                                val args = arrayOf<Any?>(second.code, mixFirst, shiftedFirst, firstKey.code)
                                // The class lookup below runs only when this cache key is missing,
                                // so its platform-derived arguments matter only for the first
                                // lookup and the cached Method is reused afterwards.
                                var method = ReflectionCache.methodCache[-1116243548]
                                if (method == null) {
                                    val classId =
                                        102 - KeyEvent.getModifierMetaStateMask().toByte()
                                    val classGroup = 35 - TextUtils.indexOf("", "", 0)
                                    val elapsedRealtimeNanos =
                                        SystemClock.elapsedRealtimeNanos()
                                    method = (ReflectionCache.lookupClass(
                                        classId,
                                        classGroup,
                                        (elapsedRealtimeNanos.compareTo(0L) - 1).toChar()
                                    ) as Class<*>).getMethod(
                                        "",
                                        Int::class.javaPrimitiveType,
                                        Int::class.javaPrimitiveType,
                                        Int::class.javaPrimitiveType,
                                        Int::class.javaPrimitiveType
                                    )
                                    ReflectionCache.methodCache[-1116243548] = method
                                }
                                (method as Method).invoke(null, *args) as Char
                            } catch (error: Throwable) {
                                failure = error
                                break@failed
                            }
                            block[1] = newSecond
                            // The second half-round mixes the updated block[1] into block[0], so
                            // swapping the order of the two updates would change every result.
                            val currentFirst = block[0]
                            val mixSecond: Int =
                                newSecond.code + sum xor ((newSecond.code shl 4)
                                        + ((0xd8f775ed9f111d2L xor secondShiftKey.code.toLong()).toInt().toChar()).code)
                            val shiftedSecond = newSecond.code ushr 5
                            val secondKey = secondMixKey
                            val newFirst = try {
                                val args = arrayOf<Any?>(currentFirst.code, mixSecond, shiftedSecond, secondKey.code)
                                // This half-round uses the same cache key as the first one, so
                                // once either has resolved the Method, both call the same one.
                                var method = ReflectionCache.methodCache[-1116243548]
                                if (method == null) {
                                    val currentThreadTimeMillis =
                                        SystemClock.currentThreadTimeMillis()
                                    val classId = currentThreadTimeMillis.compareTo(-1L) + 102
                                    val classGroup =
                                        35 - ExpandableListView.getPackedPositionGroup(0L)
                                    val globalActionKeyTimeout =
                                        ViewConfiguration.getGlobalActionKeyTimeout()
                                    method = (ReflectionCache.lookupClass(
                                        classId,
                                        classGroup,
                                        (globalActionKeyTimeout.compareTo(0L) - 1).toChar()
                                    ) as Class<*>).getMethod(
                                        "",
                                        Int::class.javaPrimitiveType,
                                        Int::class.javaPrimitiveType,
                                        Int::class.javaPrimitiveType,
                                        Int::class.javaPrimitiveType
                                    )
                                    ReflectionCache.methodCache[-1116243548] = method
                                }
                                (method as Method).invoke(null, *args) as Char
                            } catch (error: Throwable) {
                                failure = error
                                break@failed
                            }
                            block[0] = newFirst
                            // sum starts each pair at 58224 and drops by 40503 per round, giving
                            // 17721 after round one and 58224 - 16 * 40503 = -589824 after round
                            // sixteen.
                            sum -= 40503
                            round++
                            continue@rounds
                        }
                        // The pair is written back at the indices it was read from, so output
                        // keeps the input's order and length.
                        output[holder.index] = block[0]
                        output[holder.index + 1] = block[1]
                        try {
                            val args = arrayOf<Any?>(holder, holder)
                            var method = ReflectionCache.methodCache[-937935772]
                            if (method == null) {
                                val classId =
                                    1143 - (ViewConfiguration.getMaximumFlingVelocity() shr 16)
                                val classGroup = 35 + Color.alpha(0)
                                val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                                val targetClass = ReflectionCache.lookupClass(
                                    classId,
                                    classGroup,
                                    (24943 - globalActionKeyTimeout.compareTo(0L)).toChar()
                                ) as Class<*>
                                val nameLength: Byte = 0
                                val nameSeed = nameLength
                                val nameHolder = arrayOfNulls<Any>(1)
                                // The method name comes back through nameHolder, and decodeBytesO
                                // runs only when the cache entry is missing.
                                decodeBytesO(nameLength, nameSeed.toInt(), nameSeed, nameHolder)
                                method = targetClass.getMethod(nameHolder[0] as String, Any::class.java, Any::class.java)
                                ReflectionCache.methodCache[-937935772] = method
                            }
                            (method as Method).invoke(null, *args)
                        } catch (error: Throwable) {
                            failure = error
                            break@failed
                        }
                        val finalStep = cursorA + 41
                        cursorB = finalStep % 128
                        if (finalStep % 2 == 0) {
                            val half = 2 / 2
                        }
                        break@rounds
                    } while (false)
                    // Reflection wraps an exception thrown by the invoked method in
                    // InvocationTargetException, so the cause is rethrown when present to expose
                    // the original error.
                    val cause = failure.cause
                    if (cause != null) {
                        throw cause
                    }
                    throw failure
                }
            }
            // Keeps only the first length decoded chars and drops the rest of the buffer.
            out[0] = String(output, 0, length)
        }

        /**
         * Starts from 114 - valueSeed * 3 and adds successive deltas from encodedBytes, producing
         * 1 - lengthSeed * 4 bytes; for example, lengthSeed = -1 gives 5 bytes and reads four
         * deltas from positionSeed * 3 + 4 onward. A null table adds the start position to the
         * value and moves one slot on, but the !! below still needs a table whenever more than one
         * byte is produced.
         */
        private fun decodeBytesO(lengthSeed: Byte, positionSeed: Int, valueSeed: Byte, out: Array<Any?>) {
            var value = 114 - valueSeed * 3
            val source = encodedBytes
            val startPosition = positionSeed * 3 + 4
            val lengthOffset = lengthSeed * 4
            val bytes = ByteArray(1 - lengthOffset)
            val lastIndex = 0 - lengthOffset
            var index: Int
            var position = startPosition
            if (source == null) {
                index = 0
                var nextPosition = position
                nextPosition++
                value = position + value
                position = nextPosition
            } else {
                index = 0
            }
            while (true) {
                // toByte keeps only the low 8 bits, so value can grow past 255 without changing
                // how each byte is stored.
                bytes[index] = value.toByte()
                if (index == lastIndex) {
                    // Each byte becomes one char with a zero high byte
                    out[0] = String(CharArray(bytes.size) { (bytes[it].toInt() and 0xff).toChar() })
                    return
                }
                val delta = source!![position]
                index++
                position++
                value += delta
            }
        }

        /**
         * init replaces null with an empty array before any decode can run, so decodeMethodName
         * normally takes its non-null branch.
         */
        private var `nullabilities`: ByteArray? = null

        init {
            `nullabilities` = ByteArray(0)
        }

        /**
         * Keys for decodeString: key0 and key2 go through the same XOR-and-truncate step, and key1
         * and key3 are passed unchanged to the reflective round method.
         */
        private var key0 = '\u0dd9'

        private var key1 = '\u13c7'

        private var key2 = '\u74c5'

        private var key3 = '\u8312'

        // Decodes a protected string literal with a 16-round TEA-style block cipher.
        private fun decodeString(encoded: String?, length: Int): String {
            // Uses the same pair-wise rounds as decodeText but rethrows a reflective failure right
            // away instead of using a labelled block. A null encoded is not accepted, since only
            // the empty string is handled before input!!.
            if (encoded == "") return ""
            val input = encoded?.toCharArray()
            val position = Position2()
            val output = CharArray(input!!.size)
            position.index = 0
            val block = CharArray(2)
            // position.index is passed to the reflective call at the end of each pair and is not
            // advanced anywhere else in this method.
            while (position.index < input.size) {
                block[0] = input[position.index]
                block[1] = input[position.index + 1]
                var sum = 58224
                // sum runs 58224, 17721, -22782 and onward, falling by 40503 each round.
                for (round in 0 until 16) {
                    val right = block[1]
                    val left = block[0]
                    val mixed = (left.code + sum) xor
                            ((left.code shl 4) + (key2.code.toLong() xor 0xd8f775ed9f111d2L).toInt().toChar().code)
                    val shifted = left.code ushr 5
                    val roundKey = key3
                    val newRight = try {
                        var method = ReflectionCache.methodCache[-1116243548]
                        if (method == null) {
                            val intType = Int::class.javaPrimitiveType
                            method = (ReflectionCache.resolveClass(
                                    103 - (ViewConfiguration.getKeyRepeatTimeout() shr 16),
                                    35 - (ViewConfiguration.getLongPressTimeout() shr 16),
                                    Drawable.resolveOpacity(0, 0).toChar()) as Class<*>)
                                    .getMethod("", intType, intType, intType, intType)
                            ReflectionCache.methodCache[-1116243548] = method
                        }
                        (method as Method).invoke(null, right.code, mixed, shifted, roundKey.code) as Char
                    } catch (e: Throwable) {
                        // Throws the invoked method's own exception when reflection wrapped it,
                        // otherwise the reflective failure itself.
                        throw e.cause ?: e
                    }
                    block[1] = newRight
                    val leftValue = block[0]
                    val mixedRight = (newRight.code + sum) xor
                            ((newRight.code shl 4) + (key0.code.toLong() xor 0xd8f775ed9f111d2L).toInt().toChar().code)
                    val shiftedRight = newRight.code ushr 5
                    val leftKey = key1
                    val newLeft = try {
                        var method = ReflectionCache.methodCache[-1116243548]
                        if (method == null) {
                            val elapsedCpuTime = Process.getElapsedCpuTime()
                            val intType = Int::class.javaPrimitiveType
                            method = (ReflectionCache.resolveClass(
                                    104 - (if (elapsedCpuTime < 0L) -1 else if (elapsedCpuTime == 0L) 0 else 1),
                                    35 - Color.alpha(0), Drawable.resolveOpacity(0, 0).toChar()) as Class<*>)
                                    .getMethod("", intType, intType, intType, intType)
                            ReflectionCache.methodCache[-1116243548] = method
                        }
                        (method as Method).invoke(null, leftValue.code, mixedRight, shiftedRight, leftKey.code) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    block[0] = newLeft
                    sum -= 40503
                }
                output[position.index] = block[0]
                output[position.index + 1] = block[1]
                try {
                    var method = ReflectionCache.methodCache[-937935772]
                    if (method == null) {
                        val owner = ReflectionCache.resolveClass((ViewConfiguration.getKeyRepeatDelay() shr 16) + 1143,
                                34 - TextUtils.lastIndexOf("", '0'),
                                (24942 - ((Process.getThreadPriority(0) + 20) shr 6)).toChar()) as Class<*>
                        val offset: Byte = 0
                        val count: Byte = offset
                        val objectType = Any::class.java
                        // The name is computed by decodeMethodName only when the cache entry is
                        // missing.
                        method = owner.getMethod(decodeMethodName(offset, count, count.toShort()),
                                objectType, objectType)
                        ReflectionCache.methodCache[-937935772] = method
                    }
                    (method as Method).invoke(null, position, position)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // length must be at most input.size, or the String constructor throws.
            return String(output, 0, length)
        }

        // Builds a reflective method name from the key bytes.
        private fun decodeMethodName(offset: Byte, count: Byte, seed: Short): String {
            // Starts at seed * 3 + 114 and subtracts successive bytes of nullabilities read from
            // offset * 2 + 4, producing 1 - count * 3 bytes; count = -1, for example, gives 4
            // bytes and reads three entries. ISO_8859_1 maps each byte to the char with the same
            // 0-255 code.
            val scaledCount = count * 3
            val bytes = `nullabilities`
            var value = seed * 3 + 114
            var position = offset * 2 + 4
            val result = ByteArray(1 - scaledCount)
            val last = 0 - scaledCount
            var index = 0
            // With a null table the start value becomes position minus value and reading begins
            // one slot later, yet any result longer than one byte still reaches bytes!!.
            if (bytes == null) {
                value = position + -value
                position++
            }
            while (true) {
                result[index] = value.toByte()
                if (index == last) {
                    return String(result, Charsets.ISO_8859_1)
                }
                val delta = bytes!![position]
                index++
                position++
                value += -delta
            }
        }
    }
}
