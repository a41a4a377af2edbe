/*
 * Maps an HTTP outcome and a fallback ErrorCode to a VtdError that carries the app version read
 * once during initialization. toErrorResult picks the error from the HttpResult subtype. A Failure
 * with the session-expiry status resets and clears the SdkFacade handler. Any other Failure passes
 * its message body to parseApiError, which parses it with Gson into APIErrorDetail2 and maps the
 * reason string to a specific ErrorCode. Reasons are compared against strings built at runtime by
 * decodeString, whose mixing steps are reflected methods cached in ReflectionCache and named by
 * unpackString. The counters and keys are object-wide state that these calls read and update.
 */
package com.pelvinex.android.vdca.app.errormap

import android.graphics.Color
import android.graphics.ImageFormat
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.pelvinex.android.vdca.app.sync.ErrorCode
import com.pelvinex.android.vdca.app.sync.VtdError
import com.pelvinex.android.vdca.app.errors2.APIErrorDetail2
import com.pelvinex.android.vdca.app.errors2.ErrorMessage2
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.android.vdca.app.logging3.HttpResult
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.session4.SdkFacade
import com.pelvinex.android.vdca.app.util.DecodeState3

import java.lang.reflect.Method

object ErrorMapper {
    /**
     * Loading gives NetworkFailure, Cancelled or Idle give APIError, and Failure is either a
     * session expiry or a parsed API error. Anything else, including a null result, gives the
     * caller's code together with location, which is used only in that branch.
     */
    fun toErrorResult(code: ErrorCode, result: HttpResult? = null, location: String = ""): VtdError {
        val i = 2 % 2
        offsetA = (offsetB + 87) % 128
        return if (result is HttpResult.Loading) {
            VtdError(ErrorCode.NetworkFailure, appVersion)
        }
        else {
            if (result is HttpResult.Failure) {
                val counter = offsetA + 69
                offsetB = counter % 128
                // The status tested depends on the parity of offsetA + 69: an odd sum tests for
                // 401 and an even sum tests for 2088.
                if ((if (0 == (counter % 2)) result.code == 2088 else result.code == 401)) {
                    // The handler is reset and then cleared before SessionExpired is returned, so
                    // the caller sees the error only after the session state is gone.
                    SdkFacade.handler.apply {
                        reset()
                        clear()
                    }
                    val error = VtdError(ErrorCode.SessionExpired, appVersion)
                    offsetA = (offsetB + 67) % 128
                    return error
                }
                // Every other failing status is classified from its response body.
                return parseApiError(result.message)
            }
            // A null result also reaches this check and returns the caller-supplied code.
            if (!(result is HttpResult.Cancelled || result is HttpResult.Idle)) {
                return VtdError(code, appVersion, location)
            }
            VtdError(ErrorCode.APIError, appVersion)
        }
    }

    /**
     * Sets the three keys that decodeString XORs with KEY_MASK in its last step. The init block
     * calls this after resetting the counters, so the keys are in place before any decode runs.
     */
    private fun initKeys() {
        keyLong = -4401602456711640011L
        keyInt = -449360843
        keyChar = '\ua9c5'
    }

    /**
     * Null data, a body Gson parses to null, a null reason, an unmatched reason and malformed JSON
     * all end in the generic APIError.
     */
    private fun parseApiError(data: String?): VtdError {
        if (data != null) {
            try {
                val error = Gson().fromJson(data, APIErrorDetail2::class.java)
                if (error != null) {
                    val counter = offsetB + 99
                    offsetA = counter % 128
                    val reason = error.reason
                    if (counter % 2 != 0) {
                        throw ArithmeticException()
                    }
                    if (reason != null) {
                        // The reason is matched by its hash first, then against the decoded code
                        when (reason.hashCode()) {
                            -1536510080 -> {
                                val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                                val decoded = arrayOfNulls<Any>(1)
                                decodeString("", 595467185 - zoomControlsTimeout.compareTo(0L), "\u0000\u0000\u0000\u0000", (Process.myPid() shr 22).toChar(), "", decoded)
                                if (reason == (decoded[0] as String).intern()) {
                                    return VtdError(ErrorCode.PayloadDecryptionFailed, appVersion)
                                }
                            }
                            -1536510079 -> {
                                val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                                val shift = 118589496 - elapsedRealtimeNanos.compareTo(0L)
                                val minVolume = AudioTrack.getMinVolume()
                                val mask = (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1).toChar()
                                val decoded = arrayOfNulls<Any>(1)
                                decodeString("", shift, "\u0000\u0000\u0000\u0000", mask, "", decoded)
                                if (reason == (decoded[0] as String).intern()) {
                                    return VtdError(ErrorCode.SDKLockout, appVersion)
                                }
                            }
                            -1296699399 -> {
                                val decoded = arrayOfNulls<Any>(1)
                                decodeString("", ImageFormat.getBitsPerPixel(0) + 1, "\u0000\u0000\u0000\u0000", (-16777216 - Color.rgb(0, 0, 0)).toChar(), "", decoded)
                                if (reason == (decoded[0] as String).intern()) {
                                    val errorMessages = error.errorMessages
                                    // A matching reason with a null or empty errorMessages list
                                    // still yields InvalidInfo, just without a detail string.
                                    if (errorMessages.isNullOrEmpty()) {
                                        return VtdError(ErrorCode.InvalidInfo, appVersion)
                                    }
                                    offsetA = (offsetB + 117) % 128
                                    // With at least one entry, the joined message text becomes the
                                    // error's third field.
                                    return VtdError(ErrorCode.InvalidInfo, appVersion, joinMessages(errorMessages))
                                }
                            }
                            -1296669606 -> {
                                val currentThreadTimeMillis = SystemClock.currentThreadTimeMillis()
                                val decoded = arrayOfNulls<Any>(1)
                                decodeString("", currentThreadTimeMillis.compareTo(-1L) - 1, "\u0000\u0000\u0000\u0000", (-1 - ImageFormat.getBitsPerPixel(0)).toChar(), "", decoded)
                                if (reason == (decoded[0] as String).intern()) {
                                    return VtdError(ErrorCode.InvalidNonce, appVersion)
                                }
                            }
                            -1296669578 -> {
                                val decoded = arrayOfNulls<Any>(1)
                                decodeString("", ViewConfiguration.getMaximumDrawingCacheSize() shr 24, "\u0000\u0000\u0000\u0000", View.resolveSizeAndState(0, 0, 0).toChar(), "", decoded)
                                if (reason == (decoded[0] as String).intern()) {
                                    return VtdError(ErrorCode.InvalidFeatureCode, appVersion)
                                }
                            }
                            106734111 -> {
                                val decoded = arrayOfNulls<Any>(1)
                                decodeString("", TextUtils.indexOf("", '0', 0, 0) + 1, "\u0000\u0000\u0000\u0000", Color.blue(0).toChar(), "", decoded)
                                if (reason == (decoded[0] as String).intern()) {
                                    return VtdError(ErrorCode.InvalidCardId, appVersion)
                                }
                            }
                        }
                        // A reason whose hash matches a case but whose text differs ends up here
                        // too, so hash collisions cannot select the wrong code.
                        return VtdError(ErrorCode.APIError, appVersion)
                    }
                }
            }
            catch (failure: JsonSyntaxException) {
                // Malformed JSON is logged and then falls through to the generic APIError below.
                HttpLogger.log("${failure.stackTrace}")
            }
        }
        return VtdError(ErrorCode.APIError, appVersion)
    }

    /**
     * Concatenates the non-null messages in list order and skips null entries. If nothing is
     * collected, because the list is empty or every message is null or empty, it returns
     * InvalidInfo's own description instead of an empty detail.
     */
    private fun joinMessages(messages: List<ErrorMessage2>): String {
        val i = 2 % 2
        offsetB = (offsetA + 87) % 128
        var detail = ""
        var index = 0
        val size = messages.size
        if (size > 0) {
            do {
                if (messages[index].message != null) {
                    detail = if (index == 0) {
                        detail + messages[index].message
                    }
                    else {
                        detail + "" + messages[index].message
                    }
                }
                ++index
            } while (index < size)
        }
        // Checking the length rather than the count of entries makes a list of only null or empty
        // messages fall back to the default text.
        return if (0 == detail.length) {
            ErrorCode.InvalidInfo.description
        }
        else {
            offsetA = (offsetB + 125) % 128
            detail
        }
    }

    // Equals 0xc2ea5de2e5374c35 as a signed long
    private const val KEY_MASK = -0x3d15a21d1ac8b3cbL

    private var _tableSize = 0

    /**
     * Byte source for unpackString. initDecodeTable sets it to an empty array, so it is not null
     * when read.
     */
    private var _decodeTable: ByteArray? = null

    /**
     * XORed with KEY_MASK and truncated to Int to form the integer part of each decodeString
     * output character.
     */
    private var keyInt: Int = 0

    /**
     * XORed with KEY_MASK and folded into every character decodeString produces.
     */
    private var keyLong: Long = 0

    /**
     * Its code is XORed with KEY_MASK and narrowed to a Char before entering the final XOR of each
     * output character.
     */
    private var keyChar: Char = '\u0000'

    /**
     * Together with decodeCounterB, stepped modulo 128 on each non-empty decodeString call and
     * each loop pass, so both stay in 0..127.
     */
    private var decodeCounterA: Int = 0

    private var decodeCounterB: Int = 0

    /**
     * offsetA and offsetB are modulo-128 counters stepped by toErrorResult, parseApiError and
     * joinMessages. Their parity selects branches in those methods.
     */
    private var offsetA: Int = 0

    private var offsetB: Int = 0

    /**
     * Read once from SdkFacade.handler when the object initializes and attached to every VtdError
     * built here, so a later change in the handler's version is not reflected.
     */
    private val appVersion: String

    /**
     * The order matters: the table and counters are set before initKeys, and appVersion is
     * assigned last, once the object's other fields are ready.
     */
    init {
        initDecodeTable()
        decodeCounterA = 0
        decodeCounterB = 1
        offsetA = 0
        offsetB = 1
        initKeys()
        ViewConfiguration.getMinimumFlingVelocity()
        ViewConfiguration.getPressedStateDuration()
        Process.myTid()
        View.MeasureSpec.getSize(0)
        ViewConfiguration.getTapTimeout()
        ViewConfiguration.getWindowTouchSlop()
        ViewConfiguration.getMaximumDrawingCacheSize()
        ExpandableListView.getPackedPositionChild(0L)
        ViewConfiguration.getTapTimeout()
        Process.getGidForName("")
        TextUtils.indexOf("", "")
        ViewConfiguration.getGlobalActionKeyTimeout()
        // Runs on the first access to ErrorMapper, so SdkFacade.handler must already be usable by
        // then.
        appVersion = SdkFacade.handler.getAppVersion()
        offsetB = (offsetA + 31) % 128
    }

    /**
     * Starts with an empty table and a size of 128.
     */
    private fun initDecodeTable() {
        _decodeTable = ByteArray(0)
        _tableSize = 128
    }

    // Builds a short string from the decode table into out[0]
    private fun unpackString(seed: Int, offset: Short, length: Short, out: Array<Any?>) {
        // The first output byte is 119 - seed. Each later byte subtracts the next table byte from
        // the running value.
        var value = 119 - seed
        val bytes = _decodeTable
        // The output length is 1 - 2 * length. For the length 0 used at every call here, that is
        // one byte, so the loop writes it and returns without indexing the table.
        val size = 1 - length * 2
        var index = 4 - offset * 2
        val result = ByteArray(size)
        when (bytes != null) {
            false -> {
                // Only when the table is null is the start value negated and shifted by size, with
                // the read position moved up by one.
                value = -value + size
                index++
            }
            else -> {}
        }
        var i = 0
        while (true) {
            val next = i + 1
            result[i] = value.toByte()
            if (next == size) {
                // ISO_8859_1 turns each byte into exactly one character, so the string length
                // equals size.
                out[0] = String(result, Charsets.ISO_8859_1)
                return
            }
            value = -bytes!![index] + value
            index++
            i = next
        }
    }

    // Decodes an obfuscated string into out[0]; the mixing steps are looked up reflectively
    private fun decodeString(seed: String, shift: Int, key: String, mask: Char, data: String, out: Array<Any?>) {
        // Empty data returns an empty string at once, without touching the counters or the
        // reflected helpers.
        if (data == "") { out[0] = ""; return }
        decodeCounterA = (decodeCounterB + 9) % 128
        decodeCounterB = (decodeCounterA + 101) % 128
        val dataChars = data.toCharArray()
        val keyCounter = decodeCounterA + 105
        decodeCounterB = keyCounter % 128
        val keyChars = key.toCharArray()
        if (keyCounter % 2 == 0) {
            throw ArithmeticException()
        }
        val seedChars = seed.toCharArray()
        decodeCounterA = (decodeCounterB + 55) % 128
        val state = DecodeState3()
        val seedCopy = seedChars.copyOf(seedChars.size)
        val keyCopy = keyChars.copyOf(keyChars.size)
        // seed must have at least one character and key at least three, or these writes throw an
        // index error.
        seedCopy[0] = (seedCopy[0].code xor mask.code).toChar()
        keyCopy[2] = (keyCopy[2].code + shift).toChar()
        val result = CharArray(dataChars.size)
        state.index = 0
        decodeCounterB = (decodeCounterA + 39) % 128
        // One pass per data character. state.index drives both this loop and the reflected
        // helpers, which receive state as their argument.
        while (state.index < dataChars.size) {
            decodeCounterA = (decodeCounterB + 31) % 128
            val keyIndex = try {
                // Each helper is resolved once and cached under a fixed integer key, so later
                // calls skip the class lookup and getMethod.
                var method = ReflectionCache.cache.get(-134573372)
                if (method == null) {
                    val owner = ReflectionCache.resolveClass(TextUtils.indexOf("", '0') + 1891,
                        Color.argb(0, 0, 0, 0) + 35, (633 - View.MeasureSpec.makeMeasureSpec(0, 0)).toChar()) as Class<*>
                    val name = arrayOfNulls<Any>(1)
                    unpackString(2, 0, 0, name)
                    method = owner.getMethod(name[0] as String, Any::class.java)
                    ReflectionCache.cache.put(-134573372, method)
                }
                (method as Method).invoke(null, state) as Int
            }
            catch (failure: Throwable) {
                // Method.invoke wraps a helper's exception in InvocationTargetException.
                // Rethrowing the cause surfaces the original, and a lookup failure with no cause
                // is rethrown as is.
                throw failure.cause ?: failure
            }
            val seedIndex = try {
                var method = ReflectionCache.cache.get(1197667147)
                if (method == null) {
                    val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                    val owner = ReflectionCache.resolveClass(globalActionKeyTimeout.compareTo(0L) + 311,
                        33 - MotionEvent.axisFromString(""), ((Process.myPid() shr 22) + 27612).toChar()) as Class<*>
                    val name = arrayOfNulls<Any>(1)
                    unpackString(0, 0, 0, name)
                    method = owner.getMethod(name[0] as String, Any::class.java)
                    ReflectionCache.cache.put(1197667147, method)
                }
                (method as Method).invoke(null, state) as Int
            }
            catch (failure: Throwable) {
                throw failure.cause ?: failure
            }
            // Indexing with index % 4 reads one of the first four seed characters, so once data
            // reaches four characters, seed needs at least four.
            val product = seedCopy[state.index % 4].code * 32718
            // The helper's returned index selects which key character feeds the next reflected
            // step.
            val keyValue = keyCopy[keyIndex]
            try {
                var method = ReflectionCache.cache.get(326162110)
                if (method == null) {
                    val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                    val minVolume = AudioTrack.getMinVolume()
                    val owner = ReflectionCache.resolveClass(1108 - (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1),
                        35 - (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1),
                        (View.MeasureSpec.makeMeasureSpec(0, 0) + 42735).toChar()) as Class<*>
                    val name = arrayOfNulls<Any>(1)
                    unpackString(1, 0, 0, name)
                    method = owner.getMethod(name[0] as String, Any::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                    ReflectionCache.cache.put(326162110, method)
                }
                (method as Method).invoke(null, state, product, keyValue.code)
            }
            catch (failure: Throwable) {
                throw failure.cause ?: failure
            }
            val seedProduct = seedCopy[seedIndex].code * 32718
            val nextKeyValue = keyCopy[keyIndex]
            val mixed = try {
                var method = ReflectionCache.cache.get(115901644)
                if (method == null) {
                    val scrollFriction = ViewConfiguration.getScrollFriction()
                    val owner = ReflectionCache.resolveClass(103 - View.resolveSizeAndState(0, 0, 0),
                        36 - (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1),
                        (-1 - Process.getGidForName("")).toChar()) as Class<*>
                    method = owner.getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                    ReflectionCache.cache.put(115901644, method)
                }
                (method as Method).invoke(null, seedProduct, nextKeyValue.code) as Char
            }
            catch (failure: Throwable) {
                throw failure.cause ?: failure
            }
            // Writing back into the key and seed copies at seedIndex makes each output character
            // depend on the characters processed before it.
            keyCopy[seedIndex] = mixed
            seedCopy[seedIndex] = state.value
            val position = state.index
            val dataChar = dataChars[state.index]
            // Each output character is the data character XORed with the updated seed character
            // and with all three keys after each is XORed with KEY_MASK, then narrowed to 16 bits.
            val combined = (seedCopy[seedIndex].code xor dataChar.code).toLong() xor (keyLong xor KEY_MASK)
            val intKey = (keyInt.toLong() xor KEY_MASK).toInt()
            val charKey = (keyChar.code.toLong() xor KEY_MASK).toInt().toChar()
            result[position] = (intKey.toLong() xor combined xor charKey.code.toLong()).toInt().toChar()
            // Advancing here, after result[position] is written, is what ends the loop once every
            // data character has an output.
            state.index++
        }
        out[0] = String(result)
    }
}
