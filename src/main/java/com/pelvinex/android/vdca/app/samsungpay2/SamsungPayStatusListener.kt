/*
 * Turns the Samsung Pay SDK's status callback into a coroutine result. The listener holds a
 * Continuation and its SamsungPayManager owner, and onSuccess or onFail ends the wait. On success
 * it reads up to three strings from the bundle under keys built by decode, logs them with the
 * bundle through HttpLogger, and resumes with the bundle as walletData; the strings are only
 * logged. On failure it builds a key with decode and passes the code, bundle, continuation and key
 * to the owner's reportError. decode resolves its helpers through ReflectionCache under the same
 * integer keys that the card listener uses.
 */
package com.pelvinex.android.vdca.app.samsungpay2

import android.graphics.Color
import android.graphics.PointF
import android.media.AudioTrack
import android.os.Bundle
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import com.samsung.android.sdk.samsungpay.v2.StatusListener
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.DecodeState3
import java.lang.reflect.Method
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

/**
 * resume may run only once per Continuation, so a second onSuccess on the same instance would
 * throw IllegalStateException.
 */
class SamsungPayStatusListener internal constructor(private var continuation: Continuation<SamsungPaySdkCallbackInfo>,
                               private val owner: SamsungPayManager): StatusListener {

    override fun onSuccess(status: Int, bundle: Bundle?) {
        // Each of the three reads runs only when bundle is non-null; a null bundle leaves all
        // three null and still resumes.
        var first: String? = null
        if (bundle != null) {
            val counter = callStateB + 107
            callStateA = counter % 128
            // The table argument has four NUL chars, which is enough for decode's write to
            // tableCopy[2].
            val key = decode("", ViewConfiguration.getTouchSlop() shr 8, "\u0000\u0000\u0000\u0000",
                    (Color.rgb(0, 0, 0) + 16777216).toChar(), "")
            // Bundle.getString returns null for an absent key, so a bundle without this entry logs
            // null.
            first = bundle.getString(key.intern())
        }
        var second: String? = null
        if (bundle != null) {
            // The parity of the counter chooses between two seeds. From callStateB 1 the counter
            // is 4, which is even, so the else branch runs.
            val counter = callStateB + 3
            callStateA = counter % 128
            if (counter % 2 != 0) {
                val key = decode("", KeyEvent.getDeadChar(1, 0), "\u0000\u0000\u0000\u0000",
                        (ViewConfiguration.getKeyRepeatDelay() * 116).toChar(), "")
                second = bundle.getString(key.intern())
            } else {
                val key = decode("", KeyEvent.getDeadChar(0, 0), "\u0000\u0000\u0000\u0000",
                        (ViewConfiguration.getKeyRepeatDelay() shr 16).toChar(), "")
                second = bundle.getString(key.intern())
            }
        }
        var third: String? = null
        if (bundle != null) {
            // getMirror returns a char unchanged when it has no mirror form, as with a digit, so
            // offset is 0.
            val offset = AndroidCharacter.getMirror('0').code - 48
            val length = PointF.length(0.0f, 0.0f)
            val key = decode("", offset, "\u0000\u0000\u0000\u0000",
                    (if (length > 0.0f) 1 else if (length == 0.0f) 0 else -1).toChar(), "")
            third = bundle.getString(key.intern())
        }

        // Concatenation prints null for any missing value, so nothing here dereferences them.
        HttpLogger.log("" + bundle + "" + first + "" + second + "" + third)

        // Only the bundle reaches the caller; the three extracted strings are dropped after
        // logging.
        this.continuation.resume(SamsungPaySdkCallbackInfo(walletData = bundle))
        // These counter updates happen after resume returns.
        val next = callStateB + 73
        callStateA = next % 128
    }

    override fun onFail(code: Int, bundle: Bundle?) {
        // callStateA starts at 0, so the first failure stores 87 in callStateB; the update after
        // reportError then sets callStateA to (87 + 103) % 128 = 62.
        val counter = callStateA + 87
        callStateB = counter % 128
        val key = decode("", Color.alpha(0), "\u0000\u0000\u0000\u0000",
                (ViewConfiguration.getKeyRepeatTimeout() shr 16).toChar(), "")
        // The interned key goes to reportError along with the unchanged code, bundle and
        // continuation.
        this.owner.reportError(code, bundle, this.continuation, key.intern())
        val next = callStateB + 103
        callStateA = next % 128
    }

    companion object {
        private const val XOR_MASK = -0x3d15a21d1ac8b3cbL // 0xc2ea5de2e5374c35

        private var nameTable: ByteArray? = byteArrayOf()
        private var nameTableSeed: Int = 61

        /**
         * Parity counters that decode advances, each kept in 0..127 by the modulo.
         */
        private var decodeStateA: Int = 0
        private var decodeStateB: Int = 1
        private var callStateA: Int = 0
        private var callStateB: Int = 1
        /**
         * maskLong and maskChar differ from the card listener's values while maskInt matches, so
         * the per-character constant in decode differs between the two classes.
         */
        private var maskLong: Long = -4401602456711640011L
        private var maskInt: Int = -449360843
        private var maskChar: Char = '\u8b7e'

        // Decodes an obfuscated string; the helper methods it relies on are resolved reflectively and cached.
        @JvmStatic
        private fun decode(key: String?, offset: Int, table: String?, seed: Char, data: String?): String {
            if (data == "") return ""
            val dataChars: CharArray?
            if (data != null) {
                val counter = decodeStateA + 43
                decodeStateB = counter % 128
                if (counter % 2 == 0) {
                    throw NullPointerException()
                }
                dataChars = data.toCharArray()
            } else {
                dataChars = null
            }
            // Unlike the card listener, a non-null table here triggers no counter update; the key
            // branch updates the counter but never throws.
            val tableChars = table?.toCharArray()
            val keyChars: CharArray?
            if (key != null) {
                val counter = decodeStateB + 107
                decodeStateA = counter % 128
                keyChars = key.toCharArray()
            } else {
                keyChars = null
            }
            val state = DecodeState3()
            // Once data is non-empty, key and table must be non-null, and the table needs at least
            // three chars for the write to index 2.
            val keyCopy = keyChars!!.copyOf()
            val tableCopy = tableChars!!.copyOf()
            keyCopy[0] = (keyCopy[0].code xor seed.code).toChar()
            tableCopy[2] = tableCopy[2] + offset
            val length = dataChars!!.size
            val result = CharArray(length)
            state.index = 0
            // The counter is updated once before the loop, not once per character as in the card
            // listener.
            val loopCounter = decodeStateB + 27
            decodeStateA = loopCounter % 128
            while (state.index < length) {
                val first = try {
                    // A cache miss resolves the class and method once; every later character
                    // reuses the stored Method.
                    var method = ReflectionCache.cache.get(-134573372)
                    if (method == null) {
                        val cls = ReflectionCache.resolveClass(1890 - View.MeasureSpec.getSize(0),
                                35 - (ViewConfiguration.getEdgeSlop() shr 16),
                                ((ViewConfiguration.getMaximumDrawingCacheSize() shr 24) + 633).toChar()) as Class<*>
                        method = cls.getMethod(methodName(0, 2, 0), Any::class.java)
                        ReflectionCache.cache.put(-134573372, method)
                    }
                    (method as Method).invoke(null, state) as Int
                } catch (t: Throwable) {
                    // Unwraps the reflective wrapper so the helper's own exception propagates, or
                    // t when it has no cause.
                    throw t.cause ?: t
                }
                val second = try {
                    var method = ReflectionCache.cache.get(1197667147)
                    if (method == null) {
                        val cls = ReflectionCache.resolveClass(312 - Gravity.getAbsoluteGravity(0, 0),
                                (ViewConfiguration.getKeyRepeatDelay() shr 16) + 34,
                                ((ViewConfiguration.getWindowTouchSlop() shr 8) + 27612).toChar()) as Class<*>
                        method = cls.getMethod(methodName(0, 0, 0), Any::class.java)
                        ReflectionCache.cache.put(1197667147, method)
                    }
                    (method as Method).invoke(null, state) as Int
                } catch (t: Throwable) {
                    throw t.cause ?: t
                }
                // Key chars repeat every four positions; index 6 uses keyCopy[2].
                val mixed = keyCopy[state.index % 4].code * 32718
                val tableChar = tableCopy[first]
                try {
                    var method = ReflectionCache.cache.get(326162110)
                    if (method == null) {
                        // With a positive timeout the sign term is 1, so base is 1109 - 1 = 1108.
                        val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                        val base = 1109 - (if (globalActionKeyTimeout < 0L) -1 else if (globalActionKeyTimeout == 0L) 0 else 1)
                        val span = 35 - (ViewConfiguration.getWindowTouchSlop() shr 8)
                        val maxVolume = AudioTrack.getMaxVolume()
                        val cls = ReflectionCache.resolveClass(base, span,
                                (42736 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1)).toChar()) as Class<*>
                        method = cls.getMethod(methodName(0, 1, 0), Any::class.java,
                                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        ReflectionCache.cache.put(326162110, method)
                    }
                    (method as Method).invoke(null, state, mixed, tableChar.code)
                } catch (t: Throwable) {
                    throw t.cause ?: t
                }
                val mixedSecond = keyCopy[second].code * 32718
                val tableCharSecond = tableCopy[first]
                val combined = try {
                    var method = ReflectionCache.cache.get(115901644)
                    if (method == null) {
                        val base = (ViewConfiguration.getLongPressTimeout() shr 16) + 103
                        val span = 35 - TextUtils.indexOf("", "")
                        val maxVolume = AudioTrack.getMaxVolume()
                        method = (ReflectionCache.resolveClass(base, span,
                                ((if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1) - 1).toChar()) as Class<*>)
                                .getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        ReflectionCache.cache.put(115901644, method)
                    }
                    (method as Method).invoke(null, mixedSecond, tableCharSecond.code) as Char
                } catch (t: Throwable) {
                    throw t.cause ?: t
                }
                // Only the copied arrays change, and they carry state into the next position.
                tableCopy[second] = combined
                keyCopy[second] = state.current
                val position = state.index
                val dataChar = dataChars[state.index]
                // The data char and keyCopy[second] vary per position, while the three mask terms
                // stay constant.
                result[position] = (keyCopy[second].code.toLong() xor dataChar.code.toLong() xor (maskLong xor XOR_MASK) xor
                        (maskInt.toLong() xor XOR_MASK).toInt().toLong() xor
                        (maskChar.code.toLong() xor XOR_MASK).toInt().toChar().code.toLong()).toInt().toChar()
                state.index++
            }
            val decoded = String(result)
            // This update runs only after the loop completes, so an exception from a helper leaves
            // decodeStateB unchanged.
            val next = decodeStateA + 79
            decodeStateB = next % 128
            return decoded
        }

        // Builds the name of a reflectively resolved helper method from the name table.
        @JvmStatic
        private fun methodName(lengthFactor: Int, offset: Int, start: Int): String {
            // The parameter order differs from the card listener's methodName: here the first
            // argument scales the length and the third sets where table reading starts. Each call
            // passes 0 for both, so out has one byte, last is 0, and the loop returns before the
            // table is read.
            var current = 119 - offset
            val scaled = lengthFactor * 3
            var position = 3 - start * 4
            val table = nameTable
            val out = ByteArray(1 - scaled)
            val last = 0 - scaled
            var index = 0
            if (table == null) {
                // A null table shifts the starting value by last before the first byte is written.
                current = last + current
            }
            while (true) {
                position++
                out[index] = current.toByte()
                if (index == last) {
                    // Masking with 0xff keeps bytes above 127 as chars 128..255 rather than
                    // negative codes.
                    return String(CharArray(out.size) { (out[it].toInt() and 0xff).toChar() })
                }
                index++
                current += table!![position]
            }
        }
    }
}
