/*
 * Runs a user update in the view model's coroutine scope and reports the outcome to a token
 * handler, setting the loading flag before the call and clearing it in every result branch.
 * Success and status results reset the handler, error results pass their error on, and any other
 * result passes null. Log text comes from a private decoder that runs sixteen mixing rounds over
 * each two-char block. Each half-round and each position step calls a method found by reflection
 * and cached in ReflectionCache under an integer key. A second helper rebuilds a method name from
 * a byte table of running differences.
 */
package com.pelvinex.android.vdca.app.callback

import android.graphics.Color
import android.graphics.PointF
import android.os.Process
import android.text.TextUtils
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import androidx.lifecycle.viewModelScope
import com.pelvinex.android.common.utils.ConsoleLogger
import com.pelvinex.android.vdca.app.cache.AppState
import com.pelvinex.android.vdca.app.config5.AppConfigProvider
import com.pelvinex.android.vdca.app.contacts2.UserUpdater
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.QueryEncoder
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.Position2
import java.lang.reflect.Method
import kotlinx.coroutines.launch

public object AuthFlow {
    /**
     * Exposed as a static method for Java callers; the coroutine is tied to the view model's
     * scope, so it is cancelled with the view model.
     */
    @JvmStatic
    fun launch(viewModel: ApiClient, alertState: TokenHandler) {
        // A new updater is built on each call from the primary and fallback configs.
        val userUpdater = UserUpdater(AppConfigProvider.createConfig(), AppConfigProvider.createFallbackConfig())
        viewModel.viewModelScope.launch {
            viewModel.loading.value = true
            // Reads the current user id from the shared app state cache inside the coroutine,
            // after the loading flag is raised.
            val identifier: String = AppState.getInstance().cache.getUserId()
            val apiResult: ApiResult<*> = userUpdater.updateUser(identifier)
            // Status results are treated like successes, so both end in a reset instead of a token
            // callback.
            if (apiResult is ApiResult.SuccessResult<*> || apiResult is ApiResult.StatusResult<*>) {
                val tag = viewModel.tag
                val decoded = arrayOfNulls<Any>(1)
                decodeChars("", 27 - Process.getGidForName(""), decoded)
                ConsoleLogger.log(tag, (decoded[0] as String).intern())
                viewModel.loading.value = false
                alertState.reset()
            } else if (apiResult is ApiResult.ErrorResult<*>) {
                // The explicit cast repeats the smart cast from the branch test; only the
                // extracted code of the error is logged, while the whole error goes to the
                // handler.
                var error: ApiResult.ErrorResult<*> = apiResult as ApiResult.ErrorResult<*>
                var tag: String? = viewModel.tag
                var message: StringBuilder = StringBuilder()
                message.append("")
                message.append(QueryEncoder.extractCode(error.error))
                ConsoleLogger.log(tag, message.toString())
                viewModel.loading.value = false
                alertState.onToken(error.error)
            } else {
                val tag = viewModel.tag
                val decoded = arrayOfNulls<Any>(1)
                decodeChars("", Color.red(0) + 25, decoded)
                ConsoleLogger.log(tag, (decoded[0] as String).intern())
                viewModel.loading.value = false
                // Any other ApiResult subtype reaches the handler as null, so onToken must accept
                // a missing error.
                alertState.onToken(null)
            }
        }
    }

    private val encodedBytes: ByteArray = byteArrayOf()

    private val keyC: Char = '\u7c6b'
    private val keyG: Char = '\uc09e'
    private val keyH: Char = '\uebd5'
    private val keyI: Char = '\uc719'

    // Decodes the string in two-char blocks over 16 rounds; each half-round runs through a reflectively resolved method.
    private fun decodeChars(s: String?, i: Int, out: Array<Any?>) {
        // An empty input returns an empty result at once, and the length argument is then ignored.
        if (s == "") { out[0] = ""; return }
        val chars: CharArray = (s as String).toCharArray()
        val pos: Position2 = Position2()
        val decodedChars = CharArray(chars.size)
        pos.index = 0
        // 2-char block
        val block = CharArray(2)
        // Each pass reads index and index + 1, so the input length must be even; the loop ends
        // only because the reflected step advances pos.index.
        while (pos.index < chars.size) {
            block[0] = chars[pos.index]
            block[1] = chars[pos.index + 1]
            // The round state starts here for every block and drops by 40503 after each round, so
            // round 2 uses 58224 - 40503 = 17721.
            var state = 58224
            for (round in 0 until 16) {
                val right = block[1]
                val left = block[0]
                // Mixes the left char with the round state and a key-derived constant; the result,
                // the left char shifted right by 5 and keyI are passed to the reflected method to
                // give the new right char.
                val mixed = (left.code + state) xor
                    ((left.code shl 4) + (keyH.code.toLong() xor 0xd8f775ed9f111d2L).toInt().toChar().code)
                val shifted = left.code ushr 5
                val key = try {
                    // Both half-rounds look up the same cache key, so whichever resolves the
                    // method first supplies it for all later rounds and blocks.
                    var method = ReflectionCache.methodCache.get(-1116243548)
                    if (method == null) {
                        val classId = 103 - TextUtils.getCapsMode("", 0, 0)
                        val scrollFriction = ViewConfiguration.getScrollFriction()
                        method = (ReflectionCache.loadClass(
                            classId,
                            (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1) + 34,
                            (TextUtils.indexOf("", '0', 0) + 1).toChar()
                        ) as Class<*>).getMethod(
                            "",
                            Int::class.java, Int::class.java, Int::class.java, Int::class.java
                        )
                        ReflectionCache.methodCache.put(-1116243548, method)
                    }
                    (method as Method).invoke(null, right.code, mixed, shifted, keyI.code) as Char
                } catch (e: Throwable) {
                    // Reflection wraps failures in InvocationTargetException, so the cause is
                    // rethrown to surface the real exception.
                    throw e.cause ?: e
                }
                block[1] = key

                // The second half-round uses the freshly updated right char, so the two updates
                // must stay in this order.
                val first = block[0]
                val mixed2 = (key.code + state) xor
                    ((key.code shl 4) + (keyC.code.toLong() xor 0xd8f775ed9f111d2L).toInt().toChar().code)
                val shifted2 = key.code ushr 5
                val key2 = try {
                    var method = ReflectionCache.methodCache.get(-1116243548)
                    if (method == null) {
                        val classId = ExpandableListView.getPackedPositionGroup(0L) + 103
                        val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                        val length = PointF.length(0.0f, 0.0f)
                        method = (ReflectionCache.loadClass(
                            classId,
                            (if (zoomControlsTimeout < 0L) -1 else if (zoomControlsTimeout == 0L) 0 else 1) + 34,
                            (if (length > 0.0f) 1 else if (length == 0.0f) 0 else -1).toChar()
                        ) as Class<*>).getMethod(
                            "",
                            Int::class.java, Int::class.java, Int::class.java, Int::class.java
                        )
                        ReflectionCache.methodCache.put(-1116243548, method)
                    }
                    (method as Method).invoke(null, first.code, mixed2, shifted2, keyG.code) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                block[0] = key2
                state -= 40503
            }
            // The decoded pair is written at the same offsets it was read from, before the
            // position is advanced.
            decodedChars[pos.index] = block[0]
            decodedChars[pos.index + 1] = block[1]
            // Advances the position through a reflectively resolved method.
            try {
                var method = ReflectionCache.methodCache.get(-937935772)
                if (method == null) {
                    val type = ReflectionCache.loadClass(
                        1143 - Color.blue(0),
                        35 - (ViewConfiguration.getDoubleTapTimeout() shr 16),
                        ((ViewConfiguration.getPressedStateDuration() shr 16) + 24942).toChar()
                    ) as Class<*>
                    val zero: Byte = 0
                    val nameOut = arrayOfNulls<Any>(1)
                    // All three arguments are derived from zero, so the name is rebuilt from the
                    // table's fixed start.
                    decodeName(zero.toShort(), zero.toInt(), (zero - 1).toByte(), nameOut)
                    method = type.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
                    ReflectionCache.methodCache.put(-937935772, method)
                }
                (method as Method).invoke(null, pos, pos)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }
        // The result keeps only the first i decoded chars, so i must not exceed the input length.
        out[0] = String(decodedChars, 0, i)
    }

    // Rebuilds a method name from the byte table.
    private fun decodeName(
        offsetIn: Short,
        outLen: Int,
        startIdx: Byte,
        out: Array<Any?>
    ) {
        // Each output byte equals the previous one plus the next table byte, so the table stores
        // differences between bytes.
        val bytes = encodedBytes
        val scaled = outLen * 4
        var index = startIdx + 4
        var value = offsetIn * 3 + 114
        // Buffer length is 1 - 4 × outLen, so outLen -2 gives 9 bytes, and the loop stops once idx
        // reaches 8, which is -4 × outLen.
        val buf = ByteArray(1 - scaled)
        val last = 0 - scaled
        var idx = -1
        while (true) {
            idx++
            buf[idx] = value.toByte()
            index++
            if (idx == last) {
                // This String constructor takes a high byte of 0, so each byte becomes one char in
                // the 0 to 255 range.
                out[0] = java.lang.String(buf, 0).toString()
                return
            }
            // The table index starts at startIdx + 4 and is incremented before each read, so the
            // first difference comes from startIdx + 5.
            value += bytes[index]
        }
    }
}
