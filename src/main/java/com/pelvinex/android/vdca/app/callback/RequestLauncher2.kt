/*
 * Fetches payment information for the cached user on a view model's coroutine scope and reports
 * one of three outcomes to an ActionHandler, logging a message built at runtime for the success
 * and fallback outcomes. submit sets the view model's loading flag, calls SessionRepository,
 * clears the flag and then hands a CreditCardBalance, an error with its code, or two nulls to the
 * listener. decodeChars builds log text by remapping a character table through a method looked up
 * by reflection. It then walks the input two chars at a time over that table as a grid and XORs
 * every char with a fixed mask. decodeName builds the names used for those reflective lookups from
 * keyBytes. Reflected methods are stored in ReflectionHelper.methodCache under fixed integer keys
 * so later calls reuse them, and all counters are object-level state shared by every call.
 */
package com.pelvinex.android.vdca.app.callback

import android.graphics.Color
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import androidx.lifecycle.viewModelScope
import com.pelvinex.android.common.utils.ConsoleLogger
import com.pelvinex.android.vdca.app.util.CipherState
import com.pelvinex.android.vdca.app.config5.AppConfigProvider
import com.pelvinex.android.vdca.app.balance2.CreditCardBalance
import com.pelvinex.android.vdca.app.reflect.ReflectionHelper
import com.pelvinex.android.vdca.app.contacts2.SessionRepository
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.QueryEncoder
import com.pelvinex.android.vdca.app.cache.AppState
import java.lang.reflect.Method
import kotlinx.coroutines.launch

object RequestLauncher2 {
    /**
     * Exposes submit as a static method to Java callers. It returns at once, and all work runs in
     * a coroutine on viewModelScope, which is cancelled when the view model is cleared.
     */
    @JvmStatic
    fun submit(viewmodel: ApiClient, input: String, listener: ActionHandler) {
        // A new repository is built on every call from the primary and fallback configs.
        val repository = SessionRepository(
            AppConfigProvider.createConfig(),
            AppConfigProvider.createFallbackConfig()
        )
        viewmodel.viewModelScope.launch {
            indexB = (indexA + 25) % 128
            // Loading is raised before the request, and each of the three branches lowers it
            // before notifying the listener.
            viewmodel.loading.value = true
            // The !! throws if no user id is cached. The coroutine then ends with loading still
            // true and the listener is never called.
            val accountId: String = AppState.getInstance().cache.getUserId()!!
            val result = repository.fetchPaymentInfo(accountId, input)
            // On success the body is cast to CreditCardBalance, so a body of another type raises
            // ClassCastException after loading has been cleared.
            if (result is ApiResult.SuccessResult<*>) {
                val out = arrayOfNulls<Any>(1)
                // decodeChars writes its text into out[0], which is then cast to String and
                // interned for logging.
                decodeChars(
                    TextUtils.indexOf("", "", 0, 0) + 30,
                    "",
                    (View.combineMeasuredStates(0, 0) + 37).toByte(),
                    out,
                )
                ConsoleLogger.logLong(viewmodel.tag, (out[0] as String).intern())
                viewmodel.loading.value = false
                listener.onSelect(result.body as CreditCardBalance)
            } else if (result is ApiResult.ErrorResult<*>) {
                // Both the log line and the listener receive the code extracted from the same
                // error object.
                ConsoleLogger.logLong(
                    viewmodel.tag,
                    "" + QueryEncoder.extractCode(result.error),
                )
                viewmodel.loading.value = false
                listener.bind(
                    result.error,
                    QueryEncoder.extractCode(result.error),
                )
            } else {
                // This branch handles results that are neither success nor error; the listener
                // gets null for both the error and the code.
                val zoomTimeout = ViewConfiguration.getZoomControlsTimeout()
                val out = arrayOfNulls<Any>(1)
                decodeChars(
                    (if (zoomTimeout < 0L) -1 else if (zoomTimeout == 0L) 0 else 1) + 26,
                    "",
                    (Color.rgb(0, 0, 0) + 16777221).toByte(),
                    out,
                )
                ConsoleLogger.logLong(viewmodel.tag, (out[0] as String).intern())
                viewmodel.loading.value = false
                listener.bind(null, null)
            }
            indexA = (indexB + 113) % 128
        }
    }

    /**
     * Source bytes for decodeName. The first byte also seeds every name lookup in decodeChars.
     */
    private val keyBytes: kotlin.ByteArray =
        byteArrayOf(
        )
    /**
     * Grid of characters read row by row. decodeChars remaps a copy on every call and leaves this
     * field unchanged.
     */
    private var charTable: CharArray = charArrayOf()
    private var seedValue: Int = 42
    private var counterA: Int = 0
    private var counterB: Int = 1
    private var indexA: Int = 0
    private var indexB: Int = 1
    /**
     * Passed through the same reflected char mapping as the table to yield the grid's row width.
     */
    private var sentinel: Char = '\uf4e8'

    // Decodes an obfuscated string pair by pair over a runtime-mapped character table.
    private fun decodeChars(length: Int, encoded: String?, shift: Byte, out: Array<Any?>) {
        // An empty input produces an empty result before the table or any reflective call is
        // touched.
        if ("" == encoded) { out[0] = ""; return }
        val chars: CharArray?
        if (encoded != null) {
            counterB = (counterA + 17) % 128
            chars = encoded.toCharArray()
        } else {
            chars = null
        }
        // Holds the current pair index, the two chars, and their rows and columns while pairs are
        // decoded.
        val state = CipherState()
        var table: CharArray = charTable
        val mapped = CharArray(table.size)
        for (position in table.indices) {
            counterA = (counterB + 7) % 128
            val tableChar = table[position]
            val mappedChar: Char = try {
                // The lookup runs only when the cache has no entry for this key; after the first
                // put, later iterations and calls reuse the Method.
                var method: Any? = ReflectionHelper.methodCache.get(-1245877677)
                if (method == null) {
                    val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                    val holder = ReflectionHelper.loadClass(
                        935 - (ViewConfiguration.getWindowTouchSlop() shr 8),
                        35 - (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1),
                        (ViewConfiguration.getTouchSlop() shr 8).toChar(),
                    ) as Class<*>
                    val nameSeed = keyBytes[0]
                    method = holder.getMethod(
                        decodeName((nameSeed - 1).toByte(), (-nameSeed).toByte(), keyBytes.size.toByte())[0],
                        Int::class.javaPrimitiveType,
                    )
                    ReflectionHelper.methodCache.put(-1245877677, method)
                }
                (method as Method).invoke(null, tableChar.code) as Char
            } catch (e: Throwable) {
                // Reflective invoke wraps failures in InvocationTargetException, so the cause is
                // rethrown to surface the original exception.
                throw e.cause ?: e
            }
            mapped[position] = mappedChar
        }
        // Only the local copy is replaced, so each call starts again from the unmapped charTable.
        table = mapped

        // Width of one table row
        val width: Int = try {
            // This reuses the same cache key as the table mapping, so whichever block runs first
            // stores the Method for both.
            var method: Any? = ReflectionHelper.methodCache.get(-1245877677)
            if (method == null) {
                val holder = ReflectionHelper.loadClass(
                    (ViewConfiguration.getWindowTouchSlop() shr 8) + 935,
                    TextUtils.getTrimmedLength("") + 35,
                    TextUtils.getCapsMode("", 0, 0).toChar(),
                ) as Class<*>
                val nameSeed = keyBytes[0]
                method = holder.getMethod(
                    decodeName((nameSeed - 1).toByte(), (-nameSeed).toByte(), keyBytes.size.toByte())[0],
                    Int::class.javaPrimitiveType,
                )
                ReflectionHelper.methodCache.put(-1245877677, method)
            }
            ((method as Method).invoke(null, sentinel.code) as Char).code
        } catch (e: Throwable) {
            throw e.cause ?: e
        }

        // Output has exactly length chars and is filled either by pair decoding or by the
        // odd-length shift.
        val decoded = CharArray(length)
        // An odd trailing char is only shifted, not decoded as part of a pair
        val pairLength: Int
        // For an odd length, the parity of counterB + 17 decides how the odd char is treated.
        // Shared counter state therefore affects the decoded text.
        if (length % 2 != 0) {
            val step = counterB + 17
            counterA = step % 128
            if (step % 2 != 0) {
                pairLength = length + 15
                decoded[pairLength] = (chars!![pairLength].code + shift).toChar()
            } else {
                // The last char is shifted down and excluded from pairing. For example, length 7
                // gives pairLength 6, and decoded[6] = chars[6] - shift.
                pairLength = length - 1
                decoded[pairLength] = (chars!![pairLength].code - shift).toChar()
            }
        } else {
            pairLength = length
        }
        if (pairLength > 1) {
            counterA = (counterB + 73) % 128
            state.index = 0
            // Pairs are consumed two at a time, so pairLength must be even for index + 1 to stay
            // in range.
            while (state.index < pairLength) {
                counterA = (counterB + 17) % 128
                state.first = chars!![state.index]
                state.second = chars[state.index + 1]
                // A doubled char skips the grid entirely, and both chars are only shifted down by
                // shift.
                if (state.first == state.second) {
                    decoded[state.index] = (state.first.code - shift).toChar()
                    decoded[state.index + 1] = (state.second.code - shift).toChar()
                } else {
                    // The reflected call receives the pair state and the width. Its result is
                    // compared with state.secondColumn to choose among the three grid cases.
                    val column: Int = try {
                        var method: Any? = ReflectionHelper.methodCache.get(811414467)
                        if (method == null) {
                            val holder = ReflectionHelper.loadClass(
                                448 - TextUtils.lastIndexOf("", '0'),
                                42 - Gravity.getAbsoluteGravity(0, 0),
                                ((ViewConfiguration.getKeyRepeatDelay() shr 16) + 21036).toChar(),
                            ) as Class<*>
                            val nameSeed = keyBytes[0]
                            method = holder.getMethod(
                                decodeName((nameSeed - 1).toByte(), (-nameSeed).toByte(), nameSeed)[0],
                                Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                Any::class.java,
                            )
                            ReflectionHelper.methodCache.put(811414467, method)
                        }
                        (method as Method).invoke(
                            null,
                            state, state, width, state, state, width,
                            state, state, width, state, state, width, state,
                        ) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    // Same-column case: the first position comes from a second reflected call, and
                    // the second position is taken straight from the state.
                    if (column == state.secondColumn) {
                        val firstPosition: Int = try {
                            var method: Any? = ReflectionHelper.methodCache.get(-2055731456)
                            if (method == null) {
                                val packedPosition = ExpandableListView.getPackedPositionForChild(0, 0)
                                val holder = ReflectionHelper.loadClass(
                                    (if (packedPosition < 0L) -1 else if (packedPosition == 0L) 0 else 1) + 1536,
                                    View.resolveSizeAndState(0, 0, 0) + 35,
                                    View.MeasureSpec.makeMeasureSpec(0, 0).toChar(),
                                ) as Class<*>
                                val nameSeed = keyBytes[0]
                                val negatedSeed = (-nameSeed).toByte()
                                method = holder.getMethod(
                                    decodeName((nameSeed - 1).toByte(), negatedSeed, (negatedSeed + 1).toByte())[0],
                                    Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType, Any::class.java, Any::class.java,
                                    Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                                    Any::class.java, Int::class.javaPrimitiveType, Any::class.java,
                                )
                                ReflectionHelper.methodCache.put(-2055731456, method)
                            }
                            (method as Method).invoke(
                                null,
                                state, state, width, width, state, state,
                                width, width, state, width, state,
                            ) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        // Row-major index: with width 5, row 2 and column 3 give 2*5+3 = 13.
                        val secondPosition: Int = state.secondRow * width + state.secondColumn
                        decoded[state.index] = table[firstPosition]
                        decoded[state.index + 1] = table[secondPosition]
                    } else if (state.firstRow == state.secondRow) {
                        counterA = (counterB + 37) % 128
                        state.firstColumn = (state.firstColumn + width - 1) % width
                        state.secondColumn = (state.secondColumn + width - 1) % width
                        val firstPosition: Int = state.firstRow * width + state.firstColumn
                        val secondPosition: Int = state.secondRow * width + state.secondColumn
                        decoded[state.index] = table[firstPosition]
                        decoded[state.index + 1] = table[secondPosition]
                    } else {
                        decoded[state.index] =
                            table[state.firstRow * width + state.secondColumn]
                        decoded[state.index + 1] =
                            table[state.secondRow * width + state.firstColumn]
                    }
                }

                state.index += 2
                counterA = (counterB + 113) % 128
            }
        }
        // Every output char is XORed with 0x359A, including the odd tail char shifted above.
        var i = 0
        while (i < length) {
            decoded[i] = (decoded[i].code xor 0x359A).toChar()
            i += 1
            counterA = (counterB + 87) % 128
        }
        // The result goes back through the array because the function returns nothing.
        out[0] = String(decoded)
    }

    /**
     * Returns a one-element array holding a string of count*4 + 1 chars. For example, count 2
     * yields 9 chars.
     */
    private fun decodeName(count: Byte, start: Byte, seed: Byte): Array<String> {
        val last: Int = count * 4
        var position: Int = start + 4
        val key: ByteArray = keyBytes
        // The first byte is 111 - seed*2. Each later byte subtracts keyBytes at the next position,
        // starting from index start + 5.
        var current: Int = 111 - seed * 2
        val bytes = ByteArray(last + 1)
        var index = -1
        while (true) {
            position += 1
            index += 1
            // toByte keeps only the low 8 bits of the running total, so overflow wraps.
            bytes[index] = current.toByte()
            // The loop ends once the final slot is filled. Masking with 0xFF maps a byte such as
            // -1 to char 255 instead of a negative code.
            if (index == last) {
                // Each byte becomes one char with a zero high byte
                return arrayOf(String(CharArray(bytes.size) { (bytes[it].toInt() and 0xFF).toChar() }))
            }
            current += -key[position]
        }
    }
}
