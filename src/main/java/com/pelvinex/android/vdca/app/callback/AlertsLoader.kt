/*
 * Loads alerts for the current user on a view model's coroutine scope, sets its loading flag while
 * the fetch runs, and reports the result to a RequestListener. Each request carries headers from
 * buildHeaders, whose names come from decodeHeaderName, while decodeMessage produces two of the
 * log lines. Both decoders run per-character transforms found by reflection through
 * MethodCache.loadClass. Each found Method is stored in the shared MethodCache.methods map under a
 * fixed int key, so it is resolved once and reused afterwards. The reflected method names are
 * built by decodeMessageMethodName and decodeHeaderMethodName from the byte arrays held here.
 */
package com.pelvinex.android.vdca.app.callback

import android.graphics.Color
import android.graphics.ImageFormat
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import androidx.lifecycle.viewModelScope
import com.pelvinex.android.vdca.app.card2.CardProfile
import com.pelvinex.android.common.utils.ConsoleLogger
import com.pelvinex.android.vdca.app.contacts2.AlertFetcher
import com.pelvinex.android.vdca.app.cipher.CipherState
import com.pelvinex.android.vdca.app.cipher.IndexHolder as Counter
import com.pelvinex.android.vdca.app.config5.AppConfigProvider
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.QueryEncoder
import com.pelvinex.android.vdca.app.runtime.MethodCache
import com.pelvinex.android.vdca.app.cache.AppState
import kotlinx.coroutines.launch
import java.lang.reflect.Method
import java.util.HashMap

/**
 * Holds no mutable state of its own; everything reused across calls lives in MethodCache.methods,
 * which both decoders share.
 */
object AlertsLoader {
    // Encoded data and key for the log messages
    private val messageChars = charArrayOf()
    /**
     * Passed unchanged as the third long argument of the mix transform for every character
     * decodeMessage handles.
     */
    private const val MESSAGE_KEY = 1214130987391727523L
    /**
     * Read by decodeMessageMethodName from index 4 onward, one byte for each character after the
     * first; a one-character name reads none of it.
     */
    private val messageNameData = byteArrayOf()

    // Encoded data and key for the header names
    private const val HEADER_KEY = -109630745
    /**
     * Read by decodeHeaderMethodName from index first * 2 + 4 onward, one byte for each character
     * after the first.
     */
    private val headerNameData = byteArrayOf()

    @JvmStatic
    fun loadAlerts(viewModel: ApiClient, query: String, callback: RequestListener) {
        // A new AlertFetcher is built on every call from a primary and a fallback config, so calls
        // share no fetcher state.
        val repository = AlertFetcher(
            AppConfigProvider.createConfig(),
            AppConfigProvider.createFallbackConfig()
        )
        viewModel.viewModelScope.launch {
            // Set before the fetch and cleared in each of the three branches before the listener
            // is called.
            viewModel.loading.value = true
            // getUserId must not return null here, because the !! below throws
            // NullPointerException inside the coroutine.
            val status = AppState.getInstance().cache.getUserId()
            // getHeaders returns a new HashMap, and toMutableMap copies it again, so the fetcher
            // gets its own mutable map.
            when (val result = repository.fetchAlerts(status!!, query, getHeaders().toMutableMap())) {
                is ApiResult.SuccessResult -> {
                    // The text comes from decodeMessage, with arguments computed from platform
                    // calls plus constants; intern returns the pooled instance of that string.
                    ConsoleLogger.logLong(
                        viewModel.tag,
                        decodeMessage(
                            (TextUtils.getCapsMode("", 0, 0) + 43515).toChar(),
                            signOf(SystemClock.uptimeMillis()) - 1,
                            Color.blue(0) + 24
                        ).intern()
                    )
                    viewModel.loading.value = false
                    // Cached under the query string before the listener sees the body, so a lookup
                    // made from onEvent finds it. Both casts throw ClassCastException if the body
                    // has any other type.
                    AppState.getInstance().cache.putGroup(query, result.body as CardProfile)
                    callback.onEvent(result.body as CardProfile)
                }
                is ApiResult.ErrorResult -> {
                    ConsoleLogger.logLong(
                        viewModel.tag,
                        "getAlertsService fail " + QueryEncoder.extractCode(result.error)
                    )
                    viewModel.loading.value = false
                    // Error results pass their error object on, but the else branch below passes
                    // null, so onRequest must accept null.
                    callback.onRequest(result.error)
                }
                else -> {
                    ConsoleLogger.logLong(
                        viewModel.tag,
                        decodeMessage(
                            (-1 - Process.getGidForName("")).toChar(),
                            Gravity.getAbsoluteGravity(0, 0) + 24,
                            View.MeasureSpec.getMode(0) + 21
                        ).intern()
                    )
                    viewModel.loading.value = false
                    callback.onRequest(null)
                }
            }
        }
    }

    @JvmStatic
    fun getHeaders(): Map<String, String> = buildHeaders()

    /**
     * Adds three entries: the stored session token and the literal strings true and false, each
     * under a name from decodeHeaderName. If two names decode to the same string, the later put
     * replaces the earlier value, since HashMap keeps one value per key.
     */
    private fun buildHeaders(): Map<String, String> {
        val headers = HashMap<String, String>()
        val sessionLabel = decodeHeaderName(
            signOf(SystemClock.elapsedRealtimeNanos()) + 124,
            TextUtils.indexOf("", "", 0) + 5,
            false,
            6 - Color.green(0),
            ""
        ).intern()
        val sessionToken = AppState.getInstance().sessionStore.token
        headers[sessionLabel] = sessionToken
        val enabledLabel = decodeHeaderName(
            signOf(AudioTrack.getMaxVolume()) + 128,
            ((Process.getThreadPriority(0) + 20) shr 6) + 8,
            false,
            8 - TextUtils.indexOf("", "", 0),
            ""
        ).intern()
        headers[enabledLabel] = "true"
        val disabledLabel = decodeHeaderName(
            132 - KeyEvent.normalizeMetaState(0),
            2 - KeyEvent.getModifierMetaStateMask().toByte(),
            false,
            6 - (ViewConfiguration.getKeyRepeatTimeout() shr 16),
            ""
        ).intern()
        headers[disabledLabel] = "false"
        return headers
    }

    /**
     * Returns -1, 0 or 1 for a negative, zero or positive value. Every use feeds an argument of a
     * decoder or of MethodCache.loadClass.
     */
    private fun signOf(value: Long): Int = if (value < 0L) -1 else if (value == 0L) 0 else 1

    /**
     * NaN fails both tests, so it yields -1, the same as a negative value.
     */
    private fun signOf(value: Float): Int = if (value > 0.0f) 1 else if (value == 0.0f) 0 else -1

    // Decodes a log message from messageChars through reflectively loaded transforms
    private fun decodeMessage(key: Char, offset: Int, length: Int): String {
        // With no message characters there is nothing to decode, so the empty result is returned
        // before any reflection happens.
        if (messageChars.isEmpty()) return ""
        try {
            // The while loops below never increment the index themselves. Each one ends only when
            // the reflected advance call pushes counter.index up to length.
            val counter = Counter()
            val values = LongArray(length)
            counter.index = 0
            while (counter.index < length) {
                val position = counter.index
                // Reads messageChars[offset + index], so offset + length must not exceed
                // messageChars.size or the array access throws.
                val source = messageChars[offset + counter.index]
                // The cache is checked first and loadClass runs only on a miss. The class is then
                // searched for a public method taking one int, and that Method is stored back so
                // later characters skip the lookup.
                var expand = MethodCache.methods[982565968]
                if (expand == null) {
                    val maxVolume = AudioTrack.getMaxVolume()
                    val type = MethodCache.loadClass(
                        signOf(maxVolume) + 694,
                        (ViewConfiguration.getScrollBarFadeDuration() shr 16) + 33,
                        ((ViewConfiguration.getKeyRepeatDelay() shr 16) + 8571).toChar()
                    ) as Class<*>
                    expand = type.getMethod(decodeMessageMethodName(0, 0, 0), Int::class.javaPrimitiveType)
                    MethodCache.methods[982565968] = expand
                }
                // invoke with a null receiver works only for a static method; the cast unboxes the
                // returned Long.
                val expanded = (expand as Method).invoke(null, source.code) as Long
                val step = counter.index.toLong()
                var mix = MethodCache.methods[-1144030592]
                if (mix == null) {
                    val type = MethodCache.loadClass(
                        414 - (ViewConfiguration.getWindowTouchSlop() shr 8),
                        View.getDefaultSize(0, 0) + 35,
                        (32579 - signOf(SystemClock.elapsedRealtimeNanos())).toChar()
                    ) as Class<*>
                    mix = type.getMethod(
                        decodeMessageMethodName(1, 0, 0),
                        Long::class.javaPrimitiveType,
                        Long::class.javaPrimitiveType,
                        Long::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType
                    )
                    MethodCache.methods[-1144030592] = mix
                }
                // Mixes the expanded character with its position, MESSAGE_KEY and the key's code.
                // Only the low 16 bits of the result survive the later conversion to char.
                values[position] = (mix as Method).invoke(null, expanded, step, MESSAGE_KEY, key.code) as Long
                var advance = MethodCache.methods[997724515]
                if (advance == null) {
                    val type = MethodCache.loadClass(
                        TextUtils.indexOf("", "") + 1143,
                        KeyEvent.getModifierMetaStateMask().toByte() + 36,
                        (24942 - View.combineMeasuredStates(0, 0)).toChar()
                    ) as Class<*>
                    advance = type.getMethod(decodeMessageMethodName(6, 0, 0), Any::class.java, Any::class.java)
                    MethodCache.methods[997724515] = advance
                }
                (advance as Method).invoke(null, counter, counter)
            }
            // The second pass narrows each long to a char: toInt keeps the low 32 bits and toChar
            // keeps the low 16, so 0x10041 becomes 0x41.
            val chars = CharArray(length)
            counter.index = 0
            while (counter.index < length) {
                chars[counter.index] = values[counter.index].toInt().toChar()
                // This uses the same cache key as the first pass, so after a non-empty first pass
                // the entry is normally present and the load branch is skipped.
                var advance = MethodCache.methods[997724515]
                if (advance == null) {
                    val type = MethodCache.loadClass(
                        signOf(SystemClock.elapsedRealtime()) + 1142,
                        34 - ImageFormat.getBitsPerPixel(0),
                        (24942 - (ViewConfiguration.getDoubleTapTimeout() shr 16)).toChar()
                    ) as Class<*>
                    advance = type.getMethod(decodeMessageMethodName(6, 0, 0), Any::class.java, Any::class.java)
                    MethodCache.methods[997724515] = advance
                }
                (advance as Method).invoke(null, counter, counter)
            }
            return String(chars)
        } catch (e: Throwable) {
            // Method.invoke wraps anything the target throws in InvocationTargetException.
            // Rethrowing the cause passes the original exception to callers, and an exception
            // without a cause is rethrown as it is.
            throw e.cause ?: e
        }
    }

    // Builds a reflected method name from messageNameData
    private fun decodeMessageMethodName(first: Int, second: Int, third: Int): String {
        // With third = 0, last is 0, so a single byte first + 107 is written and returned before
        // data is read. For example, first = 0, 1 and 6 give byte values 107, 108 and 113. A
        // larger third adds one byte per step, each being the previous value plus the next data
        // byte.
        val data = messageNameData
        var position = 3 - second * 3
        val last = third * 3
        var value = first + 107
        val bytes = ByteArray(last + 1)
        var index = 0
        while (true) {
            position++
            bytes[index] = value.toByte()
            if (index == last) {
                // ISO_8859_1 maps each byte to the char with the same unsigned value, so the name
                // has exactly last + 1 characters.
                return String(bytes, Charsets.ISO_8859_1)
            }
            index++
            value += data[position]
        }
    }

    // Decodes a header name, optionally rotating and reversing the result
    private fun decodeHeaderName(offset: Int, shift: Int, reverse: Boolean, length: Int, source: String): String {
        // An empty source returns at once. Otherwise source must hold at least length characters,
        // because chars[index] is read for every index below length.
        if (source == "") return ""
        try {
            val chars = source.toCharArray()
            val state = CipherState()
            var decoded = CharArray(length)
            state.index = 0
            while (state.index < length) {
                state.current = chars[state.index]
                // The first step adds offset to the source code unit; the reflected transform then
                // replaces that result using HEADER_KEY.
                decoded[state.index] = (offset + state.current.code).toChar()
                val position = state.index
                val value = decoded[position]
                var transform = MethodCache.methods[191352537]
                if (transform == null) {
                    val complexToFloat = TypedValue.complexToFloat(0)
                    val type = MethodCache.loadClass(
                        1855 - KeyEvent.getDeadChar(0, 0),
                        TextUtils.indexOf("", '0', 0) + 36,
                        (signOf(complexToFloat) + 27146).toChar()
                    ) as Class<*>
                    transform = type.getMethod(
                        decodeHeaderMethodName(0, 0, 1),
                        Int::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType
                    )
                    MethodCache.methods[191352537] = transform
                }
                decoded[position] = (transform as Method).invoke(null, value.code, HEADER_KEY) as Char
                // The reverse loop below shares cache key -939326053, so whichever loop runs first
                // stores the Method for the other.
                var advance = MethodCache.methods[-939326053]
                if (advance == null) {
                    val maxVolume = AudioTrack.getMaxVolume()
                    val type = MethodCache.loadClass(
                        1856 - signOf(maxVolume),
                        signOf(SystemClock.elapsedRealtime()) + 34,
                        (27146 - (ViewConfiguration.getKeyRepeatTimeout() shr 16)).toChar()
                    ) as Class<*>
                    advance = type.getMethod(decodeHeaderMethodName(0, 0, 0), Any::class.java, Any::class.java)
                    MethodCache.methods[-939326053] = advance
                }
                (advance as Method).invoke(null, state, state)
            }
            // This rotates left by shift. For length 5, shift 2 and abcde, the first arraycopy
            // puts ab at positions 3 and 4, and the second puts cde at positions 0 to 2, giving
            // cdeab. A shift larger than length gives a negative copy length, and arraycopy
            // throws.
            if (shift > 0) {
                state.shift = shift
                val copy = CharArray(length)
                // The copy is needed because both following arraycopy calls write into decoded
                // while reading the unrotated order.
                System.arraycopy(decoded, 0, copy, 0, length)
                System.arraycopy(copy, 0, decoded, length - state.shift, state.shift)
                System.arraycopy(copy, state.shift, decoded, 0, length - state.shift)
            }
            // Reversal runs after the rotation, so using both options gives the rotated string
            // read backwards.
            if (reverse) {
                val reversed = CharArray(length)
                state.index = 0
                while (state.index < length) {
                    reversed[state.index] = decoded[length - state.index - 1]
                    var advance = MethodCache.methods[-939326053]
                    if (advance == null) {
                        val maxVolume = AudioTrack.getMaxVolume()
                        val type = MethodCache.loadClass(
                            signOf(maxVolume) + 1854,
                            35 - Color.argb(0, 0, 0, 0),
                            (signOf(SystemClock.uptimeMillis()) + 27145).toChar()
                        ) as Class<*>
                        advance = type.getMethod(decodeHeaderMethodName(0, 0, 0), Any::class.java, Any::class.java)
                        MethodCache.methods[-939326053] = advance
                    }
                    (advance as Method).invoke(null, state, state)
                }
                decoded = reversed
            }
            return String(decoded)
        } catch (e: Throwable) {
            throw e.cause ?: e
        }
    }

    // Builds a reflected method name from headerNameData
    private fun decodeHeaderMethodName(first: Int, second: Int, third: Int): String {
        val data = headerNameData
        // With second = 0 the length is 1, and the single byte 106 - third * 2 is returned without
        // reading data: 106 for third 0 and 104 for third 1. A positive second gives a negative
        // length, so the ByteArray constructor throws.
        val length = 1 - second * 3
        var value = 106 - third * 2
        var position = first * 2 + 4
        val bytes = ByteArray(length)
        var index = 0
        while (true) {
            bytes[index] = value.toByte()
            if (++index == length) {
                return String(bytes, Charsets.ISO_8859_1)
            }
            val next = data[position]
            position++
            value += -next
        }
    }
}
