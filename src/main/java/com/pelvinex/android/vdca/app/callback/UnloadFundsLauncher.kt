/*
 * Starts an unload-funds request for one account on a view model's coroutine scope and reports the
 * outcome through a FundingCallback, raising the view model's loading flag for the duration of the
 * call. Log text comes from a private routine that transforms its input two chars at a time,
 * running sixteen rounds per pair. The steps inside each round are methods found by reflection and
 * kept in ReflectionCache.methodCache. A second helper builds a method name from nameTable, and
 * that name finds the method that moves the shared Position2 on to the next pair.
 */
package com.pelvinex.android.vdca.app.callback

import android.graphics.Color
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import androidx.lifecycle.viewModelScope
import com.pelvinex.android.common.utils.ConsoleLogger
import com.pelvinex.android.vdca.app.cache.AppState
import com.pelvinex.android.vdca.app.config5.AppConfigProvider
import com.pelvinex.android.vdca.app.contacts2.UnloadFundsService2
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.QueryEncoder
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.Position2
import kotlinx.coroutines.launch
import java.lang.reflect.Method

object UnloadFundsLauncher {
    /**
     * The call returns at once and the result arrives later on the coroutine. Every branch sets
     * loading to false before invoking the callback, so observers see loading cleared first.
     */
    fun unloadFunds(viewModel: ApiClient, accountNumber: String, callback: FundingCallback) {
        val unloadService = UnloadFundsService2(AppConfigProvider.createConfig(), AppConfigProvider.createFallbackConfig())
        viewModel.viewModelScope.launch {
            viewModel.loading.setValue(true)
            // A null user id throws inside the coroutine after loading was already set to true.
            val auth = AppState.getInstance().cache.getUserId()!!
            when (val result = unloadService.unloadFunds(auth, accountNumber)) {
                is ApiResult.SuccessResult -> {
                    ConsoleLogger.logLong(viewModel.tag, decodeString("", 46 - KeyEvent.normalizeMetaState(0)).intern())
                    viewModel.loading.setValue(false)
                    callback.onFundingAccounts(result.body)
                }
                is ApiResult.ErrorResult -> {
                    // Errors are logged by the code QueryEncoder extracts, then the raw error goes
                    // to onResponse.
                    ConsoleLogger.logLong(viewModel.tag, QueryEncoder.extractCode(result.error).toString())
                    viewModel.loading.setValue(false)
                    callback.onResponse(result.error)
                }
                else -> {
                    // Any result that is neither success nor error reaches onResponse with null.
                    ConsoleLogger.logLong(viewModel.tag, decodeString("", 42 - android.os.Process.getGidForName("")).intern())
                    viewModel.loading.setValue(false)
                    callback.onResponse(null)
                }
            }
        }
    }

    /**
     * The mix keys are XORed with a long constant and then narrowed to Int and then to Char, so
     * only the low 16 bits of that product enter each round.
     */
    private val secondMixKey = '\u4cc9'
    /**
     * The round keys are passed unchanged as the fourth argument of the reflective step.
     */
    private val firstRoundKey = '\u0251'
    private val secondRoundKey = '\u11d7'
    private val firstMixKey = '\u83aa'

    private val nameTable: ByteArray? = byteArrayOf()

    // Decodes an obfuscated string block by block; each round's cipher step is resolved reflectively.
    private fun decodeString(enc: String, length: Int): String {
        // Empty input returns here, so length is never applied to the output buffer.
        if (enc.isEmpty()) return ""
        val chars = enc.toCharArray()
        val pos = Position2()

        val output = CharArray(chars.size)

        pos.index = 0

        val items = CharArray(2)
        // Each pass reads chars at index and index + 1, so input is taken in pairs; index moves
        // only through the reflective call at the end of the pass.
        while (pos.index < chars.size) {
            items[0] = chars[pos.index]
            items[1] = chars[pos.index + 1]

            // m starts at 58224 and drops by 40503 per round: 17721 after round one, -22782 after
            // round two, and -589824 after all sixteen, so it stays within Int range.
            var m = 58224
            var n = 0

            while (n < 16) {
                val high = items[1]
                val low = items[0]
                // The first step mixes the low char with m and the shifted low char; the result
                // replaces the high char.
                val firstMixed = (low.code + m) xor ((low.code shl 4) + (firstMixKey.code.toLong() xor 0xd8f775ed9f111d2L).toInt().toChar().code)
                val firstShifted = low.code ushr 5
                val firstResult: Char
                try {
                    val args = arrayOf<Any?>(high.code, firstMixed, firstShifted, firstRoundKey.code)
                    // The first use resolves the class and method and caches them. Both steps
                    // share this key, so the second step normally finds the first step's entry.
                    var method = ReflectionCache.methodCache.get(-1116243548)
                    if (method == null) {
                        method = (ReflectionCache.resolveClass(
                            103 - (ViewConfiguration.getPressedStateDuration() shr 16),
                            35 - ExpandableListView.getPackedPositionType(0L),
                            View.resolveSize(0, 0).toChar()
                        ) as Class<*>)
                            .getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        ReflectionCache.methodCache.put(-1116243548, method)
                    }
                    firstResult = (method as Method).invoke(null, *args) as Char
                } catch (e: Throwable) {
                    // Method.invoke wraps thrown errors, so rethrowing the cause surfaces the
                    // step's own exception.
                    throw e.cause ?: e
                }
                items[1] = firstResult

                val low2 = items[0]
                // The second step reads the high char just produced by the first step, so the two
                // steps must run in this order.
                val secondMixed = (firstResult.code + m) xor ((firstResult.code shl 4) + (secondMixKey.code.toLong() xor 0xd8f775ed9f111d2L).toInt().toChar().code)
                val secondShifted = firstResult.code ushr 5
                val secondResult: Char
                try {
                    val args = arrayOf<Any?>(low2.code, secondMixed, secondShifted, secondRoundKey.code)
                    var method = ReflectionCache.methodCache.get(-1116243548)
                    if (method == null) {
                        val uptimeMillis = SystemClock.uptimeMillis()
                        method = (ReflectionCache.resolveClass(
                            (if (uptimeMillis < 0L) -1 else if (uptimeMillis == 0L) 0 else 1) + 102,
                            Color.argb(0, 0, 0, 0) + 35,
                            Color.blue(0).toChar()
                        ) as Class<*>)
                            .getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        ReflectionCache.methodCache.put(-1116243548, method)
                    }
                    secondResult = (method as Method).invoke(null, *args) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                items[0] = secondResult

                m -= 40503

                n += 1
            }

            output[pos.index] = items[0]
            output[pos.index + 1] = items[1]

            // Advances the position to the next block.
            try {
                val args = arrayOf<Any?>(pos, pos)
                var method = ReflectionCache.methodCache.get(-937935772)
                if (method == null) {
                    val ownerClass = ReflectionCache.resolveClass(
                        1143 - (ViewConfiguration.getMaximumFlingVelocity() shr 16),
                        34 - TextUtils.indexOf("", '0', 0, 0),
                        (TextUtils.indexOf("", '0', 0, 0) + 24943).toChar()
                    ) as Class<*>
                    // A seed of 0 gives a start of -1 and a length of 0, so decodeName writes one
                    // byte and never indexes nameTable.
                    val seed: Byte = 0
                    val offset = (seed - 1).toByte()
                    val methodName = decodeName(seed.toInt(), offset.toShort(), (offset + 1).toByte().toShort())
                    method = ownerClass.getMethod(methodName, Any::class.java, Any::class.java)
                    ReflectionCache.methodCache.put(-937935772, method)
                }
                (method as Method).invoke(null, *args)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }

        // Only the first length chars of output become the string.
        return String(output, 0, length)
    }

    private fun decodeName(seed: Int, start: Short, length: Short): String {
        val table = nameTable
        // The first byte comes from seed alone, and each later byte subtracts the next nameTable
        // entry, starting at index start + 5.
        var value = seed * 3 + 114
        var index = start + 4
        // A name of length n takes 4n + 1 bytes.
        val count = length * 4
        val bytes = ByteArray(count + 1)
        val pos = 0
        var current = pos
        if (table == null) {
            value += -count
        }
        while (true) {
            bytes[current] = value.toByte()
            // The loop ends once the byte at position count is written, so count + 1 bytes are
            // always filled.
            if (current == count) {
                // Each byte becomes one char with a zero high byte.
                return String(CharArray(bytes.size) { (bytes[it].toInt() and 0xFF).toChar() })
            }
            index++
            current++
            value += -table!![index]
        }
    }
}
