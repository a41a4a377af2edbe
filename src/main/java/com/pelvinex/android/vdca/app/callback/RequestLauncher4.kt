/*
 * Starts a rewards lookup in the view model's coroutine scope and sends the outcome to a screen
 * callback: a success body goes to onEntry, an error goes to onRecord with its extracted code, and
 * any other result goes to onRecord with nulls. The loading flag is raised before the suspending
 * fetch and lowered in every branch before the callback runs. The private helpers below rebuild
 * log text. decode runs a pair substitution over a character grid, passing each grid entry and the
 * grid width through a reflected static routine. invokeCached caches those reflected routines by
 * key, and methodName rebuilds their names from nameBytes. decodeCounter and decodeTally are
 * file-level mutable counters that persist across decode calls.
 */
package com.pelvinex.android.vdca.app.callback

import android.graphics.Color
import android.graphics.ImageFormat
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import androidx.lifecycle.viewModelScope
import com.pelvinex.android.common.utils.ConsoleLogger
import com.pelvinex.android.vdca.app.cache.AppState
import com.pelvinex.android.vdca.app.cipher.PairCipherState
import com.pelvinex.android.vdca.app.config5.AppConfigProvider
import com.pelvinex.android.vdca.app.contacts2.RewardsFetcher
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.QueryEncoder
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import java.lang.reflect.Method
import kotlinx.coroutines.launch

object RequestLauncher4 {
    @JvmStatic
    fun submit(
        viewModel: ApiClient,
        eventId: String,
        callback: ScreenComposables
    ) {
        // Each submit call builds a new fetcher from the primary and fallback configs, so no
        // fetcher state carries over between calls.
        val fetcher = RewardsFetcher(AppConfigProvider.createConfig(), AppConfigProvider.createFallbackConfig())

        viewModel.viewModelScope.launch {
            viewModel.loading.value = true

            // If no user id is cached, the !! on the next line throws inside the coroutine before
            // the fetch starts.
            val token = AppState.getInstance().cache.getUserId()

            // The when binds the result so each branch can read its subtype's body or error.
            when (val result = fetcher.fetchRewardsInfo(token!!, eventId)) {
                is ApiResult.SuccessResult -> {
                    ConsoleLogger.logLong(viewModel.tag, decode(29 - (ViewConfiguration.getJumpTapTimeout() shr 16), "", (28 - Color.argb(0, 0, 0, 0)).toByte()).intern())
                    // Loading is cleared before the callback, so code run from onEntry already
                    // sees loading as false.
                    viewModel.loading.value = false
                    callback.onEntry(result.body)
                }
                is ApiResult.ErrorResult -> {
                    // The extracted error code is logged as text, then passed again to onRecord
                    // together with the raw error.
                    ConsoleLogger.logLong(viewModel.tag, "${QueryEncoder.extractCode(result.error)}")
                    viewModel.loading.value = false
                    callback.onRecord(result.error, QueryEncoder.extractCode(result.error))
                }
                else -> {
                    // This branch covers any ApiResult subtype other than success or error, and it
                    // reports no error and no code.
                    ConsoleLogger.logLong(viewModel.tag, decode(26 - KeyEvent.normalizeMetaState(0), "", (72 - View.MeasureSpec.getSize(0)).toByte()).intern())
                    viewModel.loading.value = false
                    callback.onRecord(null, null)
                }
            }
        }
    }
}

/**
 * Every output character of decode is XOR-ed with this key as the last step.
 */
private const val KEY_INT = 13722

// Cipher table and width seed; both are mapped through a reflected char routine before use.
private val alphabet: CharArray? = charArrayOf()
/**
 * Passed through the reflected routine, this value gives the grid width used to turn row and
 * column into a table index.
 */
private val encodedWidth: Char = '\uf4eb'

// Source bytes for the names of the reflected routines.
private val nameBytes: ByteArray? = byteArrayOf()

/**
 * Both counters are advanced modulo 128 at many points in decode, and their parity selects
 * branches there.
 */
private var decodeCounter = 0
private var decodeTally = 1

// Decodes a pair-substituted string: an odd trailing character is shifted by offset,
// pairs are mapped through the cipher table, then every character is XOR-ed with KEY_INT.
private fun decode(length: Int, encoded: String?, offset: Byte): String {
    // An empty input returns at once, so none of the counters change.
    if ("" == encoded) return ""
    val step = decodeCounter + 123
    var tally = step % 128
    decodeTally = tally
    if (step % 2 == 0) {
        throw NullPointerException()
    }
    // A null input leaves chars null, so any later read of chars throws unless length is zero.
    val chars: CharArray?
    if (encoded != null) {
        tally += 105
        decodeCounter = tally % 128
        if (tally % 2 != 0) {
            encoded.toCharArray()
            throw NullPointerException()
        }
        chars = encoded.toCharArray()
    } else {
        chars = null
    }
    val state = PairCipherState()
    // Each table entry is replaced by the reflected routine's result for its code, building a new
    // array so that alphabet itself is never overwritten.
    var table = alphabet
    if (table != null) {
        val size = table.size
        val decodedTable = CharArray(size)
        var index = 0
        while (index < size) {
            val round = decodeCounter + 43
            decodeTally = round % 128
            if (round % 2 == 0) {
                decodedTable[index] = invokeCached(-1245877677, arrayOf<Any>(table[index].code)) {
                    (ReflectionCache.lookupClass(
                        View.getDefaultSize(0, 0) + 935,
                        34 - TextUtils.indexOf("", '0', 0),
                        (ViewConfiguration.getLongPressTimeout() shr 16).toChar()
                    ) as Class<*>).getMethod(methodName(0, 0, 0), Int::class.java)
                } as Char
                continue
            }
            decodedTable[index] = invokeCached(-1245877677, arrayOf<Any>(table[index].code)) {
                (ReflectionCache.lookupClass(
                    TextUtils.lastIndexOf("", '0', 0) + 936,
                    ImageFormat.getBitsPerPixel(0) + 36,
                    (-1 - TextUtils.lastIndexOf("", '0')).toChar()
                ) as Class<*>).getMethod(methodName(0, 0, 0), Int::class.java)
            } as Char
            index++
        }
        table = decodedTable
    }
    // The width comes from the same reflected routine as the table entries, looked up under the
    // same cache key.
    val width = (invokeCached(-1245877677, arrayOf<Any>(encodedWidth.code)) {
        val uptimeMillis = SystemClock.uptimeMillis()
        val complexToFloat = TypedValue.complexToFloat(0)
        val elapsedCpuTime = Process.getElapsedCpuTime()
        (ReflectionCache.lookupClass(
            936 - (if (uptimeMillis < 0L) -1 else if (uptimeMillis == 0L) 0 else 1),
            (if (complexToFloat > 0f) 1 else if (complexToFloat == 0f) 0 else -1) + 35,
            (1 - (if (elapsedCpuTime < 0L) -1 else if (elapsedCpuTime == 0L) 0 else 1)).toChar()
        ) as Class<*>).getMethod(methodName(0, 0, 0), Int::class.java)
    } as Char).code
    val out = CharArray(length)
    val pairEnd: Int
    // With an odd length, the last character is handled alone by subtracting offset. For example,
    // length 5 gives pairEnd 4 and out[4] = chars[4] - offset.
    if (length % 2 != 0) {
        pairEnd = length - 1
        out[pairEnd] = (chars!![pairEnd].code - offset).toChar()
        val round = decodeTally + 95
        decodeCounter = round % 128
    } else {
        pairEnd = length
    }
    if (pairEnd > 1) {
        val round = decodeCounter + 5
        decodeTally = round % 128
        state.index = 0
        while (state.index < pairEnd) {
            state.first = chars!![state.index]
            state.second = chars[state.index + 1]
            // When both characters of a pair are equal, no grid lookup is done and each is shifted
            // by offset.
            if (state.first == state.second) {
                out[state.index] = (state.first.code - offset).toChar()
                out[state.index + 1] = (state.second.code - offset).toChar()
            } else {
                // A reflected routine receives the shared state and the width. Its Int result is
                // compared with state.secondCol to choose one of three mapping cases.
                val columnCheck = invokeCached(
                    811414467,
                    arrayOf(state, state, width, state, state, width, state, state, width, state, state, width, state)
                ) {
                    val classSeed = 449 - (ViewConfiguration.getMinimumFlingVelocity() shr 16)
                    val lengthSeed = 41 - MotionEvent.axisFromString("")
                    val complexToFraction = TypedValue.complexToFraction(0, 0f, 0f)
                    (ReflectionCache.lookupClass(
                        classSeed,
                        lengthSeed,
                        ((if (complexToFraction > 0f) 1 else if (complexToFraction == 0f) 0 else -1) + 21036).toChar()
                    ) as Class<*>).getMethod(
                        methodName(0, 0, 3),
                        Any::class.java, Any::class.java, Int::class.java, Any::class.java, Any::class.java,
                        Int::class.java, Any::class.java, Any::class.java, Int::class.java, Any::class.java,
                        Any::class.java, Int::class.java, Any::class.java
                    )
                } as Int
                // In this case the first index comes from a second reflected routine, and the
                // second index is computed directly. For example, width 8, secondRow 2 and
                // secondCol 3 give index 19.
                if (columnCheck == state.secondCol) {
                    val firstIndex = invokeCached(
                        -2055731456,
                        arrayOf(state, state, width, width, state, state, width, width, state, width, state)
                    ) {
                        val classSeed = (ViewConfiguration.getWindowTouchSlop() shr 8) + 1535
                        val scrollFriction = ViewConfiguration.getScrollFriction()
                        (ReflectionCache.lookupClass(
                            classSeed,
                            (if (scrollFriction > 0f) 1 else if (scrollFriction == 0f) 0 else -1) + 34,
                            (ViewConfiguration.getScrollBarSize() shr 8).toChar()
                        ) as Class<*>).getMethod(
                            methodName(0, 0, nameBytes!!.size.toByte()),
                            Any::class.java, Any::class.java, Int::class.java, Int::class.java, Any::class.java,
                            Any::class.java, Int::class.java, Int::class.java, Any::class.java, Int::class.java,
                            Any::class.java
                        )
                    } as Int
                    val secondIndex = state.secondRow * width + state.secondCol
                    out[state.index] = table!![firstIndex]
                    out[state.index + 1] = table[secondIndex]
                } else if (state.firstRow == state.secondRow) {
                    // In the same-row case, both columns move one step left with wraparound. With
                    // width 8, column 0 becomes (0 + 7) % 8 = 7.
                    state.firstCol = (state.firstCol + width - 1) % width
                    state.secondCol = (state.secondCol + width - 1) % width
                    val firstIndex = state.firstRow * width + state.firstCol
                    val secondIndex = state.secondRow * width + state.secondCol
                    out[state.index] = table!![firstIndex]
                    out[state.index + 1] = table[secondIndex]
                } else {
                    // In the remaining case the columns are swapped between the two characters.
                    // With width 8, first at (1,2) and second at (3,5), the indexes are 1*8+5 = 13
                    // and 3*8+2 = 26.
                    val firstIndex = state.firstRow * width + state.secondCol
                    val secondIndex = state.secondRow * width + state.firstCol
                    out[state.index] = table!![firstIndex]
                    out[state.index + 1] = table[secondIndex]
                }
            }
            // The loop advances two characters at a time, so it stops at pairEnd and never reaches
            // the odd trailing slot.
            state.index += 2
        }
    }
    var position = 0
    while (position < length) {
        // The XOR runs over the full length, including any odd trailing character and any pair
        // shifted only by offset.
        out[position] = (out[position].code xor KEY_INT).toChar()
        position++
        val round = decodeTally + 7
        decodeCounter = round % 128
    }
    val decoded = String(out)
    val round = decodeTally + 119
    decodeCounter = round % 128
    return decoded
}

// Invokes a static method cached under key, resolving it on first use; reflective failures rethrow their cause.
private fun invokeCached(key: Int, args: Array<out Any>, resolve: () -> Method): Any? {
    // The cache is shared through ReflectionCache.methodCache, so a method resolved here is reused
    // by any caller that uses the same key.
    try {
        var method = ReflectionCache.methodCache[key]
        if (method == null) {
            method = resolve()
            ReflectionCache.methodCache[key] = method
        }
        // A null receiver is passed, so every resolved method must be static.
        return (method as Method).invoke(null, *args)
    } catch (e: Throwable) {
        // Reflection wraps the invoked routine's exception in a cause, so rethrowing the cause
        // gives callers the original exception. A throwable with no cause is rethrown as it is.
        throw e.cause ?: e
    }
}

// Rebuilds a reflected method name by accumulating deltas from nameBytes.
private fun methodName(lengthSeed: Byte, positionSeed: Byte, startSeed: Byte): String {
    // The output length is 2*lengthSeed+1, so lengthSeed 0 yields one byte and nameBytes is never
    // read.
    val length = lengthSeed * 2 + 1
    // The first byte is 2*startSeed+103. For example, startSeed 0 gives 103 and startSeed 3 gives
    // 109.
    var current = startSeed * 2 + 103
    var position = 3 - positionSeed * 4
    val source = nameBytes
    val out = ByteArray(length)
    var written = 0
    // When nameBytes is null the start value is replaced by position plus length. With all seeds
    // zero that is 3 + 1 = 4.
    if (source == null) {
        current = position + length
    }
    while (true) {
        position++
        val next = written + 1
        out[written] = current.toByte()
        if (next == length) {
            // Each byte is masked to 0..255 and widened straight to a char, so the name is read
            // one byte per character rather than as UTF-8.
            return String(CharArray(length) { (out[it].toInt() and 0xff).toChar() })
        }
        // position is incremented before this read, so with positionSeed 0 the first delta comes
        // from index 4. Each later byte adds its delta to the running value.
        val delta = source!![position]
        written = next
        current += delta
    }
}
