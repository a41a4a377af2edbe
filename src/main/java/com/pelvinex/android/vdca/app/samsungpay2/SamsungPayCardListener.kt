/*
 * Bridges the Samsung Pay SDK's card-list callback into a suspended coroutine. The listener is
 * built with a Continuation and its SamsungPayManager owner, and whichever of onSuccess or onFail
 * the SDK calls ends that wait. On success it logs the card list through HttpLogger and resumes
 * the continuation with a SamsungPaySdkCallbackInfo that holds the cards. On failure it builds a
 * key string with decode and hands the code, bundle, continuation and key to the owner's
 * reportError. The companion's decode and methodName share static counters and mask fields with
 * both callbacks, and decode resolves its helper methods by reflection once and caches them in
 * ReflectionCache.
 */
package com.pelvinex.android.vdca.app.samsungpay2

import android.graphics.PointF
import android.os.Bundle
import android.os.Process
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import com.samsung.android.sdk.samsungpay.v2.card.Card
import com.samsung.android.sdk.samsungpay.v2.card.GetCardListener
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.DecodeState3
import java.lang.reflect.Method
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

/**
 * A Continuation can be resumed only once, so a second onSuccess on the same instance would make
 * resume throw IllegalStateException; each instance belongs to a single SDK request.
 */
class SamsungPayCardListener internal constructor(private var continuation: Continuation<SamsungPaySdkCallbackInfo>,
                             private val owner: SamsungPayManager) : GetCardListener {

    override fun onSuccess(cards: MutableList<Card>?) {
        // String concatenation turns a null list into the text null, so a missing list is logged
        // rather than dereferenced.
        HttpLogger.log("" + cards)
        // The list is passed through unchanged, null included; the suspended caller reads it from
        // listOfCards.
        this.continuation.resume(SamsungPaySdkCallbackInfo(listOfCards = cards))
        // The counters change only after resume returns; with non-negative inputs the modulo keeps
        // each value in 0..127.
        val next = callStateB + 75
        callStateA = next % 128
    }

    override fun onFail(code: Int, bundle: Bundle?) {
        // The counter's parity picks which branch builds the decode arguments. Starting from
        // callStateA 0 it is 95, which is odd, so the else branch runs and callStateB becomes 95.
        val counter = callStateA + 95
        callStateB = counter % 128
        val key: String
        if (counter % 2 == 0) {
            // Kotlin's shl uses only the low five bits of the shift count, so shl 103 shifts by 7.
            val offset = -1327303397 - (ViewConfiguration.getKeyRepeatTimeout() shl 103)
            // PointF.length(0, 1) is 1.0, so the sign expression below yields 1 and the seed is
            // 38126 / 1.
            val length = PointF.length(0.0f, 1.0f)
            key = decode("", offset, "",
                    (38126 / (if (length > 0.0f) 1 else if (length == 0.0f) 0 else -1)).toChar(), "")
        } else {
            val offset = -1327303397 - (ViewConfiguration.getKeyRepeatTimeout() shr 16)
            // PointF.length(0, 0) is 0.0, so the sign term is 0 and the seed is 0 + 38126, the
            // same seed as the other branch; only the shift in offset differs.
            val length = PointF.length(0.0f, 0.0f)
            key = decode("", offset, "",
                    ((if (length > 0.0f) 1 else if (length == 0.0f) 0 else -1) + 38126).toChar(), "")
        }
        // The key is interned before it reaches reportError; the code, bundle and continuation are
        // handed over unchanged.
        this.owner.reportError(code, bundle, this.continuation, key.intern())
    }

    companion object {
        /**
         * decode XORs this mask into maskLong, maskInt and maskChar to recover the constant terms
         * it mixes into every output character.
         */
        private const val XOR_MASK = -0x3d15a21d1ac8b3cbL // 0xc2ea5de2e5374c35

        /**
         * methodName reads this array only when it builds names longer than one byte.
         */
        private var nameTable: ByteArray? = byteArrayOf()
        private var nameTableSeed: Int = 83

        /**
         * Parity counters that decode advances; each update keeps the value in 0..127.
         */
        private var decodeStateA: Int = 0
        private var decodeStateB: Int = 1
        /**
         * Kept in the companion, so every listener instance shares these counters rather than
         * holding its own.
         */
        private var callStateA: Int = 0
        private var callStateB: Int = 1
        private var maskLong: Long = 4255363995266991076L
        private var maskInt: Int = -449360843
        private var maskChar: Char = '\u4c35'

        // Decodes an obfuscated string; the helper methods it relies on are resolved reflectively and cached.
        @JvmStatic
        private fun decode(key: String?, offset: Int, table: String?, seed: Char, data: String?): String {
            if (data == "") return ""
            val dataChars: CharArray?
            if (data != null) {
                val counter = decodeStateA + 121
                decodeStateB = counter % 128
                if (counter % 2 == 0) {
                    throw NullPointerException()
                }
                dataChars = data.toCharArray()
            } else {
                dataChars = null
            }
            val tableChars: CharArray?
            if (table != null) {
                val counter = decodeStateB + 103
                decodeStateA = counter % 128
                if (counter % 2 != 0) {
                    throw NullPointerException()
                }
                tableChars = table.toCharArray()
            } else {
                tableChars = null
            }
            val keyChars = key?.toCharArray()
            val state = DecodeState3()
            val keyCopy = keyChars!!.copyOf()
            val tableCopy = tableChars!!.copyOf()
            keyCopy[0] = (keyCopy[0].code xor seed.code).toChar()
            tableCopy[2] = tableCopy[2] + offset
            val length = dataChars!!.size
            val result = CharArray(length)
            state.index = 0
            while (state.index < length) {
                val counter = decodeStateB + 57
                decodeStateA = counter % 128
                val first = try {
                    // Each helper Method is stored under a fixed integer key and resolved only on
                    // the first miss, so later characters and later decode calls skip the
                    // reflective lookup.
                    var method = ReflectionCache.cache.get(-134573372)
                    if (method == null) {
                        val cls = ReflectionCache.resolveClass(1890 - View.MeasureSpec.getMode(0),
                                35 - (ViewConfiguration.getPressedStateDuration() shr 16),
                                (TextUtils.indexOf("", '0', 0) + 634).toChar()) as Class<*>
                        method = cls.getMethod(methodName(0, 0, 0), Any::class.java)
                        ReflectionCache.cache.put(-134573372, method)
                    }
                    (method as Method).invoke(null, state) as Int
                } catch (t: Throwable) {
                    // Reflective invoke wraps whatever the helper throws; rethrowing the cause
                    // brings back the original exception, and t itself is thrown when it has no
                    // cause.
                    throw t.cause ?: t
                }
                val second = try {
                    var method = ReflectionCache.cache.get(1197667147)
                    if (method == null) {
                        val cls = ReflectionCache.resolveClass(312 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24),
                                34 - KeyEvent.getDeadChar(0, 0),
                                (27612 - (ViewConfiguration.getFadingEdgeLength() shr 16)).toChar()) as Class<*>
                        method = cls.getMethod(methodName(0, 2, 0), Any::class.java)
                        ReflectionCache.cache.put(1197667147, method)
                    }
                    (method as Method).invoke(null, state) as Int
                } catch (t: Throwable) {
                    throw t.cause ?: t
                }
                // Key chars cycle every four positions; for example, index 5 uses keyCopy[1].
                val mixed = keyCopy[state.index % 4].code * 32718
                val tableChar = tableCopy[first]
                try {
                    var method = ReflectionCache.cache.get(326162110)
                    if (method == null) {
                        val cls = ReflectionCache.resolveClass((ViewConfiguration.getScrollDefaultDelay() shr 16) + 1108,
                                35 - (ViewConfiguration.getTapTimeout() shr 16),
                                (TextUtils.lastIndexOf("", '0', 0) + 42736).toChar()) as Class<*>
                        method = cls.getMethod(methodName(0, 1, 0), Any::class.java,
                                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        ReflectionCache.cache.put(326162110, method)
                    }
                    (method as Method).invoke(null, state, mixed, tableChar.code)
                } catch (t: Throwable) {
                    throw t.cause ?: t
                }
                // first and second come from the two helpers and index tableCopy and keyCopy, so
                // they must stay within those arrays' bounds.
                val mixedSecond = keyCopy[second].code * 32718
                val tableCharSecond = tableCopy[first]
                val combined = try {
                    var method = ReflectionCache.cache.get(115901644)
                    if (method == null) {
                        method = (ReflectionCache.resolveClass(103 - (Process.myPid() shr 22),
                                View.getDefaultSize(0, 0) + 35,
                                (ViewConfiguration.getTouchSlop() shr 8).toChar()) as Class<*>)
                                .getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        ReflectionCache.cache.put(115901644, method)
                    }
                    (method as Method).invoke(null, mixedSecond, tableCharSecond.code) as Char
                } catch (t: Throwable) {
                    throw t.cause ?: t
                }
                // Writing back changes only the working copies made by copyOf, and those copies
                // carry state into the next position.
                tableCopy[second] = combined
                keyCopy[second] = state.current
                val position = state.index
                val dataChar = dataChars[state.index]
                // Only keyCopy[second] and the data char change per position; the three unmasked
                // terms are the same for every character.
                result[position] = (keyCopy[second].code.toLong() xor dataChar.code.toLong() xor (maskLong xor XOR_MASK) xor
                        (maskInt.toLong() xor XOR_MASK).toInt().toLong() xor
                        (maskChar.code.toLong() xor XOR_MASK).toInt().toChar().code.toLong()).toInt().toChar()
                state.index++
            }
            return String(result)
        }

        // Builds the name of a reflectively resolved helper method from the name table.
        @JvmStatic
        private fun methodName(start: Int, offset: Int, lengthFactor: Int): String {
            // Each output byte is the running value current, and the next table byte is added
            // after each write. With lengthFactor 0 the length is 1, so the first byte is returned
            // and the table is never indexed.
            var current = offset + 117
            var position = 3 - start * 4
            val table = nameTable
            val length = 1 - lengthFactor * 4
            val out = ByteArray(length)
            // A null table shifts the starting value by length before the first byte is written.
            if (table == null) {
                current += length
            }
            var index = 0
            while (true) {
                val next = index + 1
                position++
                out[index] = current.toByte()
                if (next == length) {
                    // Masking with 0xff widens bytes above 127 to chars 128..255 instead of
                    // negative codes.
                    return String(CharArray(out.size) { (out[it].toInt() and 0xff).toChar() })
                }
                current += table!![position]
                index = next
            }
        }
    }
}
