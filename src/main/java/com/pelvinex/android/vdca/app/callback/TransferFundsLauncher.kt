/*
 * Starts a funds transfer on the view model's coroutine scope and reports the outcome to a
 * StatusListener2, while a private helper builds log text from an internal character table.
 * launchTransferFunds builds an AccountTransferRequest from two AppConfigProvider configs, raises
 * the loading flag, reads the user id from the AppState cache, awaits the request and branches on
 * the ApiResult subtype. Each branch clears the loading flag before it notifies the listener. The
 * helper finds its per-character transforms by reflection and keeps each Method in ReflectionCache
 * under an integer key, so later calls skip the lookup.
 */
package com.pelvinex.android.vdca.app.callback

import android.os.SystemClock
import android.text.TextUtils
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import androidx.lifecycle.viewModelScope
import com.pelvinex.android.common.rest.model.loadtransferfunds.TransferFundsRequest
import com.pelvinex.android.common.utils.ConsoleLogger
import com.pelvinex.android.vdca.app.cache.AppState
import com.pelvinex.android.vdca.app.config5.AppConfigProvider
import com.pelvinex.android.vdca.app.contacts2.AccountTransferRequest
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.QueryEncoder
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.DecodeState2
import kotlinx.coroutines.launch
import java.lang.reflect.Method
import kotlin.math.sign

/**
 * Calls AccountTransferRequest and maps ApiResult to StatusListener2.
 */
object TransferFundsLauncher {
    /**
     * Returns at once. The request runs in a coroutine tied to viewModel, so it is cancelled with
     * that scope, and the listener is called from inside that coroutine.
     */
    @JvmStatic
    fun launchTransferFunds(
        viewModel: ApiClient,
        accountNumber: String,
        request: TransferFundsRequest,
        listener: StatusListener2
    ) {
        // A new service is built on every call, so no request state is shared between transfers.
        val service = AccountTransferRequest(
            AppConfigProvider.createConfig(),
            AppConfigProvider.createFallbackConfig()
        )
        viewModel.viewModelScope.launch {
            // Set before the request so observers can show progress; all three branches below
            // reset it to false.
            viewModel.loading.value = true
            val appState = AppState.getInstance()
            val cache = appState.getCache()
            // The cached user id is passed as the token argument; the !! makes the coroutine throw
            // NullPointerException if it is null.
            val token = cache.getUserId()!!
            val result = service.requestAccountTransfer(
                token,
                accountNumber,
                request
            )
            // SuccessResult and StatusResult are handled alike and end with listener.cancel()
            // rather than deliverResult. ErrorResult hands its error to the listener, and any
            // other subtype delivers null.
            when (result) {
                is ApiResult.SuccessResult, is ApiResult.StatusResult -> {
                    ConsoleLogger.logLong(
                        viewModel.tag,
                        TransferFundsCoroutine.decode(
                            "",
                            intArrayOf(),
                            false
                        )
                    )
                    viewModel.loading.value = false
                    listener.cancel()
                }
                is ApiResult.ErrorResult -> {
                    // Logs the code that QueryEncoder.extractCode pulls from the error before the
                    // listener receives it.
                    ConsoleLogger.logLong(
                        viewModel.tag,
                        "transferFundsService fail ${QueryEncoder.extractCode(result.error)}"
                    )
                    viewModel.loading.value = false
                    listener.deliverResult(result.error)
                }
                else -> {
                    ConsoleLogger.logLong(viewModel.tag, TransferFundsCoroutine.decode(null, intArrayOf(), true))
                    viewModel.loading.value = false
                    listener.deliverResult(null)
                }
            }
        }
    }
}

/**
 * Runtime string decoder; the character transforms are looked up reflectively and cached.
 */
private object TransferFundsCoroutine {
    /**
     * Source characters for decode. Each call transforms the whole table and then keeps only a
     * slice of it.
     */
    private var charTable: CharArray = CharArray(0)
    /**
     * Read by decodeBytes; its element 1 also seeds the name arguments inside every method
     * supplier below.
     */
    private var byteTable: ByteArray? = byteArrayOf()
    private val tableSeed = 49

    /**
     * Apart from the early return in decodeString, params must hold at least four values, read in
     * order as start, length, subtract and rotation.
     */
    fun decode(mask: String?, params: IntArray, reverse: Boolean): String {
        val out = arrayOfNulls<Any>(1)
        decodeString(mask, params, reverse, out)
        return out[0] as String
    }

    /**
     * Builds a reflective member name from byteTable through decodeBytes; it is called only from
     * the method suppliers.
     */
    private fun decodeName(start: Int, seed: Int, count: Int): String {
        val out = arrayOfNulls<Any>(1)
        decodeBytes(start, seed, count, out)
        return out[0] as String
    }

    /**
     * On a cache miss, runs methodSupplier once and stores the Method under key. The Method is
     * then invoked with a null receiver, so every key here must name a static method.
     */
    private fun cachedInvoke(key: Int, methodSupplier: () -> Method, vararg args: Any?): Any? {
        val method = ReflectionCache.methodCache.get(key) ?: run {
            val supplied = methodSupplier()
            ReflectionCache.methodCache.put(key, supplied)
            supplied
        }
        return (method as Method).invoke(null, *args)
    }

    /**
     * Writes its result to out[0]. Steps run in a fixed order: map the table, slice it, chain
     * through the mask, rotate, reverse, then subtract.
     */
    private fun decodeString(mask: String?, params: IntArray, reverse: Boolean, out: Array<Any?>) {
        if (mask == "") { out[0] = ""; return }
        // ISO-8859-1 gives one byte per character, so maskBytes lines up with the output
        // positions. A null mask skips the chaining pass.
        val maskBytes: ByteArray? = mask?.toByteArray(Charsets.ISO_8859_1)
        val ctx = DecodeState2()
        val start = params[0]
        val len = params[1]
        val subtract = params[2]
        val rotation = params[3]
        try {
            val chars = this.charTable
            val decodedChars = CharArray(chars.size)
            // Every table character goes through the single-int method found by reflection, and
            // the return value is cast to Char.
            for (idx in chars.indices) {
                val code = chars[idx].code
                val result = cachedInvoke(-1806255874, {
                    val delta = SystemClock.uptimeMillis().sign
                    val uptimeClass = ReflectionCache.loadClass(
                        1821 - delta,
                        SystemClock.currentThreadTimeMillis().compareTo(-1L) + 34,
                        View.getDefaultSize(0, 0).toChar()
                    ) as Class<*>
                    val negD1 = (-(this.byteTable!![1])).toByte()
                    val second = (negD1 + 4).toByte()
                    uptimeClass.getMethod(
                        decodeName(negD1.toInt(), second.toInt(), (second - 3).toByte().toInt()),
                        Int::class.javaPrimitiveType
                    )
                }, code)
                decodedChars[idx] = result as Char
            }

            var resultChars = CharArray(len)
            // Keeps decodedChars from start to start + len. For example, start 3 and len 4 copies
            // indices 3 to 6 into positions 0 to 3.
            decodedChars.copyInto(resultChars, 0, start, start + len)

            // Each output char comes from the current char and the previous output char, which is
            // 0 for the first. A mask byte of 1 picks one two-int method, and any other byte picks
            // the other.
            if (maskBytes != null) {
                val tempChars = CharArray(len)
                ctx.index = 0
                var prevChar = 0.toChar()
                while (ctx.index < len) {
                    val pos = ctx.index
                    val charCode = resultChars[pos].code
                    val prevCode = prevChar.code
                    val charToCheck = if (maskBytes[pos] == 1.toByte()) {
                        val res = cachedInvoke(189005489, {
                            val mtt = ViewConfiguration.getJumpTapTimeout()
                            val tt = ReflectionCache.loadClass(
                                1386 - (mtt shr 16),
                                42 - TextUtils.getOffsetAfter("", 0),
                                (28911 - View.MeasureSpec.makeMeasureSpec(0, 0)).toChar()
                            ) as Class<*>
                            val negD1 = (-(this.byteTable!![1])).toByte()
                            val second = (negD1 + 1).toByte()
                            tt.getMethod(
                                decodeName(negD1.toInt(), second.toInt(), second.toInt()),
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType
                            )
                        }, charCode, prevCode)
                        res as Char
                    } else {
                        val res = cachedInvoke(1076509170, {
                            val pos1 = ExpandableListView.getPackedPositionForGroup(0)
                            val uc = ReflectionCache.loadClass(
                                1386 - pos1.sign,
                                42 + (ViewConfiguration.getMaximumDrawingCacheSize() shr 24),
                                (28911 - TextUtils.indexOf("", "", 0)).toChar()
                            ) as Class<*>
                            val pos2 = this.byteTable!![1]
                            val negPos = (-pos2).toByte()
                            uc.getMethod(
                                decodeName(negPos.toInt(), pos2.toInt(), (pos2 - 1).toByte().toInt()),
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType
                            )
                        }, charCode, prevCode)
                        res as Char
                    }
                    prevChar = charToCheck
                    tempChars[pos] = prevChar
                    // Advances ctx.index
                    cachedInvoke(1378882838, {
                        val timePast = SystemClock.elapsedRealtime()
                        val tn = ReflectionCache.loadClass(
                            1317 - (ViewConfiguration.getLongPressTimeout() shr 16),
                            35 - timePast.sign,
                            (TextUtils.lastIndexOf("", '0', 0, 0) + 1).toChar()
                        ) as Class<*>
                        val d1 = this.byteTable!!
                        val negD = (-d1[1]).toByte()
                        val lenD = d1.size.toByte()
                        tn.getMethod(
                            decodeName(negD.toInt(), lenD.toInt(), (lenD - 4).toByte().toInt()),
                            Any::class.java,
                            Any::class.java
                        )
                    }, ctx, ctx)
                }
                // The chained characters replace the slice only after the whole loop is done, so
                // each step reads the unchained current char.
                resultChars = tempChars
            }

            // Left-rotates by rotation. For example, len 5 and rotation 2 give shift 3, so abcde
            // becomes cdeab.
            if (rotation > 0) {
                val tempChars = CharArray(len)
                resultChars.copyInto(tempChars, startIndex = 0, endIndex = len)
                val shift = len - rotation
                tempChars.copyInto(resultChars, shift, 0, rotation)
                val end2 = shift + rotation
                tempChars.copyInto(resultChars, 0, rotation, end2)
            }
            // Reverses the characters through a copy, reusing ctx.index as the loop counter.
            if (reverse) {
                val temp = CharArray(len)
                ctx.index = 0
                while (ctx.index < len) {
                    temp[ctx.index] = resultChars[len - ctx.index - 1]
                    ctx.index += 1
                }
                resultChars = temp
            }
            // Subtracts params[2] from each char code. For example, 'd' (100) with subtract 3
            // becomes 'a' (97).
            if (subtract > 0) {
                var idx = 0
                while (idx < len) {
                    ctx.index = idx
                    val newCharCode = resultChars[idx].code - params[2]
                    resultChars[idx] = newCharCode.toChar()
                    ++idx
                }
            }
            val resultString = String(resultChars)
            out[0] = resultString
        } catch (e: Throwable) {
            // Method.invoke wraps failures in InvocationTargetException, so rethrowing the cause
            // surfaces the exception the invoked method raised.
            throw e.cause ?: e
        }
    }

    /**
     * Produces finalLen = 1 - count * 3 bytes. The first byte is seed + 69, and each later byte
     * subtracts the next byteTable entry, starting at index start + 5. For example, count -1 gives
     * 4 bytes: 70 for seed 1, then minus entries start+5, start+6 and start+7 in turn.
     */
    private fun decodeBytes(start: Int, seed: Int, count: Int, out: Array<Any?>) {
        var offset = start + 4
        var startVal = seed + 69
        val finalLen = 1 - count * 3
        val aBytes = this.byteTable
        val sArr = ByteArray(finalLen)
        var idx = 0

        // With no table, the first byte is instead finalLen minus (seed + 69).
        if (aBytes == null) {
            startVal = finalLen + -startVal
        }
        while (true) {
            val nextIdx = idx + 1
            sArr[idx] = startVal.toByte()
            // The exit check comes before the table read, so exactly finalLen bytes are written
            // and finalLen - 1 table entries are read.
            if (nextIdx == finalLen) break
            offset++
            val byteVal = aBytes!![offset]
            idx = nextIdx
            startVal += -byteVal
        }
        // ISO-8859-1 maps each byte to the char with the same unsigned value.
        out[0] = String(sArr, Charsets.ISO_8859_1)
    }
}
