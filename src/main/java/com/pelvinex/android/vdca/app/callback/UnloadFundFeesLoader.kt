/*
 * Extends ApiClient with a request that fetches unload fund fees for the cached user inside the
 * view-model scope and reports the outcome to a callback. A success result passes its body to
 * onFeeReceived, an error result passes its error to onLoaded, and any other result calls onLoaded
 * with null. Log text for the success and fallback branches comes from decode, which shifts each
 * char, passes it through a helper method found by reflection and cached in ReflectionCache, then
 * rotates and optionally reverses the array. advance steps the shared DecodeState through the same
 * cache.
 */
package com.pelvinex.android.vdca.app.callback

import android.graphics.Color
import android.media.AudioTrack
import android.os.Process
import android.text.TextUtils
import android.view.KeyEvent
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import androidx.lifecycle.viewModelScope
import com.pelvinex.android.common.utils.ConsoleLogger
import com.pelvinex.android.vdca.app.cache.AppState
import com.pelvinex.android.vdca.app.config5.AppConfigProvider
import com.pelvinex.android.vdca.app.contacts2.UnloadFeesService
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.QueryEncoder
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.DecodeState
import java.lang.reflect.Method
import kotlinx.coroutines.launch

private val methodNameBytes = byteArrayOf()

/**
 * Passed as the second int argument to the reflected char helper in mixChar.
 */
private const val CHAR_KEY = -109630792

fun ApiClient.requestUnloadFundFees(
    feeDirection: String,
    requestParams: Map<String, String>,
    callback: UnloadFundFeeCallback
) {
    // A new service is built on each call from a primary and a fallback config.
    val service = UnloadFeesService(AppConfigProvider.createConfig(), AppConfigProvider.createFallbackConfig())

    viewModelScope.launch {
        // Every branch sets loading back to false before calling the callback, so observers see
        // the flag cleared first.
        loading.value = true

        // The cached user id is the first argument to fetchUnloadFees; !! throws inside the
        // coroutine if it is null, before any fetch.
        val serviceProvider = AppState.getInstance().cache.getUserId()!!

        // Only the two listed result types get their own branches; any other result goes to the
        // last branch.
        when (val result = service.fetchUnloadFees(serviceProvider, feeDirection, requestParams)) {
            is ApiResult.SuccessResult -> {
                ConsoleLogger.logLong(this@requestUnloadFundFees.tag,
                    decode(
                        173 - TextUtils.getOffsetAfter("", 0),
                        24 - TextUtils.getTrimmedLength(""),
                        true,
                        31 - (ViewConfiguration.getScrollDefaultDelay() shr 16),
                        ""
                    ).intern()
                )

                loading.value = false

                callback.onFeeReceived(result.body)
            }

            is ApiResult.ErrorResult -> {
                // The error branch logs only the code that QueryEncoder extracts from the error.
                ConsoleLogger.logLong(this@requestUnloadFundFees.tag,
                    "" + QueryEncoder.extractCode(result.error)
                )

                loading.value = false

                callback.onLoaded(result.error)
            }

            else -> {
                ConsoleLogger.logLong(this@requestUnloadFundFees.tag,
                    decode(
                        172 - floatSign(AudioTrack.getMaxVolume()),
                        22 - TextUtils.indexOf("", "", 0),
                        true,
                        28 - ((Process.getThreadPriority(0) + 20) shr 6),
                        ""
                    ).intern()
                )

                loading.value = false

                callback.onLoaded(null)
            }
        }
    }
}

/**
 * Maps a float to 1, 0 or -1; for example, 2.5f gives 1.
 */
private fun floatSign(value: Float): Int = if (value > 0.0f) 1 else if (value == 0.0f) 0 else -1

// Restores an encoded string: shifts each char, mixes it through a looked-up helper,
// then rotates and optionally reverses the result.
private fun decode(offset: Int, rotation: Int, reverse: Boolean, length: Int, encoded: String): String {
    // An empty input returns at once, so no reflective lookup runs.
    if (encoded.isEmpty()) return ""
    val source = encoded.toCharArray()
    val state = DecodeState()
    var chars = CharArray(length)
    state.index = 0
    while (state.index < length) {
        state.current = source[state.index]
        // Each output char is the source char's code plus offset, and mixChar then replaces it in
        // place.
        chars[state.index] = (offset + state.current.code).toChar()
        val position = state.index
        chars[position] = mixChar(chars[position])
        // The loop has no increment of its own, so it ends only if the reflected call in advance
        // moves state.index forward.
        advance(state)
    }
    // Rotates left by shift, which must not exceed length or arraycopy throws; for example, length
    // 5 and shift 2 turn "abcde" into "cdeab".
    if (rotation > 0) {
        state.shift = rotation
        val copy = CharArray(length)
        System.arraycopy(chars, 0, copy, 0, length)
        System.arraycopy(copy, 0, chars, length - state.shift, state.shift)
        System.arraycopy(copy, state.shift, chars, 0, length - state.shift)
    }
    if (reverse) {
        val reversed = CharArray(length)
        state.index = 0
        while (state.index < length) {
            // Reads from the back, so "cdeab" becomes "baedc".
            reversed[state.index] = chars[length - state.index - 1]
            advance(state)
        }
        chars = reversed
    }
    return String(chars)
}

private fun mixChar(value: Char): Char {
    try {
        // The Method is cached under a fixed key, so class resolution and lookup happen only on
        // first use.
        var method = ReflectionCache.methods[191352537]
        if (method == null) {
            val owner = ReflectionCache.resolveClass(
                1855 - Color.green(0),
                35 - floatSign(AudioTrack.getMinVolume()),
                (27145 - ExpandableListView.getPackedPositionChild(0L)).toChar()
            ) as Class<*>
            method = owner.getMethod(decodeMethodName(0, 1, 0), Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
            ReflectionCache.methods[191352537] = method
        }
        // Invoked statically with a null receiver, taking the char code and CHAR_KEY and returning
        // a Char.
        return (method as Method).invoke(null, value.code, CHAR_KEY) as Char
    } catch (e: Throwable) {
        // Rethrows the cause, such as the target's exception wrapped by invoke; a throwable
        // without a cause is rethrown unchanged.
        throw e.cause ?: e
    }
}

// Moves the decode state on to the next position.
private fun advance(state: DecodeState) {
    try {
        var method = ReflectionCache.methods[-939326053]
        if (method == null) {
            val owner = ReflectionCache.resolveClass(
                1855 - KeyEvent.getDeadChar(0, 0),
                TextUtils.getTrimmedLength("") + 35,
                (27146 - (ViewConfiguration.getTapTimeout() shr 16)).toChar()
            ) as Class<*>
            // Looked up with two Object parameters and invoked with the same state for both.
            method = owner.getMethod(decodeMethodName(0, 0, 0), Any::class.java, Any::class.java)
            ReflectionCache.methods[-939326053] = method
        }
        (method as Method).invoke(null, state, state)
    } catch (e: Throwable) {
        throw e.cause ?: e
    }
}

private fun decodeMethodName(start: Int, seed: Int, size: Int): String {
    // Each byte after the first adds the next methodNameBytes entry to a running value. With size
    // 0, length is 1, so no table entry is read.
    var position = 4 - start * 2
    var value = 106 - seed * 2
    val length = size * 4 + 1
    val decoded = ByteArray(length)
    var index = 0
    while (true) {
        decoded[index] = value.toByte()
        if (++index == length) {
            // Each byte becomes one char with a zero high byte.
            return String(CharArray(length) { (decoded[it].toInt() and 0xff).toChar() })
        }
        value += methodNameBytes[position]
        position++
    }
}
