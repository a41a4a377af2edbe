/*
 * Holds a regex decoded once while the object initializes, and checks candidates against it after
 * removing a second decoded string. Both strings come from decryptChars. decryptChars shifts each
 * source character by an offset and maps it through a reflected helper seeded with charSeed. A
 * second reflected helper advances a shared DecodeState, and then the buffer may be rotated and
 * reversed. initCharSeed must run before the first decryption, which is why init calls it first.
 * Helpers are looked up once and cached in ReflectionCache by numeric key.
 */
package com.pelvinex.android.vdca.app.qr

import android.graphics.Color
import android.graphics.ImageFormat
import android.os.Process
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.DecodeState
import java.lang.reflect.Method
import kotlin.text.Regex

/** Checks input against a pattern decoded when the object is loaded. */
object PatternStrings {

    /**
     * Holds the byte increments that methodName adds after the first character.
     */
    private var nameTable: ByteArray? = byteArrayOf()
    private var nameTableSeed = 13

    // Rolling counters: seqA and decodeSeqA stay even, seqB and decodeSeqB odd.
    private var decodeSeqA = 0
    private var decodeSeqB = 1
    private var seqA = 0
    private var seqB = 1
    /**
     * Stays 0 until initCharSeed runs, and it is passed as the second argument to the
     * per-character helper.
     */
    private var charSeed = 0

    /**
     * Assigned once in init, so the regex is compiled once per process rather than per call.
     */
    private val pattern: Regex

    /**
     * Decodes with reverse set to true and a length of 14 adjusted by the sign of a packed
     * position, which is -1, 0 or 1.
     */
    init {
        initCharSeed()
        val offset = (ViewConfiguration.getPressedStateDuration() shr 16) + 247
        val rotation = (ViewConfiguration.getKeyRepeatDelay() shr 16) + 13
        val packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0)
        val length = (if (packedPositionForChild < 0L) -1 else if (packedPositionForChild == 0L) 0 else 1) + 14
        val raw = decryptChars(offset, rotation, true, length, "").intern()
        pattern = Regex(raw)
        val step = seqB + 67
        seqA = step % 128
        if (step % 2 != 0) {
            val unused = 48 / 0
        }
    }

    /**
     * String.replace removes every literal occurrence of the decoded text, not a regex match, and
     * Regex.matches requires the whole remainder to match; if the text were "-", then "12-34"
     * would be tested as "1234".
     */
    fun matchesPattern(candidate: String): Boolean {
        val first = seqA + 35
        seqB = first % 128
        val regex = pattern
        val offset = Color.green(0) + 214
        val complexToFloat = TypedValue.complexToFloat(0)
        val rotation = (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1) + 1
        val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
        val length = if (globalActionKeyTimeout < 0L) -1 else if (globalActionKeyTimeout == 0L) 0 else 1
        val raw = decryptChars(offset, rotation, false, length, "").intern()
        val cleaned = candidate.replace(raw, "")
        val matches = regex.matches(cleaned)
        val last = seqB + 97
        seqA = last % 128
        return matches
    }

    /**
     * Returns "" at once for an empty source. Otherwise it fills out one character at a time, then
     * rotates left by rotation when rotation is positive, and reverses when reverse is set.
     */
    private fun decryptChars(offset: Int, rotation: Int, reverse: Boolean, length: Int, source: String?): String {
        if (source == "") return ""
        val chars: CharArray?
        if (source != null) {
            val step = decodeSeqB + 21
            decodeSeqA = step % 128
            if (step % 2 != 0) {
                chars = source.toCharArray()
                val unused = 65 / 0
            } else {
                chars = source.toCharArray()
            }
        } else {
            chars = null
        }
        val state = DecodeState()
        var out = CharArray(length)
        state.index = 0
        // The loop body never increments state.index itself; the helper invoked below must advance
        // it, or the loop never ends.
        while (state.index < length) {
            state.sourceChar = chars!![state.index]
            // Each output character first holds the source code plus offset, then the helper
            // cached under 191352537 replaces it with its result for that code and charSeed.
            out[state.index] = (offset + state.sourceChar.code).toChar()
            val position = state.index
            val encoded = out[position]
            val seed = charSeed
            val decoded = try {
                var method = ReflectionCache.methodCache.get(191352537)
                if (method == null) {
                    val first = 1855 - (Process.myPid() shr 22)
                    val second = 35 - TextUtils.getOffsetBefore("", 0)
                    val currentThreadTimeMillis = SystemClock.currentThreadTimeMillis()
                    val type = ReflectionCache.loadClass(
                        first,
                        second,
                        ((if (currentThreadTimeMillis < -1L) -1 else if (currentThreadTimeMillis == -1L) 0 else 1)
                            + 27145).toChar(),
                    ) as Class<*>
                    val minusOne: Byte = -1
                    val zero = (minusOne + 1).toByte()
                    method = type.getMethod(
                        methodName(minusOne.toShort(), zero.toShort(), zero),
                        Int::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType,
                    )
                    ReflectionCache.methodCache.put(191352537, method)
                }
                (method as Method).invoke(null, encoded.code, seed) as Char
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            out[position] = decoded
            // Advances the state to the next character
            try {
                var method = ReflectionCache.methodCache.get(-939326053)
                if (method == null) {
                    val first = 1854 - ImageFormat.getBitsPerPixel(0)
                    val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                    val type = ReflectionCache.loadClass(
                        first,
                        35 - (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1),
                        ((ViewConfiguration.getLongPressTimeout() shr 16) + 27146).toChar(),
                    ) as Class<*>
                    val minusOne: Byte = -1
                    val one = (-minusOne).toByte()
                    method = type.getMethod(
                        methodName(minusOne.toShort(), one.toShort(), (one - 1).toByte()),
                        Any::class.java,
                        Any::class.java,
                    )
                    ReflectionCache.methodCache.put(-939326053, method)
                }
                (method as Method).invoke(null, state, state)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }
        // rotate
        if (rotation > 0) {
            state.rotation = rotation
            val buf = CharArray(length)
            System.arraycopy(out, 0, buf, 0, length)
            System.arraycopy(buf, 0, out, length - state.rotation, state.rotation)
            System.arraycopy(buf, state.rotation, out, 0, length - state.rotation)
        }
        // Writes the characters in reverse order, so "cdefab" becomes "bafedc"; as in the first
        // loop, the helper cached under -939326053 advances state.index.
        if (reverse) {
            val rev = CharArray(length)
            state.index = 0
            while (state.index < length) {
                rev[state.index] = out[length - state.index - 1]
                try {
                    var method = ReflectionCache.methodCache.get(-939326053)
                    if (method == null) {
                        val type = ReflectionCache.loadClass(
                            View.MeasureSpec.getSize(0) + 1855,
                            TextUtils.lastIndexOf("", '0') + 36,
                            (27146 - View.MeasureSpec.getMode(0)).toChar(),
                        ) as Class<*>
                        val minusOne: Byte = -1
                        val one = (-minusOne).toByte()
                        method = type.getMethod(
                            methodName(minusOne.toShort(), one.toShort(), (one - 1).toByte()),
                            Any::class.java,
                            Any::class.java,
                        )
                        ReflectionCache.methodCache.put(-939326053, method)
                    }
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                val step = decodeSeqB + 37
                decodeSeqA = step % 128
            }
            val step = decodeSeqA + 7
            decodeSeqB = step % 128
            out = rev
        }
        return String(out)
    }

    /**
     * Sets the fixed seed; calling it again only restores the same value.
     */
    internal fun initCharSeed() {
        charSeed = -109630905
    }

    /**
     * Produces 1 - 3*base bytes. The first byte is half*2 + 104 when nameTable is non-null, and
     * the loop stops once index reaches last, which equals length - 1. With base 0 it returns one
     * byte without reading the table.
     */
    private fun methodName(start: Short, half: Short, base: Byte): String {
        val scaled = base * 3
        var value = half * 2 + 104
        val table = nameTable
        var position = start + 4
        val out = ByteArray(1 - scaled)
        val last = 0 - scaled
        var index: Int
        if (table == null) {
            index = 0
            value = position + last
        } else {
            index = 0
        }
        while (true) {
            position++
            out[index] = value.toByte()
            val next = index + 1
            if (index == last) {
                return java.lang.String(out, 0).toString()
            }
            val step = table!![position]
            index = next
            value = step + value
        }
    }
}
