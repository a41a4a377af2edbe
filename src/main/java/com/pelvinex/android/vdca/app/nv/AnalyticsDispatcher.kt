/*
 * Builds an event sink once, then stamps analytics events and forwards them to it. initialize
 * creates the sink through ReportDispatcher.createLogger, adds two key/value pairs to it and
 * stores it in listener. dispatch adds a formatted timestamp to a context's extras and hands the
 * context to that sink. Every key, value, logger name and date pattern comes from decodeString,
 * which shifts characters, mixes each with seedKey through a method looked up by reflection and
 * cached in ReflectionCache, then may rotate and reverse them. initialize has to run before
 * dispatch for events to reach a sink.
 */
package com.pelvinex.android.vdca.app.nv

import android.graphics.Color
import android.graphics.ImageFormat
import android.os.Process
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.config.ClientContext
import com.pelvinex.android.vdca.app.config.EventPayload
import com.pelvinex.android.vdca.app.config.EventSink
import com.pelvinex.android.vdca.app.config.ReportDispatcher
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.DecodeState
import java.lang.reflect.Method
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Sends analytics events to the configured sink, stamping each one with the current time.
 */
object AnalyticsDispatcher {
    /**
     * Sink created by initialize and read by dispatch; while it is null, dispatch still stamps the
     * context but delivers nothing.
     */
    private var listener: EventSink? = null
    /**
     * Passed with every character to the reflective mixing method in decodeString; set by initSeed
     * during object initialization.
     */
    private var seedKey = 0

    private var cursorIndex = 0
    private var cursorLimit = 1
    private var slotA = 0
    private var slotB = 1

    /**
     * Read by decodeBytes; initKeys sets it in the init block before any decoding can run.
     */
    private var keyBytes: ByteArray? = null
    private var keyOffset = 0

    /**
     * initKeys and initSeed run here, so keyBytes and seedKey hold their values before the first
     * call to initialize, dispatch or decodeString.
     */
    init {
        initKeys()
        cursorIndex = 0
        cursorLimit = 1
        slotA = 0
        slotB = 1
        initSeed()
        slotB = (slotA + 99) % 128
    }

    /**
     * Builds the sink and registers it; the EventReporter constructor calls this, so each new
     * EventReporter replaces listener with a fresh sink.
     */
    fun initialize() {
        slotB = (slotA + 89) % 128
        val nameOut = arrayOfNulls<Any>(1)
        decodeString(
            ((Process.getThreadPriority(0) + 20) shr 6) + 70,
            4 - ImageFormat.getBitsPerPixel(0),
            false,
            TextUtils.lastIndexOf("", '0', 0) + 16,
            "",
            nameOut
        )
        // The logger name is decoded first because createLogger needs it before any pair can be
        // added.
        val sink: EventSink = ReportDispatcher.createLogger((nameOut[0] as String).intern())

        val firstKeyOut = arrayOfNulls<Any>(1)
        val scrollFriction = ViewConfiguration.getScrollFriction()
        // The length argument is Color.red(0) + 9, and Color.red(0) is 0, so nine characters are
        // decoded for the first key.
        decodeString(
            (ViewConfiguration.getJumpTapTimeout() shr 16) + 106,
            6 - (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1),
            false,
            Color.red(0) + 9,
            "",
            firstKeyOut
        )
        val firstKey = (firstKeyOut[0] as String).intern()
        val firstValueOut = arrayOfNulls<Any>(1)
        val elapsedCpuTime = Process.getElapsedCpuTime()
        decodeString(
            ExpandableListView.getPackedPositionType(0L) + 106,
            if (elapsedCpuTime < 0L) -1 else if (elapsedCpuTime == 0L) 0 else 1,
            false,
            9 - TextUtils.indexOf("", "", 0, 0),
            "",
            firstValueOut
        )
        // Each key is decoded and interned, then its value is decoded, and only then is the pair
        // put, so a failure in either decode leaves the pair out.
        sink.put(firstKey, (firstValueOut[0] as String).intern())

        val secondKeyOut = arrayOfNulls<Any>(1)
        decodeString(
            104 - (Process.myTid() shr 22),
            (KeyEvent.getMaxKeyCode() shr 16) + 12,
            true,
            13 - (ViewConfiguration.getKeyRepeatDelay() shr 16),
            "",
            secondKeyOut
        )
        val secondKey = (secondKeyOut[0] as String).intern()
        val secondValueOut = arrayOfNulls<Any>(1)
        decodeString(
            KeyEvent.getModifierMetaStateMask().toByte() + 87,
            20 - (ViewConfiguration.getMinimumFlingVelocity() shr 16),
            false,
            21 - (ViewConfiguration.getScrollBarSize() shr 8),
            "",
            secondValueOut
        )
        sink.put(secondKey, (secondValueOut[0] as String).intern())

        // Assigned only after both pairs are added, so an exception earlier in this method leaves
        // the previous listener in place.
        listener = sink
        val step = slotA + 71
        slotB = step % 128
        if (step % 2 == 0) {
            throw NullPointerException()
        }
    }

    /**
     * Formats the current wall-clock time with a pattern decoded on every call; a new
     * SimpleDateFormat is built each time, so no formatter is shared between calls.
     */
    private fun currentTimestamp(): String {
        val patternOut = arrayOfNulls<Any>(1)
        decodeString(
            84 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24),
            (ViewConfiguration.getMaximumFlingVelocity() shr 16) + 19,
            true,
            24 - KeyEvent.getModifierMetaStateMask().toByte(),
            "",
            patternOut
        )
        // Locale.US keeps month names, day names and digits the same whatever the device locale
        // is.
        val format = SimpleDateFormat((patternOut[0] as String).intern(), Locale.US)
        val timestamp = format.format(Date(System.currentTimeMillis()))
        val step = slotA + 27
        slotB = step % 128
        if (step % 2 == 0) {
            throw NullPointerException()
        }
        return timestamp
    }

    /**
     * Adds the timestamp before checking the sink, so the extras carry it even when no sink is
     * set.
     */
    fun dispatch(context: ClientContext) {
        val keyOut = arrayOfNulls<Any>(1)
        val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
        decodeString(
            KeyEvent.normalizeMetaState(0) + 109,
            11 - (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1),
            false,
            ExpandableListView.getPackedPositionType(0L) + 13,
            "",
            keyOut
        )
        // Writing through the map index replaces any existing entry under the same key.
        context.extras[(keyOut[0] as String).intern()] = currentTimestamp()
        val sink = listener
        if (sink != null) {
            // The context is cast to EventPayload; a ClientContext that is not an EventPayload
            // throws ClassCastException here.
            sink.handle(context as EventPayload)
            val step = slotB + 111
            slotA = step % 128
            if (step % 2 != 0) {
                throw NullPointerException()
            }
            return
        }
        val step = slotB + 79
        slotA = step % 128
        if (step % 2 != 0) {
            throw ArithmeticException("/ by zero")
        }
    }

    /**
     * Decodes [length] characters of [source]: each one is shifted by [offset] and mixed with the seed,
     * then the result is rotated by [rotation] and reversed when [reverse] is set.
     */
    private fun decodeString(
        offset: Int,
        rotation: Int,
        reverse: Boolean,
        length: Int,
        source: String?,
        out: Array<Any?>
    ) {
        // An empty source is answered with an empty result before length or the reflection cache
        // is used.
        if (source == "") { out[0] = ""; return }
        val chars = source?.toCharArray()
        val state = DecodeState()
        // Precondition: source must be non-null and hold at least length characters, otherwise
        // chars!! or the index read below throws.
        var result = CharArray(length)
        state.index = 0
        while (state.index < length) {
            state.current = chars!![state.index]
            // Each character is first shifted in its code by offset, for example offset 3 turns
            // code 65 into 68, before the mixing call replaces it.
            result[state.index] = (offset + state.current.code).toChar()
            val position = state.index
            val ch = result[position]
            val seed = seedKey
            val mixed: Char
            try {
                // The mixing method is resolved once, by loading a class through ReflectionCache
                // and taking the method name from decodeBytes, then cached under a fixed integer
                // key so later characters and calls reuse it.
                var method = ReflectionCache.methodCache.get(191352537)
                if (method == null) {
                    val type = ReflectionCache.loadClass(
                        KeyEvent.keyCodeFromString("") + 1855,
                        TextUtils.indexOf("", '0', 0) + 36,
                        (27146 - (ViewConfiguration.getScrollDefaultDelay() shr 16)).toChar()
                    ) as Class<*>
                    val nameOut = arrayOfNulls<Any>(1)
                    decodeBytes(0, 1, -1, nameOut)
                    method = type.getMethod(nameOut[0] as String, Int::class.java, Int::class.java)
                    ReflectionCache.methodCache.put(191352537, method)
                }
                // Invoked statically with the shifted character code and seedKey; its Char result
                // replaces the shifted character.
                mixed = (method as Method).invoke(null, ch.code, seed) as Char
            } catch (e: Throwable) {
                // Reflection wraps failures in InvocationTargetException, so the cause is rethrown
                // to surface the invoked method's own exception.
                throw e.cause ?: e
            }
            result[position] = mixed
            // Advances state.index
            try {
                var method = ReflectionCache.methodCache.get(-939326053)
                if (method == null) {
                    val type = ReflectionCache.loadClass(
                        KeyEvent.normalizeMetaState(0) + 1855,
                        35 - Color.green(0),
                        (27145 - MotionEvent.axisFromString("")).toChar()
                    ) as Class<*>
                    val nameOut = arrayOfNulls<Any>(1)
                    decodeBytes(0, 0, -1, nameOut)
                    method = type.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
                    ReflectionCache.methodCache.put(-939326053, method)
                }
                (method as Method).invoke(null, state, state)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }
        // Rotates left by rotation places: with "abcde" and rotation 2, copy[2..4] moves to the
        // front and copy[0..1] to the end, giving "cdeab"; rotation larger than length makes
        // arraycopy throw.
        if (rotation > 0) {
            cursorIndex = (cursorLimit + 37) % 128
            state.shift = rotation
            val copy = CharArray(length)
            System.arraycopy(result, 0, copy, 0, length)
            System.arraycopy(copy, 0, result, length - state.shift, state.shift)
            System.arraycopy(copy, state.shift, result, 0, length - state.shift)
            cursorIndex = (cursorLimit + 57) % 128
        }
        // Reversal runs after rotation, so "cdeab" from the rotation example becomes "baedc".
        if (reverse) {
            val reversed = CharArray(length)
            state.index = 0
            while (state.index < length) {
                cursorLimit = (cursorIndex + 39) % 128
                reversed[state.index] = result[length - state.index - 1]
                // Advances state.index
                try {
                    var method = ReflectionCache.methodCache.get(-939326053)
                    if (method == null) {
                        val type = ReflectionCache.loadClass(
                            1855 - (ViewConfiguration.getKeyRepeatDelay() shr 16),
                            MotionEvent.axisFromString("") + 36,
                            (27146 - (ViewConfiguration.getScrollDefaultDelay() shr 16)).toChar()
                        ) as Class<*>
                        val nameOut = arrayOfNulls<Any>(1)
                        decodeBytes(0, 0, -1, nameOut)
                        method = type.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.methodCache.put(-939326053, method)
                    }
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            cursorLimit = (cursorIndex + 3) % 128
            result = reversed
        }
        // The result always has exactly length characters.
        out[0] = String(result)
    }

    /**
     * Builds a byte string from base and keyBytes, where each further byte subtracts the next key
     * byte from the running value. With count 0 only one byte, 106 - base * 2, is produced and
     * keyBytes is never indexed; every caller here passes count 0.
     */
    private fun decodeBytes(
        count: Int,
        base: Byte,
        delta: Byte,
        out: Array<Any?>
    ) {
        val last = count * 2
        val arr = keyBytes
        var i = delta + 4
        var value = 106 - base * 2
        val bytes = ByteArray(last + 1)
        if (arr == null) {
            value = -value + i
        }
        var idx = 0
        while (true) {
            i++
            bytes[idx] = value.toByte()
            if (idx == last) {
                // This String constructor takes a hibyte argument, so each byte becomes one char
                // whose high byte is 0.
                out[0] = java.lang.String(bytes, 0)
                return
            }
            idx++
            value = -arr!![i] + value
        }
    }

    private fun initSeed() {
        seedKey = -109630736
    }

    private fun initKeys() {
        keyBytes = byteArrayOf()
        keyOffset = 184
    }
}
